/*
 * Loads the entries for one sub value and lists them, then opens ConvenienceNumberDetailActivity2
 * with the tapped entry. onCreate binds the views and adapter, sets the listeners, and starts a
 * background thread that POSTs the sub to the server and parses the reply with ParseNumber. The
 * thread replaces the list field and signals the handler, which hands the new list to the adapter
 * or shows a network error toast.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ConvenienceNumberDetailActivity extends Activity{

	private ImageButton button_return;
	private MyListView listView;
	private TextView txt_title;
	private String sub;

	private ConvenienceNumberDetailAdapter adapter;
	private ArrayList<ConvenienceNumberDetailInfo> list = new ArrayList<ConvenienceNumberDetailInfo>();

	private String content_url = "http://www.portal.example:8088/APP/index.php?s=/Index/PhoneNumber/phoneList";
	private static final int Init = 1010;
	private static final int Neterror = 1030;
	private BitmapUtils bitmapUtils;

	/**
	 * Created on the main thread while the activity is built, so handleMessage runs there and may
	 * touch views; the refresh indicator is ended for either outcome.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			listView.onRefreshComplete();
			if (msg.what == Init) {
				// The worker thread assigned a new list object, so the adapter has to be given it
				// again before it is notified.
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == Neterror) {
				Toast.makeText(ConvenienceNumberDetailActivity.this,
						R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenience_query_detail_page);
		// Runs first because viewsClick and getListContents use the views and adapter it assigns.
		initWidgets();
		viewsClick();
		getListContents();
	}

	private void initWidgets() {
		TZApplication application = (TZApplication) getApplication();
		bitmapUtils = application.bitmapUtils;
		sub = getIntent().getExtras().getString("sub");
		txt_title = (TextView) findViewById(R.id.convenience_query_detail_title);
		txt_title.setText("号码通");
		button_return = (ImageButton) findViewById(R.id.convenience_query_detail_return);
		listView = (MyListView) findViewById(R.id.convenience_query_detail_listview);
		adapter = new ConvenienceNumberDetailAdapter(this, bitmapUtils);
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
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions from the list view count header rows, so they are shifted back: with
				// one header, a tap at position 1 opens list entry 0.
				int headerCount = listView.getHeaderViewsCount();
				Intent intent = new Intent(
						ConvenienceNumberDetailActivity.this,
						ConvenienceNumberDetailActivity2.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", list.get(arg2 - headerCount));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void getListContents() {
		// Shows the refreshing state before the request; the handler ends it when the thread
		// reports back.
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sub", sub);
				String strResult = NetWorkTools.POSTMethod(map, content_url);
				// A reply of exactly error is treated as a failed request.
				if (strResult.equals("error")) {
					handler.sendEmptyMessage(Neterror);
				} else {
					// The parser returns an empty or partial list on malformed JSON, so that case
					// still sends Init and no toast appears.
					list = ParseNumber
							.parseConvenienceNumberDetail(strResult);
					handler.sendEmptyMessage(Init);
				}
			}
		});
		thread.start();
	}

}
