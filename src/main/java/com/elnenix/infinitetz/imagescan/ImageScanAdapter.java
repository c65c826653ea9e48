/*
 * Pages through a list of pictures, one fragment per picture. getItem turns each path into a full
 * URL and passes it to a new ImageFragment through its arguments. The fragment then loads the
 * picture with Universal Image Loader and shows a progress bar while it loads. Because this is a
 * state pager adapter, pages far from the current one are destroyed and built again from their
 * arguments.
 */
package com.elnenix.infinitetz.imagescan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elnenix.infinitetz.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * One page per picture. The paths are mostly relative to the server (a traffic report's "img"),
 * so the host is put before any path that does not already start with http.
 */
public class ImageScanAdapter extends FragmentStatePagerAdapter {
	private ArrayList<String> list;

	public ImageScanAdapter(FragmentManager fm, ArrayList<String> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Fragment getItem(int position) {
		String path = list.get(position);
		// A path that already starts with http is kept as it stands; a relative one gets the
		// server host and port put in front.
		if (!path.startsWith("http")) {
			path = "http://www.city-portal.example:8088" + path;
		}
		// The URL is carried in the fragment's arguments, so a fragment the pager or the system
		// recreates still knows which picture to load.
		Bundle args = new Bundle();
		args.putString("url", path);
		ImageFragment fragment = new ImageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/** A page: the picture, with a progress bar while it loads. */
	public static class ImageFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.news_atlas_pager_item, container, false);
			ImageView image = (ImageView) view.findViewById(R.id.news_atlas_pager_item_image);
			// Declared final so the anonymous listener below can use it.
			final ProgressBar bar = (ProgressBar) view.findViewById(R.id.news_atlas_pager_item_bar);
			// ImageLoader is used through its shared instance, so it must have been set up before
			// a page opens. The listener shows the bar when loading starts and hides it again on
			// success and on failure.
			ImageLoader.getInstance().displayImage(getArguments().getString("url"), image,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							bar.setVisibility(View.VISIBLE);
						}
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							bar.setVisibility(View.GONE);
						}
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							bar.setVisibility(View.GONE);
						}
					});
			return view;
		}
	}
}
