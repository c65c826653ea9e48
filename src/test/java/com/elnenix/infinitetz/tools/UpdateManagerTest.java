/*
 * Tests UpdateManager's version check from a bare Activity, with StandIn running and external
 * storage mounted. When the installed version is older, an automatic check shows an offer dialog,
 * and accepting it downloads the package and starts the install view. When the installed version
 * is current, an automatic check shows nothing and a manual check shows a toast instead.
 * ParseUpdateJson is also checked on a reply that is not JSON.
 */
package com.elnenix.infinitetz.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	@Test
	public void olderVersionOffersTheNewOneDownloadsItAndAsksToInstall() throws Exception {
		// The package's default version is older than the one the version reply offers.
		new UpdateManager(activity).isUpdate("auto");
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Index/Version/get", StandIn.last().key);
		assertEquals("1. 新闻列表加载更快", shadowOf(offer).getMessage().toString());

		// Accepting starts the download; the install intent appears only after the download
		// finishes.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file is saved under wifiTZ/App on external storage and must match the served
		// resource byte for byte.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "wifiTZ/App/update.apk"), apk);
		assertArrayEquals(Files.readAllBytes(new File("src/test/resources/server/App/update.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void aVersionReplyThatIsNoJsonOffersNothing() {
		// A gateway error page gives an empty result instead of an exception.
		assertTrue(ParseUpdateJson.ParseJson("<html>502 Bad Gateway</html>", activity).isEmpty());
	}

	@Test
	public void currentVersionStaysSilentAtStartAndSaysSoWhenAskedFor() throws Exception {
		// Raises the installed versionCode to 2, so the version in the reply is no longer newer.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		new UpdateManager(activity).isUpdate("auto");
		// the reply reaches the main looper as one message
		long end = System.currentTimeMillis() + 10000;
		// A dialog that never comes cannot be waited for, so this polls for up to ten seconds
		// until the reply message is queued on the main looper.
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertFalse("no reply", shadowOf(Looper.getMainLooper()).isIdle());
		// Runs the queued reply, after which no dialog may exist.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(StandIn.last().key.equals("Index/Version/get"));

		// the check asked for in the settings says so
		new UpdateManager(activity).isUpdate("manual");
		StandIn.waitFor(() -> activity.getString(R.string.update_latest).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
