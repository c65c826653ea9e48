/*
 * Adapts the bike station list to rows for QueryBikeListActivity, which hands it the list through
 * setList and calls notifyDataSetChanged when the list changes. Each row shows a station's name,
 * its distance in km and two counts, with an icon chosen by capacity. Row views are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.elnenix.infinitetz.convenience;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

import java.util.ArrayList;

public class QueryBikeListAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * The list is null until setList is called. The activity calls setList right after
	 * construction, before the list view can ask getCount.
	 */
	private ArrayList<QueryBikeListInfo> list; 
	
	public QueryBikeListAdapter(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * Stores the reference, not a copy, so sorting or editing the caller's list shows after
	 * notifyDataSetChanged.
	 */
	public void setList(ArrayList<QueryBikeListInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// The activity's click handler reads its own list by position, so getItem and getItemId
		// are not used there.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row is inflated once and its child views are cached in a ViewHolder. Recycled rows
		// reuse the tag, so findViewById is skipped.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.convenience_query_bikestation_item, parent, false);
			holder.img_tag = (ImageView) convertView
					.findViewById(R.id.convenience_query_bikestation_item_tagimg);
			holder.tv_station = (TextView) convertView
					.findViewById(R.id.convenience_query_bikestation_item_address);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.convenience_query_bikestation_item_distance);
			holder.tv_capacity = (TextView) convertView
					.findViewById(R.id.convenience_query_bikestation_item_capacity);
			holder.tv_avail = (TextView) convertView
					.findViewById(R.id.convenience_query_bikestation_item_availBike);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A capacity of exactly zero selects icon2; any other value selects icon1.
		if (list.get(position).getCapacity() == 0) 
		{
			holder.img_tag.setImageResource(R.drawable.query_bicycle_icon2);
		} else 
		{
			holder.img_tag.setImageResource(R.drawable.query_bicycle_icon1);
		}
		holder.tv_station.setText(list.get(position).getName());
		holder.tv_distance.setText(list.get(position).getDistance() / 1000 + " km");
		holder.tv_capacity.setText("可借车数：" + list.get(position).getCapacity());
		holder.tv_avail.setText("可停车位：" + list.get(position).getAvailBike());

		return convertView;
	}
	
	private class ViewHolder {
		ImageView img_tag; // tag
		TextView tv_station; // 站点
		TextView tv_distance; // 距离
		TextView tv_capacity; // 可借
		TextView tv_avail; // 可停
	}

}
