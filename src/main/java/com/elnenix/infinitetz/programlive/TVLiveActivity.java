/*
 * Shows a pull-to-refresh list of live TV entries and mirrors the radio list, apart from the
 * endpoint, the cache key and the player behaviour. On create, a background thread loads cached
 * JSON from shared preferences for display. The Cache or NoCache branch then chains a network
 * fetch (Init), and pull-to-refresh runs another fetch (Refresh). The worker and the main-thread
 * handler share list and contentResult. The handler saves fetched text under the TV cache key and
 * passes the new list to the adapter.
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
 * 电视直播
 */
public class TVLiveActivity extends Activity {

	/**
	 * Init and Refresh are also fetch types, echoed back as message codes so the handler can tell
	 * which fetch completed.
	 */
	private static int Init = 1010;
	private static int Refresh = 1020;
	private static int Neterror = 1030;
	private static final int Cache = 1040;
	private static final int NoCache = 1050;

	private MyListView listView;
	private ProgramLiveAdaper adaper;
	/**
	 * Replaced by the worker with a newly parsed list, so each handler branch passes the new
	 * reference to the adapter.
	 */
	private ArrayList<ProgramLiveInfo> list = new ArrayList<ProgramLiveInfo>();

	private BitmapUtils bitmapUtils;

	private SharedPreferences preferences;
	/**
	 * Returns the JSON array of TV entries for ParseLive.parseList.
	 */
	private String tvUrl = "http://www.livecast-portal.example:8088/APP/index.php?s=/Index/Livecast/video.html";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_programlive_list);

		initViews();
		viewsOnClick();
		// The cache read comes first; its handler branch then triggers the network fetch.
		getListContents(Cache);
	}

	// 初始化组件
	private void initViews() {
		
		TZApplication xUtilsApplication = (TZApplication) getApplication();
        bitmapUtils = xUtilsApplication.bitmapUtils;
		
		listView = (MyListView) findViewById(R.id.programlive_list_listview);
		// true makes the watch button start the video player with the entry's flow.
		adaper = new ProgramLiveAdaper(TVLiveActivity.this, bitmapUtils, true);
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
	 * Last network response text, set by the worker and persisted by the handler; empty until a
	 * fetch returns.
	 */
	private String contentResult = "";

	private void getListContents(int flag) {
		final int type = flag;
		// Shown for the cache read too; every handler branch calls onRefreshComplete.
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Only Cache reads preferences; Init and Refresh fetch from the network.
				if (type == Cache) {
					preferences = getSharedPreferences(SPUtils.ProgramLive, Context.MODE_PRIVATE);
					String cacheContent = preferences.getString(SPUtils.ProgramLiveTV, "");
					if (cacheContent != "") {
						list = ParseLive.parseList(cacheContent);
						handler.sendEmptyMessage(Cache);
					}
					else {
						handler.sendEmptyMessage(NoCache);
					}
				} else {
					contentResult = NetWorkTools.getNetContents(tvUrl);
					// The text "error" counts as a failed fetch and yields Neterror.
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
				// Caches the raw response under the TV key, separate from the radio key in the
				// same preference file.
				if (contentResult != "") {
					preferences = getSharedPreferences(SPUtils.ProgramLive, Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = preferences.edit();
					ed.putString(SPUtils.ProgramLiveTV, contentResult).commit();
				}
				adaper.setList(list);
				adaper.notifyDataSetChanged();
			} else if (msg.what == Refresh) {
				listView.onRefreshComplete();
				if (contentResult != "") {
					preferences = getSharedPreferences(SPUtils.ProgramLive, Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = preferences.edit();
					ed.putString(SPUtils.ProgramLiveTV, contentResult).commit();
				}
				adaper.setList(list);
				adaper.notifyDataSetChanged();
			} else if (msg.what == Neterror) {
				listView.onRefreshComplete();
				Toast.makeText(TVLiveActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == Cache) {
				listView.onRefreshComplete();
				adaper.setList(list);
				adaper.notifyDataSetChanged();
				
				// Starts the network fetch after the cached list has been displayed.
				getListContents(Init);
			}
			else if (msg.what == NoCache) {
				listView.onRefreshComplete();
				
				// No TV cache yet, so the network fetch starts at once.
				getListContents(Init);
			}
		};
	};

}
