/*
 * Inflates one cell per TrafficPublishTag, reuses cells through holders kept in view tags, and
 * styles each cell by comparing its position with the static selection.
 */
package com.elnenix.infinitetz.traffic;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

import java.util.ArrayList;

/**
 * Grid of category tags on the publish screen. The highlighted cell is whichever index matches
 * TrafficPublishActivity.selectedTagPosition.
 */
public class TrafficPublishAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<TrafficPublishTag> list;

	public TrafficPublishAdapter(Context mContext,
			ArrayList<TrafficPublishTag> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Counts the tag list passed in, which the activity supplies once the tags have been
		// parsed.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.trafficbroadcast_publish_item, parent, false);
			holder = new ViewHolder();
			holder.item = (LinearLayout) convertView
					.findViewById(R.id.road_broadcast_publish_header_item);
			holder.txt_tag = (TextView) convertView
					.findViewById(R.id.road_broadcast_publish_header_item_tag);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		// Each bind sets both the background and the text color because a recycled cell may have
		// been the highlighted one. The activity's notifyDataSetChanged after a tap rebinds the
		// cells with the new selection.
		if (TrafficPublishActivity.selectedTagPosition == position) {

			holder.item
					.setBackgroundResource(R.drawable.roadbroadcast_img_bg2);
			holder.txt_tag.setTextColor(Color.WHITE);
		} else {
			holder.item
					.setBackgroundResource(R.drawable.roadbroadcast_img_bg1);
			holder.txt_tag.setTextColor(Color.rgb(211, 45, 43));
		}

		holder.txt_tag.setText(list.get(position).getTag());

		return convertView;
	}

	private class ViewHolder {
		LinearLayout item;
		TextView txt_tag;

	}

}
