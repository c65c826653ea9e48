/*
 * Records a microphone clip to a new file in the Disclose folder and hands its path back to the
 * caller in the "RESULT" extra. Start builds and starts a MediaRecorder and swaps the start button
 * for the stop button; stop ends and releases it and finishes with RESULT_OK. Back is refused
 * while recording; otherwise it also finishes with RESULT_OK, with the path only if a clip was
 * made.
 */
package com.elnenix.infinitetz.disclose;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.Upload;

import java.io.File;
import java.io.IOException;

public class InteractGossipRecorderActivity extends Activity {
	private MediaRecorder recorder;
	private ImageButton btnStart;
	private ImageButton btnStop;
	private TextView textInfo;
	private File outputFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interactgossip_recorder_page);
		initWidgets();
		buttonListener();
	}

	private void initWidgets() {
		btnStart = (ImageButton) findViewById(R.id.interactgossip_recorder_page_start);
		btnStop = (ImageButton) findViewById(R.id.interactgossip_recorder_page_stop);
		textInfo = (TextView) findViewById(R.id.interactgossip_recorder_page_text);
	}

	private void buttonListener() {
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// A new recorder and a new file name are made on each press.
				initRecorder();				
				startRecorder();
				// recorder is null here only when startRecorder failed, so the buttons switch only
				// for a running recording.
				if (recorder != null) {
					textInfo.setText("录音中...");
					btnStart.setVisibility(View.GONE);
					btnStop.setVisibility(View.VISIBLE);
				}
			}
		});

		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecorder();
				Intent intent=new Intent();
				// outputFile is set here, because the stop button becomes visible only after a
				// successful start.
				intent.putExtra("RESULT", outputFile.toString());
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}

	private void initRecorder() {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// MediaRecorder needs the source, then the format, then the encoder, and the output file
		// before prepare is called.
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// 设置录音文件输出路径
		outputFile = new File(Constant.DOWNLOAD_PATH+"Disclose/"+ Upload.getAudioFileName());	
		recorder.setOutputFile(outputFile.getAbsolutePath());

	}

	private void startRecorder() {
		try {
			recorder.prepare();
			// If prepare or start fails, the recorder is released and it and the file are left
			// null, so the screen does not show recording and back returns no clip.
			recorder.start();	// Recording is now started
		} catch (IllegalStateException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			outputFile = null;
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			outputFile = null;
		}
	}

	private void stopRecorder() {
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
		// outputFile is still set here whenever a recording was started, because startRecorder
		// clears it only together with the recorder.
		Toast.makeText(this, outputFile.toString() + "已保存", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A recording still running when the screen goes is finished and its microphone freed.
		if (recorder != null) {
			stopRecorder();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (recorder != null) {
				Toast.makeText(this, "请停止录制后，再关闭程序", Toast.LENGTH_SHORT).show();
			} else {
				if(outputFile != null){
					Intent intent=new Intent();
					intent.putExtra("RESULT", outputFile.toString());
					setResult(RESULT_OK, intent);
					finish();	
				}else{
					Intent intent=new Intent();
					// RESULT_OK with no extra makes the caller read a null path and leave the
					// audio button unmarked.
					setResult(RESULT_OK, intent);
					finish();
				}			
				bReturn = true;
			}	
		} else {
			bReturn = super.onKeyDown(keyCode, event);
		}
		return bReturn;
	}
}
