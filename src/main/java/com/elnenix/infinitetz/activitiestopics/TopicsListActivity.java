/*
 * Shows a pull-to-refresh list of topic activities, first from a SharedPreferences cache and then
 * from the server, and pages in more items through a footer button. Each disk or network read runs
 * on a new thread and posts a message code to the handler, which updates the list and adapter on
 * the UI thread. Startup is a chain: onCreate asks for Cache, the handler's Cache or NoCache
 * branch then asks for Init, and Init saves the raw server text back to the cache. The list field
 * is shared by the adapter, the row click handler and the load-more path, which appends pages to
 * it.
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
import android.widget.LinearLayout;
import android.widget.TextView;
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
 * @ClassName: TopicsListActivity
 * @Package com.elnenix.infinitetz.activitiestopics
 * @Description: 活动专题列表
 */
public class TopicsListActivity extends Activity {
	private BitmapUtils bitmapUtils; // 网络图片加载工具
	private ImageButton button_back; // 返回按钮
	private TextView txt_title;// 标题
	private MyListView listView;// 专题活动列表

	private SharedPreferences preferences; // SharedPreferences
	private TopicsListAdapter adapter;
	/**
	 * Inflated once in initViews and attached to the list only after a page of 20 or more rows
	 * arrives.
	 */
	private View footerView;

	/**
	 * layout_more and layout_bar take turns being visible: the "more" button while idle, the bar
	 * while a load-more request runs.
	 */
	private LinearLayout layout_line, layout_more, layout_bar;

	// 提交数据地址
	private String title, topics_url = "http://www.news-server.example:8088/APP/index.php?s=/Index/Activity/activity/";

	private ArrayList<TopicsListInfo> list = new ArrayList<TopicsListInfo>(); // 专题活动列表
	/**
	 * Holds only the last extra page. It is written on a worker thread and read in the handler's
	 * More branch.
	 */
	private ArrayList<TopicsListInfo> m_list = new ArrayList<TopicsListInfo>();// 更多列表
	/**
	 * Raw text of the last first-page request, written on a worker thread and saved to the cache
	 * in the Init branch.
	 */
	private String contentResult = "";

	/**
	 * These codes are also the type argument of getListContents, so passing Init or Refresh there
	 * leads back to the matching handler branch.
	 */
	private static final int Init = 1010;
	private static final int Refresh = 1020;
	private static final int Neterror = 1030;
	private static final int More = 1040;
	private static final int Cache = 1050;
	private static final int NoCache = 1060;

	/**
	 * Created with no looper argument during activity construction, so it runs on the main thread,
	 * where views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Init) {
				listView.onRefreshComplete();
				list = (ArrayList<TopicsListInfo>) msg.obj;
				if (contentResult != "") {
					preferences = getSharedPreferences(SPUtils.ActivitiesTopics, MODE_PRIVATE);
					SharedPreferences.Editor ed = preferences.edit();
					ed.putString(SPUtils.TopicsList, contentResult).commit();
				}
				adapter.setList(list);
				// 20 items fill one page, so a full first page means more may exist and the
				// load-more footer is added. It is no selectable row: only its "more" button loads.
				if (list.size() >= 20) {
					listView.addFooterView(footerView, null, false);
				}
				adapter.notifyDataSetChanged();
			} else if (msg.what == Refresh) {
				listView.onRefreshComplete();
				list = (ArrayList<TopicsListInfo>) msg.obj;
				adapter.setList(list);

				if (list.size() >= 20) {
					// Removing first keeps a footer that is already attached from being added a
					// second time.
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView, null, false);
				}

				adapter.notifyDataSetChanged();
			} else if (msg.what == Neterror) {
				listView.onRefreshComplete();
				// The footer goes back to its "more" button, so a failed load-more can be retried.
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(TopicsListActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			} else if (msg.what == Cache) {
				listView.onRefreshComplete();
				// The worker thread has already replaced list with the parsed cache, so cached
				// rows stay on screen until the Init fetch below replaces them.
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				getListContents(Init);
			} else if (msg.what == NoCache) {
				listView.onRefreshComplete();
				getListContents(Init);
			} else if (msg.what == More) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);

				// An empty page removes the footer; a page of fewer than 20 also removes it, but
				// its rows are still added. With 45 items on the server: 20 first, then 20 more,
				// then 5, after which the footer is gone and 45 rows show.
				if (m_list.size() == 0) {
					listView.removeFooterView(footerView);
				} else {
					if (m_list.size() < 20) {
						listView.removeFooterView(footerView);
					}
					// No setList call is needed, because the rows go into the same list object
					// that was last passed to the adapter.
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topicslist_layout);
		initViews();
		viewsClick();
		getListContents(Cache);
	}

	/**
	 * @Title: initViews
	 * @Description: 初始化View控件
	 */
	private void initViews() {
		// The starting intent must carry extras with a "title" string. Without extras, getExtras()
		// returns null and this line throws.
		title = getIntent().getExtras().getString("title");

		TZApplication xUtilsApplication = (TZApplication) getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;

		button_back = (ImageButton) findViewById(R.id.topicslist_layout_back);

		txt_title = (TextView) findViewById(R.id.topicslist_layout_title);
		txt_title.setText(title);

		listView = (MyListView) findViewById(R.id.topicslist_layout_listview);
		adapter = new TopicsListAdapter(this, bitmapUtils);
		adapter.setList(list);
		listView.setAdapter(adapter);

		footerView = LayoutInflater.from(this).inflate(R.layout.mylistview_footerview, null);
		layout_line = (LinearLayout) footerView.findViewById(R.id.layout_footer_line);
		layout_line.setVisibility(View.VISIBLE);
		layout_more = (LinearLayout) footerView.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView.findViewById(R.id.layout_footer_bar);
	}

