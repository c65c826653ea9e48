/*
 * Tests the report-writing screen, DiscloseActivity: attaching photos from the camera or gallery,
 * a video or a recorded sound, deleting attachments, the checks made before upload, and the
 * multipart upload itself. setUp grants the manifest permissions, mounts external storage and
 * registers MediaScanner under the MediaStore authority before any screen is built. Attachments
 * are added by choosing a line in the dialog a button opens and then handing a result back to the
 * screen with receiveResult. After an upload the tests read the request StandIn.last returns,
 * checking its host, key, text fields and file parts, and then check what AccountKeeper kept.
 */
package com.elnenix.infinitetz.disclose;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.MediaScanner;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.uc.LoginActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class DiscloseActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StandIn.grantManifestPermissions();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/** As the report lists start it: the tab's sub and a title, for a result. */
	static Activity start(Class<? extends Activity> type, String sub, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		intent.putExtra("sub", sub);
		intent.putExtra("title", title);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps a button, then the given line of the choice dialog it opens; returns what was started. */
	static Intent choose(Activity activity, int button, int line) {
		activity.findViewById(button).performClick();
		// The button must have opened a list dialog; otherwise the latest alert dialog is an older
		// one or null.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(line);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Takes a photo with the camera, the screen being made again meanwhile; returns the new screen. */
	static Activity photoAcrossRecreation(Class<? extends Activity> type, int button) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("sub", "2").putExtra("title", "爆料");
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		Intent camera = choose(controller.get(), button, 0);
		// The photo bytes are written at the path the screen put in EXTRA_OUTPUT before
		// recreation, so the file exists when the result arrives.
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), png());
		// recreate() destroys the instance and builds a new one; since the result below carries no
		// data, the new instance has to know the output path itself for the photo to be attached.
		Activity activity = controller.recreate().get();
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		return activity;
	}

	static File file(String name, byte[] bytes) throws Exception {
		// Files go in the app cache dir, and a file with the same name is overwritten.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(file.toPath(), bytes);
		return file;
	}

	static byte[] png() throws Exception {
		// The path is relative to the working directory, so the tests must run from the module
		// root.
		return Files.readAllBytes(new File("src/test/resources/server/Uploads/a.png").toPath());
	}

	static void locate(String desc) {
		// A network fix with a desc extra; the upload test later expects that desc in the loaction
		// field.
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(28.65);
		location.setLongitude(121.42);
		Bundle extras = new Bundle();
		extras.putString("desc", desc);
		location.setExtras(extras);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
		// Idling the main looper runs the location listeners before the method returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int attachments(Activity activity) {
		return ((GridView) activity.findViewById(R.id.disclose_page_attachment)).getAdapter().getCount();
	}

	/** Taps the attachment at the position and confirms the delete. */
	private void delete(Activity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.disclose_page_attachment);
		grid.performItemClick(null, position, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming with the positive button removes the attachment; the idle lets the grid
		// update before the count is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aReportWithPicturesAndAVideoIsUploadedWithItsPlaceAndTheNumberKept() throws Exception {
		// User 42 is kept as signed in, and the upload later sends it as uid.
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		final Activity activity = start(DiscloseActivity.class, "2", "爆料");
		assertEquals("爆料", ((TextView) activity.findViewById(R.id.disclose_page_title)).getText().toString());
		locate("椒江区中山西路");

		// A photo from the camera, written where the screen asked, and two from the gallery.
		Intent camera = choose(activity, R.id.disclose_page_selectImg, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The screen chooses the camera output path itself, under Constant.DOWNLOAD_PATH in a
		// Disclose folder with an IMG_ prefix.
		assertTrue(output.getPath().startsWith(Constant.DOWNLOAD_PATH + "Disclose/IMG_"));
		Files.write(new File(output.getPath()).toPath(), png());
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		// Two gallery picks, each returning a file URI to a copy of the same PNG.
		for (int i = 0; i < 2; i++) {
			Intent gallery = choose(activity, R.id.disclose_page_selectImg, 1);
			assertEquals(Intent.ACTION_PICK, gallery.getAction());
			shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(file("p" + i + ".png", png()))));
		}
		assertEquals(3, attachments(activity));
		// With three pictures attached, the button only toasts the limit and opens no dialog.
		activity.findViewById(R.id.disclose_page_selectImg).performClick();
		assertEquals("为了保证上传效率，每次提交仅限3张图片", ShadowToast.getTextOfLatestToast());

		// One picture goes again; then a video from the library, after which no sound may be added.
		delete(activity, 1);
		assertEquals(2, attachments(activity));
		Intent pick = choose(activity, R.id.disclose_page_selectVid, 1);
		assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
		byte[] video = { 9, 8, 7 };
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("v.mp4", video))));
		assertEquals(3, attachments(activity));
		// Once a video is attached the sound button is refused, since only one streaming
		// attachment is allowed.
		activity.findViewById(R.id.disclose_page_selectSnd).performClick();
		assertEquals("为了保证上传效率，每次提交仅限音频或视频一种流媒体附件", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.disclose_page_input)).setText("路灯坏了");
		// With sub 2, the contact number is required before upload.
		activity.findViewById(R.id.disclose_page_upload).performClick();
		assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.disclose_page_contact)).setText(" 13800000000 ");
		activity.findViewById(R.id.disclose_page_upload).performClick();
		StandIn.waitFor(() -> activity.isFinishing());
		// The uploading dialog showed the progress to the end, and is gone.
		Dialog uploading = ShadowDialog.getLatestDialog();
		assertEquals("100%", ((TextView) uploading.findViewById(R.id.uploading_dialog_rate)).getText().toString());
		assertFalse(uploading.isShowing());

		BackendStandIn.Request request = StandIn.last();
		assertEquals("api.disclose.example:8088", request.host);
		assertEquals("Index/ClientUpload/multi_upload", request.key);
		assertEquals("路灯坏了", request.fields.get("content"));
		assertEquals("13800000000", request.fields.get("phone"));
		assertEquals("42", request.fields.get("uid"));
		assertEquals("2", request.fields.get("sub"));
		assertEquals("椒江区中山西路", request.fields.get("loaction"));
		// The code field is checked only for being 17 to 19 digits long.
		assertTrue(request.fields.get("code").matches("\\d{17,19}"));
		assertArrayEquals(video, request.files.get("video"));
		assertNotNull(request.files.get("file1"));
		assertNotNull(request.files.get("file2"));
		assertFalse(request.files.containsKey("file3"));
		assertFalse(request.files.containsKey("audio"));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The number is kept only after a successful upload; the failed upload in the guest test
		// leaves an empty string.
		assertEquals("13800000000", AccountKeeper.readDiscloseNumber(activity));

		// The next report starts with the number kept.
		Activity next = start(DiscloseActivity.class, "2", "爆料");
		assertEquals("13800000000", ((EditText) next.findViewById(R.id.disclose_page_contact)).getText().toString());
	}

	@Test
	public void aDeletedSoundIsNotUploadedAndSubThreeNeedsNoNumber() throws Exception {
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		// Sub 3 is used here, and its upload goes through without a contact number.
		final Activity activity = start(DiscloseActivity.class, "3", "爆料");
		Intent recorder = choose(activity, R.id.disclose_page_selectSnd, 0);
		assertEquals(InteractGossipRecorderActivity.class.getName(), recorder.getComponent().getClassName());
		File sound = file("SND_1.amr", new byte[] { 1, 2 });
		// The recorder hands back the sound file path in its RESULT extra.
		shadowOf(activity).receiveResult(recorder, Activity.RESULT_OK, new Intent().putExtra("RESULT", sound.getPath()));
		assertEquals(1, attachments(activity));
		// Deleting the sound frees the single streaming slot, so a video may follow.
		delete(activity, 0);
		assertEquals(0, attachments(activity));

		// With the sound gone a video may come instead, and only the video is sent.
		Intent pick = choose(activity, R.id.disclose_page_selectVid, 1);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("v.mp4", new byte[] { 3 }))));
		((EditText) activity.findViewById(R.id.disclose_page_input)).setText("无号码");
		activity.findViewById(R.id.disclose_page_upload).performClick();
		StandIn.waitFor(() -> activity.isFinishing());
		BackendStandIn.Request request = StandIn.last();
		// No number and no location were given, so both fields go out as empty strings rather than
		// being left out.
		assertEquals("", request.fields.get("phone"));
		assertEquals("", request.fields.get("loaction"));
		assertTrue(request.files.containsKey("video"));
		assertFalse(request.files.containsKey("audio"));
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasMadeAgainIsAttached() throws Exception {
		// One attachment proves the photo survived the recreation.
		assertEquals(1, attachments(photoAcrossRecreation(DiscloseActivity.class, R.id.disclose_page_selectImg)));
	}

	@Test
	public void aGuestIsSentToSignInAndAFailedUploadStays() throws Exception {
		// No user is kept, so the upload tap goes to LoginActivity instead of checking the report.
		Activity guest = start(DiscloseActivity.class, "2", "爆料");
		((EditText) guest.findViewById(R.id.disclose_page_input)).setText("路灯坏了");
		guest.findViewById(R.id.disclose_page_upload).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		// The stand-in has no answer for user 43: the upload fails and the screen stays.
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "43", "wang");
		final Activity activity = start(DiscloseActivity.class, "2", "爆料");
		activity.findViewById(R.id.disclose_page_upload).performClick();
		// An empty content is rejected first, with a toast, before any request.
		assertEquals("请输入爆料内容", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.disclose_page_input)).setText("路灯坏了");
		((EditText) activity.findViewById(R.id.disclose_page_contact)).setText("13900000000");
		activity.findViewById(R.id.disclose_page_upload).performClick();
		// The failure is seen as the app's network-error toast; the screen must not finish.
		StandIn.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals("", AccountKeeper.readDiscloseNumber(activity));
	}
}
