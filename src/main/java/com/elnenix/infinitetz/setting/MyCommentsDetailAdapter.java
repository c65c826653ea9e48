/*
 * Binds comment rows to news_comment_item views, reusing inflated rows through a ViewHolder stored
 * in each view's tag. The owner supplies the rows with setList and handles deletion: each row's
 * delete button is forwarded through ListItemClickHelp with its position and widget id. The share
 * button builds a bottom dialog whose grid offers two WeChat entries and one Weibo entry, each
 * sharing the comment text. getCount treats a null list as empty.
 */
package com.elnenix.infinitetz.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.keeper.ThirdPartyInfo;
import com.elnenix.infinitetz.keeper.WeiXinShareTool;
import com.elnenix.infinitetz.news.NewsCommentsInfo;
import com.elnenix.infinitetz.news.ShareDialogAdapter;
import com.elnenix.infinitetz.news.WeiBoShareActivity;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.ListItemClickHelp;

import java.util.List;

public class MyCommentsDetailAdapter extends BaseAdapter {

	private IWXAPI wxApi;
	private Dialog share_dialog;
	/**
	 * typeId and subId stay "0" here; newsId is set from the clicked row just before the share
	 * dialog opens and is passed on to the Weibo share.
	 */
	private String newsId = "0";
	private String typeId = "0";
	private String subId = "0";
	private List<NewsCommentsInfo> list;
	private Context mContext;
	private BitmapUtils bitmapUtils;
	private ListItemClickHelp clickHelp;

	public MyCommentsDetailAdapter(Context context, BitmapUtils bitmapUtils,
			ListItemClickHelp clickHelp) {
		this.mContext = context;
		this.bitmapUtils = bitmapUtils;
		this.clickHelp = clickHelp;
	}

	/**
	 * Keeps the caller's list object, so rows the owner appends show after notifyDataSetChanged
	 * without another setList.
	 */
	public void setList(List<NewsCommentsInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Before the first setList the list is null, and the view shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Inflates and looks up the child views only for a new row; a recycled row brings its
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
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
			holder.img_share = (ImageView) convertView
					.findViewById(R.id.newscomment_item_share);
			holder.img_delete = (ImageView) convertView
					.findViewById(R.id.newscomment_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final NewsCommentsInfo info = list.get(position);
		holder.txt_user.setText(info.getUser());
		holder.txt_datetime.setText(info.getDatetime());
		holder.txt_comment.setText(info.getComments());
        // A null, empty or literal "null" avatar gets the default drawable; any other value is a
        // path appended to the server host, so "/a.png" loads from host plus "/a.png".
        if(info.getAvatar()!=null){
        	if(info.getAvatar().equals("")||info.getAvatar().equals("null")){
        		holder.img_avater
				.setImageResource(R.drawable.boy);
        	}else{
                bitmapUtils.display(holder.img_avater,
        				"http://www.newsportal.example:8088"+info.getAvatar());
        	}
        }else{
        	holder.img_avater
			.setImageResource(R.drawable.boy);
        }

		// Both buttons are made visible on every bind because a recycled row keeps whatever state
		// it had before.
		holder.img_share.setVisibility(View.VISIBLE);
		holder.img_delete.setVisibility(View.VISIBLE);
		// Listeners are set again on every bind so a recycled row acts on its current position,
		// not the one it was built for.
		holder.img_share.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				newsId = list.get(position).getNewsId();
				ShareDialog(list.get(position).getComments());
			}
		});
		final View view = convertView;
		final int pos = position;
		// The owner's switch matches this id against newscomment_item_delete to pick the delete
		// action.
		final int deleteId =holder.img_delete.getId();
		holder.img_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//调用ListItemClickHelp接口
				clickHelp.onListItemClick(view, parent, pos, deleteId);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView img_avater;
		TextView txt_user;
		TextView txt_datetime;
		TextView txt_comment;
		ImageView img_share;
		ImageView img_delete;
	}

	private void ShareDialog(final String title) {
		// Each share click creates a new WeChat API object and a new dialog.
		wxApi = WXAPIFactory.createWXAPI(mContext, ThirdPartyInfo.WeiXinID);
		wxApi.registerApp(ThirdPartyInfo.WeiXinID);

		share_dialog = new Dialog(mContext, R.style.ThemeShare);
		share_dialog.setContentView(R.layout.webview_sharedialog_layout);

		Window window = share_dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		// The dialog sits at the bottom of the screen and spans the full device width.
		lp.width = Constant.getDeviceWidth(mContext);
		share_dialog.getWindow().setAttributes(lp);

		GridView gridView = (GridView) share_dialog
				.findViewById(R.id.sharedialog_gridview);
		ShareDialogAdapter adapter = new ShareDialogAdapter(mContext);
		gridView.setAdapter(adapter);
		share_dialog.show();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions 0 and 1 both share to WeChat and differ only in the last flag;
				// position 2 opens the Weibo share screen with the comment as title and an empty
				// url. Each entry dismisses the dialog first, and any other position does nothing.
				if (position == 0) {
					share_dialog.dismiss();
					// Without the WeChat app installed, a toast appears instead of the share.
					if (wxApi.isWXAppInstalled()) {
						WeiXinShareTool.shareToWeiXin2(mContext, title, wxApi,
								false);
					} else {
						Toast.makeText(mContext,
								"抱歉，您未安装微信客户端，无法进行分享", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (position == 1) {
					share_dialog.dismiss();
					if (wxApi.isWXAppInstalled()) {
						WeiXinShareTool.shareToWeiXin2(mContext, title, wxApi,
								true);
					} else {
						Toast.makeText(mContext,
								"抱歉，您未安装微信客户端，无法进行分享", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (position == 2) {
					share_dialog.dismiss();
					Intent intent = new Intent(mContext,
							WeiBoShareActivity.class);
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
