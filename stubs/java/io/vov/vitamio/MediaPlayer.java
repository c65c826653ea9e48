/*
 * Stand-in for Vitamio's MediaPlayer (io.vov.vitamio), part of a video player library that no
 * registry serves: only the listener interfaces the app implements. The playing is done by
 * Android's android.media.MediaPlayer behind widget.VideoView.
 */
package io.vov.vitamio;

public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}
}
