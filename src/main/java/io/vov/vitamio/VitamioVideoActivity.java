/*
 * Reads the "url" extra, wires the layout's controller views to a Vitamio VideoView and starts
 * playback at once. onPrepared hides the loading views, sets the seek bar's range to the duration
 * in milliseconds and starts showProgress. showProgress reposts itself every second on the handler
 * until onDestroy removes it. Buffering updates drive the percentage text and the seek bar's
 * secondary progress; the seek bar seeks only on user drags, and the end of playback closes the
 * screen.
 */
package io.vov.vitamio;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

import io.vov.vitamio.widget.VideoView;

/**
 * The app's player screen: plays the "url" extra (a live stream or a file on the media host) with
 * a top bar (back, picture size) and a controller (play/pause, times, seek bar, file name).
 */
public class VitamioVideoActivity extends Activity implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {
	private VideoView videoView;
	private ProgressBar progressBar;
	private TextView textLoadRate;
	private TextView textToast;
	private ImageButton buttonPlayPause;
	private TextView textCurrent;
	private SeekBar seekBar;
	private TextView textTotal;
	private Handler handler = new Handler();

	// 每秒刷新播放进度
	private Runnable showProgress = new Runnable() {
		@Override
		public void run() {
			seekBar.setProgress(videoView.getCurrentPosition());
			textCurrent.setText(formatTime(videoView.getCurrentPosition()));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When LibsChecker.checkVitamioLibs returns false, onCreate stops before any view or
		// listener is set up.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.vitamio_videolayout);
		// The extra is required: Uri.parse below throws on null.
		String url = getIntent().getStringExtra("url");

		videoView = (VideoView) findViewById(R.id.vitamio_layout_videoview);
		progressBar = (ProgressBar) findViewById(R.id.vitamio_layout_probar);
		textLoadRate = (TextView) findViewById(R.id.vitamio_layout_loadrate);
		textToast = (TextView) findViewById(R.id.vitamio_layout_toast);
		buttonPlayPause = (ImageButton) findViewById(R.id.mediacontroller_play_pause);
		textCurrent = (TextView) findViewById(R.id.mediacontroller_time_current);
		seekBar = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
		textTotal = (TextView) findViewById(R.id.mediacontroller_time_total);
		((TextView) findViewById(R.id.mediacontroller_file_name)).setText(Uri.parse(url).getLastPathSegment());

		findViewById(R.id.topcontroller_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 横屏/竖屏切换
		findViewById(R.id.topcontroller_size).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current configuration decides the direction, so each tap flips between
				// portrait and landscape.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		});
		buttonPlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon always shows the action of the next tap: the play icon while paused,
				// the pause icon while playing.
				if (videoView.isPlaying()) {
					videoView.pause();
					buttonPlayPause.setImageResource(R.drawable.mediacontroller_play01);
				} else {
					videoView.start();
					buttonPlayPause.setImageResource(R.drawable.mediacontroller_pause01);
				}
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// showProgress's setProgress also fires this callback; without the fromUser check
				// every tick would seek to the current position.
				if (fromUser) {
					videoView.seekTo(progress);
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar bar) {}
			@Override
			public void onStopTrackingTouch(SeekBar bar) {}
		});

		videoView.setOnPreparedListener(this);
		videoView.setOnBufferingUpdateListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setVideoURI(Uri.parse(url));
		videoView.requestFocus();
		videoView.start();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		progressBar.setVisibility(View.GONE);
		textLoadRate.setVisibility(View.GONE);
		textToast.setVisibility(View.GONE);
		// Position and duration share milliseconds, so progress values feed seekTo directly.
		seekBar.setMax(videoView.getDuration());
		textTotal.setText(formatTime(videoView.getDuration()));
		handler.post(showProgress);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		textLoadRate.setText(percent + "%");
		// Example: a max of 120000 ms and 25 percent give a secondary progress of 30000.
		seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// showProgress reposts itself forever and touches the views, so it has to be removed
		// before the activity goes away.
		handler.removeCallbacks(showProgress);
		super.onDestroy();
	}

	private static String formatTime(int ms) {
		// Negative positions clamp to zero, and minutes are not capped at 59: 125400 ms gives
		// "02:05", and three hours gives "180:00".
		int seconds = Math.max(ms, 0) / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
