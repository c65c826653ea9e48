/*
 * Collects a departure station, an arrival station and a travel date, then posts them with the
 * ticket user id and key from ThirdPartyInfo to a remaining-ticket endpoint on a background
 * thread. On success it opens QueryTrainTicketsStationDetailActivity with the parsed trains.
 * onCreate runs initWidgets before viewsClick, because the listeners attach to the views that
 * initWidgets looks up. The worker thread stores the parsed reply in resultMap and then sends Init
 * or Neterror to handler, which runs on the main thread, dismisses the progress dialog and reads
 * that map. year_month_date is written by the date picker on the main thread and read by the
 * worker when it builds the request.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.keeper.ThirdPartyInfo;
import com.elnenix.infinitetz.tools.NetWorkTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class QueryTrainTicketsStationActivity extends Activity {
	// ----------------------------------全局变量------------------------------
	// 成员变量
	private EditText edit_start, edit_arrival;

	private TextView text_date;
	private Button button_query;
	/**
	 * Endpoint for the station-to-station query; the request is an HTTP POST of the form fields
	 * built in getListContents.
	 */
	private String query_url = "https://www.chepiao100.com/api/yupiao";
	private Calendar calendar;
	private ProgressDialog dialog;
	/**
	 * Replaced as a whole by the worker thread with the parser's output; handler reads its
	 * "errMsg" and "data" entries.
	 */
	private HashMap<String, Object> resultMap = new HashMap<String, Object>();
	private ArrayList<QueryTrainTicketsStationInfo> list = new ArrayList<QueryTrainTicketsStationInfo>();
	// Handler常量区
	private static final int Init = 1010;
	/**
	 * Message codes sent by the worker: Init, declared just above, means a parsed reply is in
	 * resultMap, and Neterror means the POST reported failure.
	 */
	private static final int Neterror = 1020;
	/**
	 * str_start and str_arrival keep the last trimmed input so handler can build the detail title;
	 * year_month_date holds the chosen day as year-month-day with no zero padding.
	 */
	private String str_start = "", str_arrival = "", year_month_date;

	// -----------------------------Handler---------------------------------
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first so the spinner closes on every outcome, whether success or error.
			if (dialog != null)
				dialog.dismiss();
			if (msg.what == Neterror)
				Toast.makeText(QueryTrainTicketsStationActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			else if (msg.what == Init) {
				String errMsg = (String) resultMap.get("errMsg");
				// Three service error texts each get their own toast; any other errMsg value is
				// treated as success and leads to the detail screen.
				if (errMsg.equals("Invalid request"))
					Toast.makeText(QueryTrainTicketsStationActivity.this, "无效请求或参数", Toast.LENGTH_SHORT).show();
				else if (errMsg.equals("Invalid License"))
					Toast.makeText(QueryTrainTicketsStationActivity.this, "没有授权使用", Toast.LENGTH_SHORT).show();
				else if (errMsg.equals("Expired authorization"))
					Toast.makeText(QueryTrainTicketsStationActivity.this, "授权使用过期", Toast.LENGTH_SHORT).show();
				else {
					list = (ArrayList<QueryTrainTicketsStationInfo>) resultMap.get("data");
					Intent intent = new Intent(QueryTrainTicketsStationActivity.this, QueryTrainTicketsStationDetailActivity.class);
					Bundle bundle = new Bundle();
					// The title joins both stations with a double dash, and the list travels as a
					// Serializable extra, so every element must be Serializable.
					bundle.putString("title", str_start + "——" + str_arrival);
					bundle.putSerializable("list", list);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	};

	// -----------------------------生命周期---------------------------------
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_traintickets_station_page);
		initWidgets();
		viewsClick();

	}

	// --------------------------------初始化控件---------------------------------
	private void initWidgets() {
		edit_start = (EditText) findViewById(R.id.query_traintickets_station_page_start);
		edit_arrival = (EditText) findViewById(R.id.query_traintickets_station_page_arrival);
		text_date = (TextView) findViewById(R.id.query_traintickets_station_page_date);
		button_query = (Button) findViewById(R.id.query_traintickets_station_page_button);

		calendar = Calendar.getInstance();
		// Calendar months are zero-based, so 1 is added; a month field of 0 shows as 1月 here and
		// as 1 in year_month_date.
		text_date.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
		year_month_date=calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
	}

	// ---------------------------控件点击监听器------------------------------------
	private void viewsClick() {
		// 日期
		text_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on the date held in calendar, which the set listener does not
				// change, so it shows today rather than a previously picked day.
				new DatePickerDialog(QueryTrainTicketsStationActivity.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						text_date.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
						// Kept in step with the label so the request sends the same day the user
						// sees.
						year_month_date=year + "-" + (monthOfYear + 1) + "-" + dayOfMonth ;

					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		// 查询
		button_query.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				str_start = edit_start.getText().toString().trim();
				str_arrival = edit_arrival.getText().toString().trim();
				// Both inputs are trimmed first, so a field holding only spaces counts as empty
				// and no request is sent.
				if (str_start.equals(""))
					Toast.makeText(QueryTrainTicketsStationActivity.this, "请输入出发城市", Toast.LENGTH_SHORT).show();
				else if (str_arrival.equals(""))
					Toast.makeText(QueryTrainTicketsStationActivity.this, "请输入到达城市", Toast.LENGTH_SHORT).show();
				else
					getListContents(str_start, str_arrival);
			}
		});
	}

	// -------------------------------查询数据----------------------------------
	private void getListContents(final String str_start, final String str_arrival) {
		// The last two flags make the dialog indeterminate and cancelable; cancelling only closes
		// it, while the worker keeps running and handler still fires.
		dialog = ProgressDialog.show(this, "查询数据中", "请稍侯..", true, true);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", ThirdPartyInfo.TicketUserId);
				map.put("seckey", ThirdPartyInfo.TicketSecKey);
				map.put("startStation", str_start);
				map.put("arriveStation", str_arrival);
				// Read when the thread runs, so it carries whatever date was picked before the
				// query button was tapped.
				map.put("date", year_month_date);
				String strResult = NetWorkTools.POSTMethod(map, query_url);
				// POSTMethod reports failure as the literal "error"; any other text goes to
				// ParseTickets.parsetrainTicketsStation.
				if (strResult.equals("error"))
					handler.sendEmptyMessage(Neterror);
				else {
					resultMap = ParseTickets.parsetrainTicketsStation(strResult);
					handler.sendEmptyMessage(Init);
				}
			}
		});
		thread.start();
	}
}
