/*
 * Shows a help text loaded from a JSON file on the server. setTitles fetches the file on a worker
 * thread, reads its "message" string into str_des, and sends message 0, which the handler then
 * puts into the text view on the main thread. If the fetch returns "error", or the JSON has no
 * "message" string, nothing is shown and the text view keeps its layout content.
 */
package com.elnenix.infinitetz.paradise;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.NetWorkTools;

import org.json.JSONObject;

public class ParadiseHelpActivity extends Activity {
	private TextView tv_des;
	private String content_url="http://www.lottery-server.example:8088/APP/Uploads/wxly.json";
	private String str_des;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paradise_des_page);
		ImageButton btn_return=(ImageButton) findViewById(R.id.paradise_des_btn_return);
		btn_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ParadiseHelpActivity.this.finish();
			}
		});
		tv_des=(TextView) findViewById(R.id.paradise_des_des);
		setTitles();
	}
	private void setTitles(){
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					String result=NetWorkTools.getNetContents(content_url);
					if(!result.equals("error")){
						JSONObject object=new JSONObject(result);
						// Throws when the key is missing or is not convertible to a string; the
						// catch below absorbs that, so no message is sent.
						str_des=object.getString("message");
						// The write to str_des comes before this send, so the handler reads the
						// finished value.
						handler.sendEmptyMessage(0);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==0){
				tv_des.setText(str_des);
			}
		};
	};
}
