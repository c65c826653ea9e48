/*
 * Lists the user's own comments in a pull-to-refresh list that loads page by page, and opens a
 * comment's detail screen when its row is tapped. onCreate finds the views, sets the listeners,
 * then loads the first page. Pulling to refresh reloads from offset 0, and the footer's "more"
 * button asks for the items after those already shown. Each request runs on its own thread, and a
 * message to the handler updates the list and the adapter on the UI thread. The adapter reads the
 * same list this activity appends to, so appended pages show after notifyDataSetChanged.
 */
package com.elnenix.infinitetz.setting;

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
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.news.NewsListInfo;
import com.elnenix.infinitetz.news.ParseNews;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCommentsActivity extends Activity{

	private ImageButton btn_back;
	private TextView text_title;
	private MyListView listView;
	
	private View footerView;
	private LinearLayout layout_more,layout_bar;
	
	/**
	 * Every request posts "uid" and "sum", where sum is the number of comments already held: "0"
	 * for the first page, the adapter count for "more".
	 */
	private String content_url = "http://www.news-portal.example:8088/APP/index.php?s=/Index/Comment/self_comment";
	
	private MyCommentsAdapter adapter;
	private BitmapUtils bitmapUtils;
	
	/**
	 * list is the adapter's data and the source for the item click; m_list is the last page
	 * fetched by "more", set on the worker thread before MORE is sent.
	 */
	private List<NewsListInfo> list = new ArrayList<NewsListInfo>();
	private List<NewsListInfo> m_list = new ArrayList<NewsListInfo>();
	
	/**
	 * Message codes for the handler; INIT and REFRESH carry the parsed page in msg.obj, and MORE
	 * and NETERROR carry nothing.
	 */
	private static final int INIT = 100;
	private static final int REFRESH = 200;
	private static final int NETERROR = 300;
	private static final int MORE = 400;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_right_list);
		
		this.findById();
		this.viewClicks();
		this.getContents(INIT);
		
	}
	
	private void findById() {
		TZApplication app = (TZApplication)getApplication();
		bitmapUtils = app.bitmapUtils;
		
		btn_back = (ImageButton)findViewById(R.id.right_list_back);
		text_title = (TextView)findViewById(R.id.right_list_title);
		text_title.setText("我的评论");
		listView = (MyListView)findViewById(R.id.right_list_listview);
		
		adapter = new MyCommentsAdapter(this, bitmapUtils);
		// Giving the adapter the empty list first lets getCount work before any response.
		adapter.setList(list);
		listView.setAdapter(adapter);
		
		// Inflated once; it is added to the list only after a full page arrives.
		footerView = LayoutInflater.from(this).inflate(R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout)footerView.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout)footerView.findViewById(R.id.layout_footer_bar);
	}
	
	private void viewClicks() {
		btn_back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {	
			@Override
			public void onRefresh() {
				getContents(REFRESH);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The click position counts header views as well, so they are subtracted to get
				// the list index. For example, with one header, position 1 maps to index 0. The
				// footer row comes after the list and has no comment behind it.
				int topSize = listView.getHeaderViewsCount();
				if (position - topSize >= list.size()) {
					return;
				}
				
				Intent intent = new Intent(MyCommentsActivity.this,MyCommentsDetailActivity.class);
				Bundle bundle = new Bundle();
				// Only the comment's id is passed on, under "cid".
				bundle.putString("cid", list.get(position-topSize).getId());
				intent.putExtras(bundle);
				startActivity(intent);			
			}
		});
		
		layout_more.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Shows the progress bar in place of the button until MORE or NETERROR swaps them
				// back.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {				
					@Override
					public void run() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("uid", AccountKeeper.readUserId(MyCommentsActivity.this));
						// Offset is the number of rows shown; after two full pages of 20 it is
						// "40".
						map.put("sum", adapter.getCount()+"");
						
						String strResult = NetWorkTools.POSTMethod(map, content_url);
						if(strResult.equals("error")){
							handler.sendEmptyMessage(NETERROR);
						}else {
							m_list = ParseNews.parseNewsList2(strResult);
							handler.sendEmptyMessage(MORE);
						}						
					}
				});
				
				thread.start();
			}
		});
	}
	
	/**
	 * Shows the refresh indicator, fetches from offset 0, and tags the parsed page with type so
	 * the handler can tell a first load (INIT) from a pull-to-refresh (REFRESH).
	 */
	private void getContents(final int type) {
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {		
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", AccountKeeper.readUserId(MyCommentsActivity.this));
				map.put("sum", "0");
				
				String strResult = NetWorkTools.POSTMethod(map, content_url);
				if(strResult.equals("error")){
					handler.sendEmptyMessage(NETERROR);
				}else {
					// the fresh page becomes the list on the UI thread, where "more" appends to it
					handler.obtainMessage(type, ParseNews.parseNewsList2(strResult)).sendToTarget();
				}
				
			}
		});
		thread.start();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == INIT) {
				listView.onRefreshComplete();
				list = (List<NewsListInfo>) msg.obj;
				// 20 or more comments means there may be a further page, so the footer is added;
				// fewer means all are loaded.
				if (list.size() >= 20) {
					listView.addFooterView(footerView);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}else if (msg.what == REFRESH) {
				listView.onRefreshComplete();
				list = (List<NewsListInfo>) msg.obj;
				if (list.size() >= 20) {
					// Remove-then-add keeps exactly one footer however often the user refreshes.
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}else if (msg.what == MORE) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				// An empty page ends the list and drops the footer; a page under 20 also drops it,
				// but its rows are still appended.
				if (m_list.size() == 0) {
					listView.removeFooterView(footerView);
				}else{
					if (m_list.size() < 20) {
						listView.removeFooterView(footerView);
					}
					// Appending to the adapter's own list and notifying is enough to show the new
					// rows.
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}else if (msg.what == NETERROR) {
				// Also ends the refresh animation and turns the footer back to its "more" button,
				// so neither stays in the loading state after a failure.
				listView.onRefreshComplete();
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(MyCommentsActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			
		};
	};

}
