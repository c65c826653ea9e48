/*
 * Shows the current user's own disclosure posts in an expandable list: each group row is one post,
 * and its child rows are that post's comments. getGroupView binds the post's text, avatar, image
 * grid and video or audio buttons from the list given to setList. It hands delete clicks to the
 * ListItemClickHelp callback, and share clicks open a bottom dialog. A share click first stores
 * the post's id, type and sub fields in this adapter, and the Weibo branch of the dialog reads
 * them back. getChildrenCount and getChildView together cap each post at five comment rows plus a
 * total-count row.
 */
package com.elnenix.infinitetz.disclose;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.imagescan.ImageScanActivity;
import com.elnenix.infinitetz.keeper.ThirdPartyInfo;
import com.elnenix.infinitetz.keeper.WeiXinShareTool;
import com.elnenix.infinitetz.news.ShareDialogAdapter;
import com.elnenix.infinitetz.news.WeiBoShareActivity;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.ListItemClickHelp;
import com.elnenix.infinitetz.ui.NoScrollGridView;

import io.vov.vitamio.VitamioVideoActivity;

import java.util.ArrayList;
import java.util.List;

public class DiscloseMineAdapter extends BaseExpandableListAdapter{

	private Context mContext;
	private BitmapUtils bitmapUtils;
	private List<DiscloseListInfo> list;//List group
	/**
	 * Both are rebuilt on every ShareDialog call, so they always refer to the most recently opened
	 * share dialog.
	 */
	private Dialog share_dialog;
	private IWXAPI wxApi;
	private ListItemClickHelp clickHelp;
	/**
	 * These three stay at "0" until a share button is clicked, which overwrites them with that
	 * post's values; only the Weibo branch of ShareDialog reads them.
	 */
	private String newsId = "0";
	private String typeId = "0";
	private String subId = "0";
	
