/*
 * Hosts the TV and radio live lists as two tabs inside an ActivityGroup. A row of tab labels, each
 * half the screen wide, sits above a body container. The body holds the decor view of one child
 * activity started through the local activity manager. Clicking tab 0 embeds TVLiveActivity, and
 * clicking tab 1 embeds BroadcastLiveActivity. The header shows a title taken from the launching
 * intent, and the back button closes the screen.
 */
package com.elnenix.infinitetz.programlive;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.Constant;

/**
 * 节目直播
 */
public class ProgramLiveMainActivity extends ActivityGroup {

	private ImageButton button_back;

	private TextView txt_title;
	
	private String title;

	/**
	 * Only read while building the tab strip, to mark which label starts selected; clicks do not
	 * update it.
	 */
	private int columnSelectIndex = 0;

	private LinearLayout mTabContainer;

	private LinearLayout mBodyContainer;

	/**
	 * Half the device width per label, which fits the two titles across the screen.
	 */
	private int mItemWidth = 0;

	private String[] titles = { "电视直播", "广播直播" };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_programlive_main);

		initViews();
		setListeners();
	}

	// 初始化组件
	private void initViews() {
		
		// The launching intent must carry extras with "title"; getExtras() returning null would
		// throw here.
		title = this.getIntent().getExtras().getString("title");

		mItemWidth = Constant.getDeviceWidth(this) / 2;

		button_back = (ImageButton) findViewById(R.id.programlive_main_back);
		
		txt_title = (TextView) findViewById(R.id.programlive_main_title);
		txt_title.setText(title);
		
		mTabContainer = (LinearLayout) findViewById(R.id.programlive_main_tabContent);
		mBodyContainer = (LinearLayout) findViewById(R.id.programlive_main_body);

		initTabColumn();
		// Matches columnSelectIndex 0, so the TV list is shown first.
		initIntent(0);
	}

	// 添加监听器
	private void setListeners() {

		button_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ProgramLiveMainActivity.this.finish();
			}
		});

	}

	private void initTabColumn() {

		mTabContainer.removeAllViews();
		int count = titles.length;
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView columnTextView = new TextView(this);
			columnTextView.setGravity(Gravity.CENTER);
			// The id equals the tab index, but the click handler finds the tab by its child
			// position instead.
			columnTextView.setId(i);
			columnTextView
					.setTextSize(19.0F);
			columnTextView.setText(titles[i]);
			columnTextView.setTextColor(getResources().getColorStateList(
					R.color.tab_text_color));
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Deselects every other label and, for the clicked one, loads the body for its
					// child index; this inner i hides the outer loop's i.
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

	/**
	 * 初始化Intent
	 * 
	 * @param position
	 */
	private void initIntent(int position) {
		if (position == 0) {
			// Clears the body first so only one child activity's view is shown at a time.
			mBodyContainer.removeAllViews();
			mBodyContainer.addView(getLocalActivityManager()
					.startActivity(
							"ProgramLive" + position,
							new Intent(ProgramLiveMainActivity.this,
									TVLiveActivity.class)).getDecorView());
		} else if (position == 1) {
			mBodyContainer.removeAllViews();
			mBodyContainer.addView(getLocalActivityManager()
					.startActivity(
							"ProgramLive" + position,
							new Intent(ProgramLiveMainActivity.this,
									BroadcastLiveActivity.class)).getDecorView());
		}
	}

}
