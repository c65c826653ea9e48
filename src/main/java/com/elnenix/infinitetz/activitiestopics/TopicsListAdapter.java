/*
 * Shows topics as one cover picture per row. setList stores the list reference and getCount gives
 * its size. getView inflates or reuses a row whose only view, the ImageView, is stored directly as
 * the row's tag rather than in a holder object.
 */
package com.elnenix.infinitetz.activitiestopics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;

import java.util.ArrayList;

/**
 * 专题活动列表适配器: one cover picture per topic.
 */
public class TopicsListAdapter extends BaseAdapter {

	private Context context;
	private BitmapUtils bitmapUtils;
	private ArrayList<TopicsListInfo> list;

	public TopicsListAdapter(Context context, BitmapUtils bitmapUtils) {
		this.context = context;
		this.bitmapUtils = bitmapUtils;
	}

	public void setList(ArrayList<TopicsListInfo> list) {
		this.list = list;
	}

	/** The activity sends this count as "sum", the offset of the next page. */
	@Override
	public int getCount() {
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
		ImageView imgView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.topics_listitem, null);
			imgView = (ImageView) convertView
					.findViewById(R.id.topicslist_item_img);
			// The tag holds the ImageView itself, so the cast on reuse must change if the layout
			// gains more views.
			convertView.setTag(imgView);
		} else {
			imgView = (ImageView) convertView.getTag();
		}
		// Joins a fixed host prefix to the cover path; this prefix differs from the detail
		// adapter's.
		bitmapUtils.display(imgView, "http://www.news-server.example:8088"
				+ list.get(position).getCoverImg());
		return convertView;
	}
}
