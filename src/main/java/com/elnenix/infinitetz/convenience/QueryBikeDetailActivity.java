/*
 * Shows one bike station that the list screen passes in as the serializable extra "info": its
 * name, two counts, its distance in km and a map centred on it. onCreate gets the MapView first,
 * fills the widgets from the extra, wires the back button and then moves the map camera. Each
 * lifecycle callback is forwarded to the MapView.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.elnenix.infinitetz.R;

public class QueryBikeDetailActivity extends Activity {

	private TextView text_title;
	private TextView text_capacity;
	private TextView text_availBike;
	private TextView text_distance;
	private ImageButton button_return;
	
	private QueryBikeListInfo info;
	
	private MapView mapView;
	private AMap aMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_bikedetail_page);
		
		mapView = (MapView) findViewById(R.id.query_bikedetail_map);
		mapView.onCreate(savedInstanceState); // 此方法必须重写

		// initWidgets must run before initMap, because it is the only place info is read from the
		// intent, and initMap needs the station's latitude and longitude.
		initWidgets();
		viewsClick();
		initMap();
	}
	
	private void initWidgets() {
		info = (QueryBikeListInfo) getIntent().getExtras().getSerializable(
				"info");
		button_return = (ImageButton) findViewById(R.id.query_bikedetail_return);
		text_title = (TextView) findViewById(R.id.query_bikedetail_title);
		text_title.setText(info.getName());
		text_capacity = (TextView) findViewById(R.id.query_bikedetail_capacity);
		text_capacity.setText("可借车数：" + info.getCapacity());
		text_availBike = (TextView) findViewById(R.id.query_bikedetail_availBike);
		text_availBike.setText("可停车数：" + info.getAvailBike());
		text_distance = (TextView) findViewById(R.id.query_bikedetail_distance);
		// The list screen's setDistance stores distance in meters, so dividing by 1000 gives the
		// kilometers shown here.
		text_distance.setText(info.getDistance() / 1000 + " km");
	}

	private void viewsClick() {

		button_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				QueryBikeDetailActivity.this.finish();
			}
		});
	}
	
	private void initMap() {
		// The null check keeps the camera from being reset if this runs again. The first call
		// takes the map from the MapView and centres it on the station at zoom level 14.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
					info.getLat(), info.getLng())));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume(); // 必须重写
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause(); // 必须重写
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState); // 必须重写
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

}
