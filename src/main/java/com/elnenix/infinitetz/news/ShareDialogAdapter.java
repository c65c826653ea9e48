/*
 * Lists the three share targets for the share dialog, each row an icon with a name. icons and
 * names are parallel arrays, so an index links an entry's icon, its name and the position the
 * click handler receives.
 */
package com.elnenix.infinitetz.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

/**
 * 分享对话框适配器：0 微信好友，1 微信朋友圈，2 新浪微博（调用者按这个顺序处理点击）
 */
public class ShareDialogAdapter extends BaseAdapter {

	/**
	 * getCount uses this array's length, so names needs at least as many entries, or getView will
	 * throw.
	 */
	private static final int[] icons = { R.drawable.sns_weixin_icon, R.drawable.sns_weixin_timeline_icon,
			R.drawable.sns_sina_icon };
	private static final String[] names = { "微信好友", "微信朋友圈", "新浪微博" };
	private Context context;

	public ShareDialogAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Views are looked up again on each bind without a holder; with three rows the cost is
			// small.
			convertView = LayoutInflater.from(context).inflate(R.layout.webview_sharedialog_item, null);
		}
		((ImageView) convertView.findViewById(R.id.sharedialog_item_img)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.sharedialog_item_txt)).setText(names[position]);
		return convertView;
	}
}
