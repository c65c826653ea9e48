/*
 * Binds hotline entries to list rows. Each row is inflated once, its child views are cached in a
 * holder kept as the row's tag, and recycled rows reuse that holder. A row shows the title, the
 * creation time after a date label, a thumbnail fetched through the shared BitmapUtils, a play
 * button chosen by the TV flag, and a notice for live entries. The owning activity supplies the
 * list through setList and calls notifyDataSetChanged after changing it.
 */
package com.elnenix.infinitetz.chief;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;

import java.util.ArrayList;

public class ChiefHotlineListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ChiefHotlineListInfo> list;
	private BitmapUtils bitmapUtils;
	private boolean isTV;

	public ChiefHotlineListAdapter(Context mContext, BitmapUtils bitmapUtils,
			boolean isTV) {
		this.mContext = mContext;
		this.bitmapUtils = bitmapUtils;
		this.isTV = isTV;
	}

	/**
	 * getCount reads this list directly, so it must be set before the adapter is attached to a
	 * view. The adapter keeps the caller's list object, so a list that is replaced needs another
	 * call here.
	 */
	public void setList(ArrayList<ChiefHotlineListInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.programvod_listitem, parent, false);
			holder.image = (ImageView) convertView
					.findViewById(R.id.programvod_item_img);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.programvod_item_name);
			holder.txt_datetime = (TextView) convertView
					.findViewById(R.id.programvod_item_datetime);
			holder.button_play = (ImageView) convertView
					.findViewById(R.id.programvod_item_button);
			holder.txt_toast = (TextView) convertView
					.findViewById(R.id.programvod_item_toast);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt_name.setText(list.get(position).getTitle());
		holder.txt_datetime.setText("日期："
				+ list.get(position).getCreateTime());
		// The thumbnail field holds a relative path, so it is appended to the fixed server prefix
		// before loading.
		bitmapUtils.display(holder.image, "http://media.example:8088"
				+ list.get(position).getThumbnail());
		if (isTV)
			holder.button_play.setImageResource(R.drawable.programvod_listen_button2);
		else
			holder.button_play.setImageResource(R.drawable.programvod_listen_button1);
		// Both branches are needed because a recycled row may still show the notice from an
		// earlier live entry.
		if (list.get(position).getIsLive().equals("1")) {
			holder.txt_toast.setVisibility(View.VISIBLE);
		} else {
			holder.txt_toast.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView image, button_play;
		TextView txt_name;
		TextView txt_datetime;
		TextView txt_toast;
	}

}
