/*
 * Shows one news section, chosen by the launching intent's "type" and "sub" extras, as an
 * expandable list with all groups expanded. On create, a background thread first loads a cached
 * response from SharedPreferences and shows it if one exists; a network POST for fresh data always
 * follows, and pull-to-refresh repeats that POST. Worker threads replace list_homepage and
 * contentResult and then post a message code. The main-thread handler caches the raw response,
 * gives the new list to the adapter and expands the groups. Views must exist before any load
 * starts, because each load calls into listView.
 */
package com.elnenix.infinitetz.news;

import android.app.Activity;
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
import com.elnenix.infinitetz.ui.MyExpandListView;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePageActivity extends Activity {

	private String type;
	private String sub;

	/**
	 * Each parse on the worker thread replaces this list rather than changing it, so the handler
	 * must pass the new reference to the adapter with setList before notifying it.
	 */
	private ArrayList<HomePageInfo> list_homepage = new ArrayList<HomePageInfo>();
	private HomePageAdapter listAdapter;
	private BitmapUtils bitmapUtils;
	private SharedPreferences preferences;
	private MyExpandListView listView;

	private String homepageUrl = "http://www.news-portal.example:8088"
			+ "/APP/index.php?s=/Index/Index/index_page";
	/**
	 * Raw text of the latest network fetch; the handler saves it as the cache, so the next start
	 * parses the same text that the last fetch returned.
	 */
	private String contentResult = "";

	/**
	 * Message codes; Init and Refresh also act as the load type passed to getHomePageContent and
	 * come back unchanged as the success message.
	 */
	private static int Init = 1010;
	private static int Refresh = 1020;
	private static int Neterror = 1030;
	private static final int Cache = 1040;
	private static final int NoCache = 1050;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The list is updated and cached only when the parse produced at least one group;
			// otherwise the previous content stays on screen.
			if (msg.what == Init) {
				listView.onRefreshComplete();
				if (list_homepage.size() > 0) {
					if (contentResult != "") {
						preferences = getSharedPreferences(SPUtils.NewsMain,
								MODE_PRIVATE);
						SharedPreferences.Editor ed = preferences.edit();
						ed.putString(SPUtils.News + type + sub, contentResult)
								.commit();
					}

					listAdapter.setList(list_homepage);
					listAdapter.notifyDataSetChanged();
					ExpandAdapter(listAdapter.getGroupCount());

				}
			} else if (msg.what == Refresh) {
				listView.onRefreshComplete();
				if (list_homepage.size() > 0) {
					if (contentResult != "") {
						preferences = getSharedPreferences(SPUtils.NewsMain,
								MODE_PRIVATE);
						SharedPreferences.Editor ed = preferences.edit();
						ed.putString(SPUtils.News + type + sub, contentResult)
								.commit();
					}

					listAdapter.setList(list_homepage);
					listAdapter.notifyDataSetChanged();
					ExpandAdapter(listAdapter.getGroupCount());
				}
			} else if (msg.what == Neterror) {
				listView.onRefreshComplete();
				Toast.makeText(HomePageActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == Cache) {
				// show the cached content first, then load fresh data
				listAdapter.setList(list_homepage);
				listAdapter.notifyDataSetChanged();
				ExpandAdapter(listAdapter.getGroupCount());
				getHomePageContent(Init);
			} else if (msg.what == NoCache) {
				listView.onRefreshComplete();
				getHomePageContent(Init);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		initViews();
		viewsOnclick();
		getHomePageContent(Cache);

	}

	private void initViews() {
		// Both extras are required: they are sent as POST parameters and, joined after
		// SPUtils.News, form the cache key.
		type = getIntent().getExtras().getString("type");
		sub = getIntent().getExtras().getString("sub");

		TZApplication xUtilsApplication = (TZApplication) this.getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;

		listView = (MyExpandListView) findViewById(R.id.homepage_activity_listview);
		listAdapter = new HomePageAdapter(this, bitmapUtils);

		// getGroupCount reads this list, so the adapter must have it before the list view is given
		// the adapter.
		listAdapter.setList(list_homepage);
		listView.setAdapter(listAdapter);

	}

	private void viewsOnclick() {
		listView.setonRefreshListener(new MyExpandListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getHomePageContent(Refresh);
			}

		});
	}

	private void getHomePageContent(final int gettype) {
		// Enters the refreshing state. The Cache branch starts another load, and every other
		// handler branch ends the state with onRefreshComplete.
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				if (gettype == Cache) {
					preferences = getSharedPreferences(SPUtils.NewsMain,
							MODE_PRIVATE);
					String cacheContent = preferences.getString(SPUtils.News
							+ type + sub, "");
					if (cacheContent != "") {
						list_homepage = ParseNews.PareseHomePage(cacheContent);
						handler.sendEmptyMessage(Cache);
					} else {
						handler.sendEmptyMessage(NoCache);
					}
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", type);
					map.put("sub", sub);
					contentResult = NetWorkTools.POSTMethod(map, homepageUrl);
					// A result of "error" from POSTMethod counts as a network failure and leaves
					// the list unchanged.
					if (contentResult != "error") {
						list_homepage = ParseNews
								.PareseHomePage(contentResult);
						// Posting gettype lets the handler tell an initial load from a
						// pull-to-refresh.
						handler.sendEmptyMessage(gettype);
					} else {
						handler.sendEmptyMessage(Neterror);
					}
				}

			}
		});
		thread.start();
	}

	/**
	 * Expands every group so children show without taps; for example, a groupCount of 3 expands
	 * groups 0, 1 and 2. It runs after each data swap.
	 */
	private void ExpandAdapter(int groupCount) {
		for (int i = 0; i < groupCount; i++) {
			listView.expandGroup(i);
		}
	}
}
