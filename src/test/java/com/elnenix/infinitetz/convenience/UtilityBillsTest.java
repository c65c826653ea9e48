/*
 * Drives the utility-bill query screen through Robolectric. Each test opens
 * QueryShuiDianMeiActivity with a type and a title, types an account number, clicks query and
 * waits until a next screen is started or a toast appears. A started intent is then built into
 * QuerySDMResultActivity, whose pay button leads either to a UnionPay PayActivity started for
 * result or to a message dialog. StandIn.start and StandIn.stop bracket every test, and the
 * requests StandIn.last returns are checked for the fields the screens sent. The history test
 * relies on numbers queried in earlier instances of the screen being listed by later ones.
 */
package com.elnenix.infinitetz.convenience;

import static com.elnenix.infinitetz.convenience.PublicBusTest.row;
import static com.elnenix.infinitetz.convenience.PublicBusTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilityBillsTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/** As the menu starts it: 13 electricity, 14 water, 15 gas. */
	private static Activity open(String type, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryShuiDianMeiActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		// setup() runs the lifecycle through resume, so the views exist before a test touches
		// them.
		return Robolectric.buildActivity(QueryShuiDianMeiActivity.class, intent).setup().get();
	}

	/** Queries the number; the bill screen it opens, or null after a toast. */
	private static Intent query(final Activity activity, String number) throws Exception {
		((EditText) activity.findViewById(R.id.shuidianmei_page_huhao)).setText(number);
		// Clearing toasts first stops a toast from an earlier query from ending the wait below at
		// once.
		ShadowToast.reset();
		activity.findViewById(R.id.shuidianmei_page_queryBtn).performClick();
		// The wait only peeks, leaving the started intent in place for the next line to take; when
		// only a toast came, the next line returns null.
		StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static Activity bill(Intent intent) {
		return Robolectric.buildActivity(QuerySDMResultActivity.class, intent).setup().get();
	}

	private static void pay(final Activity bill) throws Exception {
		// Drains every result-awaiting start already recorded, so the wait below only sees the one
		// this click makes.
		while (shadowOf(bill).getNextStartedActivityForResult() != null) {
			// the screens started so far
		}
		bill.findViewById(R.id.shuidianmei_page_payBtn).performClick();
		// ProgressDialog is a subclass of AlertDialog, so a loading dialog is excluded here;
		// otherwise it could end the wait before the real answer or message dialog arrives.
		StandIn.waitFor(() -> shadowOf(bill).peekNextStartedActivityForResult() != null
				|| ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
	}

	@Test
	public void anElectricityBillOpensAndItsPaymentGoesToUnionPay() throws Exception {
		Activity activity = open("13", "电费");
		// An empty number only toasts and starts nothing.
		query(activity, "");
		assertEquals("请输入户号", ShadowToast.getTextOfLatestToast());
		Intent next = query(activity, "3300123");
		assertEquals("2", StandIn.last().fields.get("type"));
		assertEquals("3300123", StandIn.last().fields.get("no"));

		Activity bill = bill(next);
		View root = bill.getWindow().getDecorView();
		assertEquals("电费查询", text(root, R.id.utility_page_type));
		assertEquals("T20261212001", text(root, R.id.utility_page_serial));
		assertEquals("3300123", text(root, R.id.utility_page_account));
		assertEquals("123.45", text(root, R.id.utility_page_monney));
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1; the expected text keeps a trailing space
		// after the day mark.
		assertEquals(today.get(Calendar.YEAR) + " 年 " + (today.get(Calendar.MONTH) + 1) + " 月 " + today.get(Calendar.DAY_OF_MONTH)
				+ " 日 ", text(root, R.id.utility_page_queryTime));

		// Reset so the dialog checks after pay only see dialogs from this payment.
		ShadowAlertDialog.reset();
		pay(bill);
		assertEquals("77", StandIn.last().fields.get("id"));
		Intent payment = shadowOf(bill).getNextStartedActivityForResult().intent;
		assertEquals(PayActivity.class.getName(), payment.getComponent().getClassName());
		assertEquals("201612120000001", payment.getStringExtra("tn"));
		assertEquals("00", payment.getStringExtra("mode"));
		// The plugin screen is built from the payment intent and its result code and data are fed
		// back to the bill screen, which then shows the payment-failed dialog.
		Activity plugin = Robolectric.buildActivity(PayActivity.class, payment).setup().get();
		shadowOf(bill).receiveResult(payment, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
		assertEquals("支付失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("fail", UPPayAssistEx.getPayResult());
	}

	@Test
	public void eachKindKeepsItsQueriedNumbersAndFiltersThemAsOneTypes() throws Exception {
		query(open("13", "电费"), "3300123");
		query(open("13", "电费"), "3300124");
		final Activity activity = open("13", "电费");
		final ListView history = (ListView) activity.findViewById(R.id.shuidianmei_page_history);
		// Two queries from earlier screens give this fresh screen two history rows.
		assertEquals(2, history.getAdapter().getCount());
		EditText number = (EditText) activity.findViewById(R.id.shuidianmei_page_huhao);
		// The history filters by substring: only the number containing 124 matches, so one row is
		// left.
		number.setText("124");
		StandIn.waitFor(() -> history.getAdapter().getCount() == 1);
		assertEquals("3300124", text(row(history, 0), R.id.query_publicbus_route_item_name));
		// after a query from the filtered list, a row still fills in the number it shows
		query(activity, "3300124");
		history.performItemClick(null, 0, 0);
		assertEquals(text(row(history, 0), R.id.query_publicbus_route_item_name), number.getText().toString());
		number.setText("999");
		// No kept number contains 999, so the list empties; clearing the text at the next step
		// brings both back.
		StandIn.waitFor(() -> history.getAdapter().getCount() == 0);
		number.setText("");
		// Two rows again shows that querying a number already in the history added no duplicate.
		StandIn.waitFor(() -> history.getAdapter().getCount() == 2);
		history.performItemClick(null, 0, 0);
		assertEquals("3300123", number.getText().toString());
		row(history, 0).findViewById(R.id.query_publicbus_route_item_delete).performClick();
		assertEquals(1, history.getAdapter().getCount());
		// Water (14) starts with no rows, so the history is kept per kind and the electricity
		// numbers do not leak into it.
		assertEquals(0, ((ListView) open("14", "水费").findViewById(R.id.shuidianmei_page_history)).getAdapter().getCount());
	}

	@Test
	public void emptyUnknownAndFailedAnswersSaySoAndAFailedOrderNumberStartsNoPayment() throws Exception {
		Activity activity = open("14", "水费");
		// This number gives no bill, so no screen is started and query returns null.
		assertNull(query(activity, "404404"));
		assertEquals("无查询结果", ShadowToast.getTextOfLatestToast());
		assertEquals("1", StandIn.last().fields.get("type"));
		query(activity, "1");
		assertEquals("户号不存在", ShadowToast.getTextOfLatestToast());
		query(activity, "555");
		// This number ends in the app's network-error text rather than a bill message.
		assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());

		Activity bill = bill(query(open("15", "燃气费"), "3300124"));
		assertEquals("3", StandIn.last().fields.get("type"));
		ShadowAlertDialog.reset();
		pay(bill);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络连接失败,请重试!", shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(bill).getNextStartedActivityForResult());
	}
}
