/*
 * Tests the live screen, a tab host that embeds the TV and radio lists as activities. Both channel
 * lists show a copy cached in SharedPreferences before the backend's fresh list. The radio page
 * plays a stream, pages its comments and posts one. Playback runs on Robolectric's
 * ShadowMediaPlayer with streams registered per test, and the embedded activities use
 * ShadowLocalActivityManager. The StandIn backend is started for each test, and some steps stop it
 * to reach the network error paths.
 */
package com.elnenix.infinitetz.programlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.ShadowLocalActivityManager;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.SPUtils;
import com.elnenix.infinitetz.uc.LoginActivity;

import io.vov.vitamio.VitamioVideoActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class ProgramLiveTest {

	/**
	 * One TV channel in the reply's JSON form, stored under the TV key so a screen that cannot
	 * reach the backend has something to show.
	 */
	private static final String CACHED = "[{\"id\":\"9\",\"type\":\"5\",\"sub\":\"11\",\"name\":\"昨日频道\",\"logo\":\"\",\"flow\":\"rtsp://live.example/old\"}]";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	private static String cache(String key) {
		// Answers null when the key was never written, which the radio test uses to show nothing
		// went under the TV key.
		return RuntimeEnvironment.getApplication().getSharedPreferences(SPUtils.ProgramLive, Context.MODE_PRIVATE).getString(key, null);
	}

	/** The channel names the list shows, its pull header left out. */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		// Starts after the header rows and reads every later position as a channel row with a
		// title view.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.append(names.length() > 0 ? "," : "").append(((TextView) row.findViewById(R.id.programlive_item_title)).getText());
		}
		return names.toString();
	}

	private static View row(ListView list, int n) {
		// n counts from the first channel, past the pull header.
		return list.getAdapter().getView(list.getHeaderViewsCount() + n, null, list);
	}

	private static void pull(ListView list) {
		StandIn.pull(list);
		// Idles the main looper after the pull so queued main-thread work runs before the caller
		// goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void liveScreenHasTheTvAndRadioTabs() throws Exception {
		// The intent carries title, type and url extras; only the title is checked here.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramLiveMainActivity.class);
		intent.putExtra("title", "节目直播");
		intent.putExtra("type", "6");
		intent.putExtra("url", "");
		ProgramLiveMainActivity activity = Robolectric.buildActivity(ProgramLiveMainActivity.class, intent).setup().get();
		assertEquals("节目直播", ((TextView) activity.findViewById(R.id.programlive_main_title)).getText().toString());
		LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.programlive_main_tabContent);
		// Exactly two tabs, TV first, and the first one is selected on start.
		assertEquals(2, tabs.getChildCount());
		assertEquals("电视直播", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("广播直播", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());
		LinearLayout body = (LinearLayout) activity.findViewById(R.id.programlive_main_body);
		// Each tab's list runs as an embedded activity with id "ProgramLive" plus the tab index.
		// Its window's decor view is the body's child.
		Activity tv = activity.getLocalActivityManager().getActivity("ProgramLive0");
		assertTrue(tv instanceof TVLiveActivity);
		assertEquals(tv.getWindow().getDecorView(), body.getChildAt(0));

		tabs.getChildAt(1).performClick();
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
		Activity radio = activity.getLocalActivityManager().getActivity("ProgramLive1");
		assertTrue(radio instanceof BroadcastLiveActivity);
		// Switching tabs replaces the body's single child instead of adding a second.
		assertEquals(1, body.getChildCount());
		assertEquals(radio.getWindow().getDecorView(), body.getChildAt(0));

		tabs.getChildAt(0).performClick();
		// Going back to the first tab shows the same TV activity's view, not a new one.
		assertEquals(tv.getWindow().getDecorView(), body.getChildAt(0));
		activity.findViewById(R.id.programlive_main_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tvChannelsShowTheCacheThenTheFreshListWhichIsCachedAndPullAndWatchReloadAndPlay() throws Exception {
		// commit() writes synchronously, so the cache is in place before the screen reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(SPUtils.ProgramLive, Context.MODE_PRIVATE).edit()
				.putString(SPUtils.ProgramLiveTV, CACHED).commit();
		// No backend: the cached list stays, with the network error.
		StandIn.stop();
		final TVLiveActivity offline = Robolectric.buildActivity(TVLiveActivity.class).setup().get();
		final ListView offlineList = (ListView) offline.findViewById(R.id.programlive_list_listview);
		StandIn.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("昨日频道", names(offlineList));
		// A failed load leaves the stored list untouched.
		assertEquals(CACHED, cache(SPUtils.ProgramLiveTV));

		StandIn.start();
		final TVLiveActivity activity = Robolectric.buildActivity(TVLiveActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.programlive_list_listview);
		// Once the backend answers, its two channels replace the cached one and the reply is
		// stored under the TV key.
		StandIn.waitFor(() -> names(list).equals("综合频道,新闻频道"));
		assertEquals("GET", StandIn.last("Index/Livecast/video.html").method);
		assertTrue(cache(SPUtils.ProgramLiveTV).contains("新闻频道"));

		pull(list);
		// The pull sends the channel request a second time.
		StandIn.waitFor(() -> StandIn.count("Index/Livecast/video.html") == 2);

		// Row 1 is the second channel. Watching it opens the Vitamio player with that channel's
		// stream as the url extra.
		row(list, 1).findViewById(R.id.programlive_item_btnwatch).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VitamioVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("rtmp://live.example/tv2", play.getStringExtra("url"));
	}

	@Test
	public void radioChannelsAreCachedUnderTheirOwnKeyAndAChannelOpensItsPage() throws Exception {
		// Started without extras; its only input is the backend's radio list.
		final BroadcastLiveActivity activity = Robolectric.buildActivity(BroadcastLiveActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.programlive_list_listview);
		StandIn.waitFor(() -> names(list).equals("City Radio"));
		assertEquals("GET", StandIn.last("Index/Livecast/radio.html").method);
		// Radio channels go under their own key and leave the TV key unwritten.
		assertTrue(cache(SPUtils.ProgramLiveBroadcast).contains("City Radio"));
		assertEquals(null, cache(SPUtils.ProgramLiveTV));

		row(list, 0).findViewById(R.id.programlive_item_btnwatch).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(BroadcastDetailActivity.class.getName(), page.getComponent().getClassName());
		// The page gets the whole channel as a Serializable "info" extra rather than single
		// fields.
		ProgramLiveInfo info = (ProgramLiveInfo) page.getSerializableExtra("info");
		assertEquals("31", info.getId());
		assertEquals("52", info.getSub());
		assertEquals("http://media.example:8088/live/radio1", info.getFlow());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types into the shown comment box and sends it. */
	private static void send(String comment) {
		// Uses the application's latest popup window, which must already be showing from the
		// comment area's click.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((EditText) popup.getContentView().findViewById(R.id.trafficbroadcast_comment_editcontents)).setText(comment);
		popup.getContentView().findViewById(R.id.trafficbroadcast_comment_btn_ok).performClick();
	}

	@Test
	public void radioPagePlaysAndStopsPagesCommentsAndTakesOne() throws Exception {
		String stream = "http://media.example:8088/live/radio1";
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every player the page creates is collected, so the test can check that stop and play
		// reuse a single one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// The stream gets a 600000 ms duration and a zero preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(600000, 0));
		ProgramLiveInfo info = new ProgramLiveInfo();
		info.setId("31");
		info.setType("9");
		info.setSub("52");
		info.setName("City Radio");
		info.setLogo("/logo/fm1.png");
		info.setFlow(stream);
		// As the radio list starts it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BroadcastDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", info);
		intent.putExtras(bundle);
		ActivityController<BroadcastDetailActivity> controller = Robolectric.buildActivity(BroadcastDetailActivity.class, intent).setup();
		final BroadcastDetailActivity activity = controller.get();
		final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.hotline_detail_listview);
		// The first load fills 20 comment groups. Its request names the channel by type, sub and
		// cid, with sum 0 because no comments are shown yet.
		StandIn.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 20);
		assertEquals("City Radio", text(activity, R.id.hotline_detail_title));
		assertEquals("City Radio", text(activity, R.id.hotline_detail_top_institutions));
		assertEquals("（20）", text(activity, R.id.hotline_detail_top_commentcount));
		BackendStandIn.Request asked = StandIn.last("Index/Comment/commentList");
		assertEquals("9", asked.fields.get("type"));
		assertEquals("52", asked.fields.get("sub"));
		assertEquals("31", asked.fields.get("cid"));
		assertEquals("0", asked.fields.get("sum"));
		assertTrue(list.isGroupExpanded(0));

		// Play: the radio stand-in connects (the wait dialog), then plays; stop pauses; play goes on.
		activity.findViewById(R.id.hotline_detail_top_play).performClick();
		// The play button hides at once, before the stream connects.
		assertEquals(View.GONE, activity.findViewById(R.id.hotline_detail_top_play).getVisibility());
		StandIn.waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The wait dialog has already closed, but its message is still read from the latest
		// dialog.
		assertEquals("请稍侯...", ((ShadowProgressDialog) shadowOf(ShadowDialog.getLatestDialog())).getMessage().toString());
		assertEquals(DataSource.toDataSource(stream), players.get(0).getDataSource());
		activity.findViewById(R.id.hotline_detail_top_stop).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.hotline_detail_top_play).getVisibility());
		activity.findViewById(R.id.hotline_detail_top_play).performClick();
		StandIn.waitFor(() -> players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		// Playing again restarts the paused player instead of creating a second one.
		assertEquals(1, players.size());

		// "More" asks from the 20 comments shown.
		activity.findViewById(R.id.layout_footer_more).performClick();
		StandIn.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 20);
		// A sum of 20 asks for the comments after the 20 already shown.
		assertEquals("20", StandIn.last("Index/Comment/commentList").fields.get("sum"));

		// Signed out the comment area opens sign-in; signed in, an empty comment is refused, a
		// comment is posted and the comments reload.
		activity.findViewById(R.id.hotline_detail_top_commentlayout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		AccountKeeper.keepUserInfo(activity, "42", "li");
		activity.findViewById(R.id.hotline_detail_top_commentlayout).performClick();
		send(" ");
		// The blank comment is refused with a toast, and the popup stays showing for the next
		// send.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		send("Good music");
		// Three comment list requests so far: the first page, "more", and the reload after
		// posting, which brings the list back to 20 groups.
		StandIn.waitFor(() -> StandIn.count("Index/Comment/commentList") == 3 && list.getExpandableListAdapter().getGroupCount() == 20);
		BackendStandIn.Request posted = StandIn.last("Index/Comment/comment");
		assertEquals("Good music", posted.fields.get("comment"));
		assertEquals("li", posted.fields.get("user"));
		assertEquals("31", posted.fields.get("cid"));
		// The success toast uses a custom view, so its text is read from that view.
		assertEquals("评论成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.action_toast_name)).getText().toString());

		// No answer to a comment: the network error, and no reload.
		StandIn.stop();
		activity.findViewById(R.id.hotline_detail_top_commentlayout).performClick();
		send("Again");
		StandIn.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		// The count stays 3 because a failed post does not reload the comments.
		assertEquals(3, StandIn.count("Index/Comment/commentList"));

		// Leaving the page stops the radio.
		controller.pause().stop().destroy();
		// The same player reads PAUSED, the state the stop button also leaves it in.
		assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
	}

	/** A radio page for a channel at that address, its info handed over as the radio list does. */
	private static BroadcastDetailActivity page(String flow) {
		ProgramLiveInfo info = new ProgramLiveInfo();
		info.setId("31");
		info.setType("9");
		info.setSub("52");
		info.setName("City Radio");
		info.setFlow(flow);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BroadcastDetailActivity.class);
		// Unlike the radio list, passes info through putExtra with no new-task flag; the page
		// reads the same "info" extra either way.
		intent.putExtra("info", info);
		return Robolectric.buildActivity(BroadcastDetailActivity.class, intent).setup().get();
	}

	@Test
	public void aChannelThatCannotPlayGivesThePlayButtonBackAndSaysSo() throws Exception {
		// An address the radio refuses (rtmp): play is back at once, with no stop on no radio.
		BroadcastDetailActivity refused = page("rtmp://live.example/fm1");
		refused.findViewById(R.id.hotline_detail_top_play).performClick();
		assertEquals(View.VISIBLE, refused.findViewById(R.id.hotline_detail_top_play).getVisibility());
		assertEquals(View.GONE, refused.findViewById(R.id.hotline_detail_top_stop).getVisibility());
		assertEquals("播放失败", ShadowToast.getTextOfLatestToast());

		// A stream that fails while connecting: the wait dialog goes, play is back and the failure is told.
		String stream = "http://media.example:8088/live/radio1";
		// A registered IOException makes Robolectric's media player fail for that data source.
		ShadowMediaPlayer.addException(DataSource.toDataSource(stream), new IOException("no stream"));
		final BroadcastDetailActivity failing = page(stream);
		final ExpandableListView list = (ExpandableListView) failing.findViewById(R.id.hotline_detail_listview);
		// Waits for the comments' footer first, so the page has finished its first load before
		// play is pressed.
		StandIn.waitFor(() -> list.getFooterViewsCount() == 1);
		failing.findViewById(R.id.hotline_detail_top_play).performClick();
		StandIn.waitFor(() -> failing.findViewById(R.id.hotline_detail_top_play).getVisibility() == View.VISIBLE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, failing.findViewById(R.id.hotline_detail_top_stop).getVisibility());
		// Two toasts in this test: the refused address's and this failure's.
		assertEquals(2, ShadowToast.shownToastCount());

		// No answer to "more": the network error, and the button is back for another try.
		StandIn.stop();
		StandIn.failedMoreGivesTheButtonBack(failing.getWindow().getDecorView());
		assertEquals(failing.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRadioPageReloadedWhileMoreIsAnsweredShowsTheFreshPageOnce() throws Exception {
		BroadcastDetailActivity radio = page("http://media.example:8088/live/radio1");
		final ExpandableListView list = (ExpandableListView) radio.findViewById(R.id.hotline_detail_listview);
		StandIn.waitFor(() -> list.getFooterViewsCount() == 1);
		StandIn.moreAnsweredThenPulled(list, "Index/Comment/commentList");
		// 20 groups, one fresh page, means the late "more" answer was not added on top of the
		// reloaded list.
		assertEquals(20, list.getExpandableListAdapter().getGroupCount());
	}
}
