/*
 * Tests DiscloseMainActivity, which loads its tabs from the backend (Index/LoadPage/get with the
 * request type from the intent) and embeds each tab's page through the local activity manager
 * under the ids Disclose0 and Disclose1, with ShadowLocalActivityManager configured. Loads happen
 * off the test thread, so each step waits with StandIn.waitFor on counts of recorded requests or
 * of posts. The helpers read the posts' ExpandableListView: group views, comment child rows, the
 * footer "more" row and the comment popup. tearDown also clears the WeChat state that the share
 * test sets through WXAPIFactory.
 */
package com.elnenix.infinitetz.disclose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.ShadowLocalActivityManager;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.imagescan.ImageScanActivity;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.news.WeiBoShareActivity;
import com.elnenix.infinitetz.uc.LoginActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.vov.vitamio.VitamioVideoActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class DiscloseMainActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StandIn.grantManifestPermissions();
	}

	@After
	public void tearDown() {
		StandIn.stop();
		WXAPIFactory.setWeChat(null);
	}

	/** As the home menu starts it: a title and the request type of its tabs. */
	private DiscloseMainActivity start() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscloseMainActivity.class);
		intent.putExtra("title", "爆料");
		intent.putExtra("requesttype", "5");
		final DiscloseMainActivity main = Robolectric.buildActivity(DiscloseMainActivity.class, intent).setup().get();
		// Two children in the tab bar means the tab list has been answered and drawn.
		StandIn.waitFor(() -> ((LinearLayout) main.findViewById(R.id.disclose_main_tabContent)).getChildCount() == 2);
		return main;
	}

	private static ExpandableListView list(Activity page) {
		return (ExpandableListView) page.findViewById(R.id.disclose_show_listview);
	}

	private static void waitForPosts(final Activity page, final int count) throws Exception {
		// Waits for the page to hold exactly count posts; 20 has been a full first page.
		StandIn.waitFor(() -> list(page).getExpandableListAdapter().getGroupCount() == count);
	}

	private static View group(Activity page, int position) {
		ExpandableListView list = list(page);
		// The group view is built from the adapter with no recycled view, so clicks on its
		// children run that view's listeners.
		return list.getExpandableListAdapter().getGroupView(position, true, null, list);
	}

	private static String child(Activity page, int group, int position) {
		ExpandableListView list = list(page);
		View row = list.getExpandableListAdapter().getChildView(group, position, false, null, list);
		// After five comment rows, position 5 is the count row, which keeps its text in a
		// different view.
		int id = position == 5 ? R.id.discloselist_childitem_commentCount : R.id.discloselist_childitem_commentComent;
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tapChild(Activity page, int group, int position) {
		ExpandableListView list = list(page);
		// The packed child position is turned into a flat list position, so the list's own click
		// handling sees a child tap.
		list.performItemClick(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, position)), 0);
	}

	/** The comment box last put on screen. */
	private static View popup() {
		// The popup is read from the application shadow, since it is opened from inside an
		// embedded tab page.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	private static void send(String text) {
		View box = popup();
		((EditText) box.findViewById(R.id.trafficbroadcast_comment_editcontents)).setText(text);
		box.findViewById(R.id.trafficbroadcast_comment_btn_ok).performClick();
	}

	private static Intent next() {
		// Starts are read from the application, where the tab pages' starts are recorded.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void tabsComeFromTheBackendAndEmbedEveryonesAndMyReports() throws Exception {
		DiscloseMainActivity main = start();
		// The tab list is the first request made.
		BackendStandIn.Request tabs = BackendStandIn.requests().get(0);
		assertEquals("Index/LoadPage/get", tabs.key);
		assertEquals("1", tabs.fields.get("out_to_app"));
		assertEquals("5", tabs.fields.get("request_type"));
		LinearLayout tabBar = (LinearLayout) main.findViewById(R.id.disclose_main_tabContent);
		assertEquals("大家爆", ((TextView) tabBar.getChildAt(0)).getText().toString());
		assertEquals("我的爆料", ((TextView) tabBar.getChildAt(1)).getText().toString());
		assertTrue(tabBar.getChildAt(0).isSelected());

		// app_type 16: everyone's reports, asked for by the tab's sub.
		Activity show = main.getLocalActivityManager().getActivity("Disclose0");
		assertTrue(show instanceof DiscloseShowActivity);
		ViewGroup body = (ViewGroup) main.findViewById(R.id.disclose_main_body);
		// The body shows the embedded page's decor view as its first child.
		assertEquals(show.getWindow().getDecorView(), body.getChildAt(0));
		waitForPosts(show, 20);
		assertEquals("2", StandIn.last("Index/ClientUpload/listUpload").fields.get("sub"));

		// app_type 21: my reports; a guest's list stays empty and nothing is asked.
		int asked = StandIn.count("Index/ClientUpload/listUpload");
		tabBar.getChildAt(1).performClick();
		assertTrue(tabBar.getChildAt(1).isSelected());
		Activity mine = main.getLocalActivityManager().getActivity("Disclose1");
		assertTrue(mine instanceof DiscloseMineActivity);
		assertEquals(mine.getWindow().getDecorView(), body.getChildAt(0));
		// An always-true wait lets pending work run once; the unchanged count then shows the
		// guest's tab asked nothing.
		StandIn.waitFor(() -> true);
		assertEquals(asked, StandIn.count("Index/ClientUpload/listUpload"));
		assertEquals(0, list(mine).getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void anEmptyTabListLeavesThePageEmpty() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscloseMainActivity.class);
		intent.putExtra("requesttype", "0");
		final DiscloseMainActivity main = Robolectric.buildActivity(DiscloseMainActivity.class, intent).setup().get();
		// The tabItem field is read by reflection, set once the empty tab list is answered; the
		// short sleep and idle let any later main-thread work run before the tab bar is checked.
		StandIn.waitFor(() -> ReflectionHelpers.getField(main, "tabItem") != null);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.disclose_main_tabContent)).getChildCount());
	}

	@Test
	public void everyonesReportsShowMediaCommentsAndPageOn() throws Exception {
		DiscloseMainActivity main = start();
		final Activity show = main.getLocalActivityManager().getActivity("Disclose0");
		waitForPosts(show, 20);
		ExpandableListAdapter adapter = list(show).getExpandableListAdapter();

		View post = group(show, 0);
		assertEquals("zhao", ((TextView) post.findViewById(R.id.discloselist_groupitem_nickname)).getText().toString());
		assertEquals("井盖丢了", ((TextView) post.findViewById(R.id.discloselist_groupitem_title)).getText().toString());
		assertEquals(View.VISIBLE, post.findViewById(R.id.discloselist_groupitem_video).getVisibility());
		assertEquals(View.VISIBLE, post.findViewById(R.id.discloselist_groupitem_audio).getVisibility());
		// Five of the six comments, a reply shown as such, then the count row.
		assertEquals(6, adapter.getChildrenCount(0));
		assertEquals("li:评论1", child(show, 0, 0));
		assertEquals("wang(回复li):评论2", child(show, 0, 1));
		assertEquals("共6条评论", child(show, 0, 5));

		// A picture opens the pager at it, the video and the sound the player, the count row the detail.
		GridView pictures = (GridView) post.findViewById(R.id.discloselist_groupitem_imgs);
		assertEquals(2, pictures.getAdapter().getCount());
		pictures.performItemClick(null, 1, 1);
		Intent scan = next();
		assertEquals(ImageScanActivity.class.getName(), scan.getComponent().getClassName());
		// The picture tapped at position 1 opens the pager at position 1 with the whole picture
		// list.
		assertEquals(1, scan.getIntExtra("position", -1));
		assertEquals("/Uploads/b.png", ((ArrayList<?>) scan.getSerializableExtra("list")).get(1));
		post.findViewById(R.id.discloselist_groupitem_video).performClick();
		Intent player = next();
		assertEquals(VitamioVideoActivity.class.getName(), player.getComponent().getClassName());
		// The video URL is the media host joined to the post's path.
		assertEquals("http://www.media-host.example:8088/Uploads/v.mp4", player.getStringExtra("url"));
		post.findViewById(R.id.discloselist_groupitem_audio).performClick();
		assertEquals("http://www.media-host.example:8088/Uploads/s.amr",
				next().getStringExtra("url"));
		tapChild(show, 0, 5);
		Intent detail = next();
		assertEquals(DiscloseDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Tapping the count row opens the detail with the whole post, id 501.
		assertEquals("501", ((DiscloseListInfo) detail.getSerializableExtra("groupInfo")).getId());

		// A full page has "more"; the next page, shorter, ends the list.
		ExpandableListView list = list(show);
		assertEquals(1, list.getFooterViewsCount());
		ListAdapter rows = list.getAdapter();
		rows.getView(rows.getCount() - 1, null, list).findViewById(R.id.layout_footer_more).performClick();
		waitForPosts(show, 21);
		// sum is the number of posts already shown, 20, which tells the backend where the next
		// page starts.
		assertEquals("20", StandIn.last("Index/ClientUpload/listUpload").fields.get("sum"));
		// The second page was shorter than 20, so the footer is removed.
		assertEquals(0, list.getFooterViewsCount());

		// Writing a report from the title bar, and a report sent reloads the list.
		int asked = StandIn.count("Index/ClientUpload/listUpload");
		main.findViewById(R.id.disclose_main_write).performClick();
		Intent write = shadowOf(main).getNextStartedActivity();
		assertEquals(DiscloseActivity.class.getName(), write.getComponent().getClassName());
		assertEquals("2", write.getStringExtra("sub"));
		// The write screen gets the sub and the title of the tab that is shown.
		assertEquals("大家爆", write.getStringExtra("title"));
		// The group hands the result to the tab that asked.
		shadowOf(show).receiveResult(write, Activity.RESULT_OK, new Intent());
		// The result makes the page ask for the list once more, starting again from a full first
		// page.
		StandIn.waitFor(() -> StandIn.count("Index/ClientUpload/listUpload") == asked + 1);
		waitForPosts(show, 20);
		moreFailsAndComesBack(show);
	}

	@Test
	public void bothTabsReloadedWhileMoreIsAnsweredShowTheFreshPageOnce() throws Exception {
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		DiscloseMainActivity main = start();
		for (int tab = 0; tab < 2; tab++) {
			((LinearLayout) main.findViewById(R.id.disclose_main_tabContent)).getChildAt(tab).performClick();
			Activity page = main.getLocalActivityManager().getActivity("Disclose" + tab);
			waitForPosts(page, 20);
			StandIn.moreAnsweredThenPulled(list(page), "Index/ClientUpload/listUpload");
			// After the extra page and the pull, the page must hold only the fresh 20 posts, not
			// old and new ones together.
			assertEquals(20, list(page).getExpandableListAdapter().getGroupCount());
		}
	}

	/** With no answer, "more" gives its button back to try again. */
	static void moreFailsAndComesBack(Activity page) throws Exception {
		// StandIn is stopped first so the "more" request gets no answer; this must be the last
		// step of a test, and tearDown stops it again.
		StandIn.stop();
		ListAdapter rows = list(page).getAdapter();
		View footer = rows.getView(rows.getCount() - 1, null, list(page));
		StandIn.failedMoreGivesTheButtonBack(footer);
	}

	@Test
	public void aSignedInUserCommentsRepliesAndWritesToThePoster() throws Exception {
		DiscloseMainActivity guestMain = start();
		Activity guest = guestMain.getLocalActivityManager().getActivity("Disclose0");
		waitForPosts(guest, 20);
		group(guest, 0).findViewById(R.id.discloselist_groupitem_btn_comment).performClick();
		// A guest's comment tap opens LoginActivity instead of the comment box.
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		DiscloseMainActivity main = start();
		final Activity show = main.getLocalActivityManager().getActivity("Disclose0");
		waitForPosts(show, 20);
		View post = group(show, 0);

		post.findViewById(R.id.discloselist_groupitem_btn_comment).performClick();
		// The count is taken before sending, so the reload that follows a taken comment can be
		// seen.
		final int lists = StandIn.count("Index/ClientUpload/listUpload");
		send("尽快修");
		StandIn.waitFor(() -> StandIn.count("Index/Comment/comment") == 1);
		BackendStandIn.Request comment = StandIn.last("Index/Comment/comment");
		// cid carries the post id, and user carries the signed-in user's name.
		assertEquals("501", comment.fields.get("cid"));
		assertEquals("li", comment.fields.get("user"));
		assertEquals("尽快修", comment.fields.get("comment"));
		// A comment taken reloads the list.
		StandIn.waitFor(() -> StandIn.count("Index/ClientUpload/listUpload") == lists + 1);

		// A reply to the second comment goes to its replier, from the user.
		tapChild(show, 0, 1);
		send("谢谢");
		StandIn.waitFor(() -> StandIn.count("Index/Comment/comment") == 2);
		BackendStandIn.Request reply = StandIn.last("Index/Comment/comment");
		// For a reply, user holds the author of the comment replied to and reply_user the
		// signed-in user.
		assertEquals("wang", reply.fields.get("user"));
		assertEquals("li", reply.fields.get("reply_user"));
		assertEquals("谢谢", reply.fields.get("reply"));

		// The poster's avatar: a private message.
		post.findViewById(R.id.discloselist_groupitem_avatar).performClick();
		assertEquals("发私信", ((TextView) popup().findViewById(R.id.trafficbroadcast_comment_toptitle)).getText().toString());
		send("你好");
		StandIn.waitFor(() -> "私信成功".equals(ShadowToast.getTextOfLatestToast()));
		// The private message goes to the poster, zhao, under the key Index/PrivateMsg/get.
		BackendStandIn.Request letter = StandIn.last("Index/PrivateMsg/get");
		assertEquals("zhao", letter.fields.get("to_user"));
		assertEquals("你好", letter.fields.get("message"));
	}

	@Test
	public void myReportsDeleteReloadingOnceAndShare() throws Exception {
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		DiscloseMainActivity main = start();
		((LinearLayout) main.findViewById(R.id.disclose_main_tabContent)).getChildAt(1).performClick();
		final Activity mine = main.getLocalActivityManager().getActivity("Disclose1");
		waitForPosts(mine, 20);
		// My reports are asked for with the signed-in uid.
		assertEquals("42", StandIn.last("Index/ClientUpload/listUpload").fields.get("uid"));
		View post = group(mine, 0);
		assertEquals(View.VISIBLE, post.findViewById(R.id.discloselist_groupitem_btn_share).getVisibility());
		assertEquals(View.VISIBLE, post.findViewById(R.id.discloselist_groupitem_btn_delete).getVisibility());
		// On my reports, share and delete are shown and comment is hidden.
		assertEquals(View.GONE, post.findViewById(R.id.discloselist_groupitem_btn_comment).getVisibility());
		assertEquals(1, list(mine).getFooterViewsCount());

		// A delete taken reloads the list once, with its "more" once.
		final int asked = StandIn.count("Index/ClientUpload/listUpload");
		post.findViewById(R.id.discloselist_groupitem_btn_delete).performClick();
		StandIn.waitFor(() -> StandIn.count("Index/ClientUpload/listUpload") == asked + 1);
		waitForPosts(mine, 20);
		// The delete sends the post id, 601.
		assertEquals("601", StandIn.last("Index/ClientUpload/delete_user_upload").fields.get("id"));
		// Still exactly one footer, so the reload did not add a second one.
		assertEquals(1, list(mine).getFooterViewsCount());

		// Share: without WeChat only a notice; with it, the text to moments; Weibo on its screen.
		post.findViewById(R.id.discloselist_groupitem_btn_share).performClick();
		shareTo(0);
		assertEquals("抱歉，您未安装微信客户端，无法进行分享", ShadowToast.getTextOfLatestToast());
		// From here WXAPIFactory reports WeChat as installed, so the moments share goes through.
		WXAPIFactory.setWeChat(0);
		post.findViewById(R.id.discloselist_groupitem_btn_share).performClick();
		shareTo(1);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("井盖丢了", req.message.description);
		// Clearing earlier starts lets next() return the Weibo screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		post.findViewById(R.id.discloselist_groupitem_btn_share).performClick();
		shareTo(2);
		Intent weibo = next();
		assertEquals(WeiBoShareActivity.class.getName(), weibo.getComponent().getClassName());
		assertEquals("井盖丢了", weibo.getStringExtra("title"));
		assertEquals("601", weibo.getStringExtra("newsId"));
		assertEquals("2", weibo.getStringExtra("subId"));
		moreFailsAndComesBack(mine);
	}

	private static void shareTo(int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.sharedialog_gridview);
		assertNotNull(grid);
		// Position is passed as both position and id; 0 is WeChat, 1 is moments and 2 is Weibo in
		// these tests.
		grid.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		// Each choice must dismiss the share dialog.
		assertFalse(dialog.isShowing());
	}
}
