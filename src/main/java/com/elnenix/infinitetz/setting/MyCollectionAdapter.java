/*
 * Turns each saved item into a list row and makes tapping the row open the matching viewer. The
 * item's suffix picks the case: "news" rows show a thumbnail and open the article screen, "image"
 * rows open the picture-set screen, and "media" rows open the video player. The "image" and
 * "media" rows also show a small tag icon. Image and link paths come back relative, so each one is
 * prefixed with the server host before use. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.elnenix.infinitetz.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.news.NewsAtlasDetailActivity;
import com.elnenix.infinitetz.news.NewsDetailActivity;

import io.vov.vitamio.VitamioVideoActivity;

import java.util.ArrayList;

public class MyCollectionAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Set only through setList; getCount reads it directly, so setList must be called before the
	 * adapter is attached.
	 */
	private ArrayList<MyCollcetionInfo> list;
	private BitmapUtils bitmapUtils;
	

	public MyCollectionAdapter(Context context,BitmapUtils bitmapUtils) {
		this.context = context;
		this.bitmapUtils = bitmapUtils;
	}
	
	public void setList(ArrayList<MyCollcetionInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parents) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; its child views are then
		// looked up once and kept in the holder.
		if(convertView ==  null){
			convertView = LayoutInflater.from(context).inflate(R.layout.mycollection_page_item, parents,false);
			
			holder = new ViewHolder();
			holder.img_show = (ImageView)convertView.findViewById(R.id.mycollection_item_img);
			holder.img_tag = (ImageView)convertView.findViewById(R.id.mycollection_item_tag);
			holder.txt_title = (TextView)convertView.findViewById(R.id.mycollection_item_title);
			holder.txt_datetime = (TextView)convertView.findViewById(R.id.mycollection_item_datetime);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Declared final so the click listeners below can capture the item for this position.
		final MyCollcetionInfo mCollcetionInfo = list.get(position);
		
		holder.txt_title.setText(mCollcetionInfo.getTitle());
		holder.txt_datetime.setText(mCollcetionInfo.getDatetime());
		
		// Each branch sets the image, the tag icon's visibility and the click listener, so a
		// recycled row is fully rebound for these three suffixes.
		if (mCollcetionInfo.getSuffix().equals("news")) {
			
			bitmapUtils.display(holder.img_show, "http://www.news-portal.example:8088"+mCollcetionInfo.getThumbnail());
			holder.img_tag.setVisibility(View.GONE);
			
			convertView.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, NewsDetailActivity.class);
					// The context is a plain Context here, and starting an activity from a
					// non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundle = new Bundle();
					
					bundle.putString("typeId", mCollcetionInfo.getType());
					bundle.putString("subId", mCollcetionInfo.getSub());
					bundle.putString("newsId", mCollcetionInfo.getId());
					// The article page path is relative like the thumbnail, so it gets the same
					// host prefix.
					bundle.putString("url", "http://www.news-portal.example:8088"+ mCollcetionInfo.getHtml());
					bundle.putString("title", mCollcetionInfo.getTitle());
					bundle.putString("subtitle",mCollcetionInfo.getSubtitle());
					bundle.putString("responseCount", mCollcetionInfo.getResponseCount());
					bundle.putString("entry", mCollcetionInfo.getEntry());
					bundle.putString("activityId",  mCollcetionInfo.getActivityType());
					
					intent.putExtras(bundle);
					
					context.startActivity(intent);			
				}
			});
			
		}else if (mCollcetionInfo.getSuffix().equals("image")) {
			
			bitmapUtils.display(holder.img_show, "http://www.news-portal.example:8088"+mCollcetionInfo.getImgUrl());
			// The tag icon marks the row as a picture set; the "media" branch sets the video icon
			// instead.
			holder.img_tag.setVisibility(View.VISIBLE);
			holder.img_tag.setImageResource(R.drawable.mycollcetiob_page_image_icon);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, NewsAtlasDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundle = new Bundle();
					
					bundle.putString("typeId", mCollcetionInfo.getType());
					bundle.putString("subId", mCollcetionInfo.getSub());
					bundle.putString("newsId",  mCollcetionInfo.getId());
					bundle.putString("title", mCollcetionInfo.getTitle());
					// The atlas list goes into the extras whole, as a Serializable value.
					bundle.putSerializable("list", mCollcetionInfo.getListAltas());
					
					intent.putExtras(bundle);
					
					context.startActivity(intent);
				}
			});
			
		}else if (mCollcetionInfo.getSuffix().equals("media")) {
			
			bitmapUtils.display(holder.img_show, "http://www.news-portal.example:8088"+mCollcetionInfo.getImgUrl());
			holder.img_tag.setVisibility(View.VISIBLE);
			holder.img_tag.setImageResource(R.drawable.mycollcetiob_page_media_icon);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, VitamioVideoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The player receives nothing but the full media URL.
					intent.putExtra("url", "http://www.news-portal.example:8088"+mCollcetionInfo.getMedia());
					
					context.startActivity(intent);
				}
			});
		}
			
		return convertView;
	}
	
	
	/**
	 * Keeps a row's child views so recycled rows skip the findViewById calls.
	 */
	private class ViewHolder{
		ImageView img_show,img_tag;
		TextView txt_title,txt_datetime;
	}


}
