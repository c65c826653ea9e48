/*
 * Fetches the list of service phone numbers from the server on a worker thread and shows it in a
 * pull-to-refresh list. Each load, whether at start or on a pull, shows the refreshing state
 * first. The handler always ends that state before acting on either outcome. The worker replaces
 * the list field with the newly parsed list, and the handler then passes it to the adapter on the
 * main thread.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

public class ConvenienceNumberActivity extends Activity {
	/**
	 * These message codes are only read by the handler below. Init means new data and Neterror
	 * means a failed request.
	 */
	private static final int Init = 1010;
	private static final int Neterror = 1030;
	private ImageButton button_back;
	private TextView txt_title;
	private String title;
	private MyListView listView;
	private ConvenienceNumberAdapter adapter;
	private ArrayList<ConvenienceNumberInfo> list = new ArrayList<ConvenienceNumberInfo>();
	private BitmapUtils bitmapUtils;
	private String content_url = "http://www.app-portal.example:8088"
			+ "/APP/index.php?s=/Index/PhoneNumber/subList";
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message, so the refreshing indicator ends on success and on failure
			// alike.
			listView.onRefreshComplete();
			if (msg.what == Init) {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == Neterror) {
				Toast.makeText(ConvenienceNumberActivity.this,
						R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenience_number_page);
		initViews();
		viewsClick();
		getListContents();
	}

	private void initViews() {
		title = getIntent().getExtras().getString("title");
		TZApplication xUtilsApplication = (TZApplication) this
				.getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;
		button_back = (ImageButton) this
				.findViewById(R.id.convenience_number_back);
		txt_title = (TextView) this.findViewById(R.id.convenience_number_title);
		txt_title.setText(title);
		listView = (MyListView) this.findViewById(R.id.convenience_number_listview);
		adapter = new ConvenienceNumberAdapter(ConvenienceNumberActivity.this,
				bitmapUtils);
		// The adapter starts with the empty list, so it has rows to count before the first reply
		// arrives.
		adapter.setList(list);
		listView.setAdapter(adapter);
	}

	private void viewsClick() {
		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// A pull gesture reloads everything through the same path as the first load.
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				getListContents();
			}
		});
	}

	private void getListContents() {
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				// The request sends no parameters, so the whole list comes back each time.
				String strResult = NetWorkTools.POSTMethod(params, content_url);
				if (strResult.equals("error")) {
					handler.sendEmptyMessage(Neterror);
				} else {
					// The field is replaced on the worker thread, but the adapter keeps the
					// previous list until the handler calls setList on the main thread.
					list = ParseNumber.parseConvenienceNumberInfo(strResult);
					handler.sendEmptyMessage(Init);
				}
			}
		});
		thread.start();
	}

}
