/*
 * Drives the two hotline programme screens, radio (ChiefHotlineDetailBCActivity) and TV
 * (ChiefHotlineDetailTVActivity), against the backend that StandIn starts. Both screens page
 * comments for the programme, sent as cid, with sum as the count already shown. Both post a
 * comment through a popup once an account is kept, and give the "more" button back when the
 * backend is down. The radio screen plays through MediaPlayer, whose Robolectric shadow gets media
 * info or an exception registered for each address. The TV screen plays through Vitamio's
 * VideoView, and the test calls its shadow's listeners by hand.
 */
package com.elnenix.infinitetz.chief;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.uc.LoginActivity;

import io.vov.vitamio.widget.VideoView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ChiefHotlineDetailTest {

	/**
	 * The radio address. The first test registers media info for it so a player can prepare it,
	 * and the failure test registers an exception for it instead.
	 */
	private static final String STREAM = "http://media.example:8088/live/radio1";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/** As the hotline lists start a programme. */
	private static Intent programme(Class<? extends Activity> screen, String id, String sub, String name, String key, String url) {
		// The address goes under a key given by the caller: "media" for radio, "video" for TV. The
		// type is fixed at "9", and img is built from the id, so "31" gives
		// "/Uploads/hotline/31.jpg".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("id", id);
		intent.putExtra("type", "9");
		intent.putExtra("sub", sub);
		intent.putExtra("img", "/Uploads/hotline/" + id + ".jpg");
		intent.putExtra("name", name);
		intent.putExtra(key, url);
		return intent;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types into the shown comment box and sends it. */
	private static void send(String comment) {
		// The comment box is a PopupWindow, found as the application's latest popup. It must
		// already be showing, so the comment layout has to be tapped before send is called.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((EditText) popup.getContentView().findViewById(R.id.trafficbroadcast_comment_editcontents)).setText(comment);
		popup.getContentView().findViewById(R.id.trafficbroadcast_comment_btn_ok).performClick();
	}

	private static String toastName() {
		// The success toast uses a custom view, so its text is read from that view's
		// action_toast_name.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.action_toast_name)).getText().toString();
	}

	@Test
	public void radioProgrammePlaysAndStopsPagesCommentsAndTakesOne() throws Exception {
		// The create listener collects the shadow of every MediaPlayer the screen makes, so the
		// test can check both the player's state and how many players were made.
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Registered before setup, so a player given this address can prepare it: 600000 ms long,
		// with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(600000, 0));
		ActivityController<ChiefHotlineDetailBCActivity> controller = Robolectric.buildActivity(ChiefHotlineDetailBCActivity.class,
				programme(ChiefHotlineDetailBCActivity.class, "31", "52", "City Police", "media", STREAM)).setup();
		final Activity activity = controller.get();
		final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.hotline_detail_listview);
		// The fixture's first page has 20 comments, one group each.
		StandIn.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 20);
		assertEquals("上线单位:City Police", text(activity, R.id.hotline_detail_top_institutions));
		assertEquals("（20）", text(activity, R.id.hotline_detail_top_commentcount));
		// cid is the id extra, and sum "0" asks for the first page.
		assertEquals("31", StandIn.last("Index/Comment/commentList").fields.get("cid"));
		assertEquals("0", StandIn.last("Index/Comment/commentList").fields.get("sum"));
		// A reply is the child row of its comment, and its text joins the programme's name, the
		// user replied to and the reply.
		View reply = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertEquals("City Police(回复Zhang):We will check tonight",
				((TextView) reply.findViewById(R.id.hotline_detail_childitem_comment)).getText().toString());

		// Play: the radio stand-in connects (a wait dialog), then plays; stop pauses it.
		activity.findViewById(R.id.hotline_detail_top_play).performClick();
		// Stop shows as soon as play is tapped, before the player has started, so the test waits
		// for the player below.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.hotline_detail_top_stop).getVisibility());
		StandIn.waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(DataSource.toDataSource(STREAM), players.get(0).getDataSource());
		activity.findViewById(R.id.hotline_detail_top_stop).performClick();
		// Stop pauses the same player rather than making a new one, so playing again leaves one
		// player in the list.
		assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
		activity.findViewById(R.id.hotline_detail_top_play).performClick();
		StandIn.waitFor(() -> players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(1, players.size());

		// "More" asks from the 20 comments shown.
		activity.findViewById(R.id.layout_footer_more).performClick();
		// sum "20" asks for comments after the 20 shown, and both the groups and the count rise to
		// 40.
		StandIn.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 40);
		assertEquals("20", StandIn.last("Index/Comment/commentList").fields.get("sum"));
		assertEquals("（40）", text(activity, R.id.hotline_detail_top_commentcount));

		// A signed-out listener is sent to sign in; signed in, the comment is posted and the list reloads.
		activity.findViewById(R.id.hotline_detail_top_commentlayout).performClick();
		// Signed out, the comment layout opens LoginActivity instead of the comment box.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		AccountKeeper.keepUserInfo(activity, "42", "li");
		activity.findViewById(R.id.hotline_detail_top_commentlayout).performClick();
		send("Thanks for the lights");
		// The third commentList request is the reload after the post, which replaces the 40 groups
		// with a fresh page of 20.
		StandIn.waitFor(() -> StandIn.count("Index/Comment/commentList") == 3 && list.getExpandableListAdapter().getGroupCount() == 20);
		BackendStandIn.Request posted = StandIn.last("Index/Comment/comment");
		assertEquals("Thanks for the lights", posted.fields.get("comment"));
		// The user field carries the kept user name "li", not the uid.
		assertEquals("li", posted.fields.get("user"));
		assertEquals("31", posted.fields.get("cid"));
		assertEquals("评论成功", toastName());

		// Leaving the screen stops the radio, still playing.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		controller.pause().stop().destroy();
		// After pause, stop and destroy, the player is left PAUSED, the same state that the stop
		// button gives.
		assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
	}

	@Test
	public void tvProgrammePlaysInTheVideoViewGoesFullScreenAndBackAndTakesAComment() throws Exception {
		// Passed to the screen as the "video" extra and expected back unchanged from the video
		// view.
		String video = "http://media.example:8088/Uploads/hotline/41.mp4";
		ActivityController<ChiefHotlineDetailTVActivity> controller = Robolectric.buildActivity(ChiefHotlineDetailTVActivity.class,
				programme(ChiefHotlineDetailTVActivity.class, "41", "51", "City Hall", "video", video)).setup();
		final ChiefHotlineDetailTVActivity activity = controller.get();
		final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.hotline_detail_tv_listview);
		StandIn.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals("上线单位:City Hall", text(activity, R.id.hotline_detail_tvtop_institutions));
		assertEquals("（1）", text(activity, R.id.hotline_detail_tvtop_commentcount));

		// Play hands the address to the video view; it starts once buffering has begun.
		activity.findViewById(R.id.tvtop_play).performClick();
		VideoView videoView = (VideoView) activity.findViewById(R.id.tvtop_videoview);
		ShadowVideoView player = shadowOf(videoView);
		// The shadow records the address that play hands to the video view.
		assertEquals(video, player.getVideoURIString());
		// The screen's prepared listener is called with a fresh MediaPlayer. The buffering
		// listener that it sets on that player is read back from a private field, because
		// MediaPlayer has no getter for it.
		android.media.MediaPlayer mp = new android.media.MediaPlayer();
		player.getOnPreparedListener().onPrepared(mp);
		android.media.MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(mp, "mOnBufferingUpdateListener");
		// A buffering update of 0 shows the progress bar. A later update of 12 hides it, and by
		// then the video view is started.
		buffering.onBufferingUpdate(mp, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvtop_probar).getVisibility());
		buffering.onBufferingUpdate(mp, 12);
		assertEquals(View.GONE, activity.findViewById(R.id.tvtop_probar).getVisibility());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

		// Full screen turns to landscape on the same screen; back returns to portrait.
		activity.findViewById(R.id.tvtop_fullscreen).performClick();
		// Full screen asks for landscape and hides the title layout before any configuration
		// change arrives.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(View.GONE, activity.findViewById(R.id.hotline_detail_title_layout).getVisibility());
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Qualifiers and configuration change together, so resources reload as landscape.
		// assertSame shows the screen was kept, not recreated, across the change.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(landscape);
		assertSame(activity, controller.get());
		// In full screen, back returns to portrait and shows the title again, and it does not
		// finish the screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.hotline_detail_title_layout).getVisibility());
		assertFalse(activity.isFinishing());

		// A signed-in viewer's comment is posted and the comments reload.
		AccountKeeper.keepUserInfo(activity, "42", "li");
		activity.findViewById(R.id.hotline_detail_tvtop_commentlayout).performClick();
		send("Clear answers");
		// The second commentList request is the reload after the post.
		StandIn.waitFor(() -> StandIn.count("Index/Comment/commentList") == 2);
		assertEquals("Clear answers", StandIn.last("Index/Comment/comment").fields.get("comment"));
		assertEquals("评论成功", toastName());

		// The programme's end closes the screen.
		player.getOnCompletionListener().onCompletion(mp);
		// onCompletion gets the same MediaPlayer that was given to onPrepared.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aRadioThatCannotPlayOrAFailedMoreGivesTheButtonsBack() throws Exception {
		// An address the radio refuses (neither http nor mms): play is back at once, with no stop on no radio.
		Activity refused = Robolectric.buildActivity(ChiefHotlineDetailBCActivity.class,
				programme(ChiefHotlineDetailBCActivity.class, "31", "52", "City Police", "media", "rtsp://media.example/live/radio1")).setup().get();
		// The refusal comes at once with no waiting: right after the tap, play is visible and stop
		// is hidden.
		refused.findViewById(R.id.hotline_detail_top_play).performClick();
		assertEquals(View.VISIBLE, refused.findViewById(R.id.hotline_detail_top_play).getVisibility());
		assertEquals(View.GONE, refused.findViewById(R.id.hotline_detail_top_stop).getVisibility());
		assertEquals("播放失败", ShadowToast.getTextOfLatestToast());

		// A stream that cannot be opened: the wait dialog goes, play is back and the failure is told.
		ShadowMediaPlayer.addException(DataSource.toDataSource(STREAM), new IOException("no stream"));
		final Activity failing = Robolectric.buildActivity(ChiefHotlineDetailBCActivity.class,
				programme(ChiefHotlineDetailBCActivity.class, "31", "52", "City Police", "media", STREAM)).setup().get();
		final ExpandableListView list = (ExpandableListView) failing.findViewById(R.id.hotline_detail_listview);
		// Waiting for the footer ensures the first page has loaded before play is tapped.
		StandIn.waitFor(() -> list.getFooterViewsCount() == 1);
		failing.findViewById(R.id.hotline_detail_top_play).performClick();
		StandIn.waitFor(() -> failing.findViewById(R.id.hotline_detail_top_play).getVisibility() == View.VISIBLE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, failing.findViewById(R.id.hotline_detail_top_stop).getVisibility());
		// Two toasts in this test: one for the refused address and one for the stream that failed
		// here.
		assertEquals(2, ShadowToast.shownToastCount());

		// No answer to "more", here or on a TV page: the network error, and the button is back for another try.
		final Activity tv = Robolectric.buildActivity(ChiefHotlineDetailTVActivity.class,
				programme(ChiefHotlineDetailTVActivity.class, "41", "52", "City Hall", "video", STREAM)).setup().get();
		// The TV page's address plays no part here. Waiting for its footer ensures its first page
		// loaded before the backend is stopped.
		StandIn.waitFor(() -> ((ExpandableListView) tv.findViewById(R.id.hotline_detail_tv_listview)).getFooterViewsCount() == 1);
		StandIn.stop();
		for (Activity page : new Activity[] { failing, tv }) {
			// The decor view is passed because the helper finds the footer's views by id under the
			// view it is given.
			StandIn.failedMoreGivesTheButtonBack(page.getWindow().getDecorView());
			assertEquals(page.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aTvPageReloadedWhileMoreIsAnsweredShowsTheFreshPageOnce() throws Exception {
		Activity tv = Robolectric.buildActivity(ChiefHotlineDetailTVActivity.class,
				programme(ChiefHotlineDetailTVActivity.class, "41", "52", "City Hall", "video", STREAM)).setup().get();
		final ExpandableListView list = (ExpandableListView) tv.findViewById(R.id.hotline_detail_tv_listview);
		StandIn.waitFor(() -> list.getFooterViewsCount() == 1);
		// The same reload-during-more check as on the topics list, run on the TV comment list. 20
		// groups show that the reload replaced the list.
		StandIn.moreAnsweredThenPulled(list, "Index/Comment/commentList");
		assertEquals(20, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void aRadioPageReloadedWhileMoreIsAnsweredShowsTheFreshPageOnce() throws Exception {
		Activity radio = Robolectric.buildActivity(ChiefHotlineDetailBCActivity.class,
				programme(ChiefHotlineDetailBCActivity.class, "31", "52", "City Police", "media", STREAM)).setup().get();
		final ExpandableListView list = (ExpandableListView) radio.findViewById(R.id.hotline_detail_listview);
		StandIn.waitFor(() -> list.getFooterViewsCount() == 1);
		// The same check on the radio screen's comment list.
		StandIn.moreAnsweredThenPulled(list, "Index/Comment/commentList");
		assertEquals(20, list.getExpandableListAdapter().getGroupCount());
	}
}
