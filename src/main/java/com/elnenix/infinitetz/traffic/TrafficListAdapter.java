/*
 * Binds a list of traffic posts to an expandable list, with one group row per post and one child
 * row per comment. A group row shows the author's avatar, nickname, time, text, a category label
 * colored by its name, and an optional thumbnail. The posts come from setList, and each group's
 * children come from that post's own inner list. Rows keep their looked-up views in holders stored
 * as view tags, so recycled rows are rebound without new lookups. Taps on the comment button and
 * the avatar go to the ListItemClickHelp callback together with the tapped view's id, while a tap
 * on the thumbnail opens ImageScanActivity.
 */
package com.elnenix.infinitetz.traffic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.imagescan.ImageScanActivity;
import com.elnenix.infinitetz.tools.ListItemClickHelp;

import java.util.ArrayList;
import java.util.List;

public class TrafficListAdapter extends BaseExpandableListAdapter {

	/**
	 * Stays null until setList is called, and every count and bind method dereferences it, so
	 * setList must run before the list view asks for counts.
	 */
	private List<TrafficListInfo> list;

	private Context mContext;

	private BitmapUtils bitmapUtils;

	public TrafficListAdapter(Context context, BitmapUtils utils,
			ListItemClickHelp callbak) {
		mContext = context;
		bitmapUtils = utils;
		callback = callbak;
	}

	private ListItemClickHelp callback;

