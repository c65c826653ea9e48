/*
 * Binds a list of price policy notices to list rows, one row per notice showing its title and
 * date. The owning screen builds the adapter with only a context and passes the loaded notices in
 * later through setList. Until then the list is null and no rows appear. Each row keeps its two
 * text views in a holder stored as the view's tag, so a recycled row skips the lookups.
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
 * 政策、房价文件列表：标题和日期。getCount is the number of rows loaded, which the screen uses
 * for its next page range.
 */
public class QueryPricePoilcyAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<QueryPricePoilcyInfo> list;

	public QueryPricePoilcyAdapter(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * Stores the caller's list itself, not a copy, so rows added to that list show once the list
	 * view redraws.
	 */
	public void setList(ArrayList<QueryPricePoilcyInfo> list) {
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
					R.layout.query_pricepolicy_item, parent, false);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.pricepolicy_item_title);
			holder.tv_date = (TextView) convertView
					.findViewById(R.id.pricepolicy_item_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(list.get(position).getTitle());
		// The date view is made visible on every bind, so a recycled row always shows it.
		holder.tv_date.setVisibility(View.VISIBLE);
		holder.tv_date.setText(list.get(position).getDatetime());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_date;
	}
}
