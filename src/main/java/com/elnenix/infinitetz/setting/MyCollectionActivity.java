/*
 * Shows the signed-in user's saved items in a pull-to-refresh list that is loaded from the server
 * one page at a time. onCreate sets up the views and listeners, then loads the first page. Pulling
 * to refresh reloads from offset 0, and the footer's "more" button asks for the items after those
 * already shown. Each request runs on its own thread and posts a message to the handler, which
 * updates the list and the adapter on the UI thread. The adapter reads the same list object this
 * activity appends to, so new pages only need a notifyDataSetChanged.
 */
package com.elnenix.infinitetz.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCollectionActivity extends Activity {

	private ImageButton button_return;
	
	private MyListView listView;
	private MyCollectionAdapter adapter;
	private BitmapUtils bitmapUtils;
	private View footerView;
	private LinearLayout layout_more,layout_bar;
	
	/**
	 * Every request posts "uid" and "sum", where sum is the number of items the client already
	 * holds: "0" for the first page, the adapter count for "more".
	 */
	private String collection_url = "http://www.news-portal.example:8088/APP/index.php?s=/Index/Store/self_store";
	
	/**
	 * list holds the rows on screen and is what the adapter reads; m_list holds the last page
	 * fetched by "more", written on the worker thread before the More message is sent.
	 */
	private ArrayList<MyCollcetionInfo> list =new ArrayList<MyCollcetionInfo>(); 
	private ArrayList<MyCollcetionInfo> m_list = new ArrayList<MyCollcetionInfo>();
	
	/**
	 * Message codes for the handler; Init and Refresh messages carry the parsed page in msg.obj,
	 * while More and Neterror carry nothing.
	 */
	private static final int Init = 1010;
	private static final int Refresh = 1020;
	private static final int Neterror = 1030;
	private static final int More = 1040;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollection_list_page);
		
		this.initWidgets();
		this.viewsClick();
		this.getlistContents(Init);	
	}

	private void initWidgets() {
		
		TZApplication app = (TZApplication)getApplication();
		bitmapUtils = app.bitmapUtils;
		
		button_return = (ImageButton)findViewById(R.id.mycollection_list_return);
		listView = (MyListView)findViewById(R.id.mycollection_list_listview);
		adapter = new MyCollectionAdapter(this, bitmapUtils);
		// Starts the adapter on the empty list so getCount has something to read before the first
		// response arrives.
		adapter.setList(list);
		listView.setAdapter(adapter);
		// The footer is inflated once here but attached to the list only when a full page comes
		// back.
		footerView = LayoutInflater.from(this).inflate(R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout)footerView.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout)footerView.findViewById(R.id.layout_footer_bar);
	}
	
	/**
	 * 绑定控件事件
	 */
	private void viewsClick() {		
		
		button_return.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getlistContents(Refresh);
			}
		});
		
		layout_more.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Swaps the "more" button for the progress bar until the handler's More or
				// Neterror branch swaps them back.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {				
					@Override
					public void run() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("uid", AccountKeeper.readUserId(MyCollectionActivity.this));
						// The offset is the number of rows already shown; after one full page of
						// 20, for example, sum is "20".
						map.put("sum", adapter.getCount()+"");
						
						String strResult = NetWorkTools.POSTMethod(map, collection_url);
						if(strResult.equals("error")){
							handler.sendEmptyMessage(Neterror);
						}else {
							m_list = ParseRight.parseMyCollectionList(strResult);
							handler.sendEmptyMessage(More);
						}				
					}
				});
				
				thread.start();
			}
		});
	}
	
	/**
	 * Always asks for offset 0. The parsed result is posted with the given message type, and the
	 * handler makes it the whole list.
	 */
	private void getlistContents(final int type) {
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {		
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", AccountKeeper.readUserId(MyCollectionActivity.this));
				map.put("sum", "0");
				
				String contentResult = NetWorkTools.POSTMethod(map, collection_url);
				if (contentResult!="error") {
					// the fresh page becomes the list on the UI thread, where "more" appends to it
					handler.obtainMessage(type, ParseRight.parseMyCollectionList(contentResult)).sendToTarget();
				}else {
					handler.sendEmptyMessage(Neterror);
				}
			}
		});
		thread.start();
	}
	
	
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Any failed request, whether a refresh or a "more", ends the refresh indicator and
			// restores the "more" button.
			if (msg.what == Neterror) {
				listView.onRefreshComplete();
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(MyCollectionActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}else if (msg.what == Init) {
				listView.onRefreshComplete();
				list = (ArrayList<MyCollcetionInfo>) msg.obj;
				
				// A page of 20 or more means there may be further items, so the footer is shown; a
				// shorter page holds everything.
				if (list.size() >= 20) {
					listView.addFooterView(footerView);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				
			}else if (msg.what == Refresh) {
				listView.onRefreshComplete();
				list = (ArrayList<MyCollcetionInfo>) msg.obj;
				if (list.size() >= 20) {
					// Removing first keeps a single footer when refreshes repeat.
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				
			}else if (msg.what == More) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				
				// An empty page means nothing is left, so the footer goes; a page under 20 is the
				// last one, so the footer goes but its rows are still appended.
				if (m_list.size() == 0) {
					listView.removeFooterView(footerView);
				}else{
					if (m_list.size()< 20) {
						listView.removeFooterView(footerView);
					}
					// list is the adapter's own list, so appending to it plus a notify is enough
					// to show the new rows.
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
				
			}
			
		}
	};
}
