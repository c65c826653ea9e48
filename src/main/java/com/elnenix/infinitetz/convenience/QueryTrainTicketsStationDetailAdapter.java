/*
 * Binds each QueryTrainTicketsStationInfo in a list to a row showing train code, grade, departure
 * and arrival times, day difference, and one seat class with its price and remaining tickets. Rows
 * are inflated once and then recycled: the ViewHolder stored as the view's tag keeps the looked-up
 * TextViews, so a reused row only has its text rebound. getCount, getItem and getItemId all index
 * the same list the constructor receives.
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

public class QueryTrainTicketsStationDetailAdapter extends BaseAdapter {
	private ArrayList<QueryTrainTicketsStationInfo> list;
	private Context context;

	public QueryTrainTicketsStationDetailAdapter(Context context, ArrayList<QueryTrainTicketsStationInfo> list) {
		this.context = context;
		// The list is stored by reference, not copied, so the caller and this adapter see the same
		// entries.
		this.list = list;
	}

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
		// The position doubles as the row id, since the entries carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means no row is available to recycle, so one is inflated and its
		// views are looked up once.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.convenience_query_trainstation_item, null);
			holder = new ViewHolder();
			holder.trainCode = (TextView) convertView.findViewById(R.id.convenience_query_trainstation_item_trainCode);
			holder.trainGrade = (TextView) convertView.findViewById(R.id.convenience_query_trainstation_item_trainGrade);
			holder.time = (TextView) convertView.findViewById(R.id.convenience_query_trainstation_item_time);
			holder.daydiff=(TextView) convertView.findViewById(R.id.convenience_query_trainstation_item_daydiff);
			holder.price = (TextView) convertView.findViewById(R.id.convenience_query_trainstation_item_price);
			holder.seatGrade = (TextView) convertView.findViewById(R.id.convenience_query_trainstation_item_seatGrade);
			holder.seat = (TextView) convertView.findViewById(R.id.convenience_query_trainstation_item_seat);

			// Stored on the row so the else branch can fetch the same holder when the row is
			// reused.
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.trainCode.setText(list.get(position).getTrainCode());
		holder.trainGrade.setText(list.get(position).getTrainGrade());
		// Start and end times are joined with a double dash into one line.
		holder.time.setText(list.get(position).getStartTime() + "--" + list.get(position).getEndTime());
		holder.daydiff.setText(list.get(position).getDay_diff());
		// "--" marks a seat class with no data. The checks run in order and each overwrites the
		// last, so the row shows the last available class: two-class seat wins over soft sleeper,
		// soft seat, hard sleeper, hard seat. The fields are cleared first for a row with none.
		holder.seatGrade.setText("");
		// Without this reset a recycled row would keep the seat text of the entry it showed
		// before.
		holder.price.setText("");
		holder.seat.setText("");
		if (!list.get(position).getHard_seat().equals("--")) {
			holder.seatGrade.setText("硬座");
			holder.price.setText(list.get(position).getHard_seat_prc());
			holder.seat.setText("余票：" + list.get(position).getHard_seat());
		}
		if (!list.get(position).getHard_sleeper().equals("--")) {
			holder.seatGrade.setText("硬卧");
			holder.price.setText(list.get(position).getHard_sleeper_prc());
			holder.seat.setText("余票：" + list.get(position).getHard_sleeper());
		}
		if (!list.get(position).getSoft_seat().equals("--")) {
			holder.seatGrade.setText("软座");
			holder.price.setText(list.get(position).getSoft_seat_prc());
			holder.seat.setText("余票：" + list.get(position).getSoft_seat());
		}
		if (!list.get(position).getSoft_sleeper().equals("--")) {
			holder.seatGrade.setText("软卧");
			holder.price.setText(list.get(position).getSoft_sleeper_prc());
			holder.seat.setText("余票：" + list.get(position).getSoft_sleeper());
		}
		// If every class is "--", the three seat fields stay empty.
		if (!list.get(position).getTwo_seat().equals("--")) {
			holder.seatGrade.setText("二等座");
			holder.price.setText(list.get(position).getTwo_seat_prc());
			holder.seat.setText("余票：" + list.get(position).getTwo_seat());
		}

		return convertView;
	}

	/**
	 * Holds one row's TextViews so recycled rows skip repeated findViewById lookups.
	 */
	private class ViewHolder {
		TextView trainCode, trainGrade, time, daydiff, price, seatGrade, seat;
	}

}