	/**
	 * clickHelp receives the delete-button clicks from every group row.
	 */
	public DiscloseMineAdapter(Context mContext,BitmapUtils bitmapUtils,ListItemClickHelp clickHelp){
		this.mContext = mContext;
		this.bitmapUtils = bitmapUtils;
		this.clickHelp = clickHelp; 
	}
	
	
	/**
	 * The list is kept by reference, not copied. It must be set before the list view asks for
	 * counts, because getGroupCount and the bind methods read it without a null check.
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
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ChildHolder holder;
		String mUser;
		String mComment;
		// Rows are recycled; a ChildHolder is stored in the view's tag so findViewById runs only
		// once per inflated view.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).
					inflate(R.layout.discloselist_child_item, parent, false);
			holder = new ChildHolder();
			holder.child_layout1 = (LinearLayout)convertView.findViewById(R.id.discloselist_childitem_layout1);
			holder.child_commentContent = (TextView)convertView.findViewById(R.id.discloselist_childitem_commentComent);
			holder.child_layout2 = (LinearLayout)convertView.findViewById(R.id.discloselist_childitem_layout2);
			holder.child_commentCount = (TextView)convertView.findViewById(R.id.discloselist_childitem_commentCount);
			convertView.setTag(holder);
		}else{
			holder = (ChildHolder)convertView.getTag();
		}
		
		//第6个子Item(childPosition为5)只显示layout2(评论总数)，其余子Item显示layout1(评论内容)。
		if(childPosition != 5){
			holder.child_layout1.setVisibility(View.VISIBLE);
			holder.child_layout2.setVisibility(View.GONE);
			//对用户进行判断，是评论用户还是回复用户 
			if(list.get(groupPosition).getList().get(childPosition).getReply_user().trim().equals("") || list.get(groupPosition).getList().get(childPosition).getReply_user().trim().equals("null")){
				mUser = list.get(groupPosition).getList().get(childPosition).getUser() +":";
			}else{
				mUser = list.get(groupPosition).getList().get(childPosition).getReply_user()+"(回复"+list.get(groupPosition).getList().get(childPosition).getUser()+"):";
			}
			mComment = list.get(groupPosition).getList().get(childPosition).getComment();
			//显示评论
			if(holder.child_commentContent!= null){
				// The user label and the comment get different font colours through Html.fromHtml.
				// The null checks cover layouts that lack these text views.
				holder.child_commentContent.setText(Html.fromHtml("<font color=#262626>"+ mUser +"</font>"
							+"<font color=#343434>"+ mComment+"</font>"));
			}
		}else{
			holder.child_layout1.setVisibility(View.GONE);
			holder.child_layout2.setVisibility(View.VISIBLE);
			if(holder.child_commentCount!=null){
				// The count uses the full comment list size, not the five rows shown, so a post
				// with 12 comments shows 12 here.
				holder.child_commentCount.setText("共"+list.get(groupPosition).getList().size()+"条评论");
			}
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {//设置展开后，子Item的个数
		// With 3 comments this returns 3, so no count row appears. With 5 or 12 comments it
		// returns 6: rows 0 to 4 show comments and row 5 shows the total.
		return list.get(groupPosition).getList().size()>=5?6:list.get(groupPosition).getList().size();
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
			View convertView,final ViewGroup parent) {
		
		GroupHolder holder; 
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).
					inflate(R.layout.discloselist_group_item, parent, false);
			holder = new GroupHolder();
			holder.layout_topline = (LinearLayout)convertView.findViewById(R.id.discloselist_groupitem_topline);
			holder.img_avatar = (ImageView)convertView.findViewById(R.id.discloselist_groupitem_avatar);
			holder.txt_nickname = (TextView)convertView.findViewById(R.id.discloselist_groupitem_nickname);
			holder.txt_datetime = (TextView)convertView.findViewById(R.id.discloselist_groupitem_datetime);
			holder.txt_title = (TextView)convertView.findViewById(R.id.discloselist_groupitem_title);
			holder.txt_themeName = (TextView)convertView.findViewById(R.id.discloselist_groupitem_themeName);
			holder.imgGridview = (NoScrollGridView)convertView.findViewById(R.id.discloselist_groupitem_imgs);
			holder.img_video = (TextView)convertView.findViewById(R.id.discloselist_groupitem_video);
			holder.img_audio = (TextView)convertView.findViewById(R.id.discloselist_groupitem_audio);
			holder.btn_share = (ImageView)convertView.findViewById(R.id.discloselist_groupitem_btn_share);
			holder.btn_delete = (ImageView)convertView.findViewById(R.id.discloselist_groupitem_btn_delete);
			holder.btn_comment = (ImageView)convertView.findViewById(R.id.discloselist_groupitem_btn_comment);
			convertView.setTag(holder);
		}else{
			holder = (GroupHolder)convertView.getTag();
		}
		
		// The top divider is hidden only above the first post.
		if(groupPosition == 0){
			holder.layout_topline.setVisibility(View.GONE);
		}else{
			holder.layout_topline.setVisibility(View.VISIBLE);
		}
		
		convertView.setClickable(true);
		
		//显示关联用户头像
		if(list.get(groupPosition).getAvatar().trim().equals("") || list.get(groupPosition).getAvatar().trim().equals("null")){
			holder.img_avatar.setImageResource(R.drawable.boy);
		}else{
			bitmapUtils.display(holder.img_avatar, "http://www.media-server.example:8088"+list.get(groupPosition).getAvatar());
		}
		
		//显示内容
		if(list.get(groupPosition).getContent().trim().equals("") || list.get(groupPosition).getContent().trim().equals("null")){
			holder.txt_title.setVisibility(View.GONE);
		}else{
			holder.txt_title.setVisibility(View.VISIBLE);
			holder.txt_title.setText(list.get(groupPosition).getContent());
		}
		//不显示主题文字
		holder.txt_themeName.setVisibility(View.GONE);
		//显示分享，显示删除，不显示评论
		holder.btn_share.setVisibility(View.VISIBLE);
		holder.btn_delete.setVisibility(View.VISIBLE);
		holder.btn_comment.setVisibility(View.GONE);
		//显示昵称
		holder.txt_nickname.setText(list.get(groupPosition).getNickname());
		//显示时间
		holder.txt_datetime.setText(list.get(groupPosition).getDatetime());
		
		// attach is final so the grid's click listener can pass it on. A new image adapter is
		// built on every bind so a recycled grid never keeps the previous post's pictures.
		final ArrayList<String> attach = list.get(groupPosition).getAttach();
			DiscloseImageAdapter adapter = new DiscloseImageAdapter(mContext,bitmapUtils);
			adapter.setList(attach);
			holder.imgGridview.setAdapter(adapter);
			holder.imgGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> gridParent, View itemView, int position, long id) {
					// The viewer gets the whole attachment list plus the tapped index.
					// FLAG_ACTIVITY_NEW_TASK is needed when mContext is not an Activity.
					Intent intent = new Intent(mContext,ImageScanActivity.class);
					intent.putExtra("list", attach);
					intent.putExtra("position", position);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		
		// The video button is shown only when a path exists; its click builds the full URL from
		// the relative path at tap time.
		if(list.get(groupPosition).getVideo().trim().equals("") || list.get(groupPosition).getVideo().trim().equals("null")){
			holder.img_video.setVisibility(View.GONE);
		}else{
			holder.img_video.setVisibility(View.VISIBLE);
			holder.img_video.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,VitamioVideoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", "http://www.media-server.example:8088"+list.get(groupPosition).getVideo());
					mContext.startActivity(intent);
				}
			});
		}
		
		// Audio opens the same player activity as video, using the audio path instead.
		if(list.get(groupPosition).getAudio().trim().equals("") || list.get(groupPosition).getAudio().trim().equals("null")){
			holder.img_audio.setVisibility(View.GONE);
		}else{
			holder.img_audio.setVisibility(View.VISIBLE);
			holder.img_audio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,VitamioVideoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", "http://www.media-server.example:8088"+list.get(groupPosition).getAudio());
					mContext.startActivity(intent);
				}
			});
		}
		
		holder.btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The ids are stored before ShareDialog runs, so the Weibo branch sends this
				// post's ids. Each share click overwrites the previous post's values.
				newsId = list.get(groupPosition).getId();
				typeId = list.get(groupPosition).getType();
				subId = list.get(groupPosition).getSub();
				ShareDialog(list.get(groupPosition).getContent());
			}
		});
		
		// These finals let the delete listener pass the row view, group position and button id to
		// the callback. The callback can then tell which control and which post were clicked.
		final View view = convertView;
		final int p = groupPosition;
		final int deleteId = holder.btn_delete.getId();
		holder.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickHelp.onListItemClick(view, parent, p, deleteId);
			}
		});
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are not stable because getGroupId and getChildId return 0 for every position.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Caches a group row's child views in the row's tag between binds.
	 */
	private class GroupHolder{
		LinearLayout layout_topline;
		ImageView img_avatar;
		TextView txt_nickname;
		TextView txt_datetime;
		TextView txt_title;
		TextView txt_themeName;
		NoScrollGridView imgGridview;
		TextView img_video;
		TextView img_audio;
		ImageView btn_share;
		ImageView btn_delete;
		ImageView btn_comment;
	}
	
