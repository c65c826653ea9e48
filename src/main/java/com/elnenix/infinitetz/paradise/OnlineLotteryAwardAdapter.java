/*
 * Lists the user's lottery awards, each row showing the award text and its date from an
 * OnlineLotteryAwardInfo. The list is kept by reference from the constructor, so the owner can
 * change it and then call notifyDataSetChanged. Rows are recycled through a ViewHolder stored in
 * the view's tag.
 */
package com.elnenix.infinitetz.paradise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

import java.util.ArrayList;

/**
 * 我的奖项：奖品和时间
 */
public class OnlineLotteryAwardAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OnlineLotteryAwardInfo> list;

	public OnlineLotteryAwardAdapter(Context context, ArrayList<OnlineLotteryAwardInfo> list) {
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the parent without attaching, so the item's XML layout params are
			// kept.
			convertView = LayoutInflater.from(context).inflate(R.layout.paradise_myaward_item, parent, false);
			holder = new ViewHolder();
			holder.txt_info = (TextView) convertView.findViewById(R.id.paradise_myaward_item_txt_info);
			holder.txt_time = (TextView) convertView.findViewById(R.id.paradise_myaward_item_txt_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on each bind, so a recycled row never shows an old award.
		holder.txt_info.setText(list.get(position).getAward_info());
		holder.txt_time.setText(list.get(position).getDate());
		return convertView;
	}

	class ViewHolder {
		TextView txt_info, txt_time;
	}
}
