/*
 * Checks that TopicsActionActivity, started with a news id and a title, shows the title, hides the
 * bottom layout and posts the action form to its WebView. PostingWebView takes the place of
 * Robolectric's WebView shadow for this class. It records the url and body of postUrl in static
 * fields, which the test reads after setup.
 */
package com.elnenix.infinitetz.activitiestopics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.keeper.AccountKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TopicsActionActivityTest.PostingWebView.class)
public class TopicsActionActivityTest {

	/** Robolectric's WebView with the form post it was asked for kept. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * The fields are static, so the test can read the post without reaching the shadow
		 * instance. They hold only the last call made.
		 */
		static String url;
		static byte[] postData;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			PostingWebView.url = url;
			PostingWebView.postData = postData;
		}
	}

	@Test
	public void postsTheActionFormWithTheNewsAndTheUser() {
		// The uid kept here is the one that appears in the posted body.
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		// as an article's sign-up button starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicsActionActivity.class);
		intent.putExtra("newsId", "9");
		intent.putExtra("title", "在线报名");
		TopicsActionActivity activity = Robolectric.buildActivity(TopicsActionActivity.class, intent).setup().get();
		assertEquals("在线报名", ((TextView) activity.findViewById(R.id.webview_title)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.webview_bottom_layout).getVisibility());
		assertEquals("http://www.app-server.example:8088/APP/index.php?s=/Index/Activity/form", PostingWebView.url);
		// The body is form encoded from the newsId extra and the kept uid. For example, "9" and
		// "42" give "news_id=9&uid=42".
		assertEquals("news_id=9&uid=42", new String(PostingWebView.postData));
	}
}
