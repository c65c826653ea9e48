/*
 * Turns each NewsAltasListInfo in the given list into a row with a picture and a title. Rows are
 * reused through a ViewHolder kept in the view's tag, so the views are looked up only when a row
 * is first inflated. Each picture is sized to the device width and loaded by BitmapUtils from the
 * server host plus the item's image path.
 */
package com.elnenix.infinitetz.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.Constant;

import java.util.ArrayList;

/**
 * 图集页面适配器
 * 
 */

public class NewsAtlasAdapter extends BaseAdapter {

	private ArrayList<NewsAltasListInfo> list;
	private Context context;
	private BitmapUtils bitmapUtils;

	public NewsAtlasAdapter(Context context, BitmapUtils bitmapUtils) {
		this.context = context;
		this.bitmapUtils = bitmapUtils;
	}

	/**
	 * Keeps the caller's list object, so rows the caller adds show after notifyDataSetChanged; it
	 * must be set before the list view asks for rows, as getCount reads it directly.
	 */
	public void setList(ArrayList<NewsAltasListInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.news_atlasitem, null);
			holder = new ViewHolder();
			holder.imgView = (ImageView) convertView
					.findViewById(R.id.news_atlasitem_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.news_atlasitem_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int width = Constant.getDeviceWidth(context);
		// The picture keeps a 2:1 shape, e.g. a 1080-pixel-wide screen gives a 540-pixel-high
		// image.
		int height = width / 2;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				height);
		holder.imgView.setLayoutParams(lp);
		holder.title.setText(list.get(position).getTitle());
		bitmapUtils.display(
				holder.imgView,
				"http://www.city-portal.example:8088"
						+ list.get(position).getImgUrl());
		return convertView;
	}

	private class ViewHolder {
		ImageView imgView;
		TextView title;
	}

}
