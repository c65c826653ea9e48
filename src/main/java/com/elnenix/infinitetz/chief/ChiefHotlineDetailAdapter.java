/*
 * Adapts posts and their replies for an expandable list: each group is a post with avatar,
 * nickname, time and content, and its children are the entries of that post's own nested reply
 * list. Data comes only from setList, which must be called before the list view asks for counts,
 * because getGroupCount reads list directly. getGroup and getChild return null and every id is 0;
 * views read the post and reply straight from list by position.
 */
package com.elnenix.infinitetz.chief;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.disclose.DiscloseListInfo;

import java.util.List;

/**
 * @ClassName: ChiefHotlineDetailAdapter
 * @Package com.elnenix.infinitetz.chief
 * @Description: 首席圈子 热线详情 适配器
 */
public class ChiefHotlineDetailAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private BitmapUtils bitmapUtils;
	/**
	 * Null until setList is called.
	 */
	private List<DiscloseListInfo> list;

	public ChiefHotlineDetailAdapter(Context mContext, BitmapUtils bitmapUtils) {
		this.mContext = mContext;
		this.bitmapUtils = bitmapUtils;
	}

	/**
	 * The reference is stored as given. Nothing is redrawn here.
	 */
	public void setList(List<DiscloseListInfo> list) {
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
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildHolder holder = null;
		// A recycled row keeps its holder in the view tag, so its child views are looked up only
		// once.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chief_hotline_detail_child, parent, false);
			holder = new ChildHolder();
			holder.child_commentContent = (TextView) convertView.findViewById(R.id.hotline_detail_childitem_comment);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		// Builds a prefix from the two user names. For reply_user "A", user "B" and comment "hi",
		// the row reads "A(回复B):hi".
		String mUser = list.get(groupPosition).getList().get(childPosition).getReply_user() + "(回复"
				+ list.get(groupPosition).getList().get(childPosition).getUser() + "):";

		holder.child_commentContent.setText(mUser
				+ list.get(groupPosition).getList().get(childPosition).getComment());

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of that group's nested reply list.
		return this.list.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return this.list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chief_hotline_detail_group, parent, false);
			holder = new GroupHolder();
			holder.layout_topline = (LinearLayout) convertView.findViewById(R.id.hotline_detail_groupitem_topline);
			holder.img_avatar = (ImageView) convertView.findViewById(R.id.hotline_detail_groupitem_avatar);
			holder.txt_nickname = (TextView) convertView.findViewById(R.id.hotline_detail_groupitem_nickname);
			holder.txt_datetime = (TextView) convertView.findViewById(R.id.hotline_detail_groupitem_datetime);
			holder.txt_title = (TextView) convertView.findViewById(R.id.hotline_detail_groupitem_title);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		// Both states are set because rows are recycled: the first group hides its top divider,
		// and a reused view must get it back elsewhere.
		if (groupPosition == 0) {
			holder.layout_topline.setVisibility(View.GONE);
		} else {
			holder.layout_topline.setVisibility(View.VISIBLE);
		}

		// An empty avatar, or the literal text "null", falls back to the bundled default picture.
		if (list.get(groupPosition).getAvatar().trim().equals("") || list.get(groupPosition).getAvatar().trim().equals("null")) {// 默认头像
			holder.img_avatar.setImageResource(R.drawable.boy);
		} else {
			// The avatar value is treated as a path and appended to the server host before
			// loading.
			bitmapUtils.display(holder.img_avatar, "http://www.news-server.example:8088" + list.get(groupPosition).getAvatar());
		}

		// Content that is empty or the literal "null" hides the title view, so no blank line is
		// left.
		if (list.get(groupPosition).getContent().trim().equals("") || list.get(groupPosition).getContent().trim().equals("null")) {
			holder.txt_title.setVisibility(View.GONE);
		} else {
			holder.txt_title.setVisibility(View.VISIBLE);
			holder.txt_title.setText(list.get(groupPosition).getContent());
		}

		holder.txt_nickname.setText(list.get(groupPosition).getNickname());
		holder.txt_datetime.setText(list.get(groupPosition).getDatetime());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Returns false, which matches getGroupId and getChildId returning 0 for every item.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ChildHolder {
		private TextView child_commentContent;// 评论内容
	}

	private class GroupHolder {
		private ImageView img_avatar;// 发表评论的用户头像
		private TextView txt_nickname;// 昵称
		private TextView txt_datetime;// 发表评论时间
		private TextView txt_title;// 发表内容

		private LinearLayout layout_topline;// 条目顶部分割线
	}
}
