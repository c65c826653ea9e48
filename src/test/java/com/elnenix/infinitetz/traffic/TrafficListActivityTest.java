/*
 * Drives TrafficListActivity under Robolectric and checks the requests StandIn records. The tests
 * cover the expandable report list, its comment rows, paging through a "more" footer and a
 * pull-down, commenting, replying, private letters and the detail screen. Each test calls open
 * first, which builds the activity from a title-only intent and waits for the first page. row and
 * tapRow then scroll until a row with the wanted text is laid out, because only visible rows exist
 * as child views. Requests are checked afterwards by path through StandIn.last and StandIn.count.
 */
package com.elnenix.infinitetz.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.imagescan.ImageScanActivity;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.uc.LoginActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class TrafficListActivityTest {

	/**
	 * Set by open; row, tapRow and the assertions read them, so open must run first in every test.
	 */
	private TrafficListActivity activity;
	private ExpandableListView list;

	@Before
	public void setUp() throws Exception {
		// Started before any activity is built, because open's first page load goes through it.
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/** As the home menu starts a module: only the title. */
	private void open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrafficListActivity.class);
		intent.putExtra("title", "路况播报");
		activity = Robolectric.buildActivity(TrafficListActivity.class, intent).setup().get();
		list = (ExpandableListView) activity.findViewById(R.id.trafficbroadcast_list_listview);
		// Waits until the adapter has groups and more than two child views are laid out, so row()
		// has report and comment views to search.
		StandIn.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0 && list.getChildCount() > 2);
	}

	/** The row holding a TextView with this text, scrolled into view. */
	private View row(String text) throws Exception {
		// Starting at -1 searches the rows already on screen before any scrolling. Each later pass
		// selects the next flat position and lets pending work run through a waitFor on true, then
		// searches the laid-out children again.
		for (int position = -1; position < list.getCount(); position++) {
			if (position >= 0) {
				list.setSelection(position);
				StandIn.waitFor(() -> true);
			}
			for (int i = 0; i < list.getChildCount(); i++) {
				if (find(list.getChildAt(i), text) != null) {
					return list.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Depth-first search that returns the first TextView whose whole text equals the string; a
	 * partial match does not count.
	 */
	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void tapRow(String text) throws Exception {
		View row = row(text);
		// getPositionForView gives the flat position of the row now on screen, which
		// ExpandableListView.performItemClick uses to tell a group click from a child click.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** Types into the shown comment box and sends it; returns the box's title. */
	private String send(String text) {
		// The comment box is a PopupWindow, so it is taken as the latest popup the application
		// shadow recorded, and it must already be showing.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View box = popup.getContentView();
		((EditText) box.findViewById(R.id.trafficbroadcast_comment_editcontents)).setText(text);
		box.findViewById(R.id.trafficbroadcast_comment_btn_ok).performClick();
		// The title is read after the send click so a caller can tell which box was shown, such as
		// the private-letter one.
		return ((TextView) box.findViewById(R.id.trafficbroadcast_comment_toptitle)).getText().toString();
	}

	private static String toastName() {
		// Success toasts use a custom view, so the text is read from its action_toast_name
		// TextView rather than from the toast's plain text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.action_toast_name)).getText().toString();
	}

	@Test
	public void reportsShowCategoryPictureCommentsAndPageOnMoreAndPull() throws Exception {
		open();
		assertEquals("路况播报", ((TextView) activity.findViewById(R.id.trafficbroadcast_list_title)).getText().toString());
		// The first page asks with sum "0", the offset to start from.
		assertEquals("0", StandIn.last("Index/Traffic/trafficList").fields.get("sum"));
		assertEquals(20, list.getExpandableListAdapter().getGroupCount());
		View report = row("Crash at the bridge");
		TextView category = (TextView) report.findViewById(R.id.trafficbroadcast_groupitem_themeName);
		assertEquals("事故", category.getText().toString());
		assertEquals(Color.rgb(254, 0, 0), category.getCurrentTextColor());
		assertEquals("Wang", ((TextView) report.findViewById(R.id.trafficbroadcast_groupitem_nickname)).getText().toString());
		// Six comments: five rows, then the count row; "null" reply users read as none.
		assertEquals(6, list.getExpandableListAdapter().getChildrenCount(0));
		// The labels show the format: user, then "(回复" plus the reply user and ")" when there is
		// one, then ":" and the comment text.
		row("Li:Slow down");
		row("Zhao(回复Li):Still stuck");
		row("Sun:c3");
		row("共6条评论");

		// Tapping the picture starts ImageScanActivity with a one-path list and start position 0.
		report.findViewById(R.id.trafficbroadcast_groupitem_pic).performClick();
		Intent scan = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageScanActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals("/Uploads/a.png", ((ArrayList<?>) scan.getSerializableExtra("list")).get(0));
		assertEquals(0, scan.getIntExtra("position", -1));

		// The count row opens TrafficDetailActivity and passes the whole report, id 7001, as the
		// serializable groupInfo extra.
		tapRow("共6条评论");
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrafficDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("7001", ((TrafficListInfo) detail.getSerializableExtra("groupInfo")).getId());

		// A full page of 20 gets "more", which asks from row 20; a short page ends the list.
		assertEquals(1, list.getFooterViewsCount());
		// After "more" the list holds 21 groups, so the second page had one report. That request's
		// sum is "20", the number of rows already shown, and the footer is gone because the page
		// was short.
		activity.findViewById(R.id.layout_footer_more).performClick();
		StandIn.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 21);
		assertEquals("20", StandIn.last("Index/Traffic/trafficList").fields.get("sum"));
		assertEquals(0, list.getFooterViewsCount());

		// Scrolls up in steps until the first row is at the top, so the drag below starts with the
		// list at its top.
		StandIn.waitFor(() -> {
			list.scrollListBy(-5000);
			return list.getFirstVisiblePosition() == 0;
		});
		// A pull, as the list gets it once it takes the drag from the row under the finger.
		long t = SystemClock.uptimeMillis();
		// One down, thirty-one moves 20 pixels apart from y 10 to 610, and one up make a 600-pixel
		// downward drag.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 10; y <= 610; y += 20) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 610, 0));
		// The pull is the third list request, and the list holds 20 groups again, so the reload
		// replaced the 21 rows instead of adding to them.
		StandIn.waitFor(() -> StandIn.count("Index/Traffic/trafficList") == 3 && list.getExpandableListAdapter().getGroupCount() == 20);
		assertEquals("0", StandIn.last("Index/Traffic/trafficList").fields.get("sum"));
	}

	@Test
	public void signedInUsersCommentReplyAndWriteLettersAndGuestsAreSentToSignIn() throws Exception {
		open();
		// A guest tapping the comment button, or a comment row, gets LoginActivity instead of the
		// comment box.
		row("Crash at the bridge").findViewById(R.id.trafficbroadcast_groupitem_btn_comment).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		tapRow("Li:Slow down");
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Keeps user id 42 with nickname li; from here the same taps open the comment box.
		AccountKeeper.keepUserInfo(activity, "42", "li");
		row("Crash at the bridge").findViewById(R.id.trafficbroadcast_groupitem_btn_comment).performClick();
		send("Take the ring road");
		// A second list request after sending shows that the list reloads once the comment is
		// accepted.
		StandIn.waitFor(() -> StandIn.count("Index/Traffic/trafficList") == 2);
		assertEquals("评论成功", toastName());
		BackendStandIn.Request comment = StandIn.last("Index/Comment/comment");
		// cid is the report id 7001, and user is the signed-in nickname, not the report's writer.
		assertEquals("10|2|7001|li|Take the ring road", comment.fields.get("type") + "|" + comment.fields.get("sub") + "|"
				+ comment.fields.get("cid") + "|" + comment.fields.get("user") + "|" + comment.fields.get("comment"));

		// A reply goes to the comment's writer: its reply user when it has one, else its user.
		StandIn.waitFor(() -> list.getChildCount() > 2);
		tapRow("Zhao(回复Li):Still stuck");
		send("Me too");
		StandIn.waitFor(() -> StandIn.count("Index/Traffic/trafficList") == 3);
		BackendStandIn.Request reply = StandIn.last("Index/Comment/comment");
		// The reply to the row that answers Li is addressed to Zhao: Zhao is sent as user, the
		// signed-in nickname as reply_user, and the text goes under reply rather than comment.
		assertEquals("Zhao|li|Me too|7001", reply.fields.get("user") + "|" + reply.fields.get("reply_user") + "|"
				+ reply.fields.get("reply") + "|" + reply.fields.get("cid"));
		StandIn.waitFor(() -> list.getChildCount() > 2);
		tapRow("Sun:c3");
		send("Thanks");
		StandIn.waitFor(() -> StandIn.count("Index/Traffic/trafficList") == 4);
		// The Sun row has no reply user, so its own user is the one addressed.
		assertEquals("Sun", StandIn.last("Index/Comment/comment").fields.get("user"));

		// Own avatar: nothing; another user's: a private letter, "0" is success.
		StandIn.waitFor(() -> list.getChildCount() > 2);
		// The popup from before the avatar tap is kept, to show that tapping the avatar on the
		// "Jam" report opens no new popup.
		PopupWindow last = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		row("Jam").findViewById(R.id.trafficbroadcast_groupitem_avatar).performClick();
		assertTrue(last == shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		row("Crash at the bridge").findViewById(R.id.trafficbroadcast_groupitem_avatar).performClick();
		// Another user's avatar opens a box titled "发私信". The letter goes to Index/PrivateMsg/get
		// with the sender's id as uid and the report writer's nickname as to_user, and the box is
		// no longer showing afterwards.
		assertEquals("发私信", send("Where exactly?"));
		StandIn.waitFor(() -> "私信成功".equals(ShadowToast.getTextOfLatestToast()));
		BackendStandIn.Request letter = StandIn.last("Index/PrivateMsg/get");
		assertEquals("42|Wang|Where exactly?", letter.fields.get("uid") + "|" + letter.fields.get("to_user") + "|"
				+ letter.fields.get("message"));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void aRefusedCommentSaysSoAndAFailedLoadSaysNetworkError() throws Exception {
		open();
		AccountKeeper.keepUserInfo(activity, "42", "li");
		row("Jam").findViewById(R.id.trafficbroadcast_groupitem_btn_comment).performClick();
		// Whitespace-only text is refused with a toast, the same as empty text.
		send(" ");
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		send("Still jammed");
		StandIn.waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the refused comment the list request count stays at the first load's 1, so a
		// failed comment brings no reload.
		assertEquals(1, StandIn.count("Index/Traffic/trafficList"));

		// With StandIn stopped, a load fails. getListContents, called directly with 1030, must
		// show the network-error toast and leave the 20 groups in place.
		StandIn.stop();
		activity.getListContents(1030);
		StandIn.waitFor(() -> activity.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20, list.getExpandableListAdapter().getGroupCount());
		// A failed "more" gives its button back to try again.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		final int shown = ShadowToast.shownToastCount();
		footer.findViewById(R.id.layout_footer_more).performClick();
		StandIn.waitFor(() -> ShadowToast.shownToastCount() == shown + 1);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.layout_footer_more).getVisibility());
	}

	@Test
	public void aListReloadedWhileMoreIsAnsweredShowsTheFreshPageOnce() throws Exception {
		open();
		// Ending at 20 groups means the reloaded page shows once, with no extra rows from the
		// answer to "more".
		StandIn.moreAnsweredThenPulled(list, "Index/Traffic/trafficList");
		assertEquals(20, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void detailShowsTheWholeReportWithAllItsCommentsAndCopiesItsText() throws Exception {
		open();
		tapRow("共6条评论");
		// The detail screen is built from the same intent the list started.
		TrafficDetailActivity detail = Robolectric.buildActivity(TrafficDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("Wang 08:10", ((TextView) detail.findViewById(R.id.trafficbroadcat_detail_nickname)).getText() + " "
				+ ((TextView) detail.findViewById(R.id.trafficbroadcat_detail_datetime)).getText());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.trafficbroadcat_detail_pic).getVisibility());
		ListView comments = (ListView) detail.findViewById(R.id.trafficbroadcat_detail_listview);
		// The list shows five comment rows and a count row, but the detail list has one entry for
		// each of the six comments.
		assertEquals(6, comments.getAdapter().getCount());
		TextView sixth = (TextView) comments.getAdapter().getView(5, null, comments)
				.findViewById(R.id.trafficbroadcast_childitem_commentComent);
		assertEquals("Sun:c6", sixth.getText().toString());

		TextView text = (TextView) detail.findViewById(R.id.trafficbroadcat_detail_title);
		// Clicking the title copies the report text to the system clipboard and shows a toast.
		text.performClick();
		assertEquals("文本已复制到粘贴板", ShadowToast.getTextOfLatestToast());
		android.content.ClipboardManager clip = (android.content.ClipboardManager) detail
				.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		assertEquals("Crash at the bridge", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
