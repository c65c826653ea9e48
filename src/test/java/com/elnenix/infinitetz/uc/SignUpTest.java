/*
 * Follows sign-up and password recovery from LoginActivity. VerifyCodeActivity asks for a code and
 * counts down, RegisterActivity checks its form and posts the new account with a location, and
 * FindPasswordActivity shows one message for each reply. The code test opens each screen from the
 * intent the previous one starts, so the phone number reaches RegisterActivity as an extra. Timers
 * are advanced through the main Looper, and a location fix is fed in through the LocationManager
 * shadow.
 */
package com.elnenix.infinitetz.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.keeper.AccountKeeper;

import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StandIn.grantManifestPermissions();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void aVerificationCodeStartsTheCountdownAndItsCheckOpensRegistration() throws Exception {
		// The register button on the sign-in screen starts VerifyCodeActivity, which is built here
		// from that intent.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_page_register).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		final VerifyCodeActivity activity = Robolectric.buildActivity(VerifyCodeActivity.class, next).setup().get();
		final Button getCode = (Button) activity.findViewById(R.id.verifycode_page_getvcode);

		getCode.performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.verifycode_page_phone, "13900000000");
		getCode.performClick();
		// An already registered phone gets a toast and leaves the button enabled, so no countdown
		// starts.
		StandIn.waitFor(() -> "该手机已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(getCode.isEnabled());
		// a reply that is no code reply (an error page) is a network error
		type(activity, R.id.verifycode_page_phone, "13700000000");
		getCode.performClick();
		StandIn.waitFor(() -> activity.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(getCode.isEnabled());

		type(activity, R.id.verifycode_page_phone, "13800000000");
		getCode.performClick();
		// An accepted phone disables the button and shows 119 seconds left. One second of
		// main-Looper time later it reads 118, so the label ticks down once a second.
		StandIn.waitFor(() -> !getCode.isEnabled());
		assertEquals("  重新获取(119)  ", getCode.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("  重新获取(118)  ", getCode.getText().toString());

		type(activity, R.id.verifycode_page_vcode, "9999");
		activity.findViewById(R.id.verifycode_page_submit).performClick();
		// A wrong code is refused with a toast; the right one starts RegisterActivity with the
		// phone in its phone extra.
		StandIn.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(activity, R.id.verifycode_page_vcode, "1234");
		activity.findViewById(R.id.verifycode_page_submit).performClick();
		StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent register = shadowOf(activity).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals("13800000000", register.getStringExtra("phone"));
	}

	@Test
	public void registrationChecksTheFormPostsTheDeviceAndClosesTheSignInScreens() throws Exception {
		// The sign-in screen is built first so the test can check that a successful registration
		// finishes it too.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
		intent.putExtra("phone", "13800000000");
		final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(28.65);
		fix.setLongitude(121.42);
		Bundle extras = new Bundle();
		extras.putString("desc", "Jiaojiang Road 1");
		fix.setExtras(extras);
		// The fix is simulated before the form is sent, and its desc extra is what the request
		// later carries as location.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		type(activity, R.id.register_page_nickname, "averyverylongname");
		type(activity, R.id.register_page_password, "123");
		type(activity, R.id.register_page_password2, "124");
		activity.findViewById(R.id.register_page_register).performClick();
		// All three form errors are collected into one toast: a nickname over 10 characters, a
		// password under 6 and passwords that differ.
		assertEquals("昵称不能大于10位!\n\n密码少于6位\n\n两次密码不一致", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.register_page_nickname, "taken");
		type(activity, R.id.register_page_password, "123456");
		type(activity, R.id.register_page_password2, "123456");
		activity.findViewById(R.id.register_page_register).performClick();
		StandIn.waitFor(() -> "此手机已注册".equals(ShadowToast.getTextOfLatestToast()));
		// A refused registration keeps no user id.
		assertFalse(AccountKeeper.isHasUserId(activity));

		type(activity, R.id.register_page_nickname, "newli");
		activity.findViewById(R.id.register_page_register).performClick();
		StandIn.waitFor(() -> activity.isFinishing());
		// The post carries the phone from the intent, the fix's desc as location and appversion
		// "1.0" in a request marked secure, and the id 88 in the reply is kept.
		assertEquals("13800000000", StandIn.last().fields.get("phone"));
		assertTrue(StandIn.last().secure);
		assertEquals("Jiaojiang Road 1", StandIn.last().fields.get("location"));
		assertEquals("1.0", StandIn.last().fields.get("appversion"));
		assertEquals("88", AccountKeeper.readUserId(activity));
		assertEquals("newli", AccountKeeper.readNickName(activity));
		// Success also finishes the LoginActivity opened earlier, not only the registration
		// screen.
		assertTrue(login.isFinishing());
	}

	@Test
	public void aForgottenPasswordShowsEachStatusMessage() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_page_findpassword).performClick();
		FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		activity.findViewById(R.id.findpassword_page_findpassword).performClick();
		// An empty nickname is refused with a toast before any request.
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		String[][] cases = { { "a", "重置密码申请提交成功，请到您的注册邮箱重置密码" }, { "b", "账户不存在" }, { "c", "邮件发送失败" } };
		// Each nickname draws its own status message, and each is waited for in turn.
		for (final String[] c : cases) {
			type(activity, R.id.findpassword_page_nickname, c[0]);
			activity.findViewById(R.id.findpassword_page_findpassword).performClick();
			StandIn.waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
		}
	}
}
