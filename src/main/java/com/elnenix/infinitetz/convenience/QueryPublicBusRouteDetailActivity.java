/*
 * Shows one bus route with its two directions and the live bus counts at each station, refreshing
 * them every ten seconds. onCreate reads RouteID and RouteName from the intent, binds views and
 * listeners, then getContents fetches the route summary on a worker thread. Worker threads never
 * touch views: they store results in the shared fields detailInfo and resultMap and post a message
 * code, and handleMessage does all view work on the handler's thread. Code 0 fills the header and
 * requests the start segment. Code 1 merges counts into the shown direction, builds the adapter
 * and starts the Timer whose task sends code 2 refreshes.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class QueryPublicBusRouteDetailActivity extends Activity
{
	private ImageButton button_return;
	private TextView txt_title;
	private String RouteID;
	private String RouteName;
	private ImageView img_starticon;
	private ImageView img_endicon;
	private TextView txt_startstation;
	private TextView txt_endstation;
	private TextView txt_datetime;
	private TextView txt_price;
	private ListView mListView;
	
	/**
	 * Segment currently shown; set from detailInfo's start or end segment ID before each
	 * getRouteInfo, and reused by every timer refresh, so a direction switch also redirects later
	 * refreshes.
	 */
	private String SegmentID;
	/**
	 * The first URL returns the route summary parsed by parseRouteInfo; the second returns
	 * per-station bus counts for one RouteID and segment.
	 */
	private String contentUrl1="http://" + Constant.ServerIP + ":8998/BusService/Require_RouteStatData_Ot/";
	private String contentUrl2="http://" + Constant.ServerIP + ":8998/BusService/Query_ByRouteID_Ot/";
	private QueryPublicBusRouteDetailInfo detailInfo;
	/**
	 * Replaced by worker threads and read by the handler for codes 1 and 2; holds the string
	 * "IsEnd" and, under "list", QueryPublicBusRouteDetailInfo4 entries.
	 */
	private HashMap<String,Object> resultMap=new HashMap<String,Object>();
	/**
	 * Taken from detailInfo on code 0; their items are changed in place with the counts of each
	 * reply rather than copied.
	 */
	private ArrayList<QueryPublicBusRouteDetailInfo2> startList;
	private ArrayList<QueryPublicBusRouteDetailInfo2> endList;
	private QueryPublicBusRouteDetailAdapter adapter;
	private ProgressDialog dialog;
	/**
	 * Picks which direction list the handler updates and which list a row click reads; starts true
	 * because the first load requests the start segment.
	 */
	private boolean isStart=true;
	
	private Timer timer;
	private MyTimerTask timertask;
	private boolean destroyed=false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_publicbus_routedetail_page);
		
		// findById must run first, since the listeners and the handler use the views it binds and
		// the RouteID it reads.
		findById();
		setListeners();
		getContents();
	}

	@Override
	protected void onDestroy()
	{
		// 停止定时刷新
		if(timer!=null){
			timer.cancel();
		}
		destroyed=true;
		super.onDestroy();
	}

	private void findById()
	{
		// Both extras must be supplied by the caller; with no extras Bundle getExtras returns
		// null.
		RouteID=this.getIntent().getExtras().getString("RouteID");
		RouteName=this.getIntent().getExtras().getString("RouteName");
		
		button_return=(ImageButton) findViewById(R.id.query_publicbus_routedetail_return);
		
		txt_title=(TextView) findViewById(R.id.query_publicbus_routedetail_title);
		txt_title.setText(RouteName);
		
		img_starticon=(ImageView) findViewById(R.id.query_publicbus_routedetail_startstation_icon);
		img_endicon=(ImageView) findViewById(R.id.query_publicbus_routedetail_endstation_icon);
		txt_startstation=(TextView) findViewById(R.id.query_publicbus_routedetail_startstation);
		txt_endstation=(TextView) findViewById(R.id.query_publicbus_routedetail_endstation);
		txt_datetime=(TextView) findViewById(R.id.query_publicbus_routedetail_datetime);
		txt_price=(TextView) findViewById(R.id.query_publicbus_routedetail_price);
		
		mListView=(ListView) findViewById(R.id.query_publicbus_routedetail_listview);
	}
	
	private void setListeners()
	{
		button_return.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		
		txt_startstation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// detailInfo is only set after the first load succeeds, so a click before then
				// (or after that load failed) does nothing.
				if(detailInfo==null){
					return;
				}
				// The chosen label turns red and is disabled, so tapping it again cannot refetch
				// the same direction while the other label becomes clickable.
				isStart=true;
				img_starticon.setImageResource(R.drawable.query_publicbus_routedetail_icon1);
				img_endicon.setImageResource(R.drawable.query_publicbus_routedetail_icon2);
				txt_startstation.setTextColor(Color.rgb(227, 49, 35));
				txt_endstation.setTextColor(Color.rgb(72, 72, 72));
				txt_startstation.setEnabled(false);
				txt_endstation.setEnabled(true);
				
				SegmentID=detailInfo.getStartSegmentID();
				// Cancelling stops refreshes until the new segment's first reply, whose code 1
				// handling schedules a fresh timer.
				if(timer!=null){
					timer.cancel();
				}
				getRouteInfo();
			}
		});
		
		txt_endstation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(detailInfo==null){
					return;
				}
				isStart=false;
				img_starticon.setImageResource(R.drawable.query_publicbus_routedetail_icon2);
				img_endicon.setImageResource(R.drawable.query_publicbus_routedetail_icon1);
				txt_startstation.setTextColor(Color.rgb(72, 72, 72));
				txt_endstation.setTextColor(Color.rgb(227, 49, 35));
				txt_startstation.setEnabled(true);
				txt_endstation.setEnabled(false);
				
				SegmentID=detailInfo.getEndSegmentID();
				if(timer!=null){
					timer.cancel();
				}
				getRouteInfo();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// The next screen gets the route, the segment of the shown direction and the
				// tapped station; arg2 is the row position, which indexes the same list the
				// adapter was given.
				Intent intent=new Intent(QueryPublicBusRouteDetailActivity.this,QueryPublicBusRouteDetailActivity2.class);
				intent.putExtra("RouteID", RouteID);
				intent.putExtra("RouteName", RouteName);
				if(isStart){
					intent.putExtra("SegmentID", detailInfo.getStartSegmentID());
					intent.putExtra("StationID", startList.get(arg2).getStationID());
					intent.putExtra("StationName", startList.get(arg2).getStationName());
				}else{
					intent.putExtra("SegmentID", detailInfo.getEndSegmentID());
					intent.putExtra("StationID", endList.get(arg2).getStationID());
					intent.putExtra("StationName", endList.get(arg2).getStationName());
				}
				startActivity(intent);
			}
		});
	}
	
	private void getContents()
	{
		// Indeterminate and cancelable (the last two true arguments); it stays up through code 0
		// and is closed by the first code 1 or by an error.
		dialog=ProgressDialog.show(QueryPublicBusRouteDetailActivity.this, "获取数据", "请稍侯..",true,true);
		
		Thread thread=new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("RouteID", RouteID);
				String strResult1=NetWorkTools.GETMethod(map, contentUrl1);
				// The string "error" is taken as failure; any other reply is handed to the parser.
				if(strResult1.equals("error")){
					handler.sendEmptyMessage(-1);
				}else{
					// detailInfo is assigned before the message is sent, so the handler reads the
					// parsed summary when it handles code 0.
					detailInfo=QueryPublicBusRouteParser.parseRouteInfo(strResult1);
					handler.sendEmptyMessage(0);
				}
			}
		});
		thread.start();
	}
	
	private void getRouteInfo()
	{
		Thread thread=new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HashMap<String, String> map=new HashMap<>();
				map.put("RouteID", RouteID);
				map.put("Segmentid", SegmentID);
				// A failure here sends -1 like the first load, so a toast is shown when a
				// direction switch cannot load.
				String strResult=NetWorkTools.GETMethod(map, contentUrl2);
				if(strResult.equals("error")){
					handler.sendEmptyMessage(-1);
				}else{
					resultMap=QueryPublicBusRouteParser.parseRouteRealtimeInfo(strResult);
					handler.sendEmptyMessage(1);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Called from the Timer's thread, it starts one more thread per tick; only a good reply posts
	 * code 2, which updates the existing adapter instead of rebuilding it.
	 */
	private void getTimingRouteInfo()
	{
		Thread thread=new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HashMap<String, String> map=new HashMap<>();
				map.put("RouteID", RouteID);
				map.put("Segmentid", SegmentID);
				String strResult=NetWorkTools.GETMethod(map, contentUrl2);
				// periodic refresh failures are ignored silently
				if(!strResult.equals("error")){
					resultMap=QueryPublicBusRouteParser.parseRouteRealtimeInfo(strResult);
					handler.sendEmptyMessage(2);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Runs on the Timer's own background thread, first 10 s after scheduling and then every 10 s.
	 */
	private class MyTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			getTimingRouteInfo();
		}
	}
	
	/**
	 * Created during activity construction, so its messages are handled on that thread; codes are
	 * 0 summary loaded, 1 segment loaded, 2 timed refresh and -1 network error.
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// A reply that arrives after the screen is closed is dropped, so it starts no timer.
			if(destroyed){
				return;
			}
			if(msg.what==0)
			{
				startList=detailInfo.getStartList();
				endList=detailInfo.getEndList();
				
				txt_startstation.setText(detailInfo.getStartSegmentName());
				txt_endstation.setText(detailInfo.getEndSegmentName());
				txt_datetime.setText(detailInfo.getDatetime());
				txt_price.setText("票价："+detailInfo.getPrice()+"元");
				
				// Once the header is filled, the start segment is loaded, matching the initial
				// isStart value of true.
				SegmentID=detailInfo.getStartSegmentID();
				getRouteInfo();
			}
			else if(msg.what==-1)
			{
				dialog.dismiss();
				Toast.makeText(QueryPublicBusRouteDetailActivity.this, R.string.net_error,Toast.LENGTH_SHORT).show();
			}
			else if(msg.what==1)
			{
				if(dialog!=null){
					dialog.dismiss();
				}
				String IsEnd=(String) resultMap.get("IsEnd");
				if(isStart){
					// Every station of the shown direction is reset to "0" first, so a station
					// missing from this reply shows 0 rather than its old count.
					for(int i=0;i<startList.size();i++){
						startList.get(i).setExpArriveBusStaNum("0");
						startList.get(i).setStopBusStaNum("0");
					}
				}else{
					for(int i=0;i<endList.size();i++){
						endList.get(i).setExpArriveBusStaNum("0");
						endList.get(i).setStopBusStaNum("0");
					}
				}
				// When IsEnd is "1" the list is not read, so every station of the shown direction
				// keeps the "0" set above.
				if(!IsEnd.equals("1")){
					@SuppressWarnings("unchecked")
					ArrayList<QueryPublicBusRouteDetailInfo4> routeInfoList=(ArrayList<QueryPublicBusRouteDetailInfo4>) resultMap.get("list");
					// Each reply entry is copied onto every station whose StationID equals its
					// own; for example 3 entries against 20 stations make 60 comparisons.
					for(int i=0;i<routeInfoList.size();i++){
						String StationID=routeInfoList.get(i).getStationID();
						if(isStart){
							for(int j=0;j<startList.size();j++){
								if(startList.get(j).getStationID().equals(StationID)){
									startList.get(j).setExpArriveBusStaNum(routeInfoList.get(i).getExpArriveBusStaNum());
									startList.get(j).setStopBusStaNum(routeInfoList.get(i).getStopBusStaNum());
								}
							}
						}else{
							for(int j=0;j<endList.size();j++){
								if(endList.get(j).getStationID().equals(StationID)){
									endList.get(j).setExpArriveBusStaNum(routeInfoList.get(i).getExpArriveBusStaNum());
									endList.get(j).setStopBusStaNum(routeInfoList.get(i).getStopBusStaNum());
								}
							}
						}
					}
				}
				if(isStart){
					// A new adapter is made on each code 1 because the shown direction may have
					// changed since the last one.
					adapter=new QueryPublicBusRouteDetailAdapter(QueryPublicBusRouteDetailActivity.this);
					adapter.setList(startList);
					mListView.setAdapter(adapter);
				}else{
					adapter=new QueryPublicBusRouteDetailAdapter(QueryPublicBusRouteDetailActivity.this);
					adapter.setList(endList);
					mListView.setAdapter(adapter);
				}
				// refresh bus positions every 10 seconds; a timer from an earlier reply (quick
				// direction switches) is stopped first
				if(timer!=null){
					timer.cancel();
				}
				timer=new Timer();
				timertask=new MyTimerTask();
				// Delay and period are both 10*1000 = 10000 ms, so the first refresh comes 10 s
				// after this reply.
				timer.schedule(timertask, 10*1000, 10*1000);
			}
			else if(msg.what==2)
			{
				if(dialog!=null){
					dialog.dismiss();
				}
				// Same reset-and-merge as code 1, using whichever direction isStart selects when
				// the refresh reply is handled.
				String IsEnd=(String) resultMap.get("IsEnd");
				if(isStart){
					for(int i=0;i<startList.size();i++){
						startList.get(i).setExpArriveBusStaNum("0");
						startList.get(i).setStopBusStaNum("0");
					}
				}else{
					for(int i=0;i<endList.size();i++){
						endList.get(i).setExpArriveBusStaNum("0");
						endList.get(i).setStopBusStaNum("0");
					}
				}
				if(!IsEnd.equals("1")){
					@SuppressWarnings("unchecked")
					ArrayList<QueryPublicBusRouteDetailInfo4> routeInfoList=(ArrayList<QueryPublicBusRouteDetailInfo4>) resultMap.get("list");
					for(int i=0;i<routeInfoList.size();i++){
						String StationID=routeInfoList.get(i).getStationID();
						if(isStart){
							for(int j=0;j<startList.size();j++){
								if(startList.get(j).getStationID().equals(StationID)){
									startList.get(j).setExpArriveBusStaNum(routeInfoList.get(i).getExpArriveBusStaNum());
									startList.get(j).setStopBusStaNum(routeInfoList.get(i).getStopBusStaNum());
								}
							}
						}else{
							for(int j=0;j<endList.size();j++){
								if(endList.get(j).getStationID().equals(StationID)){
									endList.get(j).setExpArriveBusStaNum(routeInfoList.get(i).getExpArriveBusStaNum());
									endList.get(j).setStopBusStaNum(routeInfoList.get(i).getStopBusStaNum());
								}
							}
						}
					}
				}
				if(isStart){
					// Only the existing adapter's data is swapped and redrawn; the adapter and the
					// timer built by code 1 are kept.
					adapter.setList(startList);
					adapter.notifyDataSetChanged();
				}else{
					adapter.setList(endList);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
}
