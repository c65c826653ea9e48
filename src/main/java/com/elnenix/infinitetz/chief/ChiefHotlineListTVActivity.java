/*
 * Shows a pull-to-refresh list of hotline entries requested with sub set to "1", with the adapter
 * built in TV mode. On create and on each pull, a new thread fetches the first page and posts it
 * to the handler, which replaces list and re-points the adapter. The footer's more button fetches
 * further pages into m_list, which the handler appends. All view and list changes happen in the
 * handler on the UI thread. A tapped row opens the TV detail activity with the entry's fields and
 * a video address.
 */
package com.elnenix.infinitetz.chief;

import android.app.Activity;
import android.content.Intent;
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
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ChiefHotlineListTVActivity extends Activity {

	/**
	 * Message codes for the handler. Init and Refresh bring a new first page in msg.obj, More
	 * means m_list was just filled, and Neterror means a request failed.
	 */
	private static final int Init = 1010;
	private static final int Refresh = 1020;
	private static final int Neterror = 1030;
	private static final int More = 1040;

	private ChiefHotlineListAdapter adapter;
	private BitmapUtils bitmapUtils;
	private MyListView listView;
	private View footerView;
	private LinearLayout layout_line;
	private LinearLayout layout_more;
	private LinearLayout layout_bar;
	
	private String content_url = "http://media.example:8088/APP/index.php?s=/Index/Hotline/hotline";
	// 存放热线列表所有对象
	private ArrayList<ChiefHotlineListInfo> list = new ArrayList<ChiefHotlineListInfo>();
	/**
	 * Filled on the load-more thread right before More is posted, then read by the handler when it
	 * handles that message.
	 */
	private ArrayList<ChiefHotlineListInfo> m_list = new ArrayList<ChiefHotlineListInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chief_hotline_page);
		
		initViews();
		viewsClick();
		getListContents(Init);
	}
	
	private void initViews() {
		TZApplication xUtilsApplication = (TZApplication) getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;
		
		listView = (MyListView) findViewById(R.id.chief_hotline_page_listview);
		adapter = new ChiefHotlineListAdapter(this,bitmapUtils,true);
		adapter.setList(list);
		listView.setAdapter(adapter);
		
		// Inflated and wired here; the handler adds it when a full page of 20 arrives.
		footerView = LayoutInflater.from(this).inflate(R.layout.mylistview_footerview, null);
		layout_line = (LinearLayout)footerView.findViewById(R.id.layout_footer_line);
		layout_line.setVisibility(View.VISIBLE);
		layout_more = (LinearLayout)footerView.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout)footerView.findViewById(R.id.layout_footer_bar);
	}
	
	private void viewsClick(){
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 下拉刷新的提示
				getListContents(Refresh);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions include the list view's header views, so the count is subtracted
				// before indexing list. With two headers, position 5 selects list.get(3).
				int headviewCount = listView.getHeaderViewsCount();
				
				ChiefHotlineListInfo hotlineListInfo = list.get(arg2 - headviewCount);
				Intent intent = new Intent(ChiefHotlineListTVActivity.this,
						ChiefHotlineDetailTVActivity.class);
				
				intent.putExtra("id", hotlineListInfo.getId());
				intent.putExtra("type", hotlineListInfo.getType());
				intent.putExtra("sub", hotlineListInfo.getSub());
				intent.putExtra("img", hotlineListInfo.getImg());
				intent.putExtra("name", hotlineListInfo.getName());
				// A live entry hands over its stream address unchanged as "video". Otherwise the
				// relative media path is joined to the server root.
				if (hotlineListInfo.getIsLive().equals("1")) {
					intent.putExtra("video", hotlineListInfo.getFlow());
				} else {
					intent.putExtra("video", "http://media.example:8088" + hotlineListInfo.getMedia());
				}
				startActivity(intent);
			}
		});
		layout_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress bar replaces the more button while the request runs, and the
				// handler restores both on More or Neterror.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						HashMap<String, String> map = new HashMap<String, String>();
						// Entries already shown serve as the offset. After two full pages, for
						// example, sum is "40".
						map.put("sum", adapter.getCount()+"");
						map.put("sub", "1");
						String strResult = NetWorkTools.POSTMethod(map,content_url);
						if (strResult.equals("error")) {
							handler.sendEmptyMessage(Neterror);
						} else {
							m_list = ParseChiefHotline.parseChiefHotlineListInfo(strResult);
							handler.sendEmptyMessage(More);
						}
					}
				});
				thread.start();
			}
		});
	}
	
	/**
	 * Reloads from offset 0 and hands a new list object to the handler, which swaps it in and
	 * hands it to the adapter.
	 */
	private void getListContents(final int type) {
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sub", "1");
				map.put("sum", "0");
				String contentResult = NetWorkTools.POSTMethod(map,content_url);
				// A returned "error" means the request failed; anything else is parsed into
				// entries.
				if (!"error".equals(contentResult)) {
					// the fresh page becomes the list on the UI thread, where "more" appends to it
					handler.obtainMessage(type, ParseChiefHotline.parseChiefHotlineListInfo(contentResult)).sendToTarget();
				} else {
					handler.sendEmptyMessage(Neterror);
				}
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Init) {
				listView.onRefreshComplete();
				list = (ArrayList<ChiefHotlineListInfo>) msg.obj;
				adapter.setList(list);
				// The footer is dropped first so a refresh never adds it twice, and it returns
				// only when the page holds at least 20 entries.
				listView.removeFooterView(footerView);
				if (list.size() >= 20) listView.addFooterView(footerView, null, false);
				adapter.notifyDataSetChanged();
			} else if (msg.what == Refresh) {
				listView.onRefreshComplete();
				list = (ArrayList<ChiefHotlineListInfo>) msg.obj;
				adapter.setList(list);
				listView.removeFooterView(footerView);
				if (list.size() >= 20) listView.addFooterView(footerView, null, false);
				adapter.notifyDataSetChanged();
			} else if (msg.what == Neterror) {
				// Used for both first-page and load-more failures. It stops the refresh indicator
				// and puts the more button back for another try.
				listView.onRefreshComplete();
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(ChiefHotlineListTVActivity.this,
						R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == More) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				// Zero entries means the end. Fewer than 20 is the last page, so the entries are
				// appended and the footer removed. Exactly 20 keeps the footer for the next
				// request.
				if (m_list.size() == 0) {
					listView.removeFooterView(footerView);
				} else if (m_list.size() < 20) {
					listView.removeFooterView(footerView);
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				} else {
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
}
