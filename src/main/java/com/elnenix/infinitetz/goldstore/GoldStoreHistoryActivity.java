/*
 * Shows the user's gold-store exchange history in a pull-to-refresh list. getStoreHistory posts
 * the stored user id on a worker thread and replaces list with the parsed response. It then sends
 * the caller's type as the message code: INIT when the screen is created, REFRESH on a pull. The
 * handler builds a new adapter over list each time and ends the refresh indicator for REFRESH and
 * NETERROR.
 */
package com.elnenix.infinitetz.goldstore;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 宝墨店
 * 
 * 历史记录
 */
public class GoldStoreHistoryActivity extends Activity {

	private ImageButton btn_back;
	private MyListView listView;
	/**
	 * The worker thread replaces this reference rather than mutating it, and the handler then
	 * wraps the new list in a fresh adapter.
	 */
	private ArrayList<GoldStoreShowInfo> list = new ArrayList<GoldStoreShowInfo>();
	private GoldStoreHistoryAdapter adapter;

	private static final int NETERROR = 300; // 网络错误

	private static final int INIT = 100; // 重新刷新
	private static final int REFRESH = 200; // 刷新

	private String history_url = "http://www.appserver.example:8088/APP/index.php?s=/Index/Gold/history";

	// 线程
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == NETERROR) {
				// The indicator is ended even when the failing request came from INIT.
				listView.onRefreshComplete();
				Toast.makeText(getApplicationContext(), R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == INIT) {
				// No onRefreshComplete call is needed here, because INIT is not started by a pull
				// gesture.
				adapter = new GoldStoreHistoryAdapter(getApplicationContext(),
						list);
				listView.setAdapter(adapter);
			} else if (msg.what == REFRESH) {
				listView.onRefreshComplete();
				adapter = new GoldStoreHistoryAdapter(getApplicationContext(),
						list);
				listView.setAdapter(adapter);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goldstore_history_page);

		initWidgets();
		viewsOnclick();
		getStoreHistory(INIT);
	}

	private void initWidgets() {
		btn_back = (ImageButton) this
				.findViewById(R.id.goldstore_history_return);
		listView = (MyListView) this
				.findViewById(R.id.goldstore_history_listview);
	}

	private void viewsOnclick() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoldStoreHistoryActivity.this.finish();
			}
		});

		listView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getStoreHistory(REFRESH);
			}
		});
	}

	/**
	 * type doubles as the message code, so INIT and REFRESH must stay distinct from NETERROR
	 * (300).
	 */
	private void getStoreHistory(final int type) { // type表示刷新的类型：REFRESH 刷新最新，INIT 重新刷新
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", AccountKeeper.readUserId(GoldStoreHistoryActivity.this));
				String historyResult = NetWorkTools.POSTMethod(map,
						history_url);
				if (historyResult.equals("error")) {
					handler.sendEmptyMessage(NETERROR);
				} else {
					list = ParseGoldStore
							.PareseGoldStoreHistory(historyResult);
					// On a network error, list keeps its previous contents and the adapter is left
					// unchanged.
					handler.sendEmptyMessage(type);
				}
			}
		});
		thread.start();
	}
}
