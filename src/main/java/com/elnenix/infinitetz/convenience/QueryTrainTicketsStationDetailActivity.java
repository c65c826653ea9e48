/*
 * Lists the trains handed over by the station query screen. When a row is tapped, it posts that
 * train's code with the ticket user id and key to a train-detail endpoint on a background thread.
 * The worker stores the parsed reply in resultMap and signals handler, which runs on the main
 * thread, dismisses the progress dialog, checks errMsg and on success opens
 * QueryTrainTicketsTrainDetailActivity with the whole map. str_trainCode is set by the tap
 * listener and read later by handler as the next screen's title.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.keeper.ThirdPartyInfo;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class QueryTrainTicketsStationDetailActivity extends Activity {
	// ----------------------------------全局变量------------------------------
	// 成员变量
	private TextView txt_title;
	private ImageButton button_return;
	private MyListView listView;
	private ArrayList<QueryTrainTicketsStationInfo> list = new ArrayList<QueryTrainTicketsStationInfo>();
	private QueryTrainTicketsStationDetailAdapter adapter;
	/**
	 * str_trainCode holds the code of the most recently tapped row and becomes the title passed on
	 * by handler.
	 */
	private String query_url = "https://www.chepiao100.com/api/checi", str_trainCode;
	private ProgressDialog dialog;
	private HashMap<String, Object> resultMap = new HashMap<String, Object>();
	private String str_title;
	// Handler常量区
	private static final int Init = 1010;
	/**
	 * Same codes as the station screen: Init means resultMap holds a parsed reply, and Neterror
	 * means the POST failed.
	 */
	private static final int Neterror = 1020;

	// -----------------------------Handler---------------------------------
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before any branch so the blocking dialog closes on every outcome.
			if (dialog != null)
				dialog.dismiss();
			if (msg.what == Neterror)
				Toast.makeText(QueryTrainTicketsStationDetailActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			else if (msg.what == Init) {

				String errMsg = (String) resultMap.get("errMsg");
				// Only these three error texts stop navigation; any other errMsg value counts as
				// success.
				if (errMsg.equals("Invalid request"))
					Toast.makeText(QueryTrainTicketsStationDetailActivity.this, "无效请求或参数", Toast.LENGTH_SHORT).show();
				else if (errMsg.equals("Invalid License"))
					Toast.makeText(QueryTrainTicketsStationDetailActivity.this, "没有授权使用", Toast.LENGTH_SHORT).show();
				else if (errMsg.equals("Expired authorization"))
					Toast.makeText(QueryTrainTicketsStationDetailActivity.this, "授权使用过期", Toast.LENGTH_SHORT).show();
				else {
					Intent intent = new Intent(QueryTrainTicketsStationDetailActivity.this, QueryTrainTicketsTrainDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", str_trainCode);
					// The map goes as one Serializable extra, so the values the parser put in it
					// must be Serializable too.
					bundle.putSerializable("map", resultMap);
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
		setContentView(R.layout.convenience_query_detail_page);
		initWidgets();
		viewsClick();

	}

	// --------------------------------初始化控件---------------------------------
	private void initWidgets() {
		// The launching Intent must carry the "title" and "list" extras that the station query
		// screen puts in its bundle.
		str_title = getIntent().getExtras().getString("title");
		list = (ArrayList<QueryTrainTicketsStationInfo>) getIntent().getExtras().getSerializable("list");
		txt_title = (TextView) findViewById(R.id.convenience_query_detail_title);
		txt_title.setText(str_title);
		button_return = (ImageButton) findViewById(R.id.convenience_query_detail_return);
		listView = (MyListView) findViewById(R.id.convenience_query_detail_listview);
		// The adapter keeps this same list instance, so list and the rows index the same entries.
		adapter = new QueryTrainTicketsStationDetailAdapter(this, list);
		listView.setAdapter(adapter);
	}

	// ---------------------------控件点击监听器------------------------------------
	private void viewsClick() {
		// 返回
		button_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// listview item
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				int headViewCount = listView.getHeaderViewsCount();
				// The click position counts header views, so they are subtracted to index list;
				// with one header, position 3 maps to list.get(2).
				str_trainCode = list.get(arg2 - headViewCount).getTrainCode();

				getListContents(str_trainCode);

			}
		});
	}

	// -------------------------------查询数据----------------------------------
	private void getListContents(final String str_trainCode) {
		// This three-argument form is not cancelable, so the screen stays blocked until handler
		// dismisses it.
		dialog = ProgressDialog.show(this, "查询数据中", "请稍侯..");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", ThirdPartyInfo.TicketUserId);
				map.put("seckey", ThirdPartyInfo.TicketSecKey);
				map.put("trainCode", str_trainCode);
				String strResult = NetWorkTools.POSTMethod(map, query_url);
				// A literal "error" from POSTMethod means the request failed; any other text goes
				// to ParseTickets.parsetrainTicketsCode.
				if (strResult.equals("error"))
					handler.sendEmptyMessage(Neterror);
				else {
					resultMap = ParseTickets.parsetrainTicketsCode(strResult);
					handler.sendEmptyMessage(Init);
				}
			}
		});
		thread.start();
	}

}
