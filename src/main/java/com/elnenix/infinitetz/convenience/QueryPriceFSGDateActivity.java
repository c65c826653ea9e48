/*
 * Shows a list of dates fetched for the code passed in the intent, and opens a detail screen for
 * the tapped date. onCreate reads the name and code extras and wires the views. It then starts a
 * background thread that calls the GetJBSJSBDate web service and parses the reply into the list
 * field. The thread reports through mHandler, which runs on the main thread, drops entries dated
 * after today and hands the list to the adapter. Tapping a row starts QueryPriceFSGTypeActivity
 * with the code, the name and that row's date.
 */
package com.elnenix.infinitetz.convenience;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.ui.MyListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class QueryPriceFSGDateActivity extends Activity {

	/**
	 * Message codes sent by the worker thread. Init means list already holds the parsed reply.
	 */
	private static final int Init = 1010;
	private static final int Neterror = 1030;

	private ImageButton button_return;

	private TextView text_title;
	private MyListView listView;
	private QueryPriceFSGDateAdapter adapter;

	private List<QueryPriceFSGDateInfo> list = new ArrayList<QueryPriceFSGDateInfo>();
	private String str_title;
	private String str_code;

	/**
	 * Built on the main thread while the activity is constructed, so handleMessage runs on the UI
	 * thread, where the list view and adapter may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == Neterror) {
				Toast.makeText(QueryPriceFSGDateActivity.this,
						R.string.net_error, Toast.LENGTH_SHORT).show();
				listView.onRefreshComplete();
			} else if (msg.what == Init) {
				listView.onRefreshComplete();
				// Filtering happens here on the main thread, after the worker has replaced list.
				list = deleteInvalidData();
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_pricelist_page);
		initWidgets();
		viewsClick();
		getContentList();
	}

	private void initWidgets() {
		str_title = getIntent().getExtras().getString("name");
		str_code = getIntent().getExtras().getString("code");

		button_return = (ImageButton) findViewById(R.id.query_pricelist_return);

		text_title = (TextView) findViewById(R.id.query_pricelist_title);
		text_title.setText(str_title);

		listView = (MyListView) findViewById(R.id.query_pricelist_listview);

		// The adapter gets the title so it can build row headings from it.
		adapter = new QueryPriceFSGDateAdapter(this, str_title);
		adapter.setList(list);
		listView.setAdapter(adapter);
	}

	private void viewsClick() {
		button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				int headerCount = listView.getHeaderViewsCount();
				Intent intent = new Intent(QueryPriceFSGDateActivity.this,
						QueryPriceFSGTypeActivity.class);
				intent.putExtra("code", str_code);
				intent.putExtra("name", str_title);
				// Click positions include header views, so subtracting the header count gives the
				// index into list.
				intent.putExtra("date", list.get(arg2 - headerCount).getDate());
				startActivity(intent);
			}
		});
	}

	private void getContentList() {
		// Shows the refresh state until the Init or Neterror message calls onRefreshComplete.
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Typeid", str_code);

				String result = NetWorkTools.getWebSeiviceResult(
						"GetJBSJSBDate", map);
				// The exact string "error" is the only failure signal checked here.
				if (result.equals("error")) {
					mHandler.sendEmptyMessage(Neterror);
				} else {
					// list is assigned before Init is sent, so the handler sees the parsed
					// entries.
					list = ParsePrice.ParseFSGDate(result);
					mHandler.sendEmptyMessage(Init);
				}
			}
		});
		thread.start();
	}

	/**
	 * Removes entries dated after today's midnight. It keeps entries dated today or earlier, and
	 * any entry whose date fails to parse, since String2Date returns null for those. The removal
	 * changes list itself and returns the same object.
	 */
	private List<QueryPriceFSGDateInfo> deleteInvalidData() {
		List<QueryPriceFSGDateInfo> handleList = new ArrayList<QueryPriceFSGDateInfo>();
		Date nowDate = getNowDate();
		for (int i = 0; i < list.size(); i++) {
			QueryPriceFSGDateInfo item = list.get(i);
			Date listDate = String2Date(item.getDate());
			if (listDate != null
					&& listDate.getTime() > nowDate.getTime()) {
				handleList.add(item);
			}
		}
		list.removeAll(handleList);
		return list;
	}

	/**
	 * Builds today as year/month/day without zero padding and parses it with the slash pattern.
	 * This gives midnight today in the default time zone, so deleteInvalidData compares by day.
	 */
	private Date getNowDate() {
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		// Calendar months are zero-based, so index 2 becomes month 3.
		int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		String nowdate = "" + mYear + "/" + mMonth + "/" + mDay;
		return String2Date(nowdate);
	}

	/**
	 * Picks a pattern by the first separator found, checking dash, then slash, colon and
	 * underscore, and falls back to dashes. Returns null when parsing fails. time must not be
	 * null, since contains is called on it.
	 */
	@SuppressLint("SimpleDateFormat")
	private Date String2Date(String time) {
		Date date = null;
		SimpleDateFormat sdf;
		if (time.contains("-")) {
			 sdf = new SimpleDateFormat("yyyy-MM-dd");
		}else if (time.contains("/")) {
			 sdf = new SimpleDateFormat("yyyy/MM/dd");
		}else if (time.contains(":")) {
			 sdf = new SimpleDateFormat("yyyy:MM:dd");
		}else if (time.contains("_")) {
			 sdf = new SimpleDateFormat("yyyy_MM_dd");
		}else{
			 sdf = new SimpleDateFormat("yyyy-MM-dd");
		} 
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
