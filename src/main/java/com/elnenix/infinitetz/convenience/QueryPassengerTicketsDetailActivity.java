/*
 * Shows the flight results handed over by QueryPassengerTicketsActivity. It reads a title and a
 * serialized flight list from the intent extras, puts the title in the header and binds the list
 * to a list view through QueryPassengerTicketsDetailAdapter. The return button closes the screen.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;

public class QueryPassengerTicketsDetailActivity extends Activity{
	private ImageButton button_return;
	private TextView txt_title;
	private MyListView listView;
	private QueryPassengerTicketsDetailAdapter adapter;
	private ArrayList<QueryPassengerTicketsInfo> list = new ArrayList<QueryPassengerTicketsInfo>();
	private String str_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenience_query_detail_page);
		initWidgets();
		viewsClick();
	}
	private void initWidgets(){
		str_title = this.getIntent().getExtras().getString("title");
		// The keys "title" and "list" must match the ones QueryPassengerTicketsActivity puts into
		// its bundle.
		list = (ArrayList<QueryPassengerTicketsInfo>) this.getIntent().getExtras().getSerializable("list");
		txt_title = (TextView)findViewById(R.id.convenience_query_detail_title);
		txt_title.setText(str_title);//设置标题
		button_return = (ImageButton)findViewById(R.id.convenience_query_detail_return);
		listView = (MyListView)findViewById(R.id.convenience_query_detail_listview);
		// The adapter keeps this list reference. Nothing on this screen changes the list
		// afterwards, so no refresh is needed.
		adapter = new QueryPassengerTicketsDetailAdapter(QueryPassengerTicketsDetailActivity.this, list);
		listView.setAdapter(adapter);
	}
	private void viewsClick(){
		button_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
