/*
 * Stand-in for the radio streams library's Radio (com.mosteknoloji.radiostreams.core.radio), which
 * no registry serves: a radio station at an address, played through Android's own
 * android.media.MediaPlayer. play() connects and starts on a thread of its own, telling the
 * listener RADIO_STATE_CONNECTING, then RADIO_STATE_PLAYING, or RADIO_STATE_ERROR with the
 * reason in getRadioError(); after a pause, play() goes on with the same player. pause() also
 * keeps a station still connecting from starting.
 */
package com.mosteknoloji.radiostreams.core.radio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.net.URI;

public abstract class Radio {

	public enum RadioState {
		RADIO_STATE_CONNECTING, RADIO_STATE_PLAYING, RADIO_STATE_ERROR
	}

	public enum RadioError {
		RADIO_ERROR_PLAYLIST_PARSING, RADIO_ERROR_FILE_STREAM_OPEN, RADIO_ERROR_DECODING, RADIO_ERROR_NETWORK_ERROR
	}

	public interface RadioChangeListener {
		void radioStateChanged(RadioState state);

		void radioMetadataChanged(IcyMetadata metadata);
	}

	private final URI uri;
	private RadioChangeListener listener;
	private RadioError radioError;
	private MediaPlayer player;
	private boolean wanted;

	protected Radio(URI uri) {
		this.uri = uri;
	}

	public void setRadioChangeListener(RadioChangeListener listener) {
		this.listener = listener;
	}

	public RadioError getRadioError() {
		return radioError;
	}

	public void play() {
		synchronized (this) {
			wanted = true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				connectAndStart();
			}
		}).start();
	}

	public synchronized void pause() {
		wanted = false;
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	private void connectAndStart() {
		MediaPlayer connected;
		synchronized (this) {
			connected = player;
		}
		if (connected == null) {
			changed(RadioState.RADIO_STATE_CONNECTING);
			connected = new MediaPlayer();
			connected.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				connected.setDataSource(uri.toString());
				connected.prepare();
			} catch (Exception e) {
				connected.release();
				failed(RadioError.RADIO_ERROR_FILE_STREAM_OPEN);
				return;
			}
			connected.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					failed(extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT
							? RadioError.RADIO_ERROR_NETWORK_ERROR : RadioError.RADIO_ERROR_DECODING);
					return true;
				}
			});
		}
		synchronized (this) {
			player = connected;
			if (!wanted) {
				return;
			}
			player.start();
		}
		changed(RadioState.RADIO_STATE_PLAYING);
	}

	private void failed(RadioError error) {
		synchronized (this) {
			radioError = error;
			player = null;
		}
		changed(RadioState.RADIO_STATE_ERROR);
	}

	private void changed(RadioState state) {
		if (listener != null) {
			listener.radioStateChanged(state);
		}
	}
}
