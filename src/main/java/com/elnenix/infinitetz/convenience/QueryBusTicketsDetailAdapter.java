/*
 * Turns each QueryBusTicketsInfo in the list given to the constructor into one row showing start
 * station, start time, grade, mileage and price. Rows are recycled: a new row is inflated once,
 * its five text views are cached in a ViewHolder stored as the view's tag, and later calls fill
 * the cached views.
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

public class QueryBusTicketsDetailAdapter extends BaseAdapter {

	private ArrayList<QueryBusTicketsInfo> list;
	private Context context;

	public QueryBusTicketsDetailAdapter(Context context,
			ArrayList<QueryBusTicketsInfo> list) {
		this.context = context;
		// Keeps the caller's reference, so the list must not be null by the time getCount is
		// called.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the bike adapter, this one returns real items and ids: the item at the position,
		// and the position itself as the id.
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
			// Inflated with no parent, so layout parameters on the item's root element are
			// dropped.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.convenience_query_bus_item, null);
			holder = new ViewHolder();
			holder.startStation = (TextView) convertView.findViewById(R.id.convenience_query_bus_item_startStation);
			holder.startTime = (TextView) convertView.findViewById(R.id.convenience_query_bus_item_startTime);
			holder.grade = (TextView) convertView.findViewById(R.id.convenience_query_bus_item_grade);
			holder.mileage = (TextView) convertView.findViewById(R.id.convenience_query_bus_item_mileage);
			holder.price = (TextView) convertView.findViewById(R.id.convenience_query_bus_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.startStation.setText(list.get(position).getStartStation());
		holder.startTime.setText(list.get(position).getStartTime());
		holder.grade.setText(list.get(position).getGrade());
		// Mileage is prefixed with 里程: ("mileage") and price with the ¥ sign; the other three
		// fields are shown as given.
		holder.mileage.setText("里程:" + list.get(position).getMileage());
		holder.price.setText("￥" + list.get(position).getPrice());

		return convertView;
	}

	private class ViewHolder {
		TextView startStation;
		TextView startTime;
		TextView grade;
		TextView mileage;
		TextView price;
	}
}
