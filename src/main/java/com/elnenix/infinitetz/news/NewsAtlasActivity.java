/*
 * Shows a list of picture sets for one type and sub, fetched from a server by POST and cached in
 * SharedPreferences. onCreate first reads the cache on a worker thread; the handler shows any
 * cached page, then starts a network fetch (Init) whose raw reply becomes the next cache.
 * Pull-to-refresh fetches the first page again (Refresh), and the footer's "more" button asks for
 * the items after those already shown and appends them (More). Worker threads only post results,
 * and the handler makes the list and view changes on the UI thread.
 */
package com.elnenix.infinitetz.news;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.tools.SPUtils;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图集列表页
 * 
 */

public class NewsAtlasActivity extends Activity {

	private MyListView listView;
	private NewsAtlasAdapter adapter;
	private BitmapUtils bitmapUtils;
	private View footerView;
	private LinearLayout layout_more;
	private LinearLayout layout_bar;

	private SharedPreferences preferences;

	private String type, sub;
	private String atlas_url = "http://www.city-portal.example:8088/APP/index.php?s=/Index/News/pics";
	/**
	 * The adapter holds this same object, so appending to it in the More case shows the new rows
	 * after notifyDataSetChanged without another setList; Init and Refresh replace it and pass the
	 * new list to the adapter.
	 */
	private ArrayList<NewsAltasListInfo> list = new ArrayList<NewsAltasListInfo>();
	private ArrayList<NewsAltasListInfo> m_list = new ArrayList<NewsAltasListInfo>();

	/**
	 * These codes are both Handler message whats and the gettype argument of getListContents:
	 * Cache there reads the stored copy, and any other value fetches from the network and comes
	 * back as the message what.
	 */
	private static final int Init = 1010;
	private static final int Refresh = 1020;
	private static final int Neterror = 1030;
	private static final int More = 1040;
	private static final int Cache = 1050;
	private static final int NoCache = 1060;

	/**
	 * Raw reply text of the latest first-page fetch; the Init case stores it as the cache unless
	 * it is empty.
	 */
	private String contentResult = "";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Init) {
				listView.onRefreshComplete();
				list = (ArrayList<NewsAltasListInfo>) msg.obj;
				if (!"".equals(contentResult)) {
					preferences = getSharedPreferences(SPUtils.NewsMain, MODE_PRIVATE);
					SharedPreferences.Editor ed = preferences.edit();
					// The key joins type and sub so each category keeps its own cached reply, the
					// same key getListContents reads.
					ed.putString(SPUtils.News + type + sub, contentResult)
							.commit();
				}
				adapter.setList(list);
				// The footer goes on only when a full page of 20 or more came back; a shorter page
				// means there is nothing more to load.
				if (list.size() >= 20) {
					listView.addFooterView(footerView, null, false);
				}
				adapter.notifyDataSetChanged();
			} else if (msg.what == Refresh) {
				listView.onRefreshComplete();
				list = (ArrayList<NewsAltasListInfo>) msg.obj;
				adapter.setList(list);
				if (list.size() >= 20) {
					// Removing it first keeps repeated refreshes from adding the footer a second
					// time.
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView, null, false);
				}
				adapter.notifyDataSetChanged();
			} else if (msg.what == Neterror) {
				listView.onRefreshComplete();
				Toast.makeText(NewsAtlasActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
			} else if (msg.what == Cache) {
				listView.onRefreshComplete();
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				getListContents(Init);
			} else if (msg.what == NoCache) {
				listView.onRefreshComplete();
				getListContents(Init);
			} else if (msg.what == More) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				// An empty page ends paging and drops the footer; a short page, such as 7 items,
				// is appended and also drops it, while a full page of 20 keeps it for another
				// request.
				if (m_list.size() == 0) {
					listView.removeFooterView(footerView);
				} else {
					if (m_list.size() < 20) {
						listView.removeFooterView(footerView);
					}
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);

		initViews();
		viewsClick();

		getListContents(Cache);
	}

	private void initViews() {
		// The starting intent must carry "type" and "sub"; together they pick both the request and
		// the cache key.
		type = getIntent().getExtras().getString("type");
		sub = getIntent().getExtras().getString("sub");
		TZApplication xUtilsApplication = (TZApplication) getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;
		listView = (MyListView) findViewById(R.id.newslist_listview);
		adapter = new NewsAtlasAdapter(NewsAtlasActivity.this, bitmapUtils);
		adapter.setList(list);
		listView.setAdapter(adapter);

		// The footer is inflated once and reused; its "more" button and progress bar are swapped
		// to show whether a request is running.
		footerView = LayoutInflater.from(NewsAtlasActivity.this).inflate(
				R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_bar);
	}

	private void viewsClick() {
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListContents(Refresh);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NewsAtlasActivity.this,
						NewsAtlasDetailActivity.class);
				Bundle bundle = new Bundle();
				// Header rows such as the pull-to-refresh header shift list positions, so the
				// header count is taken off before indexing the data list. The footer is added
				// as not selectable, so a tap on it gives no item click.
				bundle.putString("typeId",
						list.get(position - listView.getHeaderViewsCount()).getType());
				bundle.putString("subId",
						list.get(position - listView.getHeaderViewsCount()).getSub());
				bundle.putString("newsId",
						list.get(position - listView.getHeaderViewsCount()).getId());
				bundle.putString("title",
						list.get(position - listView.getHeaderViewsCount()).getTitle());
				bundle.putString("responseCount",
						list.get(position - listView.getHeaderViewsCount()).getResponseCount());
				bundle.putSerializable("list",
						list.get(position - listView.getHeaderViewsCount()).getListAltas());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		layout_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the progress bar in place of the "more" button until the handler's More
				// or Neterror case restores the button.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", type);
						map.put("sub", sub);
						// sum is the number of rows already shown, so with 20 rows it sends "20"
						// and the server answers with the items after them.
						map.put("sum", "" + adapter.getCount());
						String strResult = NetWorkTools.POSTMethod(map,
								atlas_url);
						// POSTMethod reports failure as the string "error".
						if (strResult.equals("error")) {
							handler.sendEmptyMessage(Neterror);
						} else {
							m_list = ParseNews.parseNewsAtlas(strResult);
							handler.sendEmptyMessage(More);
						}
					}
				});
				thread.start();
			}
		});
	}

	private void getListContents(final int gettype) {
		// Shows the refresh header; each message the handler gets from this thread ends it with
		// onRefreshComplete.
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (gettype == Cache) {
					preferences = getSharedPreferences(SPUtils.NewsMain, MODE_PRIVATE);
					String cacheContent = preferences.getString(SPUtils.News
							+ type + sub, "");
					if (!"".equals(cacheContent)) {
						list = ParseNews.parseNewsAtlas(cacheContent);
						handler.sendEmptyMessage(Cache);
					} else {
						handler.sendEmptyMessage(NoCache);
					}
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", type);
					map.put("sub", sub);
					// A sum of 0 asks for the first page.
					map.put("sum", "0");
					contentResult = NetWorkTools.POSTMethod(map, atlas_url);
					if (!"error".equals(contentResult)) {
						// the fresh page becomes the list on the UI thread, where "more" appends to it
						handler.obtainMessage(gettype, ParseNews.parseNewsAtlas(contentResult)).sendToTarget();
					} else {
						handler.sendEmptyMessage(Neterror);
					}
				}
			}
		});
		thread.start();
	}

}
