/*
 * Inflates the pull-to-refresh header, measures its natural height and hides it above the list
 * with a top padding of minus that height. The owning list feeds every touch event to
 * onTouchEvent, which moves the padding by a third of the finger's travel and switches among four
 * states. changeHeaderView is the one place that maps a state to the arrow, spinner and tip text,
 * and for DONE and REFRESHING also to the padding. A release past the full height enters
 * REFRESHING and returns true so the owner can call its listener; only onRefreshComplete hides the
 * header again, and onRefreshING shows it without a pull.
 */
package com.elnenix.infinitetz.ui;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

/**
 * The pull-to-refresh header (layout mylistview_head) of MyListView and MyExpandListView, added as
 * the list's first header view, so callers subtract getHeaderViewsCount() from item positions.
 */
class RefreshHeader {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// The header moves a third of the finger's way.
	private static final int RATIO = 3;

	private final ListView list;
	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headContentHeight;
	private int state = DONE;
	private boolean recording;
	private int startY;

	RefreshHeader(ListView list) {
		this.list = list;
		headView = (LinearLayout) LayoutInflater.from(list.getContext()).inflate(R.layout.mylistview_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The view is not attached yet, so an UNSPECIFIED measure is the only way to learn its
		// natural height; headContentHeight then drives both the hiding padding and the release
		// threshold.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Not selectable: a tap on the header gives no item click.
		list.addHeaderView(headView, null, false);
	}

	/** Shows the refreshing header; the caller loads by itself, so no listener is called. */
	void onRefreshING() {
		state = REFRESHING;
		changeHeaderView();
		list.setSelection(0);
	}

	void onRefreshComplete() {
		state = DONE;
		// The time is written only when a refresh completes, so the text always shows the last
		// finished refresh and not the last pull.
		lastUpdatedTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderView();
	}

	/** Follows a pull; true when the touch ends one past the header's height, which starts a refresh. */
	boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is tracked only when the header row is the first visible row and no refresh
			// is running.
			if (list.getFirstVisiblePosition() == 0 && state != REFRESHING) {
				recording = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// This catches a drag that began mid-list and only later reached the top; startY is
			// taken here, so the pull is measured from that point and starts at zero.
			if (!recording && list.getFirstVisiblePosition() == 0 && state != REFRESHING) {
				recording = true;
				startY = y;
			}
			if (recording && state != REFRESHING) {
				// Example with an 80 px header: a 150 px drag gives 50, which is PULL_TO_REFRESH;
				// 240 px gives 80, which reaches the height and gives RELEASE_TO_REFRESH; an
				// upward drag gives a negative value, which is DONE.
				int pulled = (y - startY) / RATIO;
				int newState = pulled <= 0 ? DONE
						: pulled >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
				if (newState != state) {
					state = newState;
					changeHeaderView();
				}
				// In DONE, changeHeaderView has already restored the hiding padding, so it is not
				// overwritten here. setSelection(0) pins the list to its top while the header
				// grows.
				if (state != DONE) {
					headView.setPadding(0, pulled - headContentHeight, 0, 0);
					list.setSelection(0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			// A release short of the full height hides the header again; a release past it keeps
			// the header open at full height and starts the refresh.
			if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderView();
			} else if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeaderView();
				// This is the only path that returns true, so the listener runs at most once per
				// release.
				return true;
			}
			break;
		}
		return false;
	}

	private void changeHeaderView() {
		switch (state) {
		// Only the arrow, spinner and text change here; during a pull the padding is set by
		// onTouchEvent.
		case PULL_TO_REFRESH:
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(state == RELEASE_TO_REFRESH ? R.string.release_to_refresh : R.string.pull_to_refresh);
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.refreshing);
			break;
		default:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh);
			break;
		}
	}
}
