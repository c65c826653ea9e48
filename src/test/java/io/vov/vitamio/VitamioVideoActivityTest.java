/*
 * Starts VitamioVideoActivity with a url extra in Robolectric and, through the VideoView's shadow,
 * checks that the url is set and playback started. It also checks that the file name from the url
 * is shown along with a progress bar. The test then calls the registered listeners itself:
 * preparing must hide the bar and show the duration as minutes and seconds, and completion must
 * finish the activity.
 */
package io.vov.vitamio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

import io.vov.vitamio.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VitamioVideoActivityTest {

	@Test
	public void theUrlIsPlayedAndTheScreenClosesWhenItEnds() {
		// As ProgramVodDetailAdapter starts it: the media host and the programme's path.
		String url = "http://www.vod-media.example:8088/Uploads/vod/news.mp4";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VitamioVideoActivity.class);
		// Starting an activity from a non-activity context, here the application, needs the
		// new-task flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url", url);
		VitamioVideoActivity activity = Robolectric.buildActivity(VitamioVideoActivity.class, intent).setup().get();

		VideoView videoView = (VideoView) activity.findViewById(R.id.vitamio_layout_videoview);
		ShadowVideoView player = shadowOf(videoView);
		assertEquals(url, player.getVideoURIString());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		// Only "news.mp4", the url's final path segment, is expected as the file name.
		assertEquals("news.mp4", ((TextView) activity.findViewById(R.id.mediacontroller_file_name)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.vitamio_layout_probar).getVisibility());

		// 90000 ms is 1 minute 30 seconds, hence the expected "01:30" once the prepared callback
		// runs.
		player.setDuration(90000);
		player.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
		assertEquals(View.GONE, activity.findViewById(R.id.vitamio_layout_probar).getVisibility());
		assertEquals("01:30", ((TextView) activity.findViewById(R.id.mediacontroller_time_total)).getText().toString());

		// Completion is fired with a null player, so the activity's handler must not need it in
		// order to finish.
		player.getOnCompletionListener().onCompletion(null);
		assertTrue(activity.isFinishing());
	}
}
