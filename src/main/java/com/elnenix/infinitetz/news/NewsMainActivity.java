/*
 * Fetches the tab definitions for the requested type on a worker thread. The handler then builds a
 * row of tabs and embeds the selected tab's child activity in the body container through the
 * LocalActivityManager. tabItem is written by the worker and read by handler only after message 0.
 * initViews must run before getTabs, because the handler fills the containers that initViews looks
 * up.
 */
package com.elnenix.infinitetz.news;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.infinitetz.ParseResult;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TabInfo;
import com.elnenix.infinitetz.TabItem;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.NetWorkTools;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsMainActivity extends ActivityGroup {

	private ImageButton button_back;
	private ImageButton button_search;
	private TextView txt_title;
	private LinearLayout mTabContainer;
	private LinearLayout mBodyContainer;
	private String requesttype; 
	private String title;
	private String tab_url = "http://www.news-host.example:8088/APP/index.php?s=/Index/LoadPage/get/";
	private TabItem tabItem;
	private ArrayList<TabInfo> tabList;
	/**
	 * Device width divided by the tab count, with the divisor capped at 6. For example, a
	 * 720-pixel screen gives 180 for 4 tabs and 120 for 8 tabs, so eight tabs make a row 960
	 * pixels wide.
	 */
	private int mItemWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_main); 

		initViews();
		setListeners();
		getTabs();
	}

	private void initViews() {
		requesttype = this.getIntent().getExtras().getString("requesttype");
		title = this.getIntent().getExtras().getString("title");
		
		button_back = (ImageButton)findViewById(R.id.news_main_back);
		button_search = (ImageButton)findViewById(R.id.news_main_search);
		txt_title = (TextView) findViewById(R.id.news_main_title);
		txt_title.setText(title);
		mTabContainer = (LinearLayout) findViewById(R.id.news_main_tabContent);
		mBodyContainer = (LinearLayout) findViewById(R.id.news_main_body);
	}

	private void setListeners() {
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NewsMainActivity.this.finish();
			}
		});
		button_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsMainActivity.this,SearchActivity.class);
				startActivity(intent);
			}
		});
	}

	private void getTabs() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("out_to_app", "1");
				map.put("request_type", requesttype);
				// A result equal to "error" sends -1; anything else is parsed and sends 0.
				String strResult = NetWorkTools.POSTMethod(map,tab_url);
				if (strResult.equals("error")) {
					handler.sendEmptyMessage(-1);
				} else {
					tabItem = ParseResult.pTabItem(strResult);
					handler.sendEmptyMessage(0);
				}
			}
		});
		thread.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if(tabItem != null){
					// Only a result code of 0 with at least one tab builds tabs; any other result,
					// an empty tab list or a null tabItem leaves the screen empty.
					if(tabItem.getResult() == 0 && tabItem.getData().size() > 0){
						tabList = tabItem.getData();
						if(tabList.size()>= 6){
							mItemWidth = Constant.getDeviceWidth(NewsMainActivity.this)/6;
						}else{
							mItemWidth = Constant.getDeviceWidth(NewsMainActivity.this)/tabList.size();
						}
						initTabColumn();
						// The first tab is marked selected in initTabColumn and loaded here, so
						// the screen opens on tab 0.
						initIntent(0);
					}
				}
			} else if (msg.what == -1) {
				 //网络错误
				 Toast.makeText(NewsMainActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void initTabColumn() {
		mTabContainer.removeAllViews();
		int count = tabList.size();
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView columnTextView = new TextView(this);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setId(i);
			columnTextView.setTextSize(19);
			columnTextView.setText(tabList.get(i).getName());
			columnTextView.setTextColor(getResources().getColorStateList(R.color.tab_text_color));
			if (i == 0) {
				columnTextView.setSelected(true);
			}
			// The clicked view is matched by identity, and its index in the container picks the
			// content to load.
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < mTabContainer.getChildCount(); i++) {
						View localView = mTabContainer.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
							initIntent(i);
						}
					}
				}
			});
			mTabContainer.addView(columnTextView, i, params);
		}
	}
	
	private void initIntent(int position){
		int app_type;
		// A missing app_type counts as 0, which matches no branch and leaves the body as it was.
		// Values 1, 2 and 3 open the list, atlas and home page activities.
		if(tabList.get(position).getApp_type() == null){
			app_type = 0;
		}else{
			app_type = Integer.parseInt(tabList.get(position).getApp_type());
		}
		if(app_type == 1){
			mBodyContainer.removeAllViews();
			Intent intent = new Intent(NewsMainActivity.this, NewsListActivity.class);
			intent.putExtra("type", tabList.get(position).getType());
			intent.putExtra("sub", tabList.get(position).getSub());
			// Each tab position has its own activity id, "News" plus the index. The body is
			// cleared first, so only one child's decor view is ever shown.
			mBodyContainer.addView(getLocalActivityManager().startActivity(
					"News" + position,intent).getDecorView());
		}else if(app_type == 2){
			mBodyContainer.removeAllViews();
			Intent intent = new Intent(NewsMainActivity.this, NewsAtlasActivity.class);
			intent.putExtra("type", tabList.get(position).getType());
			intent.putExtra("sub", tabList.get(position).getSub());
			mBodyContainer.addView(getLocalActivityManager().startActivity(
					"News" + position,intent).getDecorView());
		}else if(app_type == 3){
			mBodyContainer.removeAllViews();
			Intent intent = new Intent(NewsMainActivity.this, HomePageActivity.class);
			intent.putExtra("type", tabList.get(position).getType());
			intent.putExtra("sub", tabList.get(position).getSub());
			mBodyContainer.addView(getLocalActivityManager().startActivity(
					"News" + position,intent).getDecorView());
		}
	}
}
