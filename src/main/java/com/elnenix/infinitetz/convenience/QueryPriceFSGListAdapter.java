/*
 * Binds loaded products to rows of name with spec, unit and average price. setList stores only the
 * list reference, and getCount reads zero while it is null. getView inflates or reuses a row,
 * caches its three TextViews in a holder, and fills them from the product at that position.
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
 * 商品价格列表：名称（规格）、单位、均价。getCount is the number of rows loaded, which the screen
 * uses for its next page range.
 */
public class QueryPriceFSGListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<QueryPriceFSGListInfo> list;

	public QueryPriceFSGListAdapter(Context context) {
		super();
		this.mContext = context;
	}

	public void setList(ArrayList<QueryPriceFSGListInfo> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.query_pricefsglist_item, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.pricefsglist_item_name);
			holder.tv_unit = (TextView) convertView
					.findViewById(R.id.pricefsglist_item_unit);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.pricefsglist_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QueryPriceFSGListInfo info = list.get(position);
		// Writes the name with the spec in full-width brackets; for example, name Rice with norm
		// 5kg shows Rice（5kg）.
		holder.tv_name.setText(info.getName() + "（" + info.getNorm() + "）");
		holder.tv_unit.setText(info.getUnit());
		// The price is shown as the server's text, with no number formatting or currency sign
		// added.
		holder.tv_price.setText(info.getPrice());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_unit;
		TextView tv_price;
	}
}
