/*
 * Drives a MyListView with simulated touch pulls in Robolectric and checks its pull-to-refresh
 * header. The header starts hidden above the rows by negative top padding. A short pull springs
 * back without a refresh, while a long pull shows the refreshing text and progress bar and calls
 * the listener once. A further pull during a refresh does not call it again, and onRefreshComplete
 * and onRefreshING switch the header state directly. The pull helper works on the shared list
 * field, and the listener counts its calls in refreshes.
 */
package com.elnenix.infinitetz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MyListViewTest {

	private MyListView list;
	/**
	 * Counts listener calls, so the test can tell a pull that refreshed from one that only moved
	 * the header.
	 */
	private int refreshes;

	/**
	 * Sends a down at y=10, then moves in 20-pixel steps up to 10 plus distance, then an up there,
	 * and finally idles the looper. A distance of 20 gives moves at y=10 and 30; a distance of 600
	 * gives 31 moves, from 10 to 610.
	 */
	private void pull(int distance) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 10; y <= 10 + distance; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullPastTheHeaderRefreshesOnceAndCompleteOrRefreshingOnlyChangeTheHeader() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		list = new MyListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		activity.setContentView(list);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// Callers subtract the pull header from click positions.
		assertEquals(1, list.getHeaderViewsCount());
		View head = list.findViewById(R.id.head_contentLayout);
		View headRoot = (View) head.getParent();
		TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView);
		// Negative top padding keeps the header out of sight above the first row before any pull.
		assertTrue(headRoot.getPaddingTop() < 0);

		// Without a listener a pull only shows the refreshing header.
		pull(600);
		assertEquals(activity.getString(R.string.refreshing), tips.getText().toString());
		// Resets the header so the next pull starts from the normal state.
		list.onRefreshComplete();

		list.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}
		});
		// A 20-pixel pull is too short to trigger a refresh: the padding returns to minus the
		// header's height and the text to the pull prompt.
		pull(20);
		assertEquals(0, refreshes);
		assertEquals(-head.getHeight(), headRoot.getPaddingTop());
		assertEquals(activity.getString(R.string.pull_to_refresh), tips.getText().toString());

		pull(600);
		assertEquals(1, refreshes);
		assertEquals(activity.getString(R.string.refreshing), tips.getText().toString());
		// Zero top padding means the whole header shows while refreshing.
		assertEquals(0, headRoot.getPaddingTop());
		assertEquals(View.VISIBLE, list.findViewById(R.id.head_progressBar).getVisibility());
		// A second pull while refreshing does not call again.
		pull(600);
		assertEquals(1, refreshes);

		list.onRefreshComplete();
		assertEquals(activity.getString(R.string.pull_to_refresh), tips.getText().toString());
		assertEquals(-head.getHeight(), headRoot.getPaddingTop());
		assertEquals(View.GONE, list.findViewById(R.id.head_progressBar).getVisibility());
		// A second complete call with no refresh running must not throw.
		list.onRefreshComplete();

		// onRefreshING shows the refreshing header without calling the listener, as the unchanged
		// count of 1 shows.
		list.onRefreshING();
		assertEquals(activity.getString(R.string.refreshing), tips.getText().toString());
		assertEquals(0, headRoot.getPaddingTop());
		assertEquals(1, refreshes);
	}
}
