/*
 * Drives the Weibo share screen. It fills in a default text with a live character counter and
 * signs in through Weibo on a send when no token is kept. The next send posts the edited status,
 * and the share is then reported to the app's backend only for a signed-in user. Each test starts
 * the StandIn backend. Afterwards the Weibo account is set back to nulls and zero, so one test's
 * sign-in does not carry into the next.
 */
package com.elnenix.infinitetz.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.weibo.sdk.android.Weibo;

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
public class WeiBoShareActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
		// Tests set an account before sending, so it is cleared here after each one.
		Weibo.setAccount(null, null, 0, null);
	}

	/** Started as an article's share dialog starts it. */
	private WeiBoShareActivity open() {
		// These extras are what the screen reads: title and url make up the default text, and
		// typeId, subId and newsId come back as the report's type, sub and id fields.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiBoShareActivity.class);
		intent.putExtra("title", "Bridge opens");
		intent.putExtra("url", "http://news.example:8088/html/9.html");
		intent.putExtra("typeId", "1");
		intent.putExtra("newsId", "9");
		intent.putExtra("subId", "3");
		return Robolectric.buildActivity(WeiBoShareActivity.class, intent).setup().get();
	}

	@Test
	public void signsInThroughWeiboThenSendsTheEditedTextAndReportsTheShare() throws Exception {
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		final WeiBoShareActivity activity = open();
		EditText content = (EditText) activity.findViewById(R.id.shareweibo_editcontent);
		TextView count = (TextView) activity.findViewById(R.id.shareweibo_textcount);
		String text = "分享示例新闻内容:Bridge openshttp://news.example:8088/html/9.html @示例新闻 ";
		assertEquals(text, content.getText().toString());
		// The counter shows 140 minus the text length. After "Worth a read", which is 12
		// characters, it reads 140 - 12 = 128.
		assertEquals("还可输入" + (140 - text.length()) + "字", count.getText().toString());
		content.setText("Worth a read");
		assertEquals("还可输入128字", count.getText().toString());

		// no token: a cancelled sign-in keeps none and sends nothing
		activity.findViewById(R.id.shareweibo_send).performClick();
		// With no account set, readWeibo answers an empty token rather than null.
		StandIn.waitFor(() -> true);
		assertEquals("", AccountKeeper.readWeibo(activity).getToken());

		Weibo.setAccount("wb-5", "token-5", 3600, "WB Li");
		activity.findViewById(R.id.shareweibo_send).performClick();
		StandIn.waitFor(() -> "新浪微博认证成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("WB Li", ((TextView) activity.findViewById(R.id.shareweibo_username)).getText().toString());
		// Signing in alone posts nothing; the status goes out only on the following send.
		assertTrue(BackendStandIn.requests().isEmpty());

		activity.findViewById(R.id.shareweibo_send).performClick();
		StandIn.waitFor(() -> activity.isFinishing());
		BackendStandIn.Request update = StandIn.last("2/statuses/update.json");
		assertEquals("api.weibo.com", update.host);
		assertEquals("token-5", update.fields.get("access_token"));
		assertEquals("Worth a read", update.fields.get("status"));
		// The backend report is the last request, so it follows the status update. Its uid is the
		// one kept by keepUserInfo.
		BackendStandIn.Request report = StandIn.last();
		assertEquals("Index/Action/sc", report.key);
		assertEquals("share", report.fields.get("action"));
		assertEquals("42", report.fields.get("uid"));
		assertEquals("1", report.fields.get("type"));
		assertEquals("3", report.fields.get("sub"));
		assertEquals("9", report.fields.get("id"));
	}

	@Test
	public void aGuestsShareIsNotReported() throws Exception {
		Weibo.setAccount("wb-5", "token-5", 3600, "WB Li");
		final WeiBoShareActivity activity = open();
		activity.findViewById(R.id.shareweibo_send).performClick();
		StandIn.waitFor(() -> AccountKeeper.readWeibo(activity).isSessionValid());
		activity.findViewById(R.id.shareweibo_send).performClick();
		StandIn.waitFor(() -> activity.isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// Without keepUserInfo there is no user id, so the single request is the status update and
		// no share report follows.
		assertEquals(1, BackendStandIn.requests().size());
		assertFalse(StandIn.last("2/statuses/update.json") == null);
	}
}