	/**
	 * Caches a child row's two alternate layouts: the comment text and the total-count text.
	 */
	private class ChildHolder{
		LinearLayout child_layout1;
		TextView child_commentContent;
		LinearLayout child_layout2;
		TextView child_commentCount;
	}
	
	/**
	 * Builds and shows a bottom share sheet for one post's text. Positions 0 and 1 share via
	 * WeiXinShareTool, and position 2 opens WeiBoShareActivity.
	 */
	private void ShareDialog(final String title) {
		// The SDK handle is created and registered on each call, so the click handler below always
		// uses a handle for this dialog.
		wxApi = WXAPIFactory.createWXAPI(mContext, ThirdPartyInfo.WeiXinID);
		wxApi.registerApp(ThirdPartyInfo.WeiXinID);

		share_dialog = new Dialog(mContext, R.style.ThemeShare);
		share_dialog.setContentView(R.layout.webview_sharedialog_layout);
		Window window = share_dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		// The dialog fills the device width and sits at the bottom of the screen.
		lp.width = Constant.getDeviceWidth(mContext);
		share_dialog.getWindow().setAttributes(lp);

		GridView gridView = (GridView) share_dialog.findViewById(R.id.sharedialog_gridview);
		gridView.setAdapter(new ShareDialogAdapter(mContext));
		share_dialog.show();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 differ only in the boolean passed to shareToWeiXin2. Both
				// close the dialog first and show a toast instead when the client is not
				// installed.
				if (position == 0) {//微信  
					share_dialog.dismiss();
					if (wxApi.isWXAppInstalled()) {
						WeiXinShareTool.shareToWeiXin2(mContext, title, wxApi, false);
					} else {
						Toast toast = Toast.makeText(mContext,
								"抱歉，您未安装微信客户端，无法进行分享", Toast.LENGTH_SHORT);
						toast.show();
					}

				} else if (position == 1) {//微信
					share_dialog.dismiss();
					if (wxApi.isWXAppInstalled()) {
						WeiXinShareTool.shareToWeiXin2(mContext, title, wxApi, true);
					} else {
						Toast toast = Toast.makeText(mContext,
								"抱歉，您未安装微信客户端，无法进行分享", Toast.LENGTH_SHORT);
						toast.show();
					}
				} else if (position == 2) {//微博
					share_dialog.dismiss();
					
					// url is sent empty. typeId, newsId and subId come from the fields set by the
					// share click that opened this dialog.
					Intent intent = new Intent(mContext,WeiBoShareActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("url", "");
					intent.putExtra("typeId", typeId);
					intent.putExtra("newsId", newsId);
					intent.putExtra("subId", subId);
					mContext.startActivity(intent);
				}
			}
		});
	}

}
