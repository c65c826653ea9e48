/*
 * Binds the picture paths of one report to a grid of image cells. Each path is turned into a full
 * URL and handed to the shared BitmapUtils, which loads the picture into the cell. The list comes
 * through setList; until then it is null and the grid shows no cells. Each cell keeps its image
 * view in a holder tag.
 */
package com.elnenix.infinitetz.disclose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;

import java.util.ArrayList;

/**
 * The pictures of one report in the list; each value is an "attach" path as the server gives it,
 * a relative one joined to the media host as the picture pager does.
 */
public class DiscloseImageAdapter extends BaseAdapter {
	private Context mContext;
	private BitmapUtils bitmapUtils;
	private ArrayList<String> list;

	public DiscloseImageAdapter(Context mContext, BitmapUtils bitmapUtils) {
		this.mContext = mContext;
		this.bitmapUtils = bitmapUtils;
	}

	public void setList(ArrayList<String> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.disclose_imgs_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.disclose_imgs_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = list.get(position);
		// A path that already starts with http is used as it stands; any other path, such as a
		// relative one beginning with a slash, gets the media host and port put in front.
		if (!path.startsWith("http")) {
			path = "http://www.media-host.example:8088" + path;
		}
		// BitmapUtils loads the picture into the cell's image view; the instance is passed in by
		// the caller and shared.
		bitmapUtils.display(holder.img, path);
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
	}
}
