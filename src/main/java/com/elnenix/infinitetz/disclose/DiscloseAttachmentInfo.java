package com.elnenix.infinitetz.disclose;

import android.graphics.Bitmap;

/**
 * One attachment of a report being written: its picture in the grid and its kind, "img", "snd" or
 * "vid"; a picture also keeps its place among the pictures.
 */
public class DiscloseAttachmentInfo {
	private Bitmap bitmap;
	private String type;
	private int index;

	public DiscloseAttachmentInfo(Bitmap bitmap, String type, int index) {
		this.bitmap = bitmap;
		this.type = type;
		this.index = index;
	}

	/**
	 * Without an index, the attachment's place among the pictures is 0.
	 */
	public DiscloseAttachmentInfo(Bitmap bitmap, String type) {
		this(bitmap, type, 0);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getType() {
		return type;
	}
}
