/*
 * Tests the gold store screens: the store list, the good detail with its exchange, my prizes, the
 * gold history and the explanation page. Each test starts StandIn and grants permissions first,
 * and the replies the screens show come from it. Fetches are asynchronous, so the tests poll with
 * StandIn.waitFor until a view shows the reply. The helpers share one pattern: signIn stores
 * account "42", which later returns as the uid of each request. start builds an activity from an
 * explicit intent through setup, and row rebuilds list rows from the adapter to find the nth row
 * that holds a given view.
 */
package com.elnenix.infinitetz.goldstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.uc.LoginActivity;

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
public class GoldStoreTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StandIn.grantManifestPermissions();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/**
	 * The "42" stored here is the uid the tests expect in the Index/Gold requests.
	 */
	private static void signIn() {
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
	}

	private static String text(Activity activity, int id) {
		// Searches from the window's decor view, so header and footer views inside lists are found
		// by id too.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The list's rows as the list view makes them, its headers and footers included. */
	private static View row(ListView list, int id, int n) {
		ListAdapter adapter = list.getAdapter();
		// the history screen sets its adapter when the reply comes
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// n-- compares before decrementing, so n is zero-based. With n=1 the first match only
			// lowers n to 0 and the second match is returned.
			if (row.findViewById(id) != null && n-- == 0) {
				return row;
			}
		}
		return null;
	}

	private static <T extends Activity> T start(Class<T> type) {
		// An explicit intent gives the activity its component, and setup drives it through create,
		// start and resume.
		return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	@Test
	public void storeShowsTheGoldAndTheGoodsTwoARowAndAGoodOpensItsDetail() throws Exception {
		signIn();
		final GoldStoreShowActivity activity = start(GoldStoreShowActivity.class);
		// The gold count in the header reaching "120" shows the reply has been applied.
		StandIn.waitFor(() -> text(activity, R.id.goldstore_header_item_nowgold).equals("120"));
		assertEquals("42", StandIn.last("Index/Gold/good").fields.get("uid"));

		ListView list = (ListView) activity.findViewById(R.id.goldstore_show_listview);
		// Goods fill two slots per row. Three goods give a first row with Mug and Bag and a second
		// with Pen, whose right slot is invisible, and no third row.
		View first = row(list, R.id.goldstore_list_item_layout1, 0);
		View second = row(list, R.id.goldstore_list_item_layout1, 1);
		assertEquals("Mug", text(first, R.id.goldstore_list_item_name1));
		assertEquals("80金币", text(first, R.id.goldstore_list_item_price1));
		assertEquals("Bag", text(first, R.id.goldstore_list_item_name2));
		assertEquals("Pen", text(second, R.id.goldstore_list_item_name1));
		assertEquals(View.INVISIBLE, second.findViewById(R.id.goldstore_list_item_layout2).getVisibility());
		assertNull(row(list, R.id.goldstore_list_item_layout1, 2));

		// Clicking a slot starts the detail screen with the good's id "7", and the detail page
		// shows the name, price, rules and description carried in that intent.
		first.findViewById(R.id.goldstore_list_item_layout1).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoldStoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("7", detail.getStringExtra("id"));
		GoldStoreDetailActivity page = Robolectric.buildActivity(GoldStoreDetailActivity.class, detail).setup().get();
		assertEquals("Mug", text(page, R.id.goldstore_detail_name));
		assertEquals("80", text(page, R.id.goldstore_detail_price));
		assertEquals("While stocks last", text(page, R.id.goldstore_detail_guize));
		assertEquals("White mug", text(page, R.id.goldstore_detail_shuoming));

		// The header picture opens a screen named by the reply, here "City map".
		activity.findViewById(R.id.goldstore_header_item_img).performClick();
		assertEquals("City map", shadowOf(activity).getNextStartedActivity().getStringExtra("name"));
	}

	@Test
	public void aFailedFetchEndsThePullAndLeavesTheHeaderPictureNothingToOpen() throws Exception {
		signIn();
		final ListView mine = (ListView) start(GoldStoreMineActivity.class).findViewById(R.id.goldstore_mine_listview);
		final ListView history = (ListView) start(GoldStoreHistoryActivity.class).findViewById(R.id.goldstore_history_listview);
		StandIn.waitFor(() -> row(mine, R.id.goldstore_my_item_name, 0) != null && row(history, R.id.goldstore_history_item_title, 0) != null);
		// Stopping StandIn after both lists have loaded makes the pulls below fail.
		StandIn.stop();
		for (ListView list : new ListView[] { mine, history }) {
			// Counting toasts before each pull lets the wait detect exactly one new toast,
			// whatever its text.
			final int shown = ShadowToast.shownToastCount();
			StandIn.pull(list);
			StandIn.waitFor(() -> ShadowToast.shownToastCount() == shown + 1);
			// The header no longer says refreshing, so a next pull refreshes again.
			assertEquals(list.getContext().getString(R.string.pull_to_refresh), text(list, R.id.head_tipsTextView));
		}

		final int shown = ShadowToast.shownToastCount();
		// A store started while StandIn is stopped shows one error toast, and its header picture
		// then starts nothing.
		GoldStoreShowActivity store = start(GoldStoreShowActivity.class);
		StandIn.waitFor(() -> ShadowToast.shownToastCount() == shown + 1);
		store.findViewById(R.id.goldstore_header_item_img).performClick();
		assertNull(shadowOf(store).getNextStartedActivity());
	}

	/**
	 * Fills every extra the detail screen reads, with empty rules and description, so the exchange
	 * tests need no fetch for the page itself.
	 */
	private GoldStoreDetailActivity detail(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoldStoreDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("name", "Mug");
		intent.putExtra("img", "/Uploads/a.png");
		intent.putExtra("price", "80");
		intent.putExtra("guize", "");
		intent.putExtra("shuoming", "");
		return Robolectric.buildActivity(GoldStoreDetailActivity.class, intent).setup().get();
	}

	@Test
	public void exchangeShowsTheSuccessDialogOrTheRepliesMessageAndAsksAGuestToSignIn() throws Exception {
		GoldStoreDetailActivity guest = detail("7");
		// Before signIn, the exchange button sends the user to LoginActivity instead of sending a
		// request.
		guest.findViewById(R.id.goldstore_detail_exchange).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		signIn();
		GoldStoreDetailActivity activity = detail("7");
		activity.findViewById(R.id.goldstore_detail_exchange).performClick();
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("恭喜您，兑换成功\n您可在我的宝贝里查看",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("42", StandIn.last("Index/Gold/exchange_good").fields.get("uid"));

		// Ids "8" and "404" get different replies: the first shows the not-enough-gold toast, the
		// second the net_error toast.
		detail("8").findViewById(R.id.goldstore_detail_exchange).performClick();
		StandIn.waitFor(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));

		detail("404").findViewById(R.id.goldstore_detail_exchange).performClick();
		StandIn.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.net_error)
				.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myPrizesHistoryAndTheExplanationShowTheirReplies() throws Exception {
		GoldStoreShowActivity store = start(GoldStoreShowActivity.class);
		// My prizes needs a signed-in user; only after signIn does the same click open
		// GoldStoreMineActivity.
		store.findViewById(R.id.goldstore_header_item_myprize).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
		signIn();
		store.findViewById(R.id.goldstore_header_item_myprize).performClick();
		assertEquals(GoldStoreMineActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
		store.findViewById(R.id.goldstore_header_item_goldhistory).performClick();
		assertEquals(GoldStoreHistoryActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());

		final GoldStoreMineActivity mine = start(GoldStoreMineActivity.class);
		final ListView mineList = (ListView) mine.findViewById(R.id.goldstore_mine_listview);
		// Waiting for the second row ensures both prizes are in. The first prize has been
		// collected and shows the yes status, the second is pending and shows the no status.
		StandIn.waitFor(() -> row(mineList, R.id.goldstore_my_item_name, 1) != null);
		assertEquals("42", StandIn.last("Index/Gold/self_good").fields.get("uid"));
		View taken = row(mineList, R.id.goldstore_my_item_name, 0);
		View pending = row(mineList, R.id.goldstore_my_item_name, 1);
		assertEquals("Mug", text(taken, R.id.goldstore_my_item_name));
		assertEquals("A100", text(taken, R.id.goldstore_my_item_code));
		assertEquals(R.drawable.goldstore_mine_status_yes,
				shadowOf(((ImageView) taken.findViewById(R.id.goldstore_my_item_status)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.goldstore_mine_status_no,
				shadowOf(((ImageView) pending.findViewById(R.id.goldstore_my_item_status)).getDrawable()).getCreatedFromResId());

		final GoldStoreHistoryActivity history = start(GoldStoreHistoryActivity.class);
		final ListView historyList = (ListView) history.findViewById(R.id.goldstore_history_listview);
		StandIn.waitFor(() -> row(historyList, R.id.goldstore_history_item_title, 1) != null);
		// Index 1 is the spending entry: its title is "兑换" plus the good's name and its gold is
		// negative.
		View spent = row(historyList, R.id.goldstore_history_item_title, 1);
		assertEquals("兑换Mug", text(spent, R.id.goldstore_history_item_title));
		assertEquals("-80", text(spent, R.id.goldstore_history_item_gold));
		assertEquals("2026-12-02", text(spent, R.id.goldstore_history_item_date));

		store.findViewById(R.id.goldstore_foot_shuoming).performClick();
		assertEquals(GoldstoreExplanationActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
		final GoldstoreExplanationActivity notes = start(GoldstoreExplanationActivity.class);
		// The explanation page fills both text views from its reply, so the wait is on the second
		// one.
		StandIn.waitFor(() -> text(notes, R.id.goldstore_explanation_tv2).equals("礼品数量有限"));
		assertEquals("金币可兑换礼品", text(notes, R.id.goldstore_explanation_tv1));
	}
}
