package com.elnenix.infinitetz.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Comment box (layout trafficbroadcast_comment_popupwindows) that callers show at the bottom of the
 * screen: full width, focusable so its EditText takes the keyboard, dismissed by a touch outside.
 */
public class CommentPopupWindow extends PopupWindow {

	public CommentPopupWindow(Activity context, View contentView) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A non-null background is what lets a touch outside dismiss the window together with
		// setOutsideTouchable.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		// ADJUST_RESIZE keeps the comment box above the keyboard instead of under it.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
}
