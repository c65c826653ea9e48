/*
 * Binds each private letter to a comment-style row showing sender and receiver, time, text and
 * avatar, and reports avatar taps to the ListItemClickHelp given at construction. setList must be
 * called before the list view asks for a count. The adapter keeps the caller's list itself, so
 * rows appended to that list appear after notifyDataSetChanged.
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
import com.elnenix.infinitetz.tools.ListItemClickHelp;

import java.util.List;

//我的私信界面的listview适配器
public class MyPrivateLetterAdapter extends BaseAdapter{
	private List<MyPrivateLetterInfo> list;
	private Context context;
	private BitmapUtils bitmapUtils;
	private ListItemClickHelp clickHelp;
	
	public MyPrivateLetterAdapter(Context context, BitmapUtils bitmapUtils, 
			ListItemClickHelp help){
		this.context = context;
		this.bitmapUtils = bitmapUtils;
		clickHelp = help;
	}
	
	/**
	 * Stores the reference it is given, so later changes to that list show up on the next redraw.
	 */
	public void setList(List<MyPrivateLetterInfo> list){
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		//当converView不存在的时候
		if(convertView==null){
			convertView = LayoutInflater.from(context).
					inflate(R.layout.news_comment_item , null);
			viewHolder = new ViewHolder();
			viewHolder.img_avater = (ImageView)convertView.
					findViewById(R.id.newscomment_item_avatar);
			viewHolder.txt_user = (TextView)convertView.
					findViewById(R.id.newscomment_item_user);
			viewHolder.txt_datetime = (TextView)convertView.
					findViewById(R.id.newscomment_item_datetime);
			viewHolder.txt_comment = (TextView)convertView.
					findViewById(R.id.newscomment_item_comments);
			// Caches the holder on the row so a recycled row skips the findViewById lookups.
			convertView.setTag(viewHolder);
		}else{
			//converView存在的时候
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		MyPrivateLetterInfo info = list.get(position);
		// Shown as sender --> receiver, for example "a --> b".
		viewHolder.txt_user.setText(info.getSendUser()+" --> "+info.getToUser());
		viewHolder.txt_datetime.setText(info.getDatetime());
		viewHolder.txt_comment.setText(info.getMessage());
		// The avatar path is relative to the server host, which is prefixed here; an empty path
		// falls back to the bundled boy drawable.
		if(!info.getHeadImg().equals("")){
			bitmapUtils.display(viewHolder.img_avater, 
					"http://www.newsportal.example:8088"+info.getHeadImg());
		}else{
			viewHolder.img_avater.setImageResource(R.drawable.boy);
		}
		final View itemView = convertView;
		final int itemPosition = position;
		// Passes the avatar's view id as which, matching the newscomment_item_avatar case in the
		// activity's callback.
		final int avaterId = viewHolder.img_avater.getId();
		viewHolder.img_avater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickHelp.onListItemClick
				(itemView, parent, itemPosition, avaterId);
			}
		});
		return convertView;
	}
	
	private class ViewHolder{//一个listItem所持有的视图
		ImageView img_avater;
		TextView txt_user;
		TextView txt_datetime;
		TextView txt_comment;
	}

}
