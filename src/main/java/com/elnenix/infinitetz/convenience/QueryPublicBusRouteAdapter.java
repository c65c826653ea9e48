/*
 * Shows bus routes as list rows, one per route, each showing only the route name. The list is
 * given at construction and kept by reference. Rows reuse their views through a holder stored as
 * the view's tag. The row layout carries a delete icon, which this adapter hides on every bind, so
 * routes here can't be removed from the row.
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

import java.util.List;

/**
 * Lists bus routes by name; the list may be null (no stored routes), which shows no rows.
 */
public class QueryPublicBusRouteAdapter extends BaseAdapter {

	private Context mContext;
	private List<QueryPublicBusRouteInfo> list;

	public QueryPublicBusRouteAdapter(Context mContext, List<QueryPublicBusRouteInfo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.query_publicbus_route_item, parent, false);
			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.query_publicbus_route_item_name);
			holder.mDelete = (ImageView) convertView.findViewById(R.id.query_publicbus_route_item_delete);
			// Tagging the holder on the new view lets a recycled view skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 线路名
		holder.mName.setText(list.get(position).getRouteName());
		// 线路不可删除
		holder.mDelete.setVisibility(View.GONE);
		// The recycled or new view is returned with both fields set, so nothing from an earlier
		// route is left showing.
		return convertView;
	}

	private class ViewHolder {
		private TextView mName;
		private ImageView mDelete;
	}
}
