/*
 * Shows one topic: a cover image in a one-item header gallery above a pull-to-refresh list of
 * articles. On start it shows any JSON cached for the topic id, then fetches a fresh copy from the
 * server. Each load runs on a worker thread that fills resultMap and posts a message code to the
 * handler, which updates the adapters on the UI thread. Only an Init result writes the raw reply
 * back to the cache, under SPUtils.TopicsDetail plus the id. Tapping the cover opens its link in
 * HtmlActivity, and tapping a row opens NewsDetailActivity.
 */
package com.elnenix.infinitetz.activitiestopics;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.html.HtmlActivity;
import com.elnenix.infinitetz.news.NewsDetailActivity;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.tools.SPUtils;
import com.elnenix.infinitetz.ui.GalleryFlow;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicsDetailActivity extends Activity {

	/**
	 * Message codes and load types in one. Cache and NoCache report the cache read, Init and
	 * Refresh report a server load of that type, and Neterror reports a failed one.
	 */
	private static final int Init = 1010;
	private static final int Refresh = 1020;
	private static final int Neterror = 1030;
	private static final int Cache = 1050;
	private static final int NoCache = 1060;

	private ImageButton button_return;
	private View headerView;

	private BitmapUtils bitmapUtils;

	private GalleryFlow galleryFlow;
	private TopicsDetailTopAdapter topAdapter;
	private String img_url, top_url = "";

	private MyListView listView;
	private TopicsDetailAdapter adapter;

	private SharedPreferences preferences;

	private String detail_url = "http://www.app-server.example:8088/APP/index.php?s=/Index/Activity/listview";

	/**
	 * The worker thread assigns resultMap and contentResult before sending its message, and the
	 * handler reads them afterwards.
	 */
	private HashMap<String, Object> resultMap = new HashMap<String, Object>();
	private ArrayList<TopicsDetailInfo> list = new ArrayList<TopicsDetailInfo>();
	private String contentResult = "";

	private String id;

	/**
	 * Created on the main thread, so handleMessage runs there. Cache shows the cached data and
	 * then starts a server load, NoCache goes straight to that load, and only Init saves the
	 * reply.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == Init) {
				listView.onRefreshComplete();
				// This replaces the list the row-click handler indexes, so taps and the adapter
				// stay on the same data.
				list = (ArrayList<TopicsDetailInfo>) resultMap.get("list");
				img_url = (String) resultMap.get("cover");
				top_url = (String) resultMap.get("link");
				topAdapter.setUrl(img_url);
				topAdapter.notifyDataSetChanged();

				// Saving the raw reply lets the next launch show it at once through the Cache
				// path.
				if (!"".equals(contentResult)) {
					preferences = getSharedPreferences(SPUtils.ActivitiesTopics,
							MODE_PRIVATE);
					SharedPreferences.Editor ed = preferences.edit();
					ed.putString(SPUtils.TopicsDetail + id, contentResult)
							.commit();
				}

				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == Refresh) {
				listView.onRefreshComplete();
				list = (ArrayList<TopicsDetailInfo>) resultMap.get("list");
				img_url = (String) resultMap.get("cover");
				top_url = (String) resultMap.get("link");
				topAdapter.setUrl(img_url);
				topAdapter.notifyDataSetChanged();

				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == Neterror) {
				listView.onRefreshComplete();
				Toast.makeText(TopicsDetailActivity.this, R.string.net_error, Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == Cache) {
				listView.onRefreshComplete();
				list = (ArrayList<TopicsDetailInfo>) resultMap.get("list");
				img_url = (String) resultMap.get("cover");
				top_url = (String) resultMap.get("link");
				topAdapter.setUrl(img_url);
				topAdapter.notifyDataSetChanged();

				adapter.setList(list);
				adapter.notifyDataSetChanged();
				// After the cached copy is on screen, an Init load fetches fresh data and
				// overwrites the cache.
				getListContents(Init);
			} else if (msg.what == NoCache) {
				listView.onRefreshComplete();
				getListContents(Init);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topics_detail);
		initWidgets();
		viewsClick();
		getListContents(Cache);
	}

	private void initWidgets() {
		// The id is both the "sub" value sent to the server and part of the cache key. The
		// intent's "img" shows until a reply supplies the cover.
		id = getIntent().getExtras().getString("id");
		img_url = getIntent().getExtras().getString("img");

		TZApplication xUtilsApplication = (TZApplication) getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;

		button_return = (ImageButton) findViewById(R.id.topicsdetail_return);

		listView = (MyListView) findViewById(R.id.topicsdetail_listview);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.homepagetop_layout, null);
		galleryFlow = (GalleryFlow) headerView
				.findViewById(R.id.homepagetop_header_gallery);
		topAdapter = new TopicsDetailTopAdapter(this, bitmapUtils);
		topAdapter.setUrl(img_url);
		galleryFlow.setAdapter(topAdapter);
		// the cover is no selectable row: a tap beside the gallery must not open an article
		listView.addHeaderView(headerView, null, false);

		adapter = new TopicsDetailAdapter(this, bitmapUtils);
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

		galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// org.json's getString returns the text "null" for a JSON null, so both "" and
				// "null" mean there is no link to open.
				if (!top_url.equals("") && !top_url.equals("null")) {
					Intent intent = new Intent(TopicsDetailActivity.this,
							HtmlActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("iswxtz", false);
					bundle.putString("url", top_url);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListContents(Refresh);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				int num = listView.getHeaderViewsCount();
				// Positions count header rows too: with the one cover header, position 1 is list
				// index 0.
				TopicsDetailInfo topicsDetailInfo = list.get(arg2 - num);
				Intent intent = new Intent(TopicsDetailActivity.this,
						NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("typeId", topicsDetailInfo.getType());
				bundle.putString("subId", topicsDetailInfo.getSub());
				bundle.putString("newsId", topicsDetailInfo.getId());
				bundle.putString("url", "http://www.app-server.example:8088"
						+ topicsDetailInfo.getHtml());
				bundle.putString("title", topicsDetailInfo.getTitle());
				bundle.putString("responseCount",
						topicsDetailInfo.getResponseCount());
				bundle.putString("entry", topicsDetailInfo.getEntry());
				bundle.putString("activityId",
						topicsDetailInfo.getActivityId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	// Cache reads the stored content first; other types fetch from the server
	private void getListContents(final int type) {
		// The refreshing state starts here, and each handler branch ends it with
		// onRefreshComplete.
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (type == Cache) {
					preferences = getSharedPreferences(
							SPUtils.ActivitiesTopics, MODE_PRIVATE);
					String cacheContent = preferences
							.getString(SPUtils.TopicsDetail + id, "");
					if (!"".equals(cacheContent)) {
						resultMap = ParseTopics.parseTopicsDetail(cacheContent);
						handler.sendEmptyMessage(Cache);
					} else {
						handler.sendEmptyMessage(NoCache);
					}
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("sub", id);

					// A reply of exactly "error" is taken as a network failure.
					contentResult = NetWorkTools.POSTMethod(map, detail_url);
					if ("error".equals(contentResult)) {
						handler.sendEmptyMessage(Neterror);
					} else {
						resultMap = ParseTopics
								.parseTopicsDetail(contentResult);
						// a reply that is no JSON object parses to an empty map: a failure too
						handler.sendEmptyMessage(resultMap.isEmpty() ? Neterror : type);
					}
				}
			}
		});
		thread.start();
	}
}
