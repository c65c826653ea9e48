/*
 * Binds a category's phone entries to rows of picture, name and number. setList only stores the
 * reference, and getCount returns zero while it is null. getView builds or reuses a row, caches
 * its three views in a holder, then fills the texts and starts a picture load for the thumbnail.
 */
package com.elnenix.infinitetz.convenience;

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
 * Rows of one category's phone numbers: picture, name and number.
 */
public class ConvenienceNumberDetailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ConvenienceNumberDetailInfo> list;
	private BitmapUtils bitmapUtils;

	public ConvenienceNumberDetailAdapter(Context context, BitmapUtils bitmapUtils) {
		super();
		this.context = context;
		this.bitmapUtils = bitmapUtils;
	}

	public void setList(ArrayList<ConvenienceNumberDetailInfo> list) {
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
			// Inflating against the parent with attachToRoot false keeps the layout's own size
			// parameters without adding the row; the ListView adds it itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.convenience_number_detail_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.convenience_number_detail_item_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.convenience_number_detail_item_name);
			holder.number = (TextView) convertView
					.findViewById(R.id.convenience_number_detail_item_number);
			convertView.setTag(holder);
		} else {
			// A recycled row brings the holder set when it was first inflated, so only the data
			// below is rebound.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getName());
		holder.number.setText(list.get(position).getPhone());
		// The thumbnail path is joined to a fixed host prefix with no separator. BitmapUtils then
		// loads that address into the reused ImageView.
		bitmapUtils.display(holder.img, "http://www.portal.example:8088"
				+ list.get(position).getThumbnail());
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView name;
		TextView number;
	}
}
