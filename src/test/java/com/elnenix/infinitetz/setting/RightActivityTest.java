/*
 * Exercises RightActivity, the profile screen, under Robolectric. Before each test StandIn is
 * started, manifest permissions are granted and external storage reports as mounted. The open
 * helper stores a user through AccountKeeper when a uid is given, builds the screen and waits for
 * the profile reply. The tests then read views, click rows, feed activity results back and inspect
 * both the started intents and the requests recorded by StandIn. They cover the guest and
 * signed-in screens, check-in, avatar pick or capture through crop to upload, a camera result
 * after recreation, and sign-out.
 */
package com.elnenix.infinitetz.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.MediaScanner;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.goldstore.GoldStoreShowActivity;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.mytask.MyTaskActivity;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.uc.LoginActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class RightActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		// Applies to every test; the avatar tests start camera, gallery and crop screens and write
		// a photo file under Constant.DOWNLOAD_PATH.
		StandIn.grantManifestPermissions();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/** MainActivity starts it with no extras; returns once the profile reply is shown. */
	private RightActivity open(String uid) throws Exception {
		// A null uid stores no user, which gives the guest screen.
		if (uid != null) {
			AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), uid, "li");
		}
		final RightActivity activity = Robolectric.buildActivity(RightActivity.class).setup().get();
		// Waits for the gold-store description to show the expected text, which is used here as
		// the sign that the profile reply has been applied to the views.
		StandIn.waitFor(() -> "金币兑好礼".equals(text(activity, R.id.right_page_goldstore_description)));
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the view and returns the class name of the activity it started, or null when nothing
	 * was started. Each call takes that started intent off the queue, so calls can run in a row
	 * without mixing up intents.
	 */
	private static String opens(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Returns the drawable resource the sign-in button's background was made from, which tells the
	 * checked-in look apart from the normal one.
	 */
	private static int signDrawable(Activity activity) {
		return shadowOf(activity.findViewById(R.id.right_page_signin).getBackground()).getCreatedFromResId();
	}

	@Test
	public void guestSeesTheSignInPromptAndAccountRowsOpenSignIn() throws Exception {
		RightActivity activity = open(null);
		// A guest's personal request carries no uid field at all.
		assertNull(StandIn.last("Index/Personal/personal").fields.get("uid"));
		assertEquals("点击登录", text(activity, R.id.right_page_nickname));
		assertEquals("0", text(activity, R.id.right_page_goldcount));
		assertEquals("您的经验值为0", text(activity, R.id.right_page_experience));
		assertEquals("做任务赚金币", text(activity, R.id.right_page_task_description));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.right_page_logout).getVisibility());
		// Every account row, including the top bar, the avatar and the sign-in button, sends a
		// guest to LoginActivity.
		for (int id : new int[] { R.id.right_page_ll_top, R.id.right_page_avatar, R.id.right_page_signin,
				R.id.right_page_comments, R.id.right_page_collection, R.id.right_page_privateletter }) {
			assertEquals(LoginActivity.class.getName(), opens(activity, id));
		}
		// These rows open their own screens even for a guest.
		assertEquals(MyPushNewsActivity.class.getName(), opens(activity, R.id.right_page_pushnews));
		assertEquals(SettingActivity.class.getName(), opens(activity, R.id.right_page_setting));
		assertEquals(GoldStoreShowActivity.class.getName(), opens(activity, R.id.right_page_goldstore));
		assertEquals(MyTaskActivity.class.getName(), opens(activity, R.id.right_page_task));
	}

	@Test
	public void signedInShowsTheProfileFromTheBackendAndRowsOpenTheirScreens() throws Exception {
		RightActivity activity = open("42");
		// The nickname comes from AccountKeeper; gold, level and experience come from the personal
		// reply for this uid.
		assertEquals("42", StandIn.last("Index/Personal/personal").fields.get("uid"));
		assertEquals("li", text(activity, R.id.right_page_nickname));
		assertEquals("35", text(activity, R.id.right_page_goldcount));
		assertEquals("Lv3", text(activity, R.id.right_page_level));
		assertEquals("您的经验值为120", text(activity, R.id.right_page_experience));
		// Uid 42 gets the pressed sign-in drawable, while uid 43 in the check-in test gets the
		// normal one, so the drawable follows the reply for the user.
		assertEquals(R.drawable.right_page_sign_press, signDrawable(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.right_page_logout).getVisibility());
		// The avatar is then fetched from a cover path named after the uid, for example 42.jpg.
		StandIn.waitFor(() -> StandIn.count("APP/Uploads/cover/42.jpg") > 0);

		// Once signed in, the top bar starts nothing.
		assertNull(opens(activity, R.id.right_page_ll_top));
		assertEquals(MyCommentsActivity.class.getName(), opens(activity, R.id.right_page_comments));
		assertEquals(MyCollectionActivity.class.getName(), opens(activity, R.id.right_page_collection));
		assertEquals(MyPrivateLetterActivity.class.getName(), opens(activity, R.id.right_page_privateletter));
	}

	@Test
	public void checkInShowsTheRewardAndReloadsOrSaysItIsDoneToday() throws Exception {
		final RightActivity activity = open("43");
		assertEquals(R.drawable.right_page_sign_normal, signDrawable(activity));
		activity.findViewById(R.id.right_page_signin).performClick();
		// The check-in toast uses a custom view with separate name and gold text views.
		StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("43", StandIn.last("Index/Personal/checkin").fields.get("uid"));
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals("签到成功", ((TextView) toast.findViewById(R.id.action_toast_name)).getText().toString());
		// The reward text has a trailing space after the amount.
		assertEquals("+5 ", ((TextView) toast.findViewById(R.id.action_toast_gold)).getText().toString());
		// A second personal request shows that the profile is reloaded after a successful
		// check-in.
		StandIn.waitFor(() -> StandIn.count("Index/Personal/personal") == 2);

		// Under uid 44 a second check-in ends in the already-checked-in toast instead of the
		// reward.
		AccountKeeper.keepUserInfo(activity, "44", "wang");
		activity.findViewById(R.id.right_page_signin).performClick();
		StandIn.waitFor(() -> "今天已经签到".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void galleryPictureIsCroppedUploadedWithTheUserAndShown() throws Exception {
		RightActivity activity = open("45");
		ShadowActivity shadow = shadowOf(activity);
		activity.findViewById(R.id.right_page_avatar).performClick();
		// Item 1 of the avatar dialog is the gallery; the camera tests below use item 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		Uri picture = Uri.parse("content://media/external/images/media/7");
		// Returning the gallery result must start the crop action on the same uri and ask for the
		// cropped data back in the result.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picture, crop.intent.getData());
		assertTrue(crop.intent.getBooleanExtra("return-data", false));

		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The crop result returns the bitmap in the data extra.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		StandIn.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		BackendStandIn.Request upload = StandIn.last("Index/Personal/cover");
		assertEquals("45", upload.fields.get("uid"));
		// The first two bytes 0xFF 0xD8 are the JPEG start marker, so the bitmap is uploaded
		// JPEG-encoded under the image part.
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, Arrays.copyOf(upload.files.get("image"), 2));
		ImageView avatar = (ImageView) activity.findViewById(R.id.right_page_avatar);
		// The very bitmap from the crop result ends up on the avatar view.
		assertEquals(cropped, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
	}

	@Test
	public void cameraPictureGoesIntoAFolderThatIsMadeForIt() throws Exception {
		// Empties and removes the Disclose folder first, so the test shows that the screen creates
		// the folder itself.
		File folder = new File(Constant.DOWNLOAD_PATH, "Disclose");
		File[] old = folder.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		folder.delete();
		// the platform hands a file uri for the camera (target SDK 19) to the media scanner
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// Cleared so that a path left by an earlier test cannot pass the check below.
		MediaScanner.scanned = null;
		RightActivity activity = open("42");
		activity.findViewById(R.id.right_page_avatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent take = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		// MediaScanner keeps the path it was handed, which is the file prepared for the camera.
		assertNotNull("no file made for the camera", MediaScanner.scanned);
		File photo = new File(MediaScanner.scanned);
		assertEquals(new File(Constant.DOWNLOAD_PATH, "Disclose"), photo.getParentFile());
		// the platform makes the empty file for the camera app, which needs the folder
		assertTrue(photo.isFile());

		// The camera returns no data intent, so the screen has to crop the file it prepared.
		shadowOf(activity).receiveResult(take, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(photo), shadowOf(activity).getNextStartedActivityForResult().intent.getData());
	}

	@Test
	public void cameraPictureIsCroppedWhenTheScreenWasRecreatedMeanwhile() throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		// setup runs the activity through create, start and resume.
		ActivityController<RightActivity> controller = Robolectric.buildActivity(RightActivity.class).setup();
		controller.get().findViewById(R.id.right_page_avatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent take = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		// the system drops the screen while the camera app is open and makes it anew for the result
		controller.recreate();
		// The result reaches the recreated instance, which must still know the output uri that was
		// put in the capture intent.
		shadowOf(controller.get()).receiveResult(take, Activity.RESULT_OK, null);
		Uri photo = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(photo, shadowOf(controller.get()).getNextStartedActivityForResult().intent.getData());
	}

	@Test
	public void signOutForgetsTheUserAndResetsTheProfile() throws Exception {
		RightActivity activity = open("42");
		// Sign-out takes effect at once, so the checks below run without waiting.
		activity.findViewById(R.id.right_page_logout).performClick();
		assertFalse(AccountKeeper.isHasUserId(activity));
		assertEquals("点击登录", text(activity, R.id.right_page_nickname));
		assertEquals("0", text(activity, R.id.right_page_goldcount));
		assertEquals("您的经验值为0", text(activity, R.id.right_page_experience));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.right_page_logout).getVisibility());
		assertEquals(R.drawable.right_page_sign_normal, signDrawable(activity));
		// After sign-out the account rows lead to LoginActivity again.
		assertEquals(LoginActivity.class.getName(), opens(activity, R.id.right_page_comments));
	}
}
