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
 * 车次查询详情票价表格适配器
 * One cell per fare text: the seat class before the first colon, the price after it (a text
 * without a colon is shown as the price). The list is null when the reply has no fares.
 */
public class QueryTrainTicketsTrainDetailTopAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;

	public QueryTrainTicketsTrainDetailTopAdapter(Context context, ArrayList<String> list) {
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.convenience_query_traincode_header2_item,
					parent, false);
			holder = new ViewHolder();
			holder.seatGrade = (TextView) convertView.findViewById(R.id.query_traincode_header2_item_seatgrade);
			holder.seatPrice = (TextView) convertView.findViewById(R.id.query_traincode_header2_item_seatprice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Full-width colons are turned into ASCII ones first, so both kinds split the same way.
		String price = list.get(position).replace('：', ':');
		// With no colon, colon is -1, so the grade is empty and substring(0) keeps the whole text
		// as the price. For example, "硬座：46.5" gives grade 硬座 and price 46.5.
		int colon = price.indexOf(':');
		holder.seatGrade.setText(colon < 0 ? "" : price.substring(0, colon).trim());
		holder.seatPrice.setText(price.substring(colon + 1).trim());
		return convertView;
	}

	private class ViewHolder {
		TextView seatGrade, seatPrice;
	}
}
