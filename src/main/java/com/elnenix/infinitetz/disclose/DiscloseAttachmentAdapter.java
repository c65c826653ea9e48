/*
 * Binds the attachments of a report being written to a grid, one image cell per attachment. Each
 * cell shows the attachment's bitmap held in memory, so nothing is loaded from the network. The
 * screen creates the adapter first and hands it the list through setList. The grid's cells keep
 * their image view in a holder tag and reuse it.
 */
package com.elnenix.infinitetz.disclose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elnenix.infinitetz.R;

import java.util.ArrayList;

/**
 * The attachments of a report being written, one picture each; the grid is set up before the
 * first attachment, so no list yet means an empty grid.
 */
public class DiscloseAttachmentAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<DiscloseAttachmentInfo> list;

	public DiscloseAttachmentAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Keeps the caller's list by reference, so later additions show after the grid is refreshed.
	 */
	public void setList(ArrayList<DiscloseAttachmentInfo> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.disclose_attachment_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.disclose_attachment_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The bitmap is set straight from memory; a null bitmap leaves the cell empty.
		holder.img.setImageBitmap(list.get(position).getBitmap());
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
	}
}
