/*
 * Shows real-time arrival information for one station, named by the StationID and StationName
 * extras. An initial load shows a progress dialog and fetches the station's routes on a worker
 * thread. The parsed groups go to the Handler, which fills the expandable list and starts a Timer
 * that refetches every 10 seconds without a dialog. Timed refreshes that fail are dropped, while a
 * failed initial load shows a network error. The adapter reports taps back through
 * ListItemClickHelp: refresh restarts the initial-load cycle, and find-route opens the route
 * detail screen.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.ListItemClickHelp;
import com.elnenix.infinitetz.tools.NetWorkTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class QueryPublicBusStationDetailActivity2 extends Activity implements
		ListItemClickHelp {

	/**
	 * Holds this activity as the click callback; it is set in onCreate before findById hands it to
	 * the adapter.
	 */
	private ListItemClickHelp callback;

	private ImageButton button_back;// 返回
	private TextView txt_title;// 标题
	private ExpandableListView mExpandableListView;// listviewRoute
	private QueryPublicBusStationDetailAdapter2 adapter;

	private String contentUrl = "http://" + Constant.ServerIP + ":8998/BusService/Query_ByStationID_Ot/";
	
	private String StationID ;
	private String StationName ;
	/**
	 * Starts empty so the adapter has a list to count before the first reply; each reply replaces
	 * it with a newly parsed list.
	 */
	private ArrayList<QueryPublicBusStationDetailGroupInfo> list = new ArrayList<QueryPublicBusStationDetailGroupInfo>();
	private ProgressDialog dialog;// 网络数据请求等待
	private Timer timer;
	private MyTimerTask timertask;
	/**
	 * Set in onDestroy and checked first by the handler.
	 */
	private boolean destroyed = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callback = this;
		setContentView(R.layout.query_publicbus_stationdetail_page2);
		findById();
		setListeners();
		// findById must run before this call, because the reply updates the adapter that findById
		// creates.
		getInitContents();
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

	private void findById() {
		// Both extras come from the station list screen; getExtras() is used without a null check,
		// so the intent must carry them.
		StationID = getIntent().getExtras().getString("StationID");
		StationName = getIntent().getExtras().getString("StationName");
		button_back = (ImageButton) findViewById(R.id.query_publicbus_stationedetail2_return);
		txt_title = (TextView) findViewById(R.id.query_publicbus_stationedetail2_title);
		txt_title.setText(StationName);
		mExpandableListView = (ExpandableListView)findViewById(R.id.query_publicbus_stationedetail2_listview);
		adapter = new QueryPublicBusStationDetailAdapter2(QueryPublicBusStationDetailActivity2.this, callback);
		adapter.setList(list);
		mExpandableListView.setAdapter(adapter);
	}

	private void setListeners() {
		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				QueryPublicBusStationDetailActivity2.this.finish();

			}
		});
	}

	/**
	 * 页面初始化获取信息
	 */
	private void getInitContents() {
		dialog = ProgressDialog.show(QueryPublicBusStationDetailActivity2.this,
				"获取数据中", "请稍侯..", true, true);
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> bodymap = new HashMap<String, String>();
				bodymap.put("StationID", StationID) ;
				String strResult = NetWorkTools.GETMethod(bodymap,
						contentUrl);
				// Any reply other than "error" is parsed. An unparsable reply yields the parser's
				// empty or partial list and is still posted as status 0, which starts the timer.
				if (strResult.equals("error")) {
					handler.sendEmptyMessage(-1);
				} else {
					list = QueryPublicBusStationParser.parseStationDetail(strResult) ;
					handler.sendEmptyMessage(0);
				}
			}
		});
		thread.start();
	}

	/**
	 * 计时器获取信息
	 */
	private void getTimingContents() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> bodymap = new HashMap<String, String>();
				bodymap.put("StationID", StationID);
				String strResult = NetWorkTools.GETMethod(bodymap,
						contentUrl);
				// A failed refresh posts nothing, so the shown list keeps its previous contents
				// and the timer keeps running.
				if (!strResult.equals("error")) {
					list = QueryPublicBusStationParser.parseStationDetail(strResult) ;
					handler.sendEmptyMessage(1);
				}
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// A reply that arrives after the screen is closed is dropped, so it starts no timer.
			if (destroyed) {
				return;
			}
			if (msg.what == 0) {
				dialog.dismiss();
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				// A new Timer is created on every successful initial load; the old one is cancelled
				// first, as two quick refreshes bring two replies, so two timers never run at once.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer() ;
				timertask = new MyTimerTask() ;
				// The first run comes after 10 s and then one every 10 s; each run only starts a
				// worker through getTimingContents.
				timer.schedule(timertask, 10000, 10000) ;

			} else if (msg.what == -1) {
				// Status -1 comes only from the initial load, and no timer is started for it, so
				// nothing refreshes automatically until refresh is tapped.
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(QueryPublicBusStationDetailActivity2.this,
						R.string.net_error, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				// Status 1 is a timed refresh: the new list is shown without touching the dialog
				// or the timer.
				adapter.setList(list) ;
				adapter.notifyDataSetChanged(); 
			}
		}

	};

	@Override
	public void onListItemClick(View item, View widget, int position,
			int which) {
		// which is the view id of the tapped link, as passed by the adapter, so it is compared
		// with the layout ids.
		switch (which) {
		case R.id.station_page2_childitem_refresh:
			// The running timer is stopped before reloading; the handler starts a new one only if
			// the reload succeeds.
			if(timer != null){
				timer.cancel() ;
			}
			getInitContents() ;
			break;

		case R.id.station_page2_childitem_findRoute:
			Intent intent = new Intent(QueryPublicBusStationDetailActivity2.this, QueryPublicBusRouteDetailActivity.class) ;
			// position is the group position that the adapter passes, so it indexes the route
			// list.
			intent.putExtra("RouteID", list.get(position).getRouteID()) ;
			intent.putExtra("RouteName", list.get(position).getRouteName()) ;
			startActivity(intent);
			
			break;
		}

	}

	/**
	 * Runs on the Timer's own thread and only calls getTimingContents, which starts a worker
	 * thread and reports back through the handler.
	 */
	private class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			getTimingContents() ;
		}
		
	}
}
