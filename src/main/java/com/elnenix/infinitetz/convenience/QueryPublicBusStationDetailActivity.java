/*
 * Lists the stations found by a name search, received as the "list" extra. Tapping a station opens
 * the real-time arrivals screen for it, passing that station's ID and name.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.elnenix.infinitetz.R;

import java.util.ArrayList;

public class QueryPublicBusStationDetailActivity extends Activity {
    
	private ImageButton button_back ;//返回
	private ListView listview ;
	private QueryPublicBusStationDetailAdapter adapter ;
	
	private ArrayList<QueryPublicBusStationInfo> list ;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_publicbus_stationdetail_page) ;
		findByID() ;
		setListeners() ;
	}
	
	private void findByID(){
		// The intent must carry a Bundle with a "list" extra, because getExtras() is used without
		// a null check; the search screen stores it with putSerializable, and it is cast back to
		// the same ArrayList type.
		list = (ArrayList<QueryPublicBusStationInfo>) getIntent().getExtras().getSerializable("list") ;
		button_back = (ImageButton)findViewById(R.id.query_publicbus_stationdetail_return) ;
		listview = (ListView)findViewById(R.id.query_publicbus_stationdetail_listview) ;
		// The adapter gets the same list object that the click listener indexes, so row positions
		// and list indexes match.
		adapter = new QueryPublicBusStationDetailAdapter(QueryPublicBusStationDetailActivity.this, list) ;
		listview.setAdapter(adapter) ;
	}
	
	private void setListeners(){
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				QueryPublicBusStationDetailActivity.this.finish() ;
			}
		}) ;
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(QueryPublicBusStationDetailActivity.this, QueryPublicBusStationDetailActivity2.class) ;
				// arg2 is the position of the tapped row, used as an index into list.
				intent.putExtra("StationID", list.get(arg2).getStationID()) ;
				intent.putExtra("StationName", list.get(arg2).getStationName()) ;
				startActivity(intent);
			}
		}) ;
	}
}
