/*
 * Full-screen image pager. The activity receives a list of image strings and a starting position
 * through its intent and shows them in a HackyViewPager via ImageScanAdapter. A "current/total"
 * counter stays in step with swiping. initWidgets must run before viewsClick, since the listeners
 * use the pager and the indicator it sets up.
 */
package com.elnenix.infinitetz.imagescan;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.photoview.HackyViewPager;

import java.util.ArrayList;

public class ImageScanActivity extends FragmentActivity {
	private ArrayList<String> attach = new ArrayList<String>();
	private TextView textViewTitle;
	private ImageButton button_return;
	private ImageButton button_collect_normal;
	private ImageButton button_collect_press;
	private ImageButton button_share;
	private ImageButton button_comment;
	private HackyViewPager mPager;
	/**
	 * Zero-based page index from the intent; the counter adds one, so index 2 of 5 pages reads
	 * "3/5".
	 */
	private int pagerPosition = 0;
	private TextView indicator;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.news_atlas_pager);
		
		initWidgets();
		
		viewsClick();

	}
	
	private void initWidgets() {
		pagerPosition = this.getIntent().getExtras().getInt("position");
		// The "list" extra must be a serializable ArrayList of strings; it is handed to the
		// adapter as is.
		attach = (ArrayList<String>) this.getIntent().getExtras().getSerializable("list");

		textViewTitle = (TextView)findViewById(R.id.newsatlas_page_toptitle);
		textViewTitle.setText("图 片");
		button_return = (ImageButton)findViewById(R.id.newsatlas_page_return);

		button_collect_normal = (ImageButton)findViewById(R.id.newsatlas_page_collect_normal);
		button_collect_press = (ImageButton)findViewById(R.id.newsatlas_page_collect_press);
		button_share = (ImageButton)findViewById(R.id.newsatlas_page_share);
		button_comment = (ImageButton)findViewById(R.id.newsatlas_page_comment);
		// The layout's collect, share and comment buttons get no listeners on this screen and are
		// hidden.
		button_collect_normal.setVisibility(View.GONE);
		button_collect_press.setVisibility(View.GONE);
		button_share.setVisibility(View.GONE);
		button_comment.setVisibility(View.GONE);

		mPager = (HackyViewPager)findViewById(R.id.newsatlas_page_viewpager);
		ImageScanAdapter mAdapter = new ImageScanAdapter(ImageScanActivity.this.getSupportFragmentManager(), attach);
		mPager.setAdapter(mAdapter);
		// The starting page is set before the counter text is written, so both show the same
		// position.
		mPager.setCurrentItem(pagerPosition);
		indicator = (TextView)findViewById(R.id.newsatlas_page_count);
		// The total comes from the adapter's count, not from attach directly.
		indicator.setText((pagerPosition + 1) + "/" + mPager.getAdapter().getCount());
	}
	

	private void viewsClick() {
		button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageScanActivity.this.finish();
			}
		});	
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener () {
			@Override
			public void onPageSelected(int arg0) {
				// Each newly selected page rewrites the counter the same way; for example, arg0 of
				// 0 gives "1/n".
				indicator.setText((arg0 + 1) + "/" + mPager.getAdapter().getCount());
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

}
