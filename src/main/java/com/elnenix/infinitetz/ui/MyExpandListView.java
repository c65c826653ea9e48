package com.elnenix.infinitetz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * ExpandableListView with a pull-to-refresh header (RefreshHeader) as its first header view, so callers
 * subtract getHeaderViewsCount() from item positions.
 */
public class MyExpandListView extends ExpandableListView {

	public static interface OnRefreshListener {
		void onRefresh();
	}

	private final RefreshHeader header;
	private OnRefreshListener refreshListener;

	public MyExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must follow super(): RefreshHeader adds itself as this list's first header view, so it
		// must exist before any other header is added.
		header = new RefreshHeader(this);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** Shows the refreshing header; the caller loads by itself, so the listener is not called. */
	public void onRefreshING() {
		header.onRefreshING();
	}

	public void onRefreshComplete() {
		header.onRefreshComplete();
	}

	/**
	 * The header sees every event first, but the list always gets it too, so scrolling and item
	 * clicks keep working during a pull.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no listener set, a finished pull still leaves the header showing "refreshing" until
		// onRefreshComplete is called.
		if (header.onTouchEvent(event) && refreshListener != null) {
			refreshListener.onRefresh();
		}
		return super.onTouchEvent(event);
	}
}
