/*
 * Shows a pull-to-refresh list of live radio entries. On create, a background thread reads the
 * cached JSON from shared preferences, and the handler shows it. The Cache or NoCache branch then
 * starts a network fetch (Init), and each pull-to-refresh starts another fetch (Refresh). The
 * worker thread and the main-thread handler share the list and contentResult fields. The handler
 * writes fetched text back to the cache and passes the new list to the adapter.
 */
package com.elnenix.infinitetz.programlive;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.tools.SPUtils;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;

/**
 * 广播直播
 */
public class BroadcastLiveActivity extends Activity {

	/**
	 * Init and Refresh double as fetch types: getListContents passes them to the thread, which
	 * sends the same value back as the message code, so the handler knows which fetch finished.
	 */
	private static int Init = 1010;
	private static int Refresh = 1020;
	private static int Neterror = 1030;
	private static final int Cache = 1040;
	private static final int NoCache = 1050;

	private MyListView listView;
	private ProgramLiveAdaper adaper;
	/**
	 * The worker thread replaces this with a newly parsed list instead of filling it in place, so
	 * the handler must call setList again before notifying the adapter.
	 */
	private ArrayList<ProgramLiveInfo> list = new ArrayList<ProgramLiveInfo>();

	private BitmapUtils bitmapUtils;
	
	private SharedPreferences preferences;
	/**
	 * Returns the JSON array that ParseLive.parseList turns into entries.
	 */
	private String broadcastUrl = "http://www.livecast-portal.example:8088/APP/index.php?s=/Index/Livecast/radio.html";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_programlive_list);

		initViews();
		viewsOnClick();
		// Cached data is shown first; the Cache or NoCache branch of the handler then chains the
		// network fetch.
		getListContents(Cache);
	}

	// 初始化组件
	private void initViews() {
		
		TZApplication xUtilsApplication = (TZApplication) getApplication();
        bitmapUtils = xUtilsApplication.bitmapUtils;
        
		listView = (MyListView) findViewById(R.id.programlive_list_listview);
		// false makes the watch button open the detail screen instead of the video player.
		adaper = new ProgramLiveAdaper(BroadcastLiveActivity.this, bitmapUtils, false);
		adaper.setList(list);
		listView.setAdapter(adaper);

	}

	// 添加监听器
	private void viewsOnClick() {

		listView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getListContents(Refresh);
			}
		});

	}

	/**
	 * Holds the last network response text, written by the worker and read by the handler to
	 * refresh the cache; it stays empty until the first fetch returns.
	 */
	private String contentResult = "";

	private void getListContents(int flag) {
		final int type = flag;
		// The indicator is shown for cache reads too; each handler branch calls onRefreshComplete.
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Only Cache reads preferences; Init and Refresh both go to the network.
				if (type == Cache) {
					preferences = getSharedPreferences(SPUtils.ProgramLive, Context.MODE_PRIVATE);
	    			String cacheContent = preferences.getString(SPUtils.ProgramLiveBroadcast, "");
	    			if (cacheContent != "") {
	    				list = ParseLive.parseList(cacheContent);
	    				handler.sendEmptyMessage(Cache);
	    			}
	    			else {
	    				handler.sendEmptyMessage(NoCache);
	    			}
				}
				else {
					// The text "error" is treated as a failed fetch and answered with Neterror.
					contentResult = NetWorkTools.getNetContents(broadcastUrl);
					if (contentResult != "error") {
						list = ParseLive.parseList(contentResult);
						// Sends back Init or Refresh so the handler takes the matching branch.
						handler.sendEmptyMessage(type);
					} else {
						handler.sendEmptyMessage(Neterror);
					}
				}
			}
		});
		thread.start();
	}

	@SuppressWarnings("unused")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Init) {
				listView.onRefreshComplete();
				// Saves the raw response under the radio key so the next launch's Cache read can
				// show it before the network answers.
				if (contentResult != "") {
					preferences = getSharedPreferences(SPUtils.ProgramLive, Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = preferences.edit();
					ed.putString(SPUtils.ProgramLiveBroadcast, contentResult).commit();
				}
				adaper.setList(list);
				adaper.notifyDataSetChanged();
			} else if (msg.what == Refresh) {
				listView.onRefreshComplete();
				if (contentResult != "") {
					preferences = getSharedPreferences(SPUtils.ProgramLive, Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = preferences.edit();
					ed.putString(SPUtils.ProgramLiveBroadcast, contentResult).commit();
				}
				adaper.setList(list);
				adaper.notifyDataSetChanged();
			} else if (msg.what == Neterror) {
				listView.onRefreshComplete();
				Toast.makeText(BroadcastLiveActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == Cache) {
				listView.onRefreshComplete();
				adaper.setList(list);
				adaper.notifyDataSetChanged();
				
				// Starts the network fetch once the cached list is on screen.
				getListContents(Init);
			}
			else if (msg.what == NoCache) {
				listView.onRefreshComplete();
				
				// Nothing cached yet, so the network fetch starts straight away.
				getListContents(Init);
			}
		};
	};

}
