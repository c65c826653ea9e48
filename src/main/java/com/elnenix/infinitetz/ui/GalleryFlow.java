package com.elnenix.infinitetz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The picture strip on top of the news and topic lists. */
public class GalleryFlow extends Gallery {

	/**
	 * Adds nothing to Gallery; attrs are passed through so it can be inflated from a layout.
	 */
	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
