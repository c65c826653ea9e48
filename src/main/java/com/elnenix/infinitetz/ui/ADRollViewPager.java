/*
 * Stacks a ViewPager under a row of dot images at the bottom right and keeps the lit dot in step
 * with the selected page. Callers set the dot resources with init, the timing with setAutoNext and
 * the page source with setOnGetView. All three must be set before InItRollViewPager, which reads
 * them to build the dots, install a new adapter and start the timer.
 */
package com.elnenix.infinitetz.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * @tags 广告轮播
 * @function ViewPager 加圆点，页面由 OnGetView 给出（它自己把页面加到 container 里），可定时翻页
 */

public class ADRollViewPager extends FrameLayout {

	/**
	 * The returned view must already have been added to container; the adapter hands it back
	 * unchanged and later removes it.
	 */
	public interface OnGetView {
		View getView(ViewGroup container, int position);
	}

	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private OnGetView onGetView;

	private int selectedDotRes, normalDotRes;
	private int dotSpace, dotSize;
	private boolean autoNext;
	private int autoTime;
	private int count;

	private Handler handler = new Handler();
	private Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			// Wraps to page 0 after the last, so with count 3 the order is 0, 1, 2, 0. It reposts
			// itself and keeps running until removed.
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
			handler.postDelayed(this, autoTime);
		}
	};

	public ADRollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dotLayout = new LinearLayout(context);
		addView(dotLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/**
	 * @param selectedDotRes 当前页圆点
	 * @param normalDotRes 其他页圆点
	 * @param dotSpace 圆点间距（px）
	 * @param dotSize 圆点大小（px）
	 */
	public void init(int selectedDotRes, int normalDotRes, int dotSpace, int dotSize) {
		this.selectedDotRes = selectedDotRes;
		this.normalDotRes = normalDotRes;
		this.dotSpace = dotSpace;
		this.dotSize = dotSize;
	}

	public void setAutoNext(boolean autoNext, int autoTime) {
		this.autoNext = autoNext;
		this.autoTime = autoTime;
	}

	public void setOnGetView(OnGetView onGetView) {
		this.onGetView = onGetView;
	}

	/**
	 * @function 重建 count 页和圆点（count 可为 0）
	 */
	public void InItRollViewPager(int count) {
		this.count = count;
		// Cancels the timer of an earlier call, so a rebuild never leaves two loops running.
		handler.removeCallbacks(nextPage);
		dotLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
			lp.setMargins(dotSpace, dotSpace, dotSpace, dotSpace);
			dotLayout.addView(new ImageView(getContext()), lp);
		}
		viewPager.setAdapter(new RollAdapter());
		// Lights the first dot directly; with count 0 there are no dots and this does nothing.
		showDot(0);
		// A single page needs no timer, and count 0 must not start one, since nextPage would then
		// take a remainder by zero.
		if (autoNext && count > 1) {
			handler.postDelayed(nextPage, autoTime);
		}
	}

	private void showDot(int position) {
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			((ImageView) dotLayout.getChildAt(i)).setImageResource(i == position ? selectedDotRes : normalDotRes);
		}
	}

	private class RollAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return onGetView.getView(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page serves as its own key, matching instantiateItem returning the view itself.
			return view == object;
		}
	}
}
