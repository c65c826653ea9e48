/*
 * Turns each flight in a list into one row with seven text fields: flight number, carrier,
 * departure and arrival airports, a combined time range, price and aircraft type with size. Rows
 * the list view hands back for reuse keep their looked-up views in a ViewHolder stored as the
 * row's tag, so findViewById runs only when a row is first inflated. Row positions double as item
 * ids.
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

public class QueryPassengerTicketsDetailAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<QueryPassengerTicketsInfo> list;

	
	public QueryPassengerTicketsDetailAdapter(Context context,ArrayList<QueryPassengerTicketsInfo> list){
		this.context = context;
		// The caller's list is kept by reference, not copied. Changes made to it by the caller
		// appear the next time rows are bound.
		this.list = list;
	}
	@Override
	public int getCount() {
		// The list must be non-null, or the list view fails when it asks for the count.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.convenience_query_passenger_item,null);
			viewHolder = new ViewHolder();
			viewHolder.flightCode = (TextView) convertView.findViewById(R.id.convenience_query_passenger_item_flightCode);
			viewHolder.carrierCom = (TextView) convertView.findViewById(R.id.convenience_query_passenger_item_carrierCom);
			viewHolder.time = (TextView) convertView.findViewById(R.id.convenience_query_passenger_item_time);
			viewHolder.departureAirport = (TextView) convertView.findViewById(R.id.convenience_query_passenger_item_departureAirport);
			viewHolder.arrivalAirport = (TextView) convertView.findViewById(R.id.convenience_query_passenger_item_arrivalAirport);
			viewHolder.planeMemo = (TextView) convertView.findViewById(R.id.convenience_query_passenger_item_price);
			viewHolder.planeType = (TextView) convertView.findViewById(R.id.convenience_query_passenger_item_planeType);
			// The holder is stored on the row, so a recycled convertView skips the seven lookups
			// in the else branch.
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.flightCode.setText(list.get(position).getFlightCode());//航班号
		viewHolder.carrierCom.setText(list.get(position).getCarrierCom());//航空公司
		viewHolder.departureAirport.setText(list.get(position).getDepartureAirport());//出发机场
		viewHolder.arrivalAirport.setText(list.get(position).getArrivalAirport());//到达机场
		// Departure and arrival times are joined with "-". For example, "08:00" and "10:30" give
		// "08:00-10:30".
		viewHolder.time.setText(list.get(position).getDepartureTime()+"-"+list.get(position).getArrivalTime());//起飞-到达时间
		viewHolder.planeMemo.setText(list.get(position).getPlaneMemo());//参考价格
		// The size goes in parentheses after the type. For example, type "X" and size "Y" give
		// "X(Y)".
		viewHolder.planeType.setText(list.get(position).getPlaneType()+"("+list.get(position).getPlaneSize()+")");//飞机类型
		
		return convertView;
	}
	private class ViewHolder{
		TextView flightCode;
		TextView carrierCom;
		TextView departureAirport;
		TextView arrivalAirport;
		TextView time;
		TextView planeMemo;
		TextView planeType;
	}
}
