/*
 * Shows the news list for one type and sub pair taken from the launching intent, with a gallery of
 * top items in the list header and a paged list below. Loading starts from the response cached in
 * SharedPreferences: if one is found it is shown at once, and then a network fetch (Init) follows;
 * with no cache, NoCache starts the same fetch. Worker threads do the network calls and parsing,
 * write the shared fields resultMap, m_resultMap and contentResult, and then post a code to
 * handler. The handler updates the views on the main thread. Pull-to-refresh repeats the fetch
 * with Refresh. The footer's "more" button posts the current row count to fetch the next page and
 * append it.
 */
package com.elnenix.infinitetz.news;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.tools.SPUtils;
import com.elnenix.infinitetz.ui.GalleryFlow;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsListActivity extends Activity {
	/**
	 * Message codes for handler. getListContents passes its own argument back as the message code
	 * for a network result, so Init and Refresh each pick the handler branch for their request.
	 */
	private static final int Init = 1010;
	private static final int Refresh = 1020;
	private static final int Neterror = 1030;
	private static final int More = 1040;
	private static final int Cache = 1050;
	private static final int NoCache = 1060;

	private BitmapUtils bitmapUtils;
	private SharedPreferences preferences;
	private MyListView listView;
	private RelativeLayout headerLayout;
	private GalleryFlow galleryFlow;
	private LinearLayout pointLayout;
	private int pointIndex = 0;
	private NewsListHeaderAdapter topAdapter;
	private View headerView;
	private View footerView;
	private LinearLayout layout_more;
	private LinearLayout layout_bar;
	private NewsListAdapter adapter;
	private String type;
	private String sub;
	/**
	 * Both the list request and the page request post to this URL. Detail links instead put the
	 * same host in front of each item's html path.
	 */
	private String news_url = "http://www.news-host.example:8088/APP/index.php?s=/Index/News/news";
	/**
	 * Filled by worker threads with "top" and "list" entries, and read by handler only after the
	 * matching message arrives.
	 */
	private HashMap<String, ArrayList<NewsListInfo>> resultMap = new HashMap<String, ArrayList<NewsListInfo>>();
	private ArrayList<NewsListInfo> list = new ArrayList<NewsListInfo>();
	private ArrayList<NewsListInfo> list_top = new ArrayList<NewsListInfo>();
	/**
	 * Holds only the result of a "more" page request, so a page load does not overwrite resultMap.
	 */
	private HashMap<String, ArrayList<NewsListInfo>> m_resultMap = new HashMap<String, ArrayList<NewsListInfo>>();
	private ArrayList<NewsListInfo> m_list = new ArrayList<NewsListInfo>();
	/**
	 * Raw text of the last network response, which the Init branch saves as the cache for this
	 * type and sub.
	 */
	private String contentResult = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);

		initWidgets();
		viewsClick();

		getListContents(Cache);
	}

	private void initWidgets() {
		// The launching intent must carry extras. type and sub key both the request parameters and
		// the cache entry.
		type = getIntent().getExtras().getString("type");
		sub = getIntent().getExtras().getString("sub");
		TZApplication xUtilsApplication = (TZApplication) getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;
		listView = (MyListView) findViewById(R.id.newslist_listview);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.homepagetop_layout, null);
		headerLayout = (RelativeLayout) headerView
				.findViewById(R.id.homepagetop_header_layout);
		galleryFlow = (GalleryFlow) headerView
				.findViewById(R.id.homepagetop_header_gallery);
		pointLayout = (LinearLayout) headerView
				.findViewById(R.id.homepagetop_header_point);
		// The gallery spans the device width and is half as tall, so a 720-pixel-wide screen gives
		// 720 x 360.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				Constant.getDeviceWidth(this), Constant.getDeviceWidth(this) / 2);
		galleryFlow.setLayoutParams(lp);
		// The header is added before setAdapter so it sits at position 0; list clicks subtract
		// getHeaderViewsCount for that reason. It is not selectable, so a tap on it gives no item
		// click.
		listView.addHeaderView(headerView, null, false);
		adapter = new NewsListAdapter(this, bitmapUtils);
		adapter.setList(list);
		listView.setAdapter(adapter);
		// The footer is inflated here but attached only by handler, when a loaded page holds at
		// least 20 items.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_bar);
	}

	private void viewsClick() {
		galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Dots carry ids equal to gallery positions, so the old dot is found by pointIndex
				// and the new one by position.
				ImageView preSelImg = (ImageView) pointLayout
						.findViewById(pointIndex);
				preSelImg.setImageDrawable(getResources().getDrawable(
						R.drawable.news_header_point_normal));
				ImageView curSelImg = (ImageView) pointLayout
						.findViewById(position);
				curSelImg.setImageDrawable(getResources().getDrawable(
						R.drawable.news_header_point_press));
				pointIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The gallery has no header rows, so its position indexes list_top directly.
				NewsListInfo info = list_top.get(position);
				Intent intent = new Intent(NewsListActivity.this,
						NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("typeId", info.getType());
				bundle.putString("subId", info.getSub());
				bundle.putString("newsId", info.getId());
				bundle.putString("url", "http://www.news-host.example:8088"
						+ info.getHtml());
				bundle.putString("title", info.getTitle());
				bundle.putString("subtitle", info.getSubtitle());
				bundle.putString("responseCount", info.getResponseCount());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				int headerCount = listView.getHeaderViewsCount();
				// Offsets past the header; the header and footer rows are not selectable, so
				// position falls inside list.
				NewsListInfo info = list.get(position - headerCount);
				Intent intent = new Intent(NewsListActivity.this,
						NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("typeId", info.getType());
				bundle.putString("subId", info.getSub());
				bundle.putString("newsId", info.getId());
				bundle.putString("url", "http://www.news-host.example:8088"
						+ info.getHtml());
				bundle.putString("title", info.getTitle());
				bundle.putString("subtitle", info.getSubtitle());
				bundle.putString("responseCount", info.getResponseCount());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListContents(Refresh);
			}
		});
		layout_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is swapped for a progress bar until the More or Neterror branch
				// restores it.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", type);
						map.put("sub", sub);
						// sum is the current row count, used as the offset: with 20 rows loaded it
						// sends "20" to ask for the rows after them.
						map.put("sum", adapter.getCount() + "");
						String strResult = NetWorkTools.POSTMethod(map,
								news_url);
						if (strResult.equals("error")) {
							handler.sendEmptyMessage(Neterror);
						} else {
							m_resultMap = ParseNews.parseNewsList(strResult);
							handler.sendEmptyMessage(More);
						}
					}
				});
				thread.start();
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Init) {
				listView.onRefreshComplete();

				// Saves the raw response under a key built from type and sub, so the next onCreate
				// can show it before the network answers.
				if (contentResult != "") {
					preferences = getSharedPreferences(SPUtils.NewsMain,
							MODE_PRIVATE);
					SharedPreferences.Editor ed = preferences.edit();
					ed.putString(SPUtils.News + type + sub, contentResult)
							.commit();
				}

				// A non-empty top list shows the header and rebuilds the dots and the gallery
				// adapter together, so dot ids match gallery positions. An empty top list hides
				// the header.
				list_top = resultMap.get("top");
				if (list_top.size() > 0) {
					headerLayout.setVisibility(View.VISIBLE);
					initPointLayout();
					topAdapter = new NewsListHeaderAdapter(NewsListActivity.this,
							list_top, bitmapUtils);
					galleryFlow.setAdapter(topAdapter);
				} else {
					headerLayout.setVisibility(View.GONE);
				}
				list = resultMap.get("list");

				// Twenty items count as a full page, which may have more after it, so only then is
				// the "more" footer attached.
				if (list.size() >= 20) {
					listView.addFooterView(footerView, null, false);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == Refresh) {
				listView.onRefreshComplete();

				list_top = resultMap.get("top");
				if (list_top.size() > 0) {
					headerLayout.setVisibility(View.VISIBLE);
					initPointLayout();
					topAdapter = new NewsListHeaderAdapter(NewsListActivity.this,
							list_top, bitmapUtils);
					galleryFlow.setAdapter(topAdapter);
				} else {
					headerLayout.setVisibility(View.GONE);
				}
				list = resultMap.get("list");

				if (list.size() >= 20) {
					// Removing the footer before adding it again keeps a single footer across
					// repeated refreshes.
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView, null, false);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			} else if (msg.what == Neterror) {
				// Initial loads, refreshes and page loads all share this branch, so it both ends
				// the refresh indicator and restores the "more" button.
				listView.onRefreshComplete();
				Toast.makeText(NewsListActivity.this, R.string.net_error,Toast.LENGTH_SHORT).show();
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
			} else if (msg.what == Cache) {
				// Cached content is shown without a footer. The Init fetch below then replaces the
				// lists and may attach the footer.
				listView.onRefreshComplete();
				list_top = resultMap.get("top");
				System.out.println(list_top.size());
				if (list_top.size() > 0) {
					headerLayout.setVisibility(View.VISIBLE);
					initPointLayout();
					topAdapter = new NewsListHeaderAdapter(
							NewsListActivity.this, list_top, bitmapUtils);
					galleryFlow.setAdapter(topAdapter);
				} else {
					headerLayout.setVisibility(View.GONE);
				}
				list = resultMap.get("list");
				adapter.setList(list);
				adapter.notifyDataSetChanged();

				getListContents(Init);
			} else if (msg.what == NoCache) {
				listView.onRefreshComplete();
				getListContents(Init);
			} else if (msg.what == More) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				m_list = m_resultMap.get("list");
				// An empty page or one with fewer than 20 items is taken as the last page, so the
				// footer is removed. For example, 20 rows followed by a page of 13 ends with 33
				// rows and no footer.
				if (m_list.size() == 0) {
					listView.removeFooterView(footerView);
				} else {
					if (m_list.size() < 20) {
						listView.removeFooterView(footerView);
					}
					// New rows are appended to list, and the adapter is told the data changed.
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Builds one dot per top item with ids 0..n-1, matching gallery positions used in the
	 * selection listener; the new gallery's selection starts again at dot 0.
	 */
	private void initPointLayout() {
		pointLayout.removeAllViews();
		pointIndex = 0;
		pointLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);
		for (int i = 0; i < list_top.size(); i++) {
			ImageView localImageView = new ImageView(this);
			localImageView.setId(i);
			localImageView.setScaleType(ImageView.ScaleType.CENTER);
			LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			localImageView.setLayoutParams(localLayoutParams);
			localImageView.setPadding(8, 10, 8, 10);
			localImageView.setImageResource(R.drawable.news_header_point_normal);
			pointLayout.addView(localImageView);
		}
	}

	private void getListContents(final int gettype) {
		// The refresh indicator is shown before the thread starts. Every code this method sends
		// leads to an onRefreshComplete call in handler.
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The Cache request only reads the stored response; an empty default means nothing
				// is cached and gives NoCache.
				if (gettype == Cache) {
					preferences = getSharedPreferences(SPUtils.NewsMain,
							MODE_PRIVATE);
					String cacheContent = preferences.getString(SPUtils.News
							+ type + sub, "");
					if (cacheContent != "") {
						resultMap = ParseNews.parseNewsList(cacheContent);
						handler.sendEmptyMessage(Cache);
					} else {
						handler.sendEmptyMessage(NoCache);
					}
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", type);
					map.put("sub", sub);
					// An offset of 0 asks for the first page, which replaces the whole list.
					map.put("sum", 0 + "");
					contentResult = NetWorkTools.POSTMethod(map, news_url);
					System.out.println(contentResult);
					if (contentResult != "error") {
						resultMap = ParseNews.parseNewsList(contentResult);
						handler.sendEmptyMessage(gettype);
					} else {
						handler.sendEmptyMessage(Neterror);
					}
				}
			}
		});
		thread.start();
	}
}
