/*
 * Binds the date list to rows. Each row's title joins a fixed heading, chosen by the page name,
 * with the entry's month and day, and its second line shows the raw date string. setList must be
 * called before the list view asks for a count, because getCount reads the list directly.
 */
package com.elnenix.infinitetz.convenience;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QueryPriceFSGDateAdapter extends BaseAdapter {

	private Context mContext;
	private String name;
	private List<QueryPriceFSGDateInfo> list;

	public QueryPriceFSGDateAdapter(Context context, String name) {
		super();
		this.mContext = context;
		this.name = name;
	}

	public void setList(List<QueryPriceFSGDateInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches the two text views only for new rows. Recycled rows reuse the holder
		// stored in their tag.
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
		// Only these three names set the title. For any other name the title text is not changed
		// here.
		if (name.equals("农贸市场")) {
			holder.tv_title.setText("泰州市区部分农贸市场"
					+ string2date(list.get(position).getDate()) + "食品价格监测行情");
		} else if (name.equals("大型超市")) {
			holder.tv_title.setText("泰州市区大型超市"
					+ string2date(list.get(position).getDate()) + "粮油类价格监测行情");
		} else if (name.equals("粮油店")) {
			holder.tv_title.setText("泰州市区部分粮油店"
					+ string2date(list.get(position).getDate()) + "零售价格监测行情");
		}
		holder.tv_date.setVisibility(View.VISIBLE);
		holder.tv_date.setText(list.get(position).getDate());
		return convertView;
	}

	/**
	 * Parses a dash-separated yyyy-MM-dd string and reformats it as two-digit month and day
	 * followed by 月 and 日, so month 3, day 5 becomes 03月05日. Returns an empty string when parsing
	 * fails, for example on slash-separated input.
	 */
	private String string2date(String date) {
		String result = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date2 = sdf.parse(date);
			SimpleDateFormat outputFormat = new SimpleDateFormat(
					"MM月dd日");
			result = outputFormat.format(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_date;
	}

}
