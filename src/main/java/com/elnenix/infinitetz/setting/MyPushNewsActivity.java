/*
 * Lists news pushed to the user in a pull-to-refresh list and opens a tapped item in
 * NewsDetailActivity. A worker thread posts a row count to push_url, parses the reply with
 * ParseNews.parseNewsList2 and sends one of four codes to handler. handler replaces list on INIT
 * or REFRESH, appends m_list on MORE, and restores the footer on NETERROR. The footer with its
 * more button is attached only after a page of 20 or more items arrives. Unlike the private-letter
 * screen, the request carries no user id.
 */
package com.elnenix.infinitetz.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

//我的推送界面
public class MyPushNewsActivity extends Activity {
	
	//含义：定义四种状态的常量
	private static final int INIT = 100;
	/**
	 * Codes sent from worker threads to handler; the values only need to differ from one another.
	 */
	private static final int REFRESH = 200;
	private static final int NETERROR = 300;
	private static final int MORE = 400;
	//含义: 网络请求数据的url地址
	private String push_url = "http://www.newsportal.example:8088/APP/index.php?s=/Index/Push/self_push";
	//界面控件
	private ImageButton btn_back;
	private TextView text_title;
	private MyListView listView;
	private NewsListAdapter adapter;
	private BitmapUtils bitmapUtils;
	//listview底部视图相关
	private View footerView;
	private LinearLayout layout_bar;
	private LinearLayout layout_more;
	//含义: 线程传递数据的数据列表
	private ArrayList<NewsListInfo> list = new ArrayList<NewsListInfo>();
	//含义:点击更多传递的数据列表
	private ArrayList<NewsListInfo> m_list = new ArrayList<NewsListInfo>();
	//含义: 线程通信
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==INIT){//初始化
				listView.onRefreshComplete();
				list = (ArrayList<NewsListInfo>) msg.obj;
				// A page of 20 or more items attaches the footer so more can be requested; 19 or
				// fewer leaves it off.
				if(list.size()>=20)  listView.addFooterView(footerView);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}else if(msg.what==REFRESH){//刷新
				listView.onRefreshComplete();
				list = (ArrayList<NewsListInfo>) msg.obj;
				if(list.size()>=20){
					// Removing before adding keeps a second refresh from attaching the footer
					// twice.
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}else if(msg.what==MORE){//点击更多
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				// An empty page drops the footer; a page of, say, 5 items is appended and the
				// footer is dropped too, since fewer than 20 came back.
				if(m_list.size()==0){
					listView.removeFooterView(footerView);
				}else{
					if(m_list.size()<20){
						listView.removeFooterView(footerView);
					}
					// Extends the list the adapter already holds, so no setList call is needed.
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}else if(msg.what==NETERROR){//网络出错
				// Also reached from a failed more request, so the footer's more button comes back
				// and its progress bar is hidden.
				listView.onRefreshComplete();
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(MyPushNewsActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_right_list);
		findById();//初始化控件
		viewClicks();//控件监听相关
		getContents(INIT);//获取数据
	}
	/**
	 * 方法功捷: 初始化控件
	 */
	private void findById(){
		TZApplication application = (TZApplication)getApplication();
		bitmapUtils = application.bitmapUtils;
		btn_back = (ImageButton)findViewById(R.id.right_list_back);
		text_title = (TextView)findViewById(R.id.right_list_title);
		text_title.setText("我的推送");
		listView = (MyListView)findViewById(R.id.right_list_listview);
		// The adapter starts on the empty list, so the list can draw before the first load
		// finishes.
		adapter = new NewsListAdapter(MyPushNewsActivity.this, bitmapUtils);
		adapter.setList(list);
		listView.setAdapter(adapter);
		//底部视图相关
		footerView = LayoutInflater.from(MyPushNewsActivity.this)
				.inflate(R.layout.mylistview_footerview, null);
		// Inflated but not attached here; handler attaches the footer later and toggles these two
		// layouts inside it.
		layout_more = (LinearLayout)footerView.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout)footerView.findViewById(R.id.layout_footer_bar);
	}
	
	/**
	 * 方法功捷: 控件点击相关监听
	 * 包括四个：返回操作
	 * 下拉刷新
	 * listview点击事件
	 * 点击更多按钮事件
	 */
	private void viewClicks(){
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//获取已经减去headerView的长度之后的实际在数据列表中的索引
				int headerCoundt = listView.getHeaderViewsCount();
				//底部视图（更多）没有对应的数据
				if(position-headerCoundt>=list.size()) return;
				// For example, with one header view, tapping position 3 reads list index 2.
				NewsListInfo info = list.get(position-headerCoundt);
				Intent intent = new Intent(MyPushNewsActivity.this, NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("typeId", info.getType());
				bundle.putString("subId", info.getSub());
				bundle.putString("newsId", info.getId());
				// The item's html path is relative to the server host, so the host is prefixed
				// before it is passed on.
				bundle.putString("url", "http://www.newsportal.example:8088"+info.getHtml());
				bundle.putString("title", info.getTitle());
				bundle.putString("responseCount", info.getResponseCount());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		layout_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the progress bar in place of the more button until handler answers with
				// MORE or NETERROR.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// Any exception while posting or parsing is reported as NETERROR, so the
						// footer returns to its more button.
						try {
							HashMap<String, String> map = new HashMap<String, String>();
							// Sends the number of items already shown, for example 20 after a
							// first full page; first loads send 0.
							map.put("sum", ""+adapter.getCount());
							String contents = NetWorkTools.POSTMethod(map, push_url);
							if(contents.equals("error")){
								handler.sendEmptyMessage(NETERROR);
							}else{
								m_list = ParseNews.parseNewsList2(contents);
								handler.sendEmptyMessage(MORE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(NETERROR);
						}
					}
				});
				thread.start();
			}
		});
	}
	
	/**
	 * 方法功捷: 获取网络数据
	 * @param which 区分动作的标志
	 */
	private void getContents(final int which){
		// Enters the refreshing state; handler's INIT, REFRESH and NETERROR branches each end it
		// with onRefreshComplete.
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				// Always asks from item 0, so INIT and REFRESH both replace the whole list.
				map.put("sum", "0");
				String contents = NetWorkTools.POSTMethod(map, push_url);
				// An "error" reply posts NETERROR instead of being parsed.
				if(contents.equals("error")){
					handler.sendEmptyMessage(NETERROR);
				}else{
					// the fresh page becomes the list on the UI thread, where "more" appends to it
					handler.obtainMessage(which, ParseNews.parseNewsList2(contents)).sendToTarget();
				}
			}
		});
		thread.start();
	}
}