	/**
	 * @Title: viewsClick
	 * @Description: View 控件点击事件
	 */
	private void viewsClick() {
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListContents(Refresh);

			}
		});

		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position also counts header rows. With one header, position 1 maps to list index
				// 0.
				int headViewCount = listView.getHeaderViewsCount();

				Intent intent = new Intent(TopicsListActivity.this, TopicsDetailActivity.class);
				intent.putExtra("id", list.get(position - headViewCount).getId());
				intent.putExtra("img", list.get(position - headViewCount).getCoverImg());
				startActivity(intent);
			}
		});

		layout_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);

				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						HashMap<String, String> map = new HashMap<String, String>();
						// The number of rows already shown is sent as "sum". First-page requests
						// send "0".
						map.put("sum", adapter.getCount() + "");
						String strResult = NetWorkTools.POSTMethod(map, topics_url);
						// NetWorkTools reports failure with the string "error" instead of a
						// response body.
						if (strResult.equals("error")) {
							handler.sendEmptyMessage(Neterror);
						} else {
							m_list = ParseTopics.parseTopicsList(strResult);
							handler.sendEmptyMessage(More);
						}
					}
				});
				thread.start();
			}
		});
	}

	/**
	 * @Title: getListContents
	 * @Description: 获取专题列表内容
	 * @param type
	 *            Cache: 读取缓存 Init: 第一次刷新 Refresh: 手动刷新
	 */
	private void getListContents(final int type) {
		// Turned on before the thread starts. The handler's Init, Refresh, Neterror, Cache and
		// NoCache branches turn it off.
		listView.onRefreshING();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (type == Cache) {// 获取缓存
					preferences = getSharedPreferences(SPUtils.ActivitiesTopics, MODE_PRIVATE);
					// An empty default means nothing has been cached yet.
					String cacheContent = preferences.getString(SPUtils.TopicsList, "");
					if (cacheContent != "") {
						list = ParseTopics.parseTopicsList(cacheContent);
						handler.sendEmptyMessage(Cache);
					} else {
						handler.sendEmptyMessage(NoCache);
					}
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					// Init and Refresh always fetch from offset 0, so a refresh drops any pages
					// added by "more".
					map.put("sum", "0");
					contentResult = NetWorkTools.POSTMethod(map, topics_url);
					if (contentResult != "error") {
						// the fresh page becomes the list on the UI thread, where "more" appends to it
						handler.obtainMessage(type, ParseTopics.parseTopicsList(contentResult)).sendToTarget();
					} else {
						handler.sendEmptyMessage(Neterror);
					}
				}
			}
		});
		thread.start();
	}
}
