/*
 * Shows each TabInfo as a row with its name and an icon. The list comes later through setList, and
 * the count stays zero until then. A logo that is null, blank or the word "null" gives the
 * launcher icon. Any other logo is loaded from a fixed server base plus the logo path. Rows are
 * recycled through a ViewHolder.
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
import com.elnenix.infinitetz.TabInfo;

import java.util.ArrayList;

// 便民查询动态页面适配器
public class AQueryTemplateAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TabInfo> tabList;
	private BitmapUtils bitmapUtils;

	public AQueryTemplateAdapter(Context context,
			BitmapUtils bitmapUtils) {
		super();
		this.context = context;
		this.bitmapUtils = bitmapUtils;
	}

	/**
	 * Only replaces the reference. Callers must call notifyDataSetChanged afterwards, as
	 * AQueryTemplateActivity does.
	 */
	public void setList(ArrayList<TabInfo> tabList) {
		this.tabList = tabList;
	}

	@Override
	public int getCount() {
		// Before the first setList the list is null, so the adapter reports no rows instead of
		// throwing.
		return tabList == null ? 0 : tabList.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.convenience_query_item, parent, false);
			holder = new ViewHolder();
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.convenience_query_item_name);
			holder.img_icon = (ImageView) convertView
					.findViewById(R.id.convenience_query_item_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt_name.setText(tabList.get(position).getName());
		// Each branch sets an image, so a recycled row never keeps the icon of the entry it showed
		// before.
		if (tabList.get(position).getLogo() == null) {
			holder.img_icon.setImageResource(R.drawable.ic_launcher);
		} else {
			// Unlike the detail screen, the logo is not trimmed, so " null" would count as a real
			// path.
			if (!tabList.get(position).getLogo().equals("")
					&& !tabList.get(position).getLogo().equals("null")) {
				bitmapUtils.display(holder.img_icon,
						"http://www.app-portal.example:8088"
								+tabList.get(position).getLogo());
			} else {
				holder.img_icon.setImageResource(R.drawable.ic_launcher);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView txt_name;
		ImageView img_icon;

	}

}
