/*
 * Tests SettingActivity with StandIn running. Before the screen opens, a 3000-byte image file is
 * written under wifiTZ/Image on external storage, so the shown cache size has a known value. The
 * tests cover clearing that cache, toggling the push switch kept in shared preferences, the update
 * check dialog, the feedback dialog with empty, rejected and accepted text, and the about dialog.
 */
package com.elnenix.infinitetz.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.EditText;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.SPUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * Built fresh in setUp for each test, after the cache file exists, so the size read at
	 * creation includes it.
	 */
	private SettingActivity activity;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		// The file sits one folder below wifiTZ/Image, so the expected 3000 bytes shows that
		// nested files are counted.
		File cache = new File(Environment.getExternalStorageDirectory(), "wifiTZ/Image/ab");
		cache.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(cache, "1.jpg"));
		out.write(new byte[3000]);
		out.close();
		// started by RightActivity with no extras
		activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void cacheSizeIsShownAndClearedPushSwitchIsKeptForTheSplash() {
		// Compares against Formatter output, so the check does not depend on how sizes are worded
		// for the locale.
		assertEquals(Formatter.formatFileSize(activity, 3000), text(R.id.setting_cacheSize));
		activity.findViewById(R.id.setting_clearcache).performClick();
		assertFalse(new File(Environment.getExternalStorageDirectory(), "wifiTZ/Image/ab/1.jpg").exists());
		// After clearing, the size shows as the formatted zero.
		assertEquals(Formatter.formatFileSize(activity, 0), text(R.id.setting_cacheSize));

		assertEquals("已开启", text(R.id.setting_push_status));
		activity.findViewById(R.id.setting_push_message).performClick();
		assertEquals("已关闭", text(R.id.setting_push_status));
		// The default passed is the opposite of the expected value, so a missing key fails the
		// check instead of passing by default.
		assertFalse(activity.getSharedPreferences(SPUtils.BaiduPusher, Context.MODE_PRIVATE)
				.getBoolean(SPUtils.IswxtzPush, true));
		activity.findViewById(R.id.setting_push_message).performClick();
		assertTrue(activity.getSharedPreferences(SPUtils.BaiduPusher, Context.MODE_PRIVATE)
				.getBoolean(SPUtils.IswxtzPush, false));
	}

	@Test
	public void updateCheckShowsTheVersionAndOffersTheNewOne() throws Exception {
		// The shown version must be older than the one the update reply offers.
		assertEquals("当前版本1.0", text(R.id.setting_versionname));
		activity.findViewById(R.id.setting_checkupdate).performClick();
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The update check sends the version request before the offer dialog appears.
		assertEquals("Index/Version/get", StandIn.last().key);
		assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void feedbackIsSentWithTheUserAndAboutOpens() throws Exception {
		AccountKeeper.keepUserInfo(activity, "42", "li");
		activity.findViewById(R.id.setting_feedback).performClick();
		final Dialog advice = ShadowDialog.getLatestDialog();
		// Empty content is refused locally with a toast.
		advice.findViewById(R.id.setting_advice_btn_upload).performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());

		((EditText) advice.findViewById(R.id.setting_advice_contents)).setText("spam");
		advice.findViewById(R.id.setting_advice_btn_upload).performClick();
		StandIn.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(advice.isShowing());

		((EditText) advice.findViewById(R.id.setting_advice_contents)).setText("字体再大些");
		advice.findViewById(R.id.setting_advice_btn_upload).performClick();
		// Success closes the dialog.
		StandIn.waitFor(() -> !advice.isShowing());
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals("Index/Personal/advice", StandIn.last().key);
		// The uid stored at the start of the test goes along with the feedback.
		assertEquals("42", StandIn.last().fields.get("uid"));
		assertEquals("字体再大些", StandIn.last().fields.get("contents"));

		activity.findViewById(R.id.setting_about).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		// The return button closes the about dialog.
		about.findViewById(R.id.setting_about_btn_return).performClick();
		assertFalse(about.isShowing());
	}
}
