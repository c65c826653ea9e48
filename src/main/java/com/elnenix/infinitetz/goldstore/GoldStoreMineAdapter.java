/*
 * Shows the goods the user has exchanged as list rows. Each row has a thumbnail loaded by the
 * shared BitmapUtils, the good's name and its exchange code. A status icon shows whether the good
 * has been collected. The list comes in the constructor, kept by reference, and each row keeps its
 * four views in a holder tag.
 */
package com.elnenix.infinitetz.goldstore;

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
 * 宝墨店
 * 
 * 我的宝贝：图片、名称、兑换码和领取状态
 */
public class GoldStoreMineAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<GoldStoreMineInfo> list;
	private BitmapUtils bitmapUtils;

	public GoldStoreMineAdapter(Context context, ArrayList<GoldStoreMineInfo> list,
			BitmapUtils bitmapUtils) {
		this.context = context;
		this.list = list;
		this.bitmapUtils = bitmapUtils;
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
					R.layout.goldstore_mine_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.goldstore_my_item_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.goldstore_my_item_name);
			holder.code = (TextView) convertView
					.findViewById(R.id.goldstore_my_item_code);
			holder.status = (ImageView) convertView
					.findViewById(R.id.goldstore_my_item_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoldStoreMineInfo info = list.get(position);
		// The thumbnail path is joined straight onto the host with no separator added, so it has
		// to begin with a slash. BitmapUtils then loads the picture into the row.
		bitmapUtils.display(holder.img, "http://www.appserver.example:8088"
				+ info.getThumbnail());
		holder.name.setText(info.getName());
		holder.code.setText(info.getCode());
		// 1：已领取
		if (info.getIs_taked().equals("1")) {
			holder.status.setImageResource(R.drawable.goldstore_mine_status_yes);
		} else {
			// Any value other than "1", such as "0", shows the not-collected icon. The check calls
			// equals on is_taked itself, so the field must be set for every item.
			holder.status.setImageResource(R.drawable.goldstore_mine_status_no);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img, status;
		TextView name, code;
	}
}
