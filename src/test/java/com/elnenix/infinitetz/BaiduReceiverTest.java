/*
 * Robolectric tests of the push path. push() broadcasts a message the way the push service
 * delivers it, and the tests read the posted notifications and the intents their taps would start.
 * They cover binding, where a second startWork leaves an already kept channel untouched, three
 * pushes that each get their own notification with an article or a topic as target, and a pushed
 * article's screen loading its page and comments. setUp and tearDown run StandIn around each test
 * so its backend requests can be counted.
 */
package com.elnenix.infinitetz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.elnenix.infinitetz.activitiestopics.TopicsDetailActivity;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.keeper.BaiduUtils;
import com.elnenix.infinitetz.news.NewsDetailActivityTest;
import com.elnenix.infinitetz.news.NewsPushActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class BaiduReceiverTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/** Sends a pushed message to the app as the push service delivers it. */
	private void push(String json) {
		Intent intent = new Intent(PushConstants.ACTION_MESSAGE);
		// Setting the package makes the broadcast explicit, so it reaches the app's own receivers.
		intent.setPackage(app.getPackageName());
		intent.putExtra(PushConstants.EXTRA_PUSH_MESSAGE, json);
		app.sendBroadcast(intent);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The screen a notification's tap opens. */
	private static Intent tap(Notification notification) {
		// getSavedIntent reads the intent wrapped in the PendingIntent without sending it.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void bindKeepsTheFirstPushUserAndChannel() throws Exception {
		PushManager.startWork(app, PushConstants.LOGIN_TYPE_API_KEY, BaiduUtils.BaiduKey);
		// The bind result is delivered through the main looper, so the ids can be read only after
		// it idles.
		shadowOf(Looper.getMainLooper()).idle();
		String userId = BaiduUtils.readUserId(app);
		assertFalse(userId.isEmpty());
		assertFalse(BaiduUtils.readChannelId(app).isEmpty());

		BaiduUtils.keepBaiduUser(app, userId, "kept");
		PushManager.startWork(app, PushConstants.LOGIN_TYPE_API_KEY, BaiduUtils.BaiduKey);
		shadowOf(Looper.getMainLooper()).idle();
		// "kept" surviving the second bind shows that the receiver does not overwrite ids it has
		// already stored.
		assertEquals("kept", BaiduUtils.readChannelId(app));
	}

	@Test
	public void eachPushedArticleOpensItselfFromTheServerAndATopicPushOpensTheTopic() throws Exception {
		push("{\"id\":\"9\",\"type\":\"1\",\"sub\":\"3\",\"title\":\"Bridge opens\",\"html\":\"/html/9.html\",\"responseCount\":\"21\"}");
		// Each push is awaited before the next one; counts of 2 and 3 prove that each push adds
		// its own notification instead of replacing the previous one.
		StandIn.waitFor(() -> notifications().size() == 1);
		push("{\"id\":\"10\",\"type\":\"1\",\"sub\":\"3\",\"title\":\"Ferry returns\",\"html\":\"/html/10.html\",\"responseCount\":\"0\"}");
		StandIn.waitFor(() -> notifications().size() == 2);
		push("{\"id\":\"7\",\"type\":\"4\",\"sub\":\"0\",\"title\":\"Bus week\",\"html\":\"\"}");
		StandIn.waitFor(() -> notifications().size() == 3);

		Notification bridge = null;
		Notification ferry = null;
		Notification topic = null;
		// The tests do not rely on the order of the notifications; each one is matched by its
		// text.
		for (Notification n : notifications()) {
			String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
			if (text.equals("Bridge opens")) {
				bridge = n;
			} else if (text.equals("Ferry returns")) {
				ferry = n;
			} else if (text.equals("Bus week")) {
				topic = n;
			}
		}
		// "10" here, with "9" for the bridge below, shows that each notification keeps its own
		// article id rather than the last one pushed.
		assertEquals("10", tap(ferry).getStringExtra("newsId"));
		assertEquals(TopicsDetailActivity.class.getName(), tap(topic).getComponent().getClassName());
		assertEquals("7", tap(topic).getStringExtra("id"));

		Intent article = tap(bridge);
		assertEquals(NewsPushActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("9", article.getStringExtra("newsId"));
		// setup() runs create, start and resume, so the screen loads the server page built from
		// the pushed html path and requests the comments with cid 9.
		NewsPushActivity activity = Robolectric.buildActivity(NewsPushActivity.class, article).setup().get();
		WebView page = (WebView) activity.findViewById(R.id.newsdetail_top_wv);
		assertEquals("http://www.cityportal.example:8088/html/9.html", shadowOf(page).getLastLoadedUrl());
		StandIn.waitFor(() -> BackendStandIn.requests().stream().anyMatch(r -> r.key.equals("Index/Comment/commentList")
				&& "9".equals(r.fields.get("cid"))));
	}

	@Test
	public void aPushedArticlesCommentPostedWhileMoreIsAnsweredShowsTheFreshPageOnce() throws Exception {
		push("{\"id\":\"9\",\"type\":\"1\",\"sub\":\"3\",\"title\":\"Bridge opens\",\"html\":\"/html/9.html\",\"responseCount\":\"21\"}");
		StandIn.waitFor(() -> notifications().size() == 1);
		// Posting a comment needs a signed-in user, so one is stored before the shared scenario
		// runs on the pushed article's screen.
		AccountKeeper.keepUserInfo(app, "42", "li");
		NewsDetailActivityTest.commentPostedWhileMoreIsAnswered(
				Robolectric.buildActivity(NewsPushActivity.class, tap(notifications().get(0))).setup().get());
	}
}
