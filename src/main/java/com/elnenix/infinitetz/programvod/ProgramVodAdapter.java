/*
 * Binds on-demand programmes to the programvod_listitem layout: name, date, a logo loaded by
 * BitmapUtils, and a play icon. Rows are recycled through a ViewHolder in the view's tag. setList
 * must be called before the adapter is attached, since getCount reads the list without a null
 * check.
 */
package com.elnenix.infinitetz.programvod;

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

/**
 * 点播节目列表
 */
public class ProgramVodAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ProgramVodInfo> list;
	private BitmapUtils bitmapUtils;

	public ProgramVodAdapter(Context mContext, BitmapUtils bitmapUtils) {
		this.mContext = mContext;
		this.bitmapUtils = bitmapUtils;
	}

	/**
	 * Keeps the caller's list itself; callers set it again when they replace it.
	 */
	public void setList(ArrayList<ProgramVodInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so callers look up the programme in their own list by position.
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The texts are set on each bind so a recycled row shows the current programme. For
		// example, a logo "/logo/5.png" loads that host's /logo/5.png.
		holder.txt_name.setText(list.get(position).getProgram());
		holder.txt_datetime.setText(list.get(position).getDate());
		// Logo paths are relative to the on-demand media host.
		bitmapUtils.display(holder.image, "http://www.vod-media.example:8088"
				+ list.get(position).getLogo());
		// The icon is set on every bind, so each recycled row's button shows this drawable.
		holder.button_play.setImageResource(R.drawable.programvod_listen_button2);
		return convertView;
	}

	private class ViewHolder {
		ImageView image, button_play;
		TextView txt_name;
		TextView txt_datetime;
	}

}
