/*
 * Exercises TrafficPublishActivity under Robolectric: loading the category grid, the sign-in and
 * empty-text checks, taking or picking a photo, choosing a category, posting the report, and
 * reloading the list screen afterwards. setUp grants the manifest permissions, marks external
 * storage as mounted and registers MediaScanner as the MediaStore provider, so the camera file and
 * picture handling can run. open waits for the grid to lay out its five categories before a test
 * touches it.
 */
package com.elnenix.infinitetz.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.MediaScanner;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.uc.LoginActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class TrafficPublishActivityTest {

	/**
	 * Set by open; cell() and the item clicks go through grid.
	 */
	private TrafficPublishActivity activity;
	private GridView grid;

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

	private void open(Intent intent) throws Exception {
		activity = Robolectric.buildActivity(TrafficPublishActivity.class, intent).setup().get();
		grid = (GridView) activity.findViewById(R.id.road_broadcast_publish_gridview);
		// Five laid-out children means every category cell exists, so cell(0) to cell(4) can be
		// read.
		StandIn.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 5);
	}

	private void write(String text) {
		((EditText) activity.findViewById(R.id.road_broadcast_publish_input_theme)).setText(text);
		activity.findViewById(R.id.btn_upload).performClick();
	}

	/** Taps the photo button and one choice of its dialog; returns the intent it starts. */
	private Intent choosePhoto(int which) {
		activity.findViewById(R.id.road_broadcast_publish_selece_photo).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Dialog item 0 starts the camera and item 1 the gallery. The started-for-result intent is
		// returned so its result can be delivered later.
		dialog.getListView().performItemClick(null, which, which);
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	private TextView cell(int position) {
		// The tag TextView carries the category name, and its colour tells whether that cell is
		// chosen.
		return (TextView) grid.getChildAt(position).findViewById(R.id.road_broadcast_publish_header_item_tag);
	}

	@Test
	public void aSignedInUserPublishesPhotoCategoryAndTextAndTheListReloads() throws Exception {
		// The publish screen is reached through the list's write button, so the publish result can
		// be handed back to that list at the end.
		Intent menu = new Intent(RuntimeEnvironment.getApplication(), TrafficListActivity.class);
		menu.putExtra("title", "路况播报");
		TrafficListActivity list = Robolectric.buildActivity(TrafficListActivity.class, menu).setup().get();
		StandIn.waitFor(() -> StandIn.last("Index/Traffic/trafficList") != null);
		list.findViewById(R.id.trafficbroadcast_list_write).performClick();
		Intent publish = shadowOf(list).getNextStartedActivityForResult().intent;
		open(publish);
		assertEquals("10", StandIn.last("Index/Traffic/trafficSub").fields.get("typeID"));
		assertEquals("施工 事故 拥堵 管制 提醒", cell(0).getText() + " " + cell(1).getText() + " " + cell(2).getText() + " "
				+ cell(3).getText() + " " + cell(4).getText());

		write("Jam on the ring road");
		// A guest who submits text is sent to LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		AccountKeeper.keepUserInfo(activity, "42", "li");
		write(" ");
		assertEquals("请输入路况", ShadowToast.getTextOfLatestToast());

		Intent camera = choosePhoto(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes to the file named by EXTRA_OUTPUT under wifiTZ/Disclose. The test
		// copies a PNG there itself and delivers RESULT_OK with no data, so the activity must read
		// the file it named.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(shot.getPath().contains("/wifiTZ/Disclose/IMG_"));
		Files.copy(new File("src/test/resources/server/Uploads/a.png").toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(((ImageView) activity.findViewById(R.id.road_broadcast_publish_photo)).getDrawable() != null);

		// Choosing cell 2 turns its text white, the chosen look, while unchosen cells such as cell
		// 0 keep RGB 211,45,43. The post then sends sub "3", one more than the position.
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		StandIn.waitFor(() -> cell(2).getCurrentTextColor() == Color.WHITE);
		assertEquals(Color.rgb(211, 45, 43), cell(0).getCurrentTextColor());
		write("Jam on the ring road");
		StandIn.waitFor(() -> activity.isFinishing());
		BackendStandIn.Request post = StandIn.last("Index/Traffic/get");
		assertEquals("42|Jam on the ring road|3", post.fields.get("uid") + "|" + post.fields.get("content") + "|"
				+ post.fields.get("sub"));
		// The photo is sent as a non-empty file named image, and the screen finishes with
		// RESULT_OK.
		assertTrue(post.files.get("image").length > 0);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("提交成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.action_toast_name))
				.getText().toString());

		// Handing the publish result back to the list must bring a list request recorded after the
		// post.
		shadowOf(list).receiveResult(publish, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
		StandIn.waitFor(() -> BackendStandIn.requests().indexOf(StandIn.last("Index/Traffic/trafficList")) > BackendStandIn
				.requests().indexOf(post));
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasMadeAgainIsShown() throws Exception {
		// recreate rebuilds the activity between starting the camera and receiving its result, and
		// the photo must still be shown by the new instance.
		ActivityController<TrafficPublishActivity> controller = Robolectric.buildActivity(TrafficPublishActivity.class).setup();
		activity = controller.get();
		Intent camera = choosePhoto(0);
		Files.copy(new File("src/test/resources/server/Uploads/a.png").toPath(),
				new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		activity = controller.recreate().get();
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		assertNotNull(((ImageView) activity.findViewById(R.id.road_broadcast_publish_photo)).getDrawable());
	}

	@Test
	public void theCategoryStartsAtTheFirstAndARefusedPostOrAWrongFileStaysOnTheScreen() throws Exception {
		// A category chosen on an earlier visit is not shown as chosen while "1" is what is sent.
		TrafficPublishActivity.selectedTagPosition = 3;
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		open(new Intent(RuntimeEnvironment.getApplication(), TrafficPublishActivity.class));
		// White marks the chosen cell, so cell 0 is chosen and cell 3, the leftover static value,
		// is not.
		assertEquals(Color.WHITE, cell(0).getCurrentTextColor());
		assertEquals(Color.rgb(211, 45, 43), cell(3).getCurrentTextColor());

		Intent gallery = choosePhoto(1);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// A picked file that is not an image is refused with a toast, and the later post carries
		// no image.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/a.txt"))));
		assertEquals("请选择正确的图片", ShadowToast.getTextOfLatestToast());

		write("spam");
		StandIn.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		// A refused post shows its toast, keeps the screen open, sends sub "1" for the first cell
		// and carries no image file.
		assertEquals("1", StandIn.last("Index/Traffic/get").fields.get("sub"));
		assertFalse(StandIn.last("Index/Traffic/get").files.containsKey("image"));
		assertFalse(activity.isFinishing());
	}
}
