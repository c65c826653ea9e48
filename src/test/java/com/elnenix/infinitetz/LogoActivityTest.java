/*
 * Robolectric tests of the splash screen LogoActivity against StandIn: downloading and reusing the
 * server logo, the device report with location and push ids, push binding or unbinding, and the
 * reward toast. setUp grants the manifest permissions and deletes the cached logo file, so every
 * test starts without a downloaded logo. opensHomePage advances the main looper until the splash
 * finishes, then checks that it started MainActivity with menuClick "logo".
 */
package com.elnenix.infinitetz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.keeper.BaiduUtils;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.SPUtils;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StandIn.grantManifestPermissions();
		// The first test asserts that the download happens, which needs the file to be absent.
		new File(Constant.DOWNLOAD_PATH + "spring").delete();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/** Runs the splash's timers until it opens the next screen, which must be the home page. */
	private static void opensHomePage(LogoActivity activity) throws Exception {
		StandIn.waitFor(() -> {
			// Each poll advances 200 ms of looper time, so the splash's delayed posts fire while
			// the test waits.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return activity.isFinishing();
		});
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("logo", next.getStringExtra("menuClick"));
	}

	@Test
	public void serverLogoIsDownloadedOnceAndReusedOnLaterStartsAndOffline() throws Exception {
		ActivityController<LogoActivity> controller = Robolectric.buildActivity(LogoActivity.class).create();
		LogoActivity first = controller.get();
		// Right after create, before any download, the bundled image is the one shown.
		assertEquals(View.VISIBLE, first.findViewById(R.id.activity_logo_img).getVisibility());
		controller.start().resume().visible();
		File logo = new File(Constant.DOWNLOAD_PATH + "spring");
		StandIn.waitFor(() -> logo.exists());
		StandIn.waitFor(() -> first.findViewById(R.id.activity_logo_imgfrominternet).getVisibility() == View.VISIBLE);
		// The stored path is what later starts read to show the logo without downloading it.
		assertEquals(logo.getPath(), app.getSharedPreferences(SPUtils.Logo, Context.MODE_PRIVATE).getString(SPUtils.LogoImg, ""));
		opensHomePage(first);

		LogoActivity second = Robolectric.buildActivity(LogoActivity.class).setup().get();
		StandIn.waitFor(() -> second.findViewById(R.id.activity_logo_imgfrominternet).getVisibility() == View.VISIBLE);
		opensHomePage(second);
		// A single request across two starts proves that the second start used the stored file.
		assertEquals(1, StandIn.count("Uploads/logo/spring.jpg"));

		// With the backend gone, the stored logo still shows and the splash still moves on.
		StandIn.stop();
		LogoActivity offline = Robolectric.buildActivity(LogoActivity.class).setup().get();
		StandIn.waitFor(() -> offline.findViewById(R.id.activity_logo_imgfrominternet).getVisibility() == View.VISIBLE);
		opensHomePage(offline);
	}

	@Test
	public void deviceReportCarriesLocationAndShowsTheRewardToASignedInUser() throws Exception {
		AccountKeeper.keepUserInfo(app, "42", "li");
		// A fixed ANDROID_ID lets the report's dev_id be checked against a known value.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		ActivityController<LogoActivity> controller = Robolectric.buildActivity(LogoActivity.class).create();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(28.65);
		fix.setLongitude(121.42);
		Bundle extras = new Bundle();
		extras.putString("desc", "台州市椒江区");
		fix.setExtras(extras);
		// The simulated fix carries a "desc" extra, and the report's location field must equal
		// that text rather than the coordinates.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		controller.start().resume().visible();

		StandIn.waitFor(() -> StandIn.count("Index/OpenClient/get") == 1);
		BackendStandIn.Request report = StandIn.last("Index/OpenClient/get");
		assertEquals("台州市椒江区", report.fields.get("location"));
		assertTrue(report.secure);
		assertEquals("1.0", report.fields.get("appversion"));
		assertEquals("其他市场", report.fields.get("appstore_name"));
		assertEquals("a1b2c3", report.fields.get("dev_id"));
		// the push service's bind, kept by the push receiver, goes out with the report
		assertFalse(BaiduUtils.readUserId(app).isEmpty());
		assertEquals(BaiduUtils.readUserId(app), report.fields.get("phone_user_id"));
		assertEquals(BaiduUtils.readChannelId(app), report.fields.get("channel_id"));
		// A signed-in user gets the reward toast; the expected texts include a trailing space.
		StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals("+10 ", ((TextView) toast.findViewById(R.id.action_toast_gold)).getText().toString());
		assertEquals("+5 ", ((TextView) toast.findViewById(R.id.action_toast_exp)).getText().toString());

		// METHOD_BIND in the last push answer shows that the splash asked the push service to
		// bind.
		assertEquals(PushConstants.METHOD_BIND, lastPushAnswer().getStringExtra(PushConstants.EXTRA_METHOD));
	}

	@Test
	public void pushOffStopsPushWorkAndAGuestGetsNoReward() throws Exception {
		// Push is switched off in preferences before the splash starts, so the splash must unbind
		// instead of binding.
		app.getSharedPreferences(SPUtils.BaiduPusher, Context.MODE_PRIVATE).edit().putBoolean(SPUtils.IswxtzPush, false).commit();
		LogoActivity activity = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertEquals(PushConstants.METHOD_UNBIND, lastPushAnswer().getStringExtra(PushConstants.EXTRA_METHOD));
		opensHomePage(activity);
		StandIn.waitFor(() -> StandIn.count("Index/OpenClient/get") == 1);
		// Draining the looper after the report makes sure any reward toast would already have been
		// shown; a guest must get none.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/**
	 * Returns the last ACTION_RECEIVE broadcast because later ones overwrite earlier ones, and
	 * null when there is none.
	 */
	private Intent lastPushAnswer() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent last = null;
		for (Intent intent : sent) {
			if (PushConstants.ACTION_RECEIVE.equals(intent.getAction())) {
				last = intent;
			}
		}
		return last;
	}
}
