/*
 * Shows bus stations as list rows, one per station, each with its name and its description text.
 * The list comes in the constructor and is kept by reference, so the caller must refresh the list
 * view after changing it. Each row keeps its two text views in a holder stored as the view's tag.
 */
package com.elnenix.infinitetz.convenience;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

import java.util.ArrayList;

/**
 * Lists the stations a name search found: name and description.
 */
public class QueryPublicBusStationDetailAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<QueryPublicBusStationInfo> list;

	public QueryPublicBusStationDetailAdapter(Context mContext, ArrayList<QueryPublicBusStationInfo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.query_publicbus_station_item, parent, false);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.query_publicbus_station_item_name);
			holder.mDescription = (TextView) convertView.findViewById(R.id.query_publicbus_station_item_description);
			// The holder rides on the view as its tag, so each row's views are found only once and
			// then reused.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 站点名
		holder.mName.setText(list.get(position).getStationName());
		// 站点描述
		holder.mDescription.setText(list.get(position).getStationDes());
		// Both texts are overwritten on every bind, so a recycled row never keeps an earlier
		// station's name.
		return convertView;
	}

	private class ViewHolder {
		private TextView mName;
		private TextView mDescription;
	}
}
