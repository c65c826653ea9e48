/*
 * Shows the coach trips found by QueryBusTicketsActivity, which passes a title and the trip list
 * as intent extras. The list is bound to a MyListView through QueryBusTicketsDetailAdapter, and
 * the return button closes the screen.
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

public class QueryBusTicketsDetailActivity extends Activity {

	private TextView txt_title;
	private ImageButton button_return;
	private MyListView listView;
	private QueryBusTicketsDetailAdapter adapter;

	private ArrayList<QueryBusTicketsInfo> list = new ArrayList<QueryBusTicketsInfo>();
	private String str_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenience_query_detail_page);

		initWidgets();
		viewsClick();
	}

	private void initWidgets() {
		str_title = getIntent().getExtras().getString("title");
		// The cast is unchecked: element types are not verified here, only when the adapter reads
		// each item.
		list = (ArrayList<QueryBusTicketsInfo>) getIntent().getExtras().getSerializable("list");
		txt_title = (TextView) findViewById(R.id.convenience_query_detail_title);
		txt_title.setText(str_title);
		button_return = (ImageButton) findViewById(R.id.convenience_query_detail_return);
		listView = (MyListView) findViewById(R.id.convenience_query_detail_listview);
		// The adapter keeps this same list reference for its whole life.
		adapter = new QueryBusTicketsDetailAdapter(this, list);
		listView.setAdapter(adapter);
	}

	private void viewsClick() {

		button_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QueryBusTicketsDetailActivity.this.finish();
			}
		});
	}
}
