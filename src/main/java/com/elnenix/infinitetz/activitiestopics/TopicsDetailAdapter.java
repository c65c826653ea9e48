/*
 * Binds a topic's articles to rows of the news-list layout. setList only stores the reference and
 * does not notify, so a caller that swaps the list must then call notifyDataSetChanged. getView
 * inflates or reuses a row and caches five views in a holder. It then fills four texts and starts
 * a picture load.
 */
package com.elnenix.infinitetz.activitiestopics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;

import java.util.ArrayList;

/**
 * The articles of a topic, in the news list's rows. The list is null when the topic's reply has
 * no "list", which shows no rows.
 */
public class TopicsDetailAdapter extends BaseAdapter {

	private Context context;
	private BitmapUtils bitmapUtils;
	private ArrayList<TopicsDetailInfo> list;

	public TopicsDetailAdapter(Context context, BitmapUtils bitmapUtils) {
		this.context = context;
		this.bitmapUtils = bitmapUtils;
	}

	public void setList(ArrayList<TopicsDetailInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// ListView asks only for positions below getCount, which is zero while the list is null.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// No recycled row to reuse: inflate one and tag it with a holder so later binds skip the
		// findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.news_listitem, null);
			holder = new ViewHolder();
			holder.imgView = (ImageView) convertView
					.findViewById(R.id.newslist_item_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.newslist_item_title);
			holder.subtitle = (TextView) convertView
					.findViewById(R.id.newslist_item_subtitle);
			holder.datetime = (TextView) convertView
					.findViewById(R.id.newslist_item_datetime);
			holder.hotcount = (TextView) convertView
					.findViewById(R.id.newslist_item_hotcount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TopicsDetailInfo info = list.get(position);
		holder.title.setText(info.getTitle());
		holder.subtitle.setText(info.getSubtitle());
		holder.datetime.setText(info.getDateTime());
		holder.hotcount.setText(info.getResponseCount());
		// The thumbnail path is joined to a fixed host prefix with no separator added. BitmapUtils
		// then loads that address into this row's ImageView.
		bitmapUtils.display(holder.imgView, "http://www.app-server.example:8088"
				+ info.getThumbnail());
		return convertView;
	}

	private class ViewHolder {
		ImageView imgView;
		TextView title;
		TextView subtitle;
		TextView datetime;
		TextView hotcount;
	}
}
