/*
 * Shows the gold store exchange history as list rows, each with the item's title, its gold amount
 * and its date. The rows are read from GoldStoreShowInfo: name supplies the title and deadtime
 * supplies the date. The list is given at construction and kept by reference. Each row keeps its
 * three text views in a holder tag.
 */
package com.elnenix.infinitetz.goldstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

import java.util.ArrayList;

/**
 * 宝墨店
 * 
 * 历史记录：事项、金币和时间
 */
public class GoldStoreHistoryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<GoldStoreShowInfo> list;

	public GoldStoreHistoryAdapter(Context context, ArrayList<GoldStoreShowInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null, because its size is read directly.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.goldstore_history_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.goldstore_history_item_title);
			holder.gold = (TextView) convertView
					.findViewById(R.id.goldstore_history_item_gold);
			holder.date = (TextView) convertView
					.findViewById(R.id.goldstore_history_item_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoldStoreShowInfo info = list.get(position);
		holder.title.setText(info.getName());
		// The gold amount is kept as text and shown exactly as stored.
		holder.gold.setText(info.getGold());
		// The deadtime field supplies the date column for a history row.
		holder.date.setText(info.getDeadtime());
		return convertView;
	}

	class ViewHolder {
		TextView title, gold, date;
	}
}
