/*
 * Hosts two child activities in one screen. A row of two text tabs sits above a body container,
 * and selecting a tab starts the matching list activity through the local activity manager and
 * puts its window's decor view in the body. Tab 0 shows ChiefHotlineListBCActivity and tab 1 shows
 * ChiefHotlineListTVActivity, and the first is loaded on create. The header shows the title passed
 * by the caller, a back button finishes, and another button opens ChiefVOPActivity.
 */
package com.elnenix.infinitetz.chief;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.Constant;

public class ChiefHotlineMainActivity extends ActivityGroup {
	private ImageButton button_back;
	private ImageButton button_2vop;
	private TextView txt_title;
	private LinearLayout mTabContainer;
	private LinearLayout mBodyContainer;
	
	private String title;
	/**
	 * Index of the tab marked selected when the tabs are built. It stays 0, matching the body
	 * loaded by initIntent(0).
	 */
	private int columnSelectIndex = 0;
	private int mItemWidth = 0;

	private String[] titles = { "音频直播", "视频直播" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chief_hotline_main);
		
		initViews();
		setListeners();
	}
	
	private void initViews(){
		// Requires the launching intent to carry extras holding "title".
		title = getIntent().getExtras().getString("title");
		// Each of the two tabs gets half the screen width.
		mItemWidth = Constant.getDeviceWidth(this) / 2;
		
		button_back = (ImageButton)findViewById(R.id.hotline_main_back);
		button_2vop = (ImageButton)findViewById(R.id.hotline_main_2vop);
		txt_title = (TextView)findViewById(R.id.hotline_main_title);
		txt_title.setText(title);
		
		mTabContainer = (LinearLayout)findViewById(R.id.hotline_main_tabContent);
		mBodyContainer = (LinearLayout)findViewById(R.id.hotline_main_body);
		initTabColumn();
		initIntent(0);
	}
	
	private void setListeners(){
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		button_2vop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ChiefHotlineMainActivity.this, ChiefVOPActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void initTabColumn() {
		mTabContainer.removeAllViews();
		int count = titles.length;
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			TextView columnTextView = new TextView(this);

			columnTextView.setGravity(Gravity.CENTER);
			// The id equals the index, and the click loop's index matches it because tabs are
			// added in order at position i.
			columnTextView.setId(i);
			columnTextView.setTextSize(19);
			columnTextView.setText(titles[i]);
			columnTextView.setTextColor(getResources().getColorStateList(R.color.tab_text_color));

			if (columnSelectIndex == i)
				columnTextView.setSelected(true);
			
			columnTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Walks every tab so only the clicked one stays selected, and loads the body
					// for its index.
					for(int i = 0; i < mTabContainer.getChildCount(); i++)
					{
						View localView = mTabContainer.getChildAt(i);
						if(localView != v)
						{
							localView.setSelected(false);
						}
						else
						{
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
	 * Positions other than 0 and 1 leave the body unchanged. Each child activity is started under
	 * its own id, ChiefHotline0 or ChiefHotline1.
	 */
	private void initIntent(int position){
		if(position==0){
			mBodyContainer.removeAllViews();
			mBodyContainer.addView(getLocalActivityManager().startActivity("ChiefHotline"+position,
							new Intent(this,ChiefHotlineListBCActivity.class)).getDecorView());
		}else if(position==1){
			mBodyContainer.removeAllViews();
			mBodyContainer.addView(getLocalActivityManager().startActivity("ChiefHotline"+position,
							new Intent(this,ChiefHotlineListTVActivity.class)).getDecorView());
		}
	}
}
