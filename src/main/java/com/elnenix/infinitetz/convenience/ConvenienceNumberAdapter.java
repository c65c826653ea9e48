/*
 * Shows entries two per row, each cell with a name and a thumbnail loaded from the server, and
 * opens ConvenienceNumberDetailActivity with the entry's sub value when a cell is tapped. Row
 * position p maps to entries 2p and 2p+1, and recycled row views are reused through a ViewHolder
 * kept in the view tag. setList has to be called before the list view first queries the adapter,
 * because getCount and getView read the list directly.
 */
package com.elnenix.infinitetz.convenience;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;

import java.util.ArrayList;

public class ConvenienceNumberAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<ConvenienceNumberInfo> list;
	private BitmapUtils bitmapUtils;

	public ConvenienceNumberAdapter(Context context, BitmapUtils bitmapUtils) {
		super();
		this.context = context;
		this.bitmapUtils = bitmapUtils;
	}

	public void setList(ArrayList<ConvenienceNumberInfo> list) {
		this.list = list;
	}

	/**
	 * Rounding up gives an odd count a last row: 5 entries make ceil(2.5) = 3 rows, and the last
	 * row holds only entry 4.
	 */
	@Override
	public int getCount() {
		// Each row shows two entries
		return (int) Math.ceil(list.size() / 2.0);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the view lookups happen only when no recycled row is offered.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.convenience_number_item, parent, false);
			holder = new ViewHolder();
			holder.layout1 = (LinearLayout) convertView
					.findViewById(R.id.convenience_number_item_layout1);
			holder.img1 = (ImageView) convertView
					.findViewById(R.id.convenience_number_item_img1);
			holder.title1 = (TextView) convertView
					.findViewById(R.id.convenience_number_item_name1);
			holder.layout2 = (LinearLayout) convertView
					.findViewById(R.id.convenience_number_item_layout2);
			holder.img2 = (ImageView) convertView
					.findViewById(R.id.convenience_number_item_img2);
			holder.title2 = (TextView) convertView
					.findViewById(R.id.convenience_number_item_name2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 第一个
		holder.layout1.setVisibility(View.VISIBLE);
		holder.title1.setText(list.get(position * 2 + 0).getSubname());
		bitmapUtils.display(holder.img1, "http://www.portal.example:8088"
				+ list.get(position * 2 + 0).getThumbnail());
		// Listeners are replaced on every bind so a recycled row opens the entry at its current
		// position.
		holder.layout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ConvenienceNumberDetailActivity.class);
				// Needed because the context may not be an Activity, and starting an activity from
				// a non-Activity context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("sub", list.get(position * 2 + 0).getSub());
				context.startActivity(intent);
			}			
		});
		// 第二个
		if (position * 2 + 1 < list.size()) {
			// Set again because a recycled row may have had this cell hidden while it showed an
			// earlier odd last row.
			holder.layout2.setVisibility(View.VISIBLE);
			holder.title2.setText(list.get(position * 2 + 1).getSubname());
			bitmapUtils.display(holder.img2, "http://www.portal.example:8088"
					+ list.get(position * 2 + 1).getThumbnail());
			holder.layout2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ConvenienceNumberDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("sub", list.get(position * 2 + 1).getSub());
					context.startActivity(intent);
				}			
			});
		} else {
			// For row 2 of 5 entries, index 5 is past the end, so the cell is hidden; INVISIBLE
			// keeps its space in the row.
			holder.layout2.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds the six child views of one row so a recycled row is bound without searching its
	 * hierarchy again.
	 */
	private class ViewHolder {
		LinearLayout layout1;
		LinearLayout layout2;
		ImageView img1;
		ImageView img2;
		TextView title1;
		TextView title2;
	}
}
