/*
 * Shows a titled, pull-to-refresh list of notices fetched by POST from one endpoint, with a footer
 * that loads further pages on tap. onCreate wires the views and starts an Init load. Each load
 * runs on a background thread that calls NetWorkTools.POSTMethod with a "sum" offset, parses the
 * reply with ParseNews.parseNewsList2, and posts a message to the handler, which updates the list
 * and adapter on the UI thread. Init and Refresh replace the list, More appends the fetched page,
 * and Neterror restores the footer's "more" control and shows a toast. Tapping a row opens
 * NewsDetailActivity with that notice's fields.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.news.NewsDetailActivity;
import com.elnenix.infinitetz.news.NewsListAdapter;
import com.elnenix.infinitetz.news.NewsListInfo;
import com.elnenix.infinitetz.news.ParseNews;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ChiefNoticeActivity extends Activity{
	
	/**
	 * These codes are message "what" values; Init and Refresh are also the type passed to
	 * getListContents, so each reply reaches the matching handler branch.
	 */
	private static final int Init = 1010;           //用于初始化或重载列表内容
	private static final int Refresh = 1020;        //刷新
	private static final int Neterror = 1030;
	private static final int More = 1040;
	
	private String notice_url = "http://www.app-portal.example:8088/APP/index.php?s=/Index/Notify/notify";
	
	/**
	 * Rows the adapter shows; Init and Refresh replace this reference, while More appends to it.
	 */
	private ArrayList<NewsListInfo> list = new ArrayList<NewsListInfo>();
	/**
	 * Last page fetched by the footer, set on the worker thread and read by the More branch.
	 */
	private ArrayList<NewsListInfo> m_list = new ArrayList<NewsListInfo>();
	
	private BitmapUtils bitmapUtils;
	
	private ImageButton button_back;
	
	private TextView txt_title;
	private String title;
	
	private MyListView listView;
	private NewsListAdapter adapter;
	private View footerView;
	private LinearLayout layout_line;
	private LinearLayout layout_more;
	private LinearLayout layout_bar;
	
	private Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg){
			
			if(msg.what == Init){
				listView.onRefreshComplete();
				list = (ArrayList<NewsListInfo>) msg.obj;
				
				// The footer is added only when the page is full: 20 rows shows it, 12 rows does
				// not, since a short page means nothing more to load.
				if(list.size() >= 20){
					listView.addFooterView(footerView, null, false);
				}
				
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				
			}else if(msg.what == Refresh){
				listView.onRefreshComplete();
				list = (ArrayList<NewsListInfo>) msg.obj;
				
				if(list.size() >= 20){
					// Removing first keeps repeated refreshes from stacking a second copy of the
					// footer.
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView, null, false);
				}
				
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				
			}else if(msg.what == Neterror){
				listView.onRefreshComplete();
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				
				Toast.makeText(ChiefNoticeActivity.this, R.string.net_error, 
						Toast.LENGTH_SHORT).show();
				
			}else if(msg.what == More){
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				
				// An empty page means no more notices, so the footer goes away and nothing is
				// appended.
				if(m_list.size() == 0)
					listView.removeFooterView(footerView);
				else{
					// A page under 20 is the last one: for 7 rows the footer is removed but the 7
					// rows are still appended below.
					if(m_list.size() < 20)
						listView.removeFooterView(footerView);
					
					// This list is the object last given to the adapter with setList, so notifying
					// is enough to show the new rows.
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}
			
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chief_notice_page);
		
		initViews();
		viewsClick();
		
		getListContents(Init);
	}
	
	private void initViews(){
		
		// The launching intent must carry a "title" extra; it becomes the header text.
		title = getIntent().getExtras().getString("title");
		
		TZApplication xUtilsApplication = (TZApplication)getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;
		
		button_back = (ImageButton)findViewById(R.id.chief_notice_page_back);
		
		txt_title = (TextView)findViewById(R.id.chief_notice_page_title);
		txt_title.setText(title);
		
		listView = (MyListView)findViewById(R.id.chief_notice_page_listview);
		
		footerView = LayoutInflater.from(this).inflate(R.layout.mylistview_footerview, null);
		layout_line = (LinearLayout)footerView.findViewById(R.id.layout_footer_line);
		layout_line.setVisibility(View.VISIBLE);
		layout_more = (LinearLayout)footerView.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout)footerView.findViewById(R.id.layout_footer_bar);
		
		// The adapter starts on the empty list; the Init reply later fills it.
		adapter = new NewsListAdapter(this, bitmapUtils);
		adapter.setList(list);
		listView.setAdapter(adapter);
		
	}
	
	private void viewsClick(){
		
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChiefNoticeActivity.this.finish();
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
				// Click positions include header views, so they are subtracted: with one header,
				// position 3 maps to list index 2.
				int sum = listView.getHeaderViewsCount();
				NewsListInfo item = list.get(arg2-sum);
				Intent detail_intent = new Intent(ChiefNoticeActivity.this, 
						NewsDetailActivity.class);
				
				Bundle detail_bundle = new Bundle();
				detail_bundle.putString("typeId", item.getType());
				detail_bundle.putString("subId", item.getSub());
				detail_bundle.putString("newsId", item.getId());
				// The item's html value is a path appended to the server host to form the detail
				// page address.
				detail_bundle.putString("url", "http://www.app-portal.example:8088"+item.getHtml());
				detail_bundle.putString("title", item.getTitle());
				detail_bundle.putString("subtitle", item.getSubtitle());
				detail_bundle.putString("responseCount", item.getResponseCount());
				detail_intent.putExtras(detail_bundle);
				
				startActivity(detail_intent);
			}
		});
		
		layout_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The "more" control is swapped for a progress bar while the fetch runs; the More
				// or Neterror branch swaps it back.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						String result = "";
						
						HashMap<String, String> dataMap = new HashMap<String, String>();
						// The offset is the number of rows already shown: with 40 rows, "sum" is
						// "40", asking for notices after those.
						dataMap.put("sum", ""+adapter.getCount());
						
						result = NetWorkTools.POSTMethod(dataMap, notice_url);
						
						// POSTMethod reports failure by returning the string "error".
						if(result.equals("error"))
							handler.sendEmptyMessage(Neterror);
						else{
							m_list = ParseNews.parseNewsList2(result);
							handler.sendEmptyMessage(More);
						}
					}
				});
				thread.start();
			}
		});
	}
	
	/**
	 * 获取列表内容
	 */
	private void getListContents(final int type){
		// Starts the refresh indicator; the Init, Refresh and Neterror branches each end it with
		// onRefreshComplete.
		listView.onRefreshING();
		Thread thread=new Thread(new Runnable() {

			@Override
			public void run() {
				String list_result="";
				
				HashMap<String, String> dataMap = new HashMap<String, String>();
				// An offset of "0" asks for the first page, so both initial load and
				// pull-to-refresh start over.
				dataMap.put("sum", "0");
				
				list_result = NetWorkTools.POSTMethod(dataMap, notice_url);

				if (!"error".equals(list_result)) {
					Message msg;
					// The fresh page becomes the list on the UI thread, where "more" appends to it;
					// the handler then hands it to the adapter again with setList.
					msg=Message.obtain();
					msg.what=type;
					msg.obj=ParseNews.parseNewsList2(list_result);
					handler.sendMessage(msg);
				}else {
					handler.sendEmptyMessage(Neterror);
				}
				
			}
		});
		thread.start();
	}
}
