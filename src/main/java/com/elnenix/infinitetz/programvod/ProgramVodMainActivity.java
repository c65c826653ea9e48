/*
 * Shows a titled screen whose tab row comes from the server and hosts one ProgramVodActivity per
 * selected tab in the body area. onCreate reads the intent extras, then getTabs posts request_type
 * on a worker thread, stores the parsed TabItem in a field and signals the handler. The handler,
 * on the main thread, sizes and builds the tab views and starts the first tab's activity. Later
 * tab taps restart the body through initIntent with the tapped index.
 */
package com.elnenix.infinitetz.programvod;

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

public class ProgramVodMainActivity extends ActivityGroup {
	/**
	 * Read from the launching intent's extras; a launch without extras throws in initViews.
	 */
	private String requesttype;
	private String title;
	private LinearLayout mTabContainer;
	/**
	 * Pixel width of each tab, set by the handler before initTabColumn reads it.
	 */
	private int mItemWidth = 0;
	private LinearLayout mBodyContainer;
	private ImageButton button_back;
	private TextView txt_title;

	private ArrayList<TabInfo> tabList;
	private TabItem tabItem;
	/**
	 * Endpoint for the tab list, posted with out_to_app and request_type.
	 */
	private String tab_url = "http://www.vod-media.example:8088"
			+ "/APP/index.php?s=/Index/LoadPage/get/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_programvod_main);
		initViews();
		setListeners();
		// getTabs runs last because its request needs requesttype, which initViews sets.
		getTabs();
	}

	private void initViews() {
		requesttype = getIntent().getExtras().getString("requesttype");
		title = getIntent().getExtras().getString("title");
		button_back = (ImageButton) findViewById(R.id.programvod_main_back);
		txt_title = (TextView) findViewById(R.id.programvod_main_title);
		txt_title.setText(title);
		mTabContainer = (LinearLayout) findViewById(R.id.programvod_main_tabContent);
		mBodyContainer = (LinearLayout) findViewById(R.id.programvod_main_body);
	}

	private void setListeners() {
		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void getTabs() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("out_to_app", "1");
				map.put("request_type", requesttype);
				String strResult = NetWorkTools.POSTMethod(map, tab_url);
				// The network helper signals failure with the literal "error"; that becomes
				// message -1 and a toast, and a null result would throw here.
				if (strResult.equals("error")) {
					handler.sendEmptyMessage(-1);
				} else {
					// tabItem is written before the message is sent, so the handler reads the
					// parsed result.
					tabItem = ParseResult.pTabItem(strResult);
					handler.sendEmptyMessage(0);
				}
			}
		});
		thread.start();
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// A nonzero result code, failed parse or empty tab list leaves the screen without
				// tabs and shows no message.
				if (tabItem != null && tabItem.getResult() == 0 && !tabItem.getData().isEmpty()) {
					tabList = tabItem.getData();
					// At most three tabs share the screen width; with fewer, each takes an equal
					// share, e.g. two tabs each get half.
					if(tabList.size()>=3){
						mItemWidth = Constant.getDeviceWidth(ProgramVodMainActivity.this)/3;
					}else{
						mItemWidth = Constant.getDeviceWidth(ProgramVodMainActivity.this)/tabList.size();
					}
					//初始化tab数量及样式
					initTabColumn();
					//默认第一个tab下的intent
					initIntent(0);
				}
			}else if(msg.what==-1){
				Toast.makeText(ProgramVodMainActivity.this,
						R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 初始化tab数量及样式
	 */
	private void initTabColumn() {
		// Clearing first keeps a repeated call from adding a second set of tabs.
		mTabContainer.removeAllViews();
		int count = tabList.size();
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView columnTextView = new TextView(this);
			columnTextView.setGravity(Gravity.CENTER);
			// Each tab's view id equals its index in tabList.
			columnTextView.setId(i);
			columnTextView.setTextSize(19);
			columnTextView.setText(tabList.get(i).getName());
			columnTextView.setTextColor(getResources().getColorStateList(
					R.color.tab_text_color));
			// The first tab starts selected to match initIntent(0) in the handler.
			if (i == 0) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped view is found by identity, so the loop index is the tapped tab's
					// index in tabList; this i shadows the outer loop's i.
					for (int i = 0; i < mTabContainer.getChildCount(); i++) {
						View localView = mTabContainer.getChildAt(i);
						if (localView != v) {
							localView.setSelected(false);
						} else {
							localView.setSelected(true);
							initIntent(i);
						}
					}
				}
			});
			mTabContainer.addView(columnTextView, i, params);
		}
	}

	private void initIntent(int position) {
		// Only one hosted tab view is shown at a time, and each tab index gets its own activity id
		// in the local activity manager.
		mBodyContainer.removeAllViews();
		Intent intent = new Intent(ProgramVodMainActivity.this,
				ProgramVodActivity.class);
		intent.putExtra("type", tabList.get(position).getType());
		intent.putExtra("sub", tabList.get(position).getSub());
		mBodyContainer.addView(
				getLocalActivityManager().startActivity(
						"ProgramVod" + position, intent).getDecorView());
	}
}
