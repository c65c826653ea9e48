/*
 * Binds a list of posts and their comments to an expandable list, with each post as a group row
 * and up to six child rows for its comments. setList supplies the data, and it must be called
 * before the list asks for counts. The view methods then read that data by group and child
 * position. Group rows load the avatar and attachments through the shared BitmapUtils and open
 * image, video or audio screens directly. Comment-button and avatar taps go to the
 * ListItemClickHelp callback, and both row kinds reuse recycled views through holder objects kept
 * in the view tag.
 */
package com.elnenix.infinitetz.disclose;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.imagescan.ImageScanActivity;
import com.elnenix.infinitetz.tools.ListItemClickHelp;
import com.elnenix.infinitetz.ui.NoScrollGridView;

import io.vov.vitamio.VitamioVideoActivity;

import java.util.ArrayList;
import java.util.List;

public class DiscloseShowAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * Posts shown as groups, where each entry's own getList() holds its comments. It stays null
	 * until setList is called, so setList has to come before any count or view request.
	 */
	private List<DiscloseListInfo> list;
	private BitmapUtils bitmapUtils;
	private ListItemClickHelp callback;

	public DiscloseShowAdapter(Context mContext, BitmapUtils bitmapUtils,
			ListItemClickHelp callbak) {
		this.mContext = mContext;
		this.bitmapUtils = bitmapUtils;
		this.callback = callbak;
	}

	/**
	 * Only stores the reference, so the view methods read the list live on each later bind.
	 */
	public void setList(List<DiscloseListInfo> list) {
		this.list = list;

	}

	/**
	 * Child and group lookups return null and every id is 0, because the view methods below read
	 * list by position instead of going through these.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Recycled child views carry their holder in the tag, so findViewById runs only when a new
		// row is inflated.
		ChildHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.discloselist_child_item, parent, false);
			holder = new ChildHolder();
			holder.child_layout1 = (LinearLayout) convertView
					.findViewById(R.id.discloselist_childitem_layout1);
			holder.child_commentContent = (TextView) convertView
					.findViewById(R.id.discloselist_childitem_commentComent);

			holder.child_layout2 = (LinearLayout) convertView
					.findViewById(R.id.discloselist_childitem_layout2);
			holder.child_commentCount = (TextView) convertView
					.findViewById(R.id.discloselist_childitem_commentCount);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// the sixth child row shows the total comment count instead of a comment
		if (childPosition != 5) {
			// Both layouts are set on every bind because a recycled row may last have shown the
			// other kind of row.
			holder.child_layout1.setVisibility(View.VISIBLE);
			holder.child_layout2.setVisibility(View.GONE);
			String mUser;
			String mComment;
			// A reply user that is blank or the literal text "null" counts as absent; otherwise
			// the label names both users, as replyUser(回复user): , and without one it is just user:
			// .
			if (!list.get(groupPosition).getList().get(childPosition)
					.getReply_user().trim().equals("")
					&& !list.get(groupPosition).getList().get(childPosition)
							.getReply_user().trim().equals("null")) {
				mUser = list.get(groupPosition).getList().get(childPosition)
						.getReply_user()
						+ "(回复"
						+ list.get(groupPosition).getList().get(childPosition)
								.getUser() + "):";
			} else {
				mUser = list.get(groupPosition).getList().get(childPosition)
						.getUser() + ":";
			}
			
			mComment = list.get(groupPosition).getList().get(childPosition)
					.getComment();
			if (holder.child_commentContent != null) {
				// The label and the comment are wrapped in font tags of two colours and parsed as
				// HTML, so any markup inside a name or comment is interpreted too.
				holder.child_commentContent.setText(Html.fromHtml("<font color=#262626>"+mUser+"</font>"+ "<font color=#343434>"+mComment+"</font>"));  
			}

		} else {
			holder.child_layout1.setVisibility(View.GONE);
			holder.child_layout2.setVisibility(View.VISIBLE);
			if (holder.child_commentCount != null) {
				// Shows the full number of comments, not the five displayed; a post with 12
				// comments reads 共12条评论.
				holder.child_commentCount.setText("共"
						+ list.get(groupPosition).getList().size() + "条评论");
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Caps the child rows: with 5 or more comments, rows 0 to 4 are comments and row 5 is the
		// count line, so both 5 and 12 comments give 6 rows. With 3 comments there are 3 rows and
		// no count line.
		return list.get(groupPosition).getList().size() >= 5 ? 6 : list.get(
				groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// One group per post.
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, final ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.discloselist_group_item, parent, false);
			holder = new GroupHolder();
			holder.layout_topline = (LinearLayout) convertView
					.findViewById(R.id.discloselist_groupitem_topline);
			holder.img_avatar = (ImageView) convertView
					.findViewById(R.id.discloselist_groupitem_avatar);
			holder.txt_nickname = (TextView) convertView
					.findViewById(R.id.discloselist_groupitem_nickname);
			holder.txt_datetime = (TextView) convertView
					.findViewById(R.id.discloselist_groupitem_datetime);
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.discloselist_groupitem_title);
			holder.txt_themeName = (TextView) convertView
					.findViewById(R.id.discloselist_groupitem_themeName);
			holder.imgGridview = (NoScrollGridView) convertView
					.findViewById(R.id.discloselist_groupitem_imgs);
			holder.img_video = (TextView) convertView
					.findViewById(R.id.discloselist_groupitem_video);
			holder.img_audio = (TextView) convertView
					.findViewById(R.id.discloselist_groupitem_audio);
			holder.btn_comment = (ImageView) convertView
					.findViewById(R.id.discloselist_groupitem_btn_comment);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// The separator line above a post is hidden for the first post only.
		if (groupPosition == 0) {
			holder.layout_topline.setVisibility(View.GONE);
		} else {
			holder.layout_topline.setVisibility(View.VISIBLE);
		}

		convertView.setClickable(true);
		// An empty or "null" avatar path falls back to a bundled image; any other path is relative
		// and gets the fixed server prefix before loading.
		if (!list.get(groupPosition).getAvatar().trim().equals("")
				&& !list.get(groupPosition).getAvatar().trim().equals("null")) {
			bitmapUtils.display(holder.img_avatar,
					"http://www.media-host.example:8088"
							+ list.get(groupPosition).getAvatar());
		} else {
			holder.img_avatar.setImageResource(R.drawable.boy);
		}
		// The title is hidden when the content is empty or "null", and shown again otherwise,
		// because recycled rows keep their last visibility.
		if (!list.get(groupPosition).getContent().trim().equals("")
				&& !list.get(groupPosition).getContent().trim().equals("null")) {
			holder.txt_title.setVisibility(View.VISIBLE);
			holder.txt_title.setText(list.get(groupPosition).getContent());
		} else {
			holder.txt_title.setVisibility(View.GONE);
		}
		// The theme name is always hidden in this list.
		holder.txt_themeName.setVisibility(View.GONE);
		holder.txt_nickname.setText(list.get(groupPosition).getNickname());
		holder.txt_datetime.setText(list.get(groupPosition).getDatetime());
		final ArrayList<String> attach = list.get(groupPosition).getAttach();
		// A new image adapter is built on every bind, so a recycled row's grid shows this post's
		// attachments and not the previous post's.
		DiscloseImageAdapter adapter = new DiscloseImageAdapter(this.mContext,
				this.bitmapUtils);
		adapter.setList(attach);
		holder.imgGridview.setAdapter(adapter);
		holder.imgGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// FLAG_ACTIVITY_NEW_TASK lets the screen start from a context that may not be an
				// Activity; the viewer receives the whole attachment list plus the tapped index.
				Intent intent = new Intent(mContext, ImageScanActivity.class);
				intent.putExtra("list", attach);
				intent.putExtra("position", position);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		// The video control is shown and wired only when a video path exists. The else branch
		// hides it because a recycled row may still show a previous post's control.
		if (!list.get(groupPosition).getVideo().trim().equals("")
				&& !list.get(groupPosition).getVideo().trim().equals("null")) {
			holder.img_video.setVisibility(View.VISIBLE);
			holder.img_video.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							VitamioVideoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url",
							"http://www.media-host.example:8088"
									+ list.get(groupPosition).getVideo());
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.img_video.setVisibility(View.GONE);
		}
		// Audio opens the same player activity as video, passing the audio path under the same
		// server prefix.
		if (!list.get(groupPosition).getAudio().trim().equals("")
				&& !list.get(groupPosition).getAudio().trim().equals("null")) {
			holder.img_audio.setVisibility(View.VISIBLE);
			holder.img_audio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							VitamioVideoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url",
							"http://www.media-host.example:8088"
									+ list.get(groupPosition).getAudio());
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.img_audio.setVisibility(View.GONE);
		}
		// The row view, the group position and the id of the tapped control are captured here.
		// With them, the single callback can tell a comment-button tap from an avatar tap.
		final View view = convertView;
		final int groupPos = groupPosition;
		final int commentId = holder.btn_comment.getId();
		holder.btn_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onListItemClick(view, parent, groupPos, commentId);
			}
		});
		final int avatarId = holder.img_avatar.getId();
		holder.img_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onListItemClick(view, parent, groupPos, avatarId);
			}
		});
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are not stable, which matches getGroupId and getChildId returning 0 for every row.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the group row's views so that rebinding a recycled row skips the lookups.
	 */
	private class GroupHolder {
		LinearLayout layout_topline;
		ImageView img_avatar;
		TextView txt_nickname;
		TextView txt_datetime;
		TextView txt_title;
		TextView txt_themeName;
		NoScrollGridView imgGridview;
		TextView img_video;
		TextView img_audio;
		ImageView btn_comment;
	}

	/**
	 * child_layout1 holds a comment line and child_layout2 the count line; getChildView makes
	 * exactly one of them visible per row.
	 */
	private class ChildHolder {
		TextView child_commentContent;
		TextView child_commentCount;
		LinearLayout child_layout1;
		LinearLayout child_layout2;
	}

}
