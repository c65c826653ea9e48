/*
 * Binds NewsListInfo rows to the news_listitem layout, reusing rows through a ViewHolder kept in
 * each view's tag. Text fields are set straight from the item. BitmapUtils loads the thumbnail
 * asynchronously from the server host plus its relative path. The list is null until setList is
 * called, and the caller must call notifyDataSetChanged after changing it.
 */
package com.elnenix.infinitetz.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.Constant;

import java.util.ArrayList;

/**
 * 新闻列表适配器：缩略图、标题、副标题、时间和评论数；没有缩略图时不显示图片
 */
public class NewsListAdapter extends BaseAdapter {

	private ArrayList<NewsListInfo> list;
	private Context context;
	private BitmapUtils bitmapUtils;

	public NewsListAdapter(Context context, BitmapUtils bitmapUtils) {
		this.context = context;
		this.bitmapUtils = bitmapUtils;
	}

	public void setList(ArrayList<NewsListInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before the first load
		// finishes.
		return list == null ? 0 : list.size();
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
			// Inflated without a parent, so the row root's XML layout params are dropped and the
			// ListView supplies default ones.
			convertView = LayoutInflater.from(context).inflate(R.layout.news_listitem, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.newslist_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.newslist_item_title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.newslist_item_subtitle);
			holder.datetime = (TextView) convertView.findViewById(R.id.newslist_item_datetime);
			holder.hotcount = (TextView) convertView.findViewById(R.id.newslist_item_hotcount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsListInfo info = list.get(position);
		holder.title.setText(info.getTitle());
		holder.subtitle.setText(info.getSubtitle());
		holder.datetime.setText(info.getDatetime());
		holder.hotcount.setText(info.getResponseCount());
		String thumbnail = info.getThumbnail();
		// The text "null" is treated like a missing value. An empty or missing thumbnail hides the
		// image and frees its space.
		if (thumbnail == null || thumbnail.equals("") || thumbnail.equals("null")) {
			holder.img.setVisibility(View.GONE);
		} else {
			// Visibility is reset on every bind, since a recycled row may have been hidden for an
			// item without a thumbnail.
			holder.img.setVisibility(View.VISIBLE);
			// The server host is always put in front, so thumbnail must be a relative path. For
			// example, "/img/t.jpg" loads ServerName + "/img/t.jpg".
			bitmapUtils.display(holder.img, Constant.ServerName + thumbnail);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView title;
		TextView subtitle;
		TextView datetime;
		TextView hotcount;
	}
}
