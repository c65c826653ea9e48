/*
 * Binds monitoring points to two-text rows of name and price, and accepts any List, not only an
 * ArrayList. setList stores the reference, and getCount reads zero while it is null. getView
 * inflates or reuses a row with a holder before setting both texts.
 */
package com.elnenix.infinitetz.convenience;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

import java.util.List;

/**
 * 监测点价格列表：监测点名称和价格。
 */
public class QueryPriceFSGSaleplaceAdapter extends BaseAdapter {

	private Context mContext;
	private List<QueryPriceFSGSaleplaceInfo> list;

	public QueryPriceFSGSaleplaceAdapter(Context context) {
		super();
		this.mContext = context;
	}

	public void setList(List<QueryPriceFSGSaleplaceInfo> list) {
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
		// Uses the position as the id, so ids shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row looks up its views; a recycled one reuses the holder from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.query_pricefsgsaleplace_item, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.pricefsgsaleplace_item_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.pricefsgsaleplace_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).getName());
		// The price is shown as sent, with no formatting.
		holder.tv_price.setText(list.get(position).getPrice());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_price;
	}
}
