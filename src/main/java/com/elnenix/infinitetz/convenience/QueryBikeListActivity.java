/*
 * Lists bike stations with their distance from the user, using a single AMap location fix.
 * onCreate starts two jobs at once: a background thread downloads and parses the station list, and
 * a location request with a 10 s timeout waits for the first fix. The flags IsListOk and
 * IsLocationOk record which job has finished, and whichever finishes second dismisses the progress
 * dialog, computes each station's distance and sorts the list. Tapping a row opens
 * QueryBikeDetailActivity with that station.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.tools.SortComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class QueryBikeListActivity extends Activity {

	private TextView txt_title; // 页面标题
	private ImageButton button_return;

	private ListView mListView;
	private QueryBikeListAdapter adapter;
	private String title; // 页面title

	private ArrayList<QueryBikeListInfo> list = new ArrayList<QueryBikeListInfo>();

	private ProgressDialog dialog;

	/**
	 * Message codes the worker thread sends to mHandler: Init when the list was parsed, Neterror
	 * when the download returned "error".
	 */
	private static final int Init = 1010;
	private static final int Neterror = 1020;

	private AMapLocation aMapLocation;
	private final double EARTH_RADIUS = 6378137.0; // 赤道半径 单位m
	private double amapLat;
	private double amapLng;

	private Handler locationHandler = new Handler();
	private LocationManagerProxy mAMapLocManager = null;
	String location_desc = "";
	private boolean IsListOk = false;
	private boolean IsLocationOk = false;

	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			if (msg.what == Neterror) {
				dialog.dismiss();
				Toast.makeText(QueryBikeListActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == Init) {
				// On Init the list is shown even before a fix arrives, but without distances and
				// unsorted. Distances are computed here only when the fix is already in; otherwise
				// the location listener computes them when the fix arrives.
				IsListOk = true;
				if ( IsListOk & IsLocationOk) {
					dialog.dismiss();
					setDistance();
				}
				// The worker thread assigned a new object to the list field, so the adapter must
				// be handed the new reference; notifying alone would redraw the old list.
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_bikelist_page);

		initWidgets();
		viewsClick();
		getMyLocation();
	}

	private void initWidgets() {
		title = getIntent().getExtras().getString("title");

		txt_title = (TextView) findViewById(R.id.query_bikelist_title);
		txt_title.setText(title);
		button_return = (ImageButton) findViewById(R.id.query_bikelist_return);
		mListView = (ListView) findViewById(R.id.query_bikelist_listview);
		adapter = new QueryBikeListAdapter(this);
		adapter.setList(list);
		mListView.setAdapter(adapter);
	}

	private void viewsClick() {

		button_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				QueryBikeListActivity.this.finish();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position counts header rows, so subtracting them gives the index into
				// list.
				int headerViewCount = mListView.getHeaderViewsCount(); // headview的数量
				Intent intent = new Intent(QueryBikeListActivity.this,
						QueryBikeDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", list.get(arg2 - headerViewCount));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void getBikeList() {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "http://" + Constant.ServerIP + ":85/map/taizhoumap/ibikeinterface.asp";
				String strResult = NetWorkTools.getNetContents(url);
				// NetWorkTools signals a failed request with the string "error"; any other result
				// is parsed.
				if (strResult.equals("error")) {
					mHandler.sendEmptyMessage(Neterror);
				} else {
					// list is reassigned here, off the main thread; the Init message then passes
					// the new reference to the adapter.
					list = ParseBike.parseBikeList(strResult);
					mHandler.sendEmptyMessage(Init);
				}
			}
		});
		thread.start();

	}

	private void getMyLocation() {
		IsListOk = false;
		IsLocationOk = false;
		dialog = ProgressDialog.show(this, "正在获取你的位置", "请稍侯..");
		mAMapLocManager = LocationManagerProxy.getInstance(this);
		// Uses the "lbs" provider with a 5000 ms interval and a 10 m minimum distance. Only the
		// first non-null fix is used, because the listener stops updates right after it.
		mAMapLocManager.requestLocationUpdates("lbs", 5000, 10, aMapLocationListener);
		// After 10 s, mRunnable gives up if no fix has arrived.
		locationHandler.postDelayed(mRunnable, 10000);
		getBikeList();
	}

	/**
	 * Timeout check: while aMapLocation is still null, it stops location, closes the dialog and
	 * tells the user the location was not found. Once a fix has arrived it does nothing. It
	 * dismisses the dialog whether or not the list has loaded.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if (aMapLocation == null) {
				stopLocation();// 销毁掉定位
				dialog.dismiss();
				Toast.makeText(QueryBikeListActivity.this, "未获取到你的位置", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(aMapLocationListener);
			mAMapLocManager.destory();
		}
		// Setting the field to null makes repeated calls do nothing and lets onResume tell that no
		// request is active.
		mAMapLocManager = null;
	}

	AMapLocationListener aMapLocationListener = new AMapLocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			if (location != null) {
				// Storing the fix makes the pending timeout in mRunnable do nothing.
				aMapLocation = location;// 判断超时机制
				amapLat = location.getLatitude();
				amapLng = location.getLongitude();
				IsLocationOk = true;							
				
				// This path completes the work when the list finished first. The list is already
				// in the adapter, so distances and order are refreshed in place.
				if ( IsListOk & IsLocationOk) {
					dialog.dismiss();
					setDistance();
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				

				Bundle locBundle = location.getExtras();
				if (locBundle != null) {
					location_desc = locBundle.getString("desc");
				}
				// Updates stop after the first fix, so all distances are computed from that one
				// position.
				stopLocation();// 销毁掉定位
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// A wait for the first fix that onPause broke off starts again, with its timeout.
		if (aMapLocation == null && mAMapLocManager == null && dialog.isShowing()) {
			mAMapLocManager = LocationManagerProxy.getInstance(this);
			mAMapLocManager.requestLocationUpdates("lbs", 5000, 10, aMapLocationListener);
			locationHandler.postDelayed(mRunnable, 10000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopLocation();// 停止定位
		// Removing the pending timeout keeps it from firing while paused; onResume posts a new one
		// if the wait starts again.
		locationHandler.removeCallbacks(mRunnable);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLocation();// 销毁定位
		locationHandler.removeCallbacks(mRunnable);
	}
	
	/**
	 * 获取两点间的直线距离
	 * @param lat_a 纬度A
	 * @param lng_a 经度A
	 * @param lat_b 纬度B
	 * @param lng_b 经度B
	 */
	private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		// Haversine formula: a is the latitude difference and b the longitude difference, both in
		// radians. s is the central angle, and multiplying by EARTH_RADIUS turns it into meters.
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
		s = s * EARTH_RADIUS;
		// Math.round returns a long and 10000 is an int, so this is integer division and the
		// result is whole meters. For example, 1234.56789 gives round(12345678.9) = 12345679, and
		// 12345679 / 10000 = 1234.
		s = Math.round(s* 10000) / 10000;
		return s;
	}
	
	/**
	 * Writes each station's distance in meters from the fix (amapLat, amapLng), then sorts. It
	 * must only run after both the list and the fix are in.
	 */
	private void setDistance() {
		for (int i=0; i<list.size(); i++) {
			double distance = gps2m(amapLat, amapLng, list.get(i).getLat(), list.get(i).getLng()); // 获取距离单位:m
			list.get(i).setDistance(distance);
		}
		sortList();
	}
	
	private void sortList() {
		// The order is whatever SortComparator defines. Sorting in place keeps the adapter's
		// reference to list valid.
		Comparator cmp = new SortComparator();
		Collections.sort(list,cmp);
	}
	
}
