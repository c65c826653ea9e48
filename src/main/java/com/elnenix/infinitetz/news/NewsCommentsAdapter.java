/*
 * Binds each comment to a row showing its user, time, text and avatar, and forwards avatar taps to
 * the ListItemClickHelp given at construction. The adapter reads whatever List was last passed to
 * setList and keeps no copy of its own. Changes the caller makes to that list therefore show up
 * after notifyDataSetChanged.
 */
package com.elnenix.infinitetz.news;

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

public class NewsCommentsAdapter extends BaseAdapter {

	private Context context;
	private ListItemClickHelp clickHelp;
	
	private BitmapUtils bitmapUtils;
	private List<NewsCommentsInfo> list;

	public NewsCommentsAdapter(Context context, BitmapUtils bitmapUtils,
			ListItemClickHelp callback) {
		this.context = context;
		this.bitmapUtils = bitmapUtils;
		this.clickHelp = callback;
	}

	public void setList(List<NewsCommentsInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Before setList is called the count is 0, so the list view shows no rows.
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
	public View getView(final int position, View convertView, final ViewGroup parent) {

		ViewHolder holder = new ViewHolder();

		// A row is inflated only when no recycled view is passed in. A recycled row reuses the
		// ViewHolder stored as its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.news_comment_item, null);
			holder = new ViewHolder();

			holder.img_avater = (ImageView) convertView
					.findViewById(R.id.newscomment_item_avatar);
			holder.txt_user = (TextView) convertView
					.findViewById(R.id.newscomment_item_user);
			holder.txt_datetime = (TextView) convertView
					.findViewById(R.id.newscomment_item_datetime);
			holder.txt_comment = (TextView) convertView
					.findViewById(R.id.newscomment_item_comments);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final NewsCommentsInfo commentInfo = list.get(position);

		holder.txt_user.setText(commentInfo.getUser());
		holder.txt_datetime.setText(commentInfo.getDatetime());
		holder.txt_comment.setText(commentInfo.getComments());

		// A null avatar, an empty one or the text "null" falls back to the bundled default
		// picture. Any other value is treated as a path, appended to a fixed host and loaded
		// through BitmapUtils.
		if (commentInfo.getAvatar() == null ) {
			holder.img_avater.setImageResource(R.drawable.boy);
		}else if (commentInfo.getAvatar().equals("") 
				|| commentInfo.getAvatar().equals("null")) {
			holder.img_avater.setImageResource(R.drawable.boy);
		} else {
			
			bitmapUtils.display(holder.img_avater,
					"http://www.app-server.example:8088" + commentInfo.getAvatar());
		}

		final View view = convertView;
		// The avatar's id is passed as viewId, so onListItemClick can tell which element was
		// tapped.
		final int id = holder.img_avater.getId();
		
		// The listener is set again on every bind, so a recycled row reports its current position.
		holder.img_avater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				clickHelp.onListItemClick(view, parent, position, id);
				
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		ImageView img_avater;
		TextView txt_user;
		TextView txt_datetime;
		TextView txt_comment;
	}

}
