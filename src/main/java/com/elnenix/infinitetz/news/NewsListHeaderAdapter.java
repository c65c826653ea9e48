/*
 * Feeds a Gallery of top news pictures. Each page is the homepagetop_item layout stretched to fill
 * the gallery and shows the item's title and an image loaded by BitmapUtils. The list is kept by
 * reference from the constructor, so changes to it appear after notifyDataSetChanged.
 */
package com.elnenix.infinitetz.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;

import java.util.ArrayList;

/**
 * The picture gallery over a news list: one page per top item, its picture with its title.
 * Positions are indexes into the list the activity keeps as list_top.
 */
public class NewsListHeaderAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NewsListInfo> list;
	private BitmapUtils bitmapUtils;

	public NewsListHeaderAdapter(Context context, ArrayList<NewsListInfo> list,
			BitmapUtils bitmapUtils) {
		this.context = context;
		this.list = list;
		this.bitmapUtils = bitmapUtils;
	}

	@Override
	public int getCount() {
		// An empty list gives an empty gallery.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
					R.layout.homepagetop_item, null);
			// Each page fills the gallery.
			convertView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
			holder = new ViewHolder();
			holder.imgView = (ImageView) convertView
					.findViewById(R.id.homepagetop_item_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.homepagetop_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The title and image are set on each bind, so a recycled page always shows the current
		// item.
		holder.title.setText(list.get(position).getTitle());
		// imgUrl is appended to a fixed host, so it must be a relative path starting with "/". For
		// example, "/top/1.jpg" loads that host's /top/1.jpg.
		bitmapUtils.display(holder.imgView, "http://www.news-host.example:8088"
				+ list.get(position).getImgUrl());
		return convertView;
	}

	private class ViewHolder {
		ImageView imgView;
		TextView title;
	}
}
