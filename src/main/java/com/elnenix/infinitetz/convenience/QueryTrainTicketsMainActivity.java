/*
 * Hosts two embedded query screens, station search and train search, switched by two radio buttons
 * under a title taken from the launching Intent. Each switch clears the body layout and adds the
 * window of the chosen child activity, started through the local activity manager under the id
 * "Station" or "Train". The station screen is shown first. The selected button is drawn at 20sp
 * and the other at 18sp.
 */
package com.elnenix.infinitetz.convenience;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

public class QueryTrainTicketsMainActivity extends ActivityGroup {
	private RadioButton btn_station;
	private RadioButton btn_train;
	private LinearLayout bodyView;
	private String title;
	private ImageButton button_return;
	private TextView txt_title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_traintickets_main);
		initViews();
		setListeners();
	}

	private void initViews() {
		title = getIntent().getExtras().getString("title");
		// 此处标题
		button_return = (ImageButton) findViewById(R.id.query_traintickets_main_return);
		txt_title = (TextView) findViewById(R.id.query_traintickets_main_title);
		txt_title.setText(title);
		bodyView = (LinearLayout) findViewById(R.id.query_traintickets_main_body);
		btn_station = (RadioButton) findViewById(R.id.query_traintickets_main_station);
		btn_train = (RadioButton) findViewById(R.id.query_traintickets_main_train);
	}

	private void setListeners() {
		button_return.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		// 默认车站查询
		showView(flag);
		btn_station.setChecked(true);
		btn_station.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		btn_train.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		
		btn_station.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				flag = 0;
				showView(flag);
				btn_station.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				btn_train.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}
		});
		btn_train.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				flag = 1;
				showView(flag);
				btn_station.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				btn_train.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			}
		});
	}

	/**
	 * Index of the visible screen: 0 for station, 1 for train; showView leaves the body unchanged
	 * for any other value.
	 */
	private int flag = 0;

	private void showView(int position) {
		switch (position) {
		case 0:
			// Old content is removed before adding, so the body holds one child screen at a time.
			bodyView.removeAllViews();
			// Starting the same id again with an unchanged intent reuses the child already running
			// under that id, so its state is kept when switching back.
			bodyView.addView(getLocalActivityManager()
					.startActivity("Station",
							new Intent(

									QueryTrainTicketsMainActivity.this,
									QueryTrainTicketsStationActivity.class))
					.getDecorView());
			break;
		case 1:
			bodyView.removeAllViews();

			bodyView.addView(getLocalActivityManager()
					.startActivity("Train",
							new Intent(QueryTrainTicketsMainActivity.this,
									QueryTrainTicketsTrainActivity.class))
					.getDecorView());
			break;
		default:
			break;
		}
	}
}
