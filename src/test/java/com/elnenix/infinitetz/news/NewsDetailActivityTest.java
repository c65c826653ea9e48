/*
 * Starts NewsDetailActivity under Robolectric with the extras a news list row passes, then checks
 * several behaviours: the WebView's load, the hit, is_store and commentList requests with their
 * fields, and collecting when signed out and signed in. It also checks that the text size kept in
 * shared preferences is reused by the next article, and which screen the topic action button
 * starts for each activityId. Each test runs between StandIn.start and StandIn.stop, and polls
 * with StandIn.waitFor wherever the screen depends on a reply arriving. The static
 * commentPostedWhileMoreIsAnswered takes any Activity with the same view ids, so it can be driven
 * against another page.
 */
package com.elnenix.infinitetz.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.activitiestopics.TopicsActionActivity;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.paradise.OnlineLotteryActivity;
import com.elnenix.infinitetz.tools.SPUtils;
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
public class NewsDetailActivityTest {

	/**
	 * The page the WebView must load, and the url the share intent must carry on.
	 */
	private static final String URL = "http://www.news-host.example:8088/html/9.html";

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		// Some tests have already called StandIn.stop themselves by the time this runs.
		StandIn.stop();
	}

	/** Started as a news list row starts it; a topic's row also puts entry and activityId. */
	private NewsDetailActivity open(String entry, String activityId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("typeId", "1");
		bundle.putString("subId", "3");
		bundle.putString("newsId", "9");
		bundle.putString("url", URL);
		bundle.putString("title", "Bridge opens");
		bundle.putString("subtitle", "River crossing");
		bundle.putString("responseCount", "21");
		// Without an entry the bundle carries neither key, and that is the plain-news case in
		// which the action bar stays hidden.
		if (entry != null) {
			bundle.putString("entry", entry);
			bundle.putString("activityId", activityId);
		}
		intent.putExtras(bundle);
		// setup() runs create, start and resume, so the WebView has already been told to load URL
		// when open returns.
		return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
	}

	private static boolean shown(NewsDetailActivity activity, int id) {
		// Only VISIBLE counts, so INVISIBLE and GONE both read as hidden.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static WebView page(NewsDetailActivity activity) {
		return (WebView) activity.findViewById(R.id.newsdetail_top_wv);
	}

	@Test
	public void opensTheArticleReportsTheHitShowsTheCollectedStateAndTheComments() throws Exception {
		// Signing in as uid 42 first makes the hit request carry that uid and makes the is_store
		// check run; the next test shows it is skipped when signed out.
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		final NewsDetailActivity activity = open(null, null);
		assertEquals(URL, shadowOf(page(activity)).getLastLoadedUrl());
		assertEquals(View.GONE, activity.findViewById(R.id.newsdetail_layout_action).getVisibility());
		final ListView list = (ListView) activity.findViewById(R.id.newsdetail_listview);
		// The comment page, the collected state and the hit come from separate replies, so all
		// three are waited for together.
		StandIn.waitFor(() -> NewsCommentsActivityTest.count(list) == 20 && shown(activity, R.id.newsdetail_collect_press)
				&& StandIn.last("Index/Action/hit") != null);
		// The press image shown and the normal one gone means the is_store reply marked this
		// article as collected.
		assertEquals(View.GONE, activity.findViewById(R.id.newsdetail_collect_normal).getVisibility());
		assertEquals("42", StandIn.last("Index/Action/hit").fields.get("uid"));
		// The article's newsId 9 goes out as id, and its subId 3 as the comment list's sub.
		assertEquals("9", StandIn.last("Index/Store/is_store").fields.get("id"));
		assertEquals("3", StandIn.last("Index/Comment/commentList").fields.get("sub"));
		// the comments sit under the page, which is the list's header
		assertEquals(1, list.getFooterViewsCount());
		// offline, "more" shows the network error and gives its button back
		StandIn.stop();
		// Reset so that the toast checked next can only come from the failed "more".
		ShadowToast.reset();
		StandIn.failedMoreGivesTheButtonBack(list);
		assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());

		// Choosing share entry 2 starts WeiBoShareActivity, which must receive the article's url
		// and subId unchanged.
		NewsAtlasDetailActivityTest.share(activity.findViewById(R.id.newsdetail_share), 2);
		Intent weibo = shadowOf(activity).getNextStartedActivity();
		assertEquals(WeiBoShareActivity.class.getName(), weibo.getComponent().getClassName());
		assertEquals(URL, weibo.getStringExtra("url"));
		assertEquals("3", weibo.getStringExtra("subId"));
	}

	@Test
	public void signedOutCollectSignsInForAResultThenTheStateReloads() throws Exception {
		final NewsDetailActivity activity = open(null, null);
		// Nobody is signed in, so the collected state is never asked for.
		assertNull(StandIn.last("Index/Store/is_store"));
		// A collect tap without a user starts LoginActivity for a result, with type "1".
		activity.findViewById(R.id.newsdetail_collect_normal).performClick();
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("1", login.getStringExtra("type"));

		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		// The user is kept before the result comes back, so the is_store check that the result
		// triggers can run and show the collected state.
		shadowOf(activity).receiveResult(login, LoginActivity.resultCode, null);
		StandIn.waitFor(() -> shown(activity, R.id.newsdetail_collect_press));
		// Each tap flips the state and sends Index/Action/sc: the press image sends
		// collect_cancel, and the normal image sends collect.
		activity.findViewById(R.id.newsdetail_collect_press).performClick();
		StandIn.waitFor(() -> shown(activity, R.id.newsdetail_collect_normal));
		assertEquals("collect_cancel", StandIn.last("Index/Action/sc").fields.get("action"));
		activity.findViewById(R.id.newsdetail_collect_normal).performClick();
		StandIn.waitFor(() -> shown(activity, R.id.newsdetail_collect_press));
		assertEquals("collect", StandIn.last("Index/Action/sc").fields.get("action"));
	}

	@Test
	public void theChosenTextSizeIsKeptForTheNextArticle() throws Exception {
		NewsDetailActivity activity = open(null, null);
		activity.findViewById(R.id.newsdetail_fontsize).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// With nothing stored yet, the size dialog starts with item 2 checked.
		assertEquals(2, dialog.getListView().getCheckedItemPosition());
		// Item 0 maps to WebSettings.TextSize.LARGEST, which is stored by its enum name "LARGEST".
		shadowOf(dialog).clickOnItem(0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the click on the positive button finish applying the size
		// before it is read back.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WebSettings.TextSize.LARGEST, page(activity).getSettings().getTextSize());
		assertEquals("LARGEST", activity.getSharedPreferences(SPUtils.NewsDetail, 0).getString(SPUtils.NewsDetailFontSize, null));

		// A fresh article reads the stored size at start, so both the WebView and the dialog's
		// checked item reflect the earlier choice.
		NewsDetailActivity next = open(null, null);
		assertEquals(WebSettings.TextSize.LARGEST, page(next).getSettings().getTextSize());
		next.findViewById(R.id.newsdetail_fontsize).performClick();
		assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
	}

	@Test
	public void theActionButtonOpensTheActionPageOrTheLotteryWheel() {
		// With entry "1" but no user, the action button starts LoginActivity directly, not for a
		// result.
		NewsDetailActivity guest = open("1", "1");
		guest.findViewById(R.id.newsdetail_action).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		// Indexed by activityId minus 1: ids 1, 2, 4, 5 and 6 open TopicsActionActivity with that
		// title, and id 3 (null here) opens OnlineLotteryActivity.
		String[] titles = { "在线报名", "在线投票", null, "在线抢票", "在线刮奖", "在线调查" };
		for (int i = 0; i < titles.length; i++) {
			NewsDetailActivity activity = open("1", String.valueOf(i + 1));
			assertEquals(View.VISIBLE, activity.findViewById(R.id.newsdetail_layout_action).getVisibility());
			activity.findViewById(R.id.newsdetail_action).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals("9", started.getStringExtra("newsId"));
			if (titles[i] == null) {
				assertEquals(OnlineLotteryActivity.class.getName(), started.getComponent().getClassName());
			} else {
				assertEquals(TopicsActionActivity.class.getName(), started.getComponent().getClassName());
				assertEquals(titles[i], started.getStringExtra("title"));
			}
		}
		// Entry "0" hides the action bar even though an activityId is given.
		assertEquals(View.GONE, open("0", "1").findViewById(R.id.newsdetail_layout_action).getVisibility());
	}

	@Test
	public void aCommentPostedWhileMoreIsAnsweredShowsTheFreshPageOnce() throws Exception {
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		commentPostedWhileMoreIsAnswered(open(null, null));
	}

	/** A comment's post is answered, then "more", then the reload the post starts, before the page handles "more": the fresh page shows once. */
	public static void commentPostedWhileMoreIsAnswered(Activity page) throws Exception {
		final ListView list = (ListView) page.findViewById(R.id.newsdetail_listview);
		// The first comment page has arrived once its "more" footer is in place.
		StandIn.waitFor(() -> list.getFooterViewsCount() == 1);
		page.findViewById(R.id.newsdetail_comment).performClick();
		View box = NewsCommentsActivityTest.popup();
		((EditText) box.findViewById(R.id.trafficbroadcast_comment_editcontents)).setText("Good news today");
		box.findViewById(R.id.trafficbroadcast_comment_btn_ok).performClick();
		// The counts are running totals per key: the first load was commentList answer 1, so 2 is
		// the "more" page and 3 is the reload that the post starts.
		StandIn.answered("Index/Comment/comment", 1);
		list.findViewById(R.id.layout_footer_more).performClick();
		StandIn.answered("Index/Comment/commentList", 2);
		// the post's answer, queued first, closes the box and reloads
		while (NewsCommentsActivityTest.popup() != null && !shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		StandIn.answered("Index/Comment/commentList", 3);
		shadowOf(Looper.getMainLooper()).idle();
		// Twenty rows and not forty: the reload replaces the list, and the late "more" page adds
		// nothing to it.
		assertEquals(20, NewsCommentsActivityTest.count(list));
	}
}
