/*
 * Binds ProgramLiveInfo entries to rows that show a name, a logo and a watch button. Logos are
 * loaded through the shared BitmapUtils by joining the server host with the entry's logo path. The
 * isTV flag, fixed at construction, decides what the button does. For TV it starts
 * VitamioVideoActivity with the entry's flow as "url". Otherwise it opens BroadcastDetailActivity
 * with the whole entry under "info". Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.elnenix.infinitetz.programlive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;

import io.vov.vitamio.VitamioVideoActivity;

import java.util.ArrayList;

/**
 * 节目直播
 */
public class ProgramLiveAdaper extends BaseAdapter {

	private Context context;
	
	private boolean isTV;
	
	private BitmapUtils bitmapUtils;

	public ProgramLiveAdaper(Context context, BitmapUtils bitmapUtils, boolean isTV) {
		super();
		this.context = context;
		this.bitmapUtils = bitmapUtils;
		this.isTV = isTV;
	}

	/**
	 * getCount dereferences this, so setList must run before the adapter is attached; both
	 * activities do so in initViews.
	 */
	private ArrayList<ProgramLiveInfo> list;

	public void setList(ArrayList<ProgramLiveInfo> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Always null; entries are only reached through list by position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Inflates only when no recycled row is given; the holder in the tag avoids repeated
		// findViewById on reuse.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.programlive_listitem, null); 
			holder = new ViewHolder();

			holder.name = (TextView) convertView
					.findViewById(R.id.programlive_item_title);
			holder.logoImg = (ImageView) convertView
					.findViewById(R.id.programlive_item_img);
			holder.btn_watch = (ImageButton) convertView.findViewById(R.id.programlive_item_btnwatch);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(list.get(position).getName());
		// The logo field is a path appended to the fixed host; an empty logo requests the bare
		// host.
		bitmapUtils.display(holder.logoImg, "http://www.livecast-portal.example:8088" + list.get(position).getLogo());

		// A new listener is set on every bind, so a recycled row's button uses its current
		// position, not the one it was first built for.
		holder.btn_watch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isTV) {
					Intent it = new Intent(context, VitamioVideoActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.putExtra("url", list.get(position).getFlow());
					context.startActivity(it);
				}
				else {
					Intent i = new Intent(context, BroadcastDetailActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  	        //创建一个Bundle
		  	        Bundle bundle = new Bundle();
		  	        // The detail screen receives the whole entry; this requires ProgramLiveInfo to
		  	        // be Serializable.
		  	        bundle.putSerializable("info", list.get(position));
		  	        i.putExtras(bundle);    
		  	        context.startActivity(i);
				}
			}
		});
		
		return convertView;
	}

	private class ViewHolder {

		private TextView name;

		private ImageView logoImg;
		
		private ImageButton btn_watch;

	}

}