	/**
	 * Keeps the caller's list reference as it is and does not refresh the view, so the caller must
	 * call notifyDataSetChanged after setting or changing it.
	 */
	public void setList(List<TrafficListInfo> list) {
		this.list = list;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, final ViewGroup parent) {

		ChildHolder holder;

		// Only a fresh row is inflated and looked up; a recycled row gets its views back from the
		// holder in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.trafficbroadcast_child_item, parent, false);
			holder = new ChildHolder();
			holder.child_layout1 = (LinearLayout) convertView
					.findViewById(R.id.trafficbroadcast_childitem_layout1);
			holder.child_commentContent = (TextView) convertView
					.findViewById(R.id.trafficbroadcast_childitem_commentComent);
			holder.child_layout2 = (LinearLayout) convertView
					.findViewById(R.id.trafficbroadcast_childitem_layout2);
			holder.child_commentCount = (TextView) convertView
					.findViewById(R.id.trafficbroadcast_childitem_commentCount);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		// Child index 5 exists only when getChildrenCount returned 6, so it is the summary row and
		// indices 0 to 4 are comment rows. Each branch sets both layouts' visibility because a
		// recycled view may have been bound as the other kind.
		if (childPosition != 5) {

			holder.child_layout1.setVisibility(View.VISIBLE);
			holder.child_layout2.setVisibility(View.GONE);

			String mUser;

			// A reply user that is blank or the literal text "null" gives a plain line of the form
			// user followed by a colon. Any other value gives replyUser(回复user): with the user in
			// parentheses.
			if (list.get(groupPosition).getList().get(childPosition)
					.getReply_user().trim().equals("")
					|| list.get(groupPosition).getList().get(childPosition)
							.getReply_user().trim().equals("null")) {

				mUser = list.get(groupPosition).getList().get(childPosition)
						.getUser()
						+ ":";
			} else {

				mUser = list.get(groupPosition).getList().get(childPosition)
						.getReply_user()
						+ "(回复"
						+ list.get(groupPosition).getList().get(childPosition)
								.getUser() + "):";
			}

			String mComment = list.get(groupPosition).getList()
					.get(childPosition).getComment();

			if (holder.child_commentContent != null) {

				// The name and the comment are joined into one HTML string so they show in two
				// shades of grey inside a single TextView.
				holder.child_commentContent.setText(Html.fromHtml("<font color=#262626>"
						+ mUser
						+ "</font>"
						+ "<font color=#343434>"
						+ mComment
						+ "</font>"));
			}

		} else {

			holder.child_layout1.setVisibility(View.GONE);
			holder.child_layout2.setVisibility(View.VISIBLE);

			if (holder.child_commentCount != null) {

				// Counts the post's full comment list, not only the five rows shown, so a post
				// with 8 comments reads 共8条评论.
				holder.child_commentCount.setText("共"
						+ list.get(groupPosition).getList().size() + "条评论");
			}

		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Caps the children at five comment rows plus one summary row. For example, 3 comments
		// give 3 children, while 5 comments or 12 comments both give 6, so the summary only
		// appears once a post has at least five.
		return list.get(groupPosition).getList().size() >= 5 ? 6 : list.get(
				groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, final ViewGroup parent) {

		GroupHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.trafficbroadcast_group_item, parent, false);
			holder = new GroupHolder();
			holder.layout_topline = (LinearLayout) convertView
					.findViewById(R.id.trafficbroadcast_groupitem_topline);
			holder.img_avatar = (ImageView) convertView
					.findViewById(R.id.trafficbroadcast_groupitem_avatar);
			holder.txt_nickname = (TextView) convertView
					.findViewById(R.id.trafficbroadcast_groupitem_nickname);
			holder.txt_datetime = (TextView) convertView
					.findViewById(R.id.trafficbroadcast_groupitem_datetime);
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.trafficbroadcast_groupitem_title);
			holder.txt_themeName = (TextView) convertView
					.findViewById(R.id.trafficbroadcast_groupitem_themeName);

			holder.img_pic = (ImageView) convertView
					.findViewById(R.id.trafficbroadcast_groupitem_pic);
			holder.btn_comment = (ImageView) convertView
					.findViewById(R.id.trafficbroadcast_groupitem_btn_comment);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		// Only the first group hides its top separator line, so the list does not open with a
		// divider.
		if (groupPosition == 0) {
			holder.layout_topline.setVisibility(View.GONE);
		} else {
			holder.layout_topline.setVisibility(View.VISIBLE);
		}

		// A clickable row handles its own taps, so the expandable list does not receive them as
		// group clicks.
		convertView.setClickable(true);

		// A blank or "null" avatar path falls back to the bundled boy drawable. Any other value is
		// a server-relative path that is appended to the fixed host before BitmapUtils loads it.
		if (list.get(groupPosition).getHeadImg().trim().equals("")
				|| list.get(groupPosition).getHeadImg().trim().equals("null")) {

			holder.img_avatar.setImageResource(R.drawable.boy);
		} else {
			bitmapUtils.display(holder.img_avatar, "http://www.city-portal.example:8088"
					+ list.get(groupPosition).getHeadImg());
		}

		/**
		 * 标题
		 */
		if (list.get(groupPosition).getContent().trim().equals("")
				|| list.get(groupPosition).getContent().trim().equals("null")) {

			holder.txt_title.setVisibility(View.GONE);
		} else {
			holder.txt_title.setVisibility(View.VISIBLE);
			holder.txt_title.setText(list.get(groupPosition).getContent());
		}

		// Each known category name gets its own text color and any other name gets black. equals
		// is called on getSubName(), so a post's category name must not be null.
		if (list.get(groupPosition).getSubName().equals("施工")) {

			holder.txt_themeName.setTextColor(Color.rgb(254, 186, 1));

		} else if (list.get(groupPosition).getSubName().equals("事故")) {

			holder.txt_themeName.setTextColor(Color.rgb(254, 0, 0));
		} else if (list.get(groupPosition).getSubName().equals("拥堵")) {

			holder.txt_themeName.setTextColor(Color.rgb(235, 95, 1));
		} else if (list.get(groupPosition).getSubName().equals("管制")) {

			holder.txt_themeName.setTextColor(Color.rgb(00, 102, 255));
		} else if (list.get(groupPosition).getSubName().equals("提醒")) {

			holder.txt_themeName.setTextColor(Color.rgb(75, 176, 1));
		} else {

			holder.txt_themeName.setTextColor(Color.rgb(00, 00, 00));
		}

		holder.txt_themeName.setText(list.get(groupPosition).getSubName());

		holder.txt_nickname.setText(list.get(groupPosition).getNickName());

		holder.txt_datetime.setText(list.get(groupPosition).getDatetime());

		// Without a thumbnail the picture view is hidden, which keeps any listener left on a
		// recycled row out of reach. With a thumbnail, the row shows the thumbnail but a tap opens
		// the full image from getImg.
		if (list.get(groupPosition).getThumbnail().trim().equals("")
				|| list.get(groupPosition).getThumbnail().trim().equals("null")) {

			holder.img_pic.setVisibility(View.GONE);
		} else {

			holder.img_pic.setVisibility(View.VISIBLE);
			bitmapUtils.display(holder.img_pic, "http://www.city-portal.example:8088"
					+ list.get(groupPosition).getThumbnail());

			/*
			 * 图片放大显示
			 */
			holder.img_pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					 // ImageScanActivity receives a one-item list and starts at index 0.
					 // FLAG_ACTIVITY_NEW_TASK lets the launch work even when mContext is not an
					 // Activity.
					 ArrayList<String> attach = new ArrayList<String>();
					 attach.add(list.get(groupPosition).getImg());
				     Intent intent = new Intent(mContext, ImageScanActivity.class);  
			         intent.putExtra("list", attach);
			         intent.putExtra("position", 0);
			         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			         mContext.startActivity(intent);
				}
			});
		}

		// These final copies let the listeners below report this row. The listeners are set again
		// on every bind, so a recycled row never reports an older position.
		final View itemView = convertView;
		final int position = groupPosition;

		// Passing the tapped view's id lets one callback tell the comment button apart from the
		// avatar.
		final int commentId = holder.btn_comment.getId();
		holder.btn_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.onListItemClick(itemView, parent, position, commentId);
			}
		});

		final int avatarId = holder.img_avatar.getId();
		holder.img_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.onListItemClick(itemView, parent, position, avatarId);
			}
		});

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupHolder {
		LinearLayout layout_topline;
		ImageView img_avatar;
		TextView txt_nickname;
		TextView txt_datetime;
		TextView txt_title;
		TextView txt_themeName;
		ImageView img_pic;
		ImageView btn_comment;
	}

	/**
	 * child_layout1 holds a comment line and child_layout2 holds the comment-count summary, and
	 * getChildView shows exactly one of them.
	 */
	private class ChildHolder {

		LinearLayout child_layout1, child_layout2;

		TextView child_commentContent, child_commentCount;

	}

}
