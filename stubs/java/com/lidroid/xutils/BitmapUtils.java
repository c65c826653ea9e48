/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves: a small working
 * replacement written from this app's calls. Loading, caching and showing pictures is handed on
 * to Universal Image Loader, which the application initialises.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {

	private final DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true);

	public BitmapUtils(Context context) {
	}

	/** The disk cache is Universal Image Loader's own; the sizes are left to its defaults. */
	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		options.bitmapConfig(config);
		return this;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		options.showImageOnLoading(resId);
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		options.showImageOnFail(resId).showImageForEmptyUri(resId);
		return this;
	}

	public void display(ImageView imageView, String uri) {
		ImageLoader.getInstance().displayImage(uri, imageView, options.build());
	}

	/** Any other view gets the picture as its background once it has loaded. */
	public void display(final View view, String uri) {
		if (view instanceof ImageView) {
			display((ImageView) view, uri);
			return;
		}
		ImageLoader.getInstance().loadImage(uri, options.build(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View ignored, Bitmap bitmap) {
				view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
			}
		});
	}
}
