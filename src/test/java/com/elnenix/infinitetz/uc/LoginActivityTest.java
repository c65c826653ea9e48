/*
 * Tests LoginActivity under Robolectric for nickname-and-password sign-in and for QQ and Weibo
 * sign-in. Tencent.setAccount and Weibo.setAccount give the account those sign-ins use; with none
 * set, the sign-in does not complete. Each screen comes from start with type "1". A successful
 * sign-in keeps the user through AccountKeeper, finishes the screen and returns
 * LoginActivity.resultCode.
 */
package com.elnenix.infinitetz.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.keeper.TencentInfo;
import com.tencent.tauth.Tencent;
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
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StandIn.grantManifestPermissions();
	}

	@After
	public void tearDown() {
		StandIn.stop();
		// Reset to null so a later test starts with no third-party account.
		Tencent.setAccount(null, null, 0, null);
		Weibo.setAccount(null, null, 0, null);
	}

	/** Started as a news page starts it when a guest wants to collect: type "1", for a result. */
	private LoginActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		intent.putExtra("type", "1");
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private void login(LoginActivity activity, String nickname, String password) {
		((EditText) activity.findViewById(R.id.login_page_nickname)).setText(nickname);
		((EditText) activity.findViewById(R.id.login_page_password)).setText(password);
		activity.findViewById(R.id.login_page_login).performClick();
	}

	@Test
	public void signInKeepsTheUserAndReturnsTheResultAskedFor() throws Exception {
		final LoginActivity activity = start();
		login(activity, "", "");
		// Both empty fields are reported in one toast, joined by a blank line.
		assertEquals("昵称不能为空\n\n密码不能为空", ShadowToast.getTextOfLatestToast());

		// Different nicknames bring different refusals, and neither refusal keeps a user id.
		login(activity, "wrongpw", "secret");
		StandIn.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		login(activity, "nobody", "secret");
		StandIn.waitFor(() -> "账户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(AccountKeeper.isHasUserId(activity));

		login(activity, "li", "secret");
		StandIn.waitFor(() -> activity.isFinishing());
		// The password is sent as psd in a request marked secure.
		assertEquals("secret", StandIn.last().fields.get("psd"));
		assertTrue(StandIn.last().secure);
		assertEquals("42", AccountKeeper.readUserId(activity));
		assertEquals("li", AccountKeeper.readNickName(activity));
		assertEquals(LoginActivity.resultCode, shadowOf(activity).getResultCode());
	}

	@Test
	public void qqSignInPostsTheThirdPartyLoginAndKeepsTheToken() throws Exception {
		LoginActivity cancelled = start();
		cancelled.findViewById(R.id.login_page_qq).performClick();
		// waitFor on true only lets pending work run. With no account set, the QQ sign-in neither
		// finishes the screen nor posts wx_login.
		StandIn.waitFor(() -> true);
		assertFalse(cancelled.isFinishing());
		assertNull(StandIn.last("Index/Reg/wx_login"));

		Tencent.setAccount("openid-7", "token-7", 7776000, "QQ Li");
		final LoginActivity activity = start();
		activity.findViewById(R.id.login_page_qq).performClick();
		StandIn.waitFor(() -> activity.isFinishing());
		BackendStandIn.Request request = StandIn.last();
		// QQ sign-in posts to Index/Reg/wx_login with out_to_app "1" and the account's nickname,
		// and the id 77 in the reply is kept as the user id.
		assertEquals("Index/Reg/wx_login", request.key);
		assertTrue(request.secure);
		assertEquals("QQ Li", request.fields.get("nickname"));
		assertEquals("1", request.fields.get("out_to_app"));
		assertEquals("77", AccountKeeper.readUserId(activity));
		TencentInfo kept = AccountKeeper.readTencent(activity);
		assertEquals("token-7", kept.getAccess_token());
		// The expiry is kept as an absolute time in milliseconds: now plus 7776000 seconds times
		// 1000. The check allows 1000 seconds of slack.
		assertTrue(kept.getExpires_in() > System.currentTimeMillis() + 7775000L * 1000);
	}

	@Test
	public void aKeptUnexpiredQqTokenIsReusedWithoutANewLogin() throws Exception {
		// A TencentInfo kept with 3600 seconds left is used with the kept nickname, so the post
		// carries openid-9 and Kept although no account is set on Tencent.
		AccountKeeper.keepTencent(RuntimeEnvironment.getApplication(), new TencentInfo("openid-9", "token-9", 3600));
		AccountKeeper.keepTencentNickName(RuntimeEnvironment.getApplication(), "Kept");
		final LoginActivity activity = start();
		activity.findViewById(R.id.login_page_qq).performClick();
		StandIn.waitFor(() -> activity.isFinishing());
		assertEquals("openid-9", StandIn.last().fields.get("qq_openid"));
		assertEquals("Kept", StandIn.last().fields.get("nickname"));
		assertEquals("79", AccountKeeper.readUserId(activity));
	}

	@Test
	public void weiboSignInPostsTheThirdPartyLoginAndACancelLeavesTheUserOut() throws Exception {
		LoginActivity cancelled = start();
		cancelled.findViewById(R.id.login_page_weibo).performClick();
		// A Weibo sign-in with no account set leaves the screen open and keeps no user id.
		StandIn.waitFor(() -> true);
		assertFalse(cancelled.isFinishing());
		assertFalse(AccountKeeper.isHasUserId(cancelled));

		Weibo.setAccount("wb-5", "token-5", 3600, "WB Li");
		final LoginActivity activity = start();
		activity.findViewById(R.id.login_page_weibo).performClick();
		StandIn.waitFor(() -> activity.isFinishing());
		assertEquals("wb-5", StandIn.last().fields.get("wb_openid"));
		assertEquals("55", AccountKeeper.readUserId(activity));
		assertEquals("WB Li", AccountKeeper.readWeiboNickName(activity));
		// After sign-in the kept Weibo token reports a valid session.
		assertTrue(AccountKeeper.readWeibo(activity).isSessionValid());
	}
}
