package com.elnenix.infinitetz.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pictures: a multi-touch gesture on a page can make ViewPager's own
 * touch handling throw IllegalArgumentException (pointer index out of range); such an event is
 * then simply not intercepted.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	/**
	 * Needed to inflate this pager from an XML layout.
	 */
	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// false leaves the event with the page's picture instead of starting a swipe.
			return false;
		}
	}
}
