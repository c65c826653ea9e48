/*
 * Shows the live bus forecasts for one route at one station, using the RouteID, RouteName,
 * StationID and StationName extras from the starting intent. onCreate finds the views and binds
 * the adapter to an empty list, then getContents fetches on a worker thread behind a progress
 * dialog. Worker threads replace the list field and post a message to the handler, which hands the
 * new list to the adapter. The first successful reply (what 0) starts a Timer that polls every 10
 * seconds through getTimingContents, which posts what 1. Refresh and onDestroy cancel that timer,
 * and the destroyed flag makes the handler drop replies that arrive after the screen closes.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.NetWorkTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class QueryPublicBusRouteDetailActivity2 extends Activity {

	private ImageButton button_back;
	private TextView txt_title, txt_stopsign, txt_refresh;
	private ListView listview;
	private QueryPublicBusRouteDetailAdapter2 adapter;

	private String contentUrl = "http://" + Constant.ServerIP + ":8998/BusService/Query_ByStationID_Ot/";

	private String RouteID, RouteName, StationID, StationName;
	/**
	 * Starts empty so the adapter can report a count before any reply; worker threads replace the
	 * whole list rather than adding to it.
	 */
	private ArrayList<QueryPublicBusRouteDetailInfo3> list = new ArrayList<QueryPublicBusRouteDetailInfo3>();
	/* 加载数据时的进度对话框 */
	private ProgressDialog dialog;

	/**
	 * Null until the first successful reply; after cancel a Timer cannot be scheduled again, so
	 * the handler builds a new one each time.
	 */
	private Timer timer;
	private MyTimerTask timertask;
	/**
	 * Set in onDestroy and checked first in handleMessage, because a fetch thread that has already
	 * started can still post after the timer is cancelled.
	 */
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_publicbus_routedetail_page2);
		findById();
		setListeners();
		getContents();
	}

	@Override
	protected void onDestroy() {
		// 停止定时刷新
		if (timer != null) {
			timer.cancel();
		}
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * 根据id查找控件
	 */
	private void findById() {
		// The intent must carry extras, since getExtras() returns null without them; these four
		// values feed the title, every request and the station link.
		RouteID = getIntent().getExtras().getString("RouteID");
		RouteName = getIntent().getExtras().getString("RouteName");
		StationID = getIntent().getExtras().getString("StationID");
		StationName = getIntent().getExtras().getString("StationName");

		button_back = (ImageButton) findViewById(R.id.query_publicbus_routedetail_page2_return);
		txt_title = (TextView) findViewById(R.id.query_publicbus_routedetail_page2_title);
		txt_title.setText(RouteName + "-" + StationName);
		listview = (ListView) findViewById(R.id.query_publicbus_routedetail_page2_listview);
		txt_stopsign = (TextView) findViewById(R.id.query_publicbus_routedetail_page2_stopSign);
		txt_refresh = (TextView) findViewById(R.id.query_publicbus_routedetail_page2_refresh);

		adapter = new QueryPublicBusRouteDetailAdapter2(this);
		// The adapter holds this initial list object; later lists reach it only through setList
		// calls in the handler.
		adapter.setList(list);
		listview.setAdapter(adapter);
	}

	private void setListeners() {

		// 返回按钮
		button_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}

		});

		// 公交站名
		txt_stopsign.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(QueryPublicBusRouteDetailActivity2.this,
						QueryPublicBusStationDetailActivity2.class);
				intent.putExtra("StationID", StationID);
				intent.putExtra("StationName", StationName);
				startActivity(intent);
			}

		});

		// 刷新
		txt_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Polling stops here and is restarted by the handler only when the new fetch
				// succeeds, so a failed refresh leaves no timer running.
				if (timer != null) {
					timer.cancel();
				}
				getContents();
			}

		});

	}

	/**
	 * 获取该站点的实时公交数据
	 */
	private void getContents() {
		// The last argument makes the dialog cancelable; the handler dismisses it on both what 0
		// and what -1.
		dialog = ProgressDialog.show(this, "获取数据", "请稍侯..", true, true);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("RouteID", RouteID);
				map.put("StationID", StationID);
				String strResult = NetWorkTools.GETMethod(map, contentUrl);
				// The literal "error" is the failure signal this code checks for; a reply that is
				// not valid JSON still takes the else branch and yields an empty list.
				if (strResult.equals("error")) {
					handler.sendEmptyMessage(-1);
				} else {
					// The list is assigned before the message is sent, so the handler reads the
					// new list.
					list = QueryPublicBusRouteParser.parseStationInfo(strResult);
					handler.sendEmptyMessage(0);
				}
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the screen is closed is dropped, so it starts no timer.
			if (destroyed) {
				return;
			}
			if (msg.what == 0) {// 正常
				// 关闭菊花
				dialog.dismiss();

				// setList is needed because the field now points to a new list object.
				adapter.setList(list);
				adapter.notifyDataSetChanged();

				// 延迟10秒后每10秒执行定时器任务
				// A timer from an earlier reply (two quick refreshes) is stopped first.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timertask = new MyTimerTask();
				// Delay and period are both 10000 ms: with a reply at 0 s, polls start at 10 s, 20
				// s, 30 s and so on.
				timer.schedule(timertask, 10000, 10000);

			} else if (msg.what == -1) {// 请求失败
				// 关闭菊花
				dialog.dismiss();

				Toast.makeText(QueryPublicBusRouteDetailActivity2.this,
						R.string.net_error, Toast.LENGTH_SHORT).show();
			}else if (msg.what == 1) {// 正常
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}

		};
	};
	
	// 定时器任务
	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread and starts another thread for the request, so a slow
			// request does not hold up the next tick.
			getTimingContents();
		}

	}

	/**
	 * 获取定时线路数据
	 */
	private void getTimingContents() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("RouteID", RouteID);
				map.put("StationID", StationID);
				String strResult = NetWorkTools.GETMethod(map, contentUrl);
				// A failed poll is skipped silently and the previous list stays on screen.
				if (!strResult.equals("error")) {
					list = QueryPublicBusRouteParser.parseStationInfo(strResult);
					handler.sendEmptyMessage(1);
				}
			}
		});
		thread.start();
	}
}
