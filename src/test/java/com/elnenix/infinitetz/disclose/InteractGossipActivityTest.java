/*
 * Tests the form screen for a public post and its sound recorder under Robolectric. Every test
 * runs with the StandIn backend started in setUp and stopped in tearDown, manifest permissions
 * granted, external storage reported as mounted and the MediaScanner provider registered under the
 * MediaStore authority. The form test drives the screen end to end. It answers the picture,
 * recording and video pickers through their result intents, checks the validation toasts, then
 * reads the captured request back to compare its fields and file bytes. The recorder tests cover
 * the start and stop flow, the release of the recorder when the screen is destroyed, and a
 * shadowed MediaRecorder whose start throws.
 */
package com.elnenix.infinitetz.disclose;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.infinitetz.MediaScanner;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class InteractGossipActivityTest {

	@Before
	public void setUp() throws Exception {
		// StandIn.start is paired with StandIn.stop in tearDown, and the tests read the captured
		// requests back through StandIn.last.
		StandIn.start();
		StandIn.grantManifestPermissions();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	@Test
	public void theInteractFormUploadsOnePictureSoundAndVideo() throws Exception {
		// Stores user id "42" and name "li" as the signed-in account before the form is opened.
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		// As the voice of the people starts it.
		final Activity activity = DiscloseActivityTest.start(InteractGossipActivity.class, "1", "市民议事厅");
		// The title handed to start is shown as the page title, and the "1" handed with it returns
		// later as the sub field of the upload.
		assertEquals("市民议事厅", ((TextView) activity.findViewById(R.id.interactgossip_page_title)).getText().toString());
		// The location set here returns as the "loaction" field of the request, under that exact
		// key.
		DiscloseActivityTest.locate("路桥区");

		// choose clicks the given button and returns the intent it started, and receiveResult then
		// answers that intent as the picker would.
		Intent gallery = DiscloseActivityTest.choose(activity, R.id.interactgossip_page_select_picture, 1);
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(DiscloseActivityTest.file("p.png", DiscloseActivityTest.png()))));
		assertNotNull(((ImageView) activity.findViewById(R.id.interactgossip_page_tempimage)).getDrawable());
		// A picked picture shows in the preview and switches the picture button's background to
		// disclose_button_img_select.
		assertEquals(R.drawable.disclose_button_img_select, shadowOf(activity.findViewById(R.id.interactgossip_page_select_picture).getBackground()).getCreatedFromResId());

		Intent recorder = DiscloseActivityTest.choose(activity, R.id.interactgossip_page_select_recording, 0);
		byte[] sound = { 1, 2 };
		// The recorder's reply carries the file path under the "RESULT" extra, the same key
		// InteractGossipRecorderActivity sets in the recorder test below.
		shadowOf(activity).receiveResult(recorder, Activity.RESULT_OK,
				new Intent().putExtra("RESULT", DiscloseActivityTest.file("s.amr", sound).getPath()));

		Intent camera = DiscloseActivityTest.choose(activity, R.id.interactgossip_page_select_video, 0);
		// The video button launches the system video capture action.
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
		byte[] video = { 7, 7, 7 };
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(DiscloseActivityTest.file("v.3gp", video))));

		// Validation is ordered: empty content is reported before an empty contact, so each click
		// here shows only the first missing field and the screen stays open.
		activity.findViewById(R.id.interactgossip_page_upload_btn).performClick();
		assertEquals("请输入你要爆料的内容", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.interactgossip_page_edittext)).setText("建议增设公交站");
		activity.findViewById(R.id.interactgossip_page_upload_btn).performClick();
		assertEquals("请填写你的联系方式", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.interactgossip_page_contacts)).setText("13700000000");
		activity.findViewById(R.id.interactgossip_page_upload_btn).performClick();
		// The upload finishes asynchronously, so the test polls until the activity is finishing
		// before it reads the request.
		StandIn.waitFor(() -> activity.isFinishing());

		BackendStandIn.Request request = StandIn.last();
		assertEquals("upload-host.example:8088", request.host);
		assertEquals("Index/ClientUpload/upload", request.key);
		assertEquals("建议增设公交站", request.fields.get("content"));
		assertEquals("13700000000", request.fields.get("phone"));
		assertEquals("1", request.fields.get("sub"));
		assertEquals("路桥区", request.fields.get("loaction"));
		// The sound (2 bytes) and the video (3 bytes) must arrive byte for byte, while the image
		// is only checked to be non-empty.
		assertArrayEquals(sound, request.files.get("audio"));
		assertArrayEquals(video, request.files.get("video"));
		assertTrue(request.files.get("image").length > 0);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// After a successful upload the contact number is kept through AccountKeeper for later
		// reads.
		assertEquals("13700000000", AccountKeeper.readDiscloseNumber(activity));
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasMadeAgainIsShown() throws Exception {
		// The helper takes a photo across a recreation of the screen, and the preview must still
		// hold a drawable afterwards.
		Activity activity = DiscloseActivityTest.photoAcrossRecreation(InteractGossipActivity.class, R.id.interactgossip_page_select_picture);
		assertNotNull(((ImageView) activity.findViewById(R.id.interactgossip_page_tempimage)).getDrawable());
	}

	@Test
	public void theRecorderRecordsToAFileAndHandsItsPathBack() throws Exception {
		InteractGossipRecorderActivity activity = Robolectric.buildActivity(InteractGossipRecorderActivity.class).setup().get();
		View start = activity.findViewById(R.id.interactgossip_recorder_page_start);
		View stop = activity.findViewById(R.id.interactgossip_recorder_page_stop);
		// Before recording only the start control is shown.
		assertEquals(View.GONE, stop.getVisibility());
		start.performClick();
		assertEquals("录音中...", ((TextView) activity.findViewById(R.id.interactgossip_recorder_page_text)).getText().toString());
		assertEquals(View.GONE, start.getVisibility());
		assertEquals(View.VISIBLE, stop.getVisibility());

		// Back is refused while recording.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("请停止录制后，再关闭程序", ShadowToast.getTextOfLatestToast());
		// The back key is refused while recording: the toast appears and the activity keeps
		// running.
		assertTrue(!activity.isFinishing());

		stop.performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		String path = shadowOf(activity).getResultIntent().getStringExtra("RESULT");
		// The path must be Constant.DOWNLOAD_PATH plus "Disclose/", then SND_, eight digits, an
		// underscore, six digits and .amr. Pattern.quote makes the slashes and dots of the folder
		// match literally, and the path is passed as the failure message.
		assertTrue(path, path.matches(java.util.regex.Pattern.quote(Constant.DOWNLOAD_PATH + "Disclose/") + "SND_\\d{8}_\\d{6}\\.amr"));
	}

	@Test
	public void aRecordingRunningWhenTheScreenGoesIsFinishedAndTheMicrophoneFreed() throws Exception {
		ActivityController<InteractGossipRecorderActivity> controller = Robolectric.buildActivity(InteractGossipRecorderActivity.class).setup();
		controller.get().findViewById(R.id.interactgossip_recorder_page_start).performClick();
		// Reads the private "recorder" field by reflection, so renaming that field breaks this
		// test.
		MediaRecorder recorder = ReflectionHelpers.getField(controller.get(), "recorder");
		// The screen is torn down without the stop button being pressed, and its recorder must
		// still end up released.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
	}

	/** A recorder whose start fails, as when the microphone or the folder cannot be had. */
	@Implements(MediaRecorder.class)
	public static class FailingRecorder extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void start() {
			throw new IllegalStateException("start failed");
		}
	}

	@Test
	@Config(shadows = FailingRecorder.class)
	public void aRecorderThatFailsToStartShowsNoRecordingAndBackReturnsNoClip() throws Exception {
		InteractGossipRecorderActivity activity = Robolectric.buildActivity(InteractGossipRecorderActivity.class).setup().get();
		activity.findViewById(R.id.interactgossip_recorder_page_start).performClick();
		// A start that throws leaves the start control visible and the stop control hidden, as if
		// recording never began.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.interactgossip_recorder_page_start).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.interactgossip_recorder_page_stop).getVisibility());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		// Back now finishes the screen, and its result intent exists but carries no "RESULT" path.
		assertNull(shadowOf(activity).getResultIntent().getStringExtra("RESULT"));
	}
}
