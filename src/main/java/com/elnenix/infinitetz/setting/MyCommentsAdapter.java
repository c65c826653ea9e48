/*
 * Shows the user's comments, held as NewsListInfo items, in news-style rows: title, a line about
 * replies, date and a thumbnail, with the hot-count view hidden. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.elnenix.infinitetz.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.news.NewsListInfo;

import java.util.List;

public class MyCommentsAdapter extends BaseAdapter {

	private List<NewsListInfo> list;
	private Context context;
	private BitmapUtils bitmapUtils;
	
	public MyCommentsAdapter(Context context,BitmapUtils bitmapUtils) {
		this.context = context;
		this.bitmapUtils = bitmapUtils;
	}

	public void setList(List<NewsListInfo> list){
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// Reads the list given to setList, which must be called before the adapter is attached.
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
			// Inflating with a null parent means the row root's own layout parameters are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.news_listitem, null);
			
			holder =  new ViewHolder();
			holder.imgView = (ImageView)convertView.findViewById(R.id.newslist_item_img);
			holder.title = (TextView)convertView.findViewById(R.id.newslist_item_title);
			holder.subtitle = (TextView)convertView.findViewById(R.id.newslist_item_subtitle);
			holder.datetime = (TextView)convertView.findViewById(R.id.newslist_item_datetime);
			holder.hotcount = (TextView)convertView.findViewById(R.id.newslist_item_hotcount);
			
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.title.setText(list.get(position).getTitle());
		// A count of exactly "0" gives the no-reply text; any other value, such as "3", is written
		// into the reply-count text.
		if(list.get(position).getResponseCount().equals("0")){
			holder.subtitle.setText("暂无小编回复");
		}else {
			holder.subtitle.setText("有小编回复"+list.get(position).getResponseCount()+"条");
		}
		holder.datetime.setText(list.get(position).getDatetime());
		// The image path comes back relative, so the server host is put in front of it.
		bitmapUtils.display(holder.imgView, "http://www.news-portal.example:8088"+list.get(position).getImgUrl());
		//阅读、评论数
		holder.hotcount.setVisibility(View.GONE);

		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView subtitle;
		TextView datetime;
		TextView hotcount;
		ImageView imgView;
	}
}
