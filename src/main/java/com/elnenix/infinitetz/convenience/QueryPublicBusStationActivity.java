/*
 * Lets the user search bus stations by name. A non-blank query is sent as the StationName
 * parameter on a worker thread, and the outcome comes back to a Handler as a status code. Code -1
 * (reply "error") shows a network error toast, and 1 (reply "[]") says no station matched. Code 0
 * carries the parsed station list to the station list screen as a Serializable extra. The progress
 * dialog opened before the request is dismissed for every status.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.NetWorkTools;

import java.util.ArrayList;
import java.util.HashMap;

public class QueryPublicBusStationActivity extends Activity {

	private ImageButton button_back ;//返回
	private EditText edit_search ;//查询编辑框
	private Button button_search ;//查询按钮
	
	/**
	 * Base address of the station-name query; the host comes from Constant, while the port and
	 * path are fixed here.
	 */
	private String SearchUrl = "http://" + Constant.ServerIP + ":8998/BusService/Query_StaByStationName_Ot/" ;
	/**
	 * The worker thread fills this before it posts status 0, and the handler then reads it to
	 * build the extra; it is declared as ArrayList because Bundle.putSerializable needs a
	 * Serializable value.
	 */
	private ArrayList<QueryPublicBusStationInfo> list = new ArrayList<QueryPublicBusStationInfo>() ;
	private ProgressDialog dialog ;//网络数据请求等待
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_publicbus_station_page) ;
		findById() ;
		setListeners() ;
	}

	private void findById() {
		button_back = (ImageButton)findViewById(R.id.query_publicbus_station_return) ;
		edit_search = (EditText)findViewById(R.id.query_publicbus_station_edit) ;
		button_search = (Button)findViewById(R.id.query_publicbus_station_button) ;
	}
	
	private void setListeners(){
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				QueryPublicBusStationActivity.this.finish() ;
			}
		}) ;
		button_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Blank or whitespace-only input is stopped here, so no dialog or thread is
				// started for it.
				if (edit_search.getText().toString().trim().equals("")) {
					Toast.makeText(QueryPublicBusStationActivity.this, "请输入站名", Toast.LENGTH_SHORT).show() ;
				}else{
					getContents() ;
				}
			}
		}) ;
	}
	
	private void getContents(){
		// The last two arguments make the dialog indeterminate and cancelable; it is kept in a
		// field because the handler dismisses it.
		dialog = ProgressDialog.show(QueryPublicBusStationActivity.this, "更新数据中", "请稍侯..", true, true) ;
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, String> bodymap = new HashMap<String, String>() ;
				bodymap.put("StationName", edit_search.getText().toString().trim()) ;
				// The reply is trimmed so that surrounding whitespace cannot stop it from matching
				// "error" or "[]".
				String strResult = NetWorkTools.GETMethod(bodymap, SearchUrl).trim() ;
				if (strResult.equals("error")) {
					handler.sendEmptyMessage(-1) ;
				}else if (strResult.equals("[]")) {//若暂无此站点信息
					handler.sendEmptyMessage(1) ;
				}else{
					list = QueryPublicBusStationParser.parseStationList(strResult) ;
					handler.sendEmptyMessage(0) ;
				}
				
			}
		}) ;
		thread.start() ;
	}
	
	/**
	 * Created along with the activity on the main thread, so handleMessage runs on the UI thread,
	 * where toasts and startActivity are allowed.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			dialog.dismiss() ;
			if (msg.what == -1) {
				Toast.makeText(QueryPublicBusStationActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show() ;
			}else if (msg.what == 0) {
				Intent intent = new Intent(QueryPublicBusStationActivity.this, QueryPublicBusStationDetailActivity.class) ;
				Bundle bundle = new Bundle() ;
				bundle.putSerializable("list", list) ;
				intent.putExtras(bundle) ;
				startActivity(intent);
			}else if (msg.what ==1) {
				Toast.makeText(QueryPublicBusStationActivity.this, "无此站点相关信息!", Toast.LENGTH_SHORT).show() ;
			}
		}
	} ;
}
