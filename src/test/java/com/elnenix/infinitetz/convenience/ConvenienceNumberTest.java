/*
 * Walks the phone-number feature through three screens. First come the categories, loaded with a
 * POST to Index/PhoneNumber/subList and shown two per row. Next, a category's entries are loaded
 * from Index/PhoneNumber/phoneList with its sub. Last, one entry's page has a button that starts a
 * dial intent with a tel: URI. Each screen is built from the intent the previous one started, so
 * the extras passed along are what the next screen reads.
 */
package com.elnenix.infinitetz.convenience;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConvenienceNumberTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void categoriesTwoARowThenNumbersThenTheDialButton() throws Exception {
		// as the home menu starts it: by class name with its title
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ConvenienceNumberActivity.class);
		start.putExtra("title", "号码通");
		final ConvenienceNumberActivity activity = Robolectric.buildActivity(ConvenienceNumberActivity.class, start).setup().get();
		assertEquals("号码通", text(activity.getWindow().getDecorView(), R.id.convenience_number_title));
		final ListView list = (ListView) activity.findViewById(R.id.convenience_number_listview);
		// Two adapter rows besides the header hold the three categories: row 1 has the first two,
		// and row 2 has the third.
		StandIn.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
		assertEquals("POST", StandIn.last("Index/PhoneNumber/subList").method);
		// three categories: two rows, the second with its right half left blank
		View row2 = list.getAdapter().getView(2, null, list);
		assertEquals("出租车", text(row2, R.id.convenience_number_item_name1));
		// INVISIBLE hides the empty right half but keeps its space in the layout.
		assertEquals(View.INVISIBLE, row2.findViewById(R.id.convenience_number_item_layout2).getVisibility());
		View row1 = list.getAdapter().getView(1, null, list);
		assertEquals("银行", text(row1, R.id.convenience_number_item_name2));
		// The click goes on row 1's right-hand layout, the second category, whose sub "2" is
		// passed on.
		row1.findViewById(R.id.convenience_number_item_layout2).performClick();
		Intent numbers = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConvenienceNumberDetailActivity.class.getName(), numbers.getComponent().getClassName());
		assertEquals("2", numbers.getStringExtra("sub"));

		final ConvenienceNumberDetailActivity detail = Robolectric.buildActivity(ConvenienceNumberDetailActivity.class, numbers).setup().get();
		final ListView phones = (ListView) detail.findViewById(R.id.convenience_query_detail_listview);
		StandIn.waitFor(() -> phones.getAdapter().getCount() - phones.getHeaderViewsCount() == 2);
		// The entry screen sends the sub it received as the phoneList request's sub field.
		assertEquals("2", StandIn.last("Index/PhoneNumber/phoneList").fields.get("sub"));
		// Position 1 again skips the entry list's header.
		View first = phones.getAdapter().getView(1, null, phones);
		assertEquals("工商银行", text(first, R.id.convenience_number_detail_item_name));
		assertEquals("95588", text(first, R.id.convenience_number_detail_item_number));
		phones.performItemClick(first, 1, 0);
		Intent page = shadowOf(detail).getNextStartedActivity();

		ConvenienceNumberDetailActivity2 number = Robolectric.buildActivity(ConvenienceNumberDetailActivity2.class, page).setup().get();
		assertEquals("工商银行", text(number.getWindow().getDecorView(), R.id.convenience_number_detail2_name));
		assertEquals("95588", text(number.getWindow().getDecorView(), R.id.convenience_number_detail2_phone));
		assertEquals("24小时客服", text(number.getWindow().getDecorView(), R.id.convenience_number_detail2_description));
		number.findViewById(R.id.convenience_number_detail2_button).performClick();
		Intent dial = shadowOf(number).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
		assertEquals("tel:95588", dial.getDataString());
	}
}
