/*
 * Static, stateless helpers for a picked photo: launching the crop screen, reading the EXIF
 * rotation, decoding a downsized bitmap, rotating it and turning a Uri into a file path.
 * readPictureDegree returns angles in the form rotaingImageView takes, and getPath yields the path
 * the other methods read.
 */
package com.elnenix.infinitetz.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * 
 * @tags 图片处理
 * @function 裁剪、读取旋转角度、压缩解码、旋转、由Uri取路径
 *
 */

public class ImageDispose {

	/** 裁剪结果的请求码 */
	public static final int REQUEST_CODE_CUT_PIC = 1030;
	/** 解码后图片的最大边长 */
	private static final int MAX_SIDE = 800;

	/**
	 * @function 启动系统裁剪，裁剪后的图片在返回数据的"data"中
	 */
	public static void cutPic(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Asks for a square 1:1 crop scaled to 150×150 pixels, returned inline as a bitmap rather
		// than written to a file.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_CODE_CUT_PIC);
	}

	/**
	 * @function 读取照片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// Only the three rotation values map to angles. A missing tag defaults to normal, and
			// mirrored or unknown values also give 0.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file is treated as unrotated instead of failing the caller.
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * @function 按比例缩小解码图片
	 */
	public static Bitmap decodeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills only outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		// Doubles the power-of-two sample size until the longest side fits MAX_SIDE. For a
		// 3000×2000 photo it goes 1→2→4, since 3000/2=1500 is still too large and 3000/4=750 is
		// not, so the decode is about 750×500.
		while (side / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * @function 旋转图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// A zero angle or a null bitmap returns the same object, with no copy made.
		if (bitmap == null || angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * @function 由Uri取文件路径
	 */
	public static String getPath(Context context, Uri uri) {
		// file: Uris already hold the path. Others are looked up in the media store's DATA column,
		// giving null when the query returns no cursor or no first row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
