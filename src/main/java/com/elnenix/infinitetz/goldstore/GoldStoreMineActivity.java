/*
 * Lists the items the user has obtained from the gold store in a pull-to-refresh list. getStore
 * posts the stored user id on a worker thread and replaces list with the parsed items. It then
 * signals the handler with the caller's type, which is INIT on creation and REFRESH on a pull. The
 * handler builds a new GoldStoreMineAdapter with the shared BitmapUtils for each result and ends
 * the refresh indicator after pulls and errors.
 */
package com.elnenix.infinitetz.goldstore;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 宝墨店
 * 
 * 我的宝贝
 */
public class GoldStoreMineActivity extends Activity {

	private ImageButton btn_back;
	private MyListView listView;
	/**
	 * The worker thread assigns a new list here, and only the handler reads it, after the message
	 * arrives.
	 */
	private ArrayList<GoldStoreMineInfo> list = new ArrayList<GoldStoreMineInfo>();
	private GoldStoreMineAdapter adapter;
	/**
	 * This is taken from TZApplication, so image loading shares the application-wide instance
	 * instead of creating one per screen.
	 */
	private BitmapUtils bitmapUtils;

	private static final int NETERROR = 300; // 网络错误

	private static final int INIT = 100; // 重新刷新
	private static final int REFRESH = 200; // 刷新

	private String mine_url = "http://www.appserver.example:8088/APP/index.php?s=/Index/Gold/self_good";

	// 线程
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == NETERROR) {
				// onRefreshComplete runs for every failure, including one from the initial INIT
				// load.
				listView.onRefreshComplete();
				Toast.makeText(GoldStoreMineActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == INIT) {
				// The adapter is rebuilt rather than updated, so each result replaces what the
				// list shows.
				adapter = new GoldStoreMineAdapter(GoldStoreMineActivity.this,
						list, bitmapUtils);
				listView.setAdapter(adapter);
			} else if (msg.what == REFRESH) {
				listView.onRefreshComplete();
				adapter = new GoldStoreMineAdapter(GoldStoreMineActivity.this,
						list, bitmapUtils);
				listView.setAdapter(adapter);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goldstore_mine_page);
		findById();
		setListener();
		// Called after setListener, so the back button and pull-to-refresh are wired before the
		// first load finishes.
		getStore(INIT);
	}

	private void findById() {
		TZApplication xUtilsApplication = (TZApplication) getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;

		btn_back = (ImageButton) this.findViewById(R.id.goldstore_mine_return);
		listView = (MyListView) this.findViewById(R.id.goldstore_mine_listview);
	}

	private void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoldStoreMineActivity.this.finish();
			}
		});

		listView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getStore(REFRESH);
			}
		});
	}

	private void getStore(final int type) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", AccountKeeper.readUserId(GoldStoreMineActivity.this));
				String mineResult = NetWorkTools.POSTMethod(map,
						mine_url);
				// The string "error" marks a failed request; on that path list keeps its previous
				// items.
				if (mineResult.equals("error")) {
					handler.sendEmptyMessage(NETERROR);
				} else {
					list = ParseGoldStore.PareseGoldStoreMineInfo(mineResult);
					// type is passed through as the message code, so INIT (100) and REFRESH (200)
					// pick the handler branch.
					handler.sendEmptyMessage(type);
				}
			}
		});
		thread.start();
	}
}
