/*
 * Feeds the header gallery one view showing the topic cover. The path given to setUrl is appended
 * to the server host and loaded through BitmapUtils. getCount returns 1 whatever the path, so the
 * gallery always holds a single item.
 */
package com.elnenix.infinitetz.activitiestopics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;

public class TopicsDetailTopAdapter extends BaseAdapter {
	private Context mContext;
	private BitmapUtils bitmapUtils;
	private String img_url;

	public TopicsDetailTopAdapter(Context ctx, BitmapUtils bitmapUtils) {
		this.mContext = ctx;
		this.bitmapUtils = bitmapUtils;
	}

	/**
	 * The caller must call notifyDataSetChanged afterwards so getView runs again with the new
	 * path.
	 */
	public void setUrl(String img_url) {
		this.img_url = img_url;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new view is inflated only when none is recycled, and its looked-up children are kept
		// in the tag as a ViewHolder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.homepagetop_item, null);
			holder = new ViewHolder();
			holder.imgView = (ImageView) convertView
					.findViewById(R.id.homepagetop_item_img);
			holder.ll = (LinearLayout) convertView
					.findViewById(R.id.homepagetop_item_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// INVISIBLE hides the item's LinearLayout but keeps its space in the layout.
		holder.ll.setVisibility(View.INVISIBLE);
		bitmapUtils.display(holder.imgView, "http://www.app-server.example:8088" + img_url);
		return convertView;
	}

	private class ViewHolder {
		ImageView imgView;
		LinearLayout ll;
	}

}
