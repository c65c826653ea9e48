/*
 * Pages through the pictures of a photo news item, making a new image fragment for each position
 * with the picture's full URL in its "url" argument. As a state pager adapter, it lets pages far
 * from the current one be destroyed and later rebuilt through getItem.
 */
package com.elnenix.infinitetz.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elnenix.infinitetz.imagescan.ImageScanAdapter;
import com.elnenix.infinitetz.tools.Constant;

import java.util.ArrayList;

/**
 * 图集详情：每张图一页（news_atlas_pager_item），图片地址是服务器上的路径，前面加上主机
 */
public class NewsAtlasDetailAdapter extends FragmentStatePagerAdapter {

	private ArrayList<NewsAltasDetailInfo> list;

	public NewsAtlasDetailAdapter(FragmentManager fm, ArrayList<NewsAltasDetailInfo> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Fragment getItem(int position) {
		String path = list.get(position).getImg();
		// Paths starting with http, or https, are used as given. For example, "/up/a.jpg" becomes
		// Constant.ServerName + "/up/a.jpg".
		if (!path.startsWith("http")) {
			path = Constant.ServerName + path;
		}
		Bundle args = new Bundle();
		args.putString("url", path);
		ImageScanAdapter.ImageFragment fragment = new ImageScanAdapter.ImageFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
