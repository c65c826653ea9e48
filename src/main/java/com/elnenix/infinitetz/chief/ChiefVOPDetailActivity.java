/*
 * Shows one post in full: its poster's avatar, name and time, its text, its picture and the
 * comments under it. Everything comes from a serialized DiscloseListInfo in the launching intent.
 * onCreate binds the views and reads that object in findByID, fills the views in initData, then
 * sets the click handlers, and initData needs both the object and the views to be in place first.
 * An image or text that is blank or the literal word "null" hides its view. Otherwise the relative
 * image path is added to a fixed server base and loaded through the application-wide BitmapUtils.
 */
package com.elnenix.infinitetz.chief;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.disclose.DiscloseCommentInfo;
import com.elnenix.infinitetz.disclose.DiscloseListInfo;

import java.util.ArrayList;
import java.util.List;

//首页首长原声详情页面
public class ChiefVOPDetailActivity extends Activity {
	private BitmapUtils bitmapUtils;
	private DiscloseListInfo info;
	private List<DiscloseCommentInfo> listCommentInfos = new ArrayList<DiscloseCommentInfo>();
	private ImageButton btn_return;
	private ImageView img_avatar, img_pic;
	private TextView txt_nickname, txt_datetime, txt_title;
	private ListView listview;
	private DetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_trafficbroadcast_detail);
		findByID();
		initData();
		viewsClick();
	}

	private void findByID() {
		TZApplication xUtilsApplication = (TZApplication) this
				.getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;
		// The intent must carry extras holding a Serializable DiscloseListInfo under "groupInfo",
		// because initData reads this object straight away.
		info = (DiscloseListInfo) this.getIntent().getExtras()
				.getSerializable("groupInfo");
		btn_return = (ImageButton) this
				.findViewById(R.id.trafficbroadcat_detail_return);
		img_avatar = (ImageView) this
				.findViewById(R.id.trafficbroadcat_detail_avatar);
		txt_nickname = (TextView) this
				.findViewById(R.id.trafficbroadcat_detail_nickname);
		txt_datetime = (TextView) this
				.findViewById(R.id.trafficbroadcat_detail_datetime);
		txt_title = (TextView) this
				.findViewById(R.id.trafficbroadcat_detail_title);
		img_pic = (ImageView) this
				.findViewById(R.id.trafficbroadcat_detail_pic);
		listview = (ListView) this
				.findViewById(R.id.trafficbroadcat_detail_listview);

	}

	private void initData() {
		// Takes the post's own comment list, so the list created with the field is replaced and
		// the adapter shows the comments exactly as parsed.
		listCommentInfos = info.getList();
		adapter = new DetailAdapter(this, listCommentInfos);
		listview.setAdapter(adapter);

		// The text is trimmed before the check, so " null " or "   " both hide the avatar.
		// getAvatar must not return null, or trim throws.
		if (!info.getAvatar().trim().equals("")
				&& !info.getAvatar().trim().equals("null")) {
			img_avatar.setVisibility(View.VISIBLE);
			bitmapUtils.display(img_avatar,
					"http://www.app-portal.example:8088" + info.getAvatar());
		} else {
			img_avatar.setVisibility(View.GONE);
		}
		// The same blank or "null" rule decides whether the text view shows, and the tap handler
		// below copies whatever getContent returns.
		if (!info.getContent().trim().equals("")
				&& !info.getContent().trim().equals("null")) {
			txt_title.setVisibility(View.VISIBLE);
			txt_title.setText(info.getContent());
		} else {
			txt_title.setVisibility(View.GONE);
		}
		txt_nickname.setText(info.getNickname());
		txt_datetime.setText(info.getDatetime());
		// The picture uses the same rule and the same server base as the avatar.
		if (!info.getThumbnail().trim().equals("")
				&& !info.getThumbnail().trim().equals("null")) {
			img_pic.setVisibility(View.VISIBLE);
			bitmapUtils.display(img_pic,
					"http://www.app-portal.example:8088" + info.getThumbnail());
		} else {
			img_pic.setVisibility(View.GONE);
		}

	}

	private void viewsClick() {
		btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A tap copies the untrimmed content through the text-only android.text.ClipboardManager,
		// then shows a short toast.
		txt_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 得到剪贴板管理器
				ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clip.setText(info.getContent());
				Toast.makeText(ChiefVOPDetailActivity.this, "文本已复制到粘贴板",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Binds each DiscloseCommentInfo to one row. Row views are reused, and their child view is
	 * cached in a ViewHolder kept as the view's tag.
	 */
	private class DetailAdapter extends BaseAdapter {
		private Context mContext;
		private List<DiscloseCommentInfo> list;

		public DetailAdapter(Context context, List<DiscloseCommentInfo> list) {
			this.mContext = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// The list must not be null. ParseChiefHotline always sets a list, which is empty when
			// a post has no "comments" key.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Inflates against the parent so layout parameters apply, but with attachToRoot
				// false, because the ListView attaches rows itself.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.trafficbroadcast_child_item, parent, false);
				holder = new ViewHolder();
				holder.child_nickname = (TextView) convertView
						.findViewById(R.id.trafficbroadcast_childitem_commentComent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String mUser ;
			// For example, reply_user "A" and user "B" give "A(回复B):". A blank or "null"
			// reply_user gives just "B:".
			if (!list.get(position).getReply_user().trim().equals("")&&!list.get(position).getReply_user().trim().equals("null")) {
				mUser=list.get(position).getReply_user()+"(回复"+list.get(position).getUser()+"):";
			} else {
				mUser=list.get(position).getUser()+":";
			}
			String mComment=list.get(position).getComment();
				// Builds a small HTML string so the name prefix and the comment text get two
				// different colours in the single TextView.
				holder.child_nickname.setText(Html.fromHtml("<font color="
						+ "#efb841" + ">" + mUser + "</font><font color="
						+ "#343434" + ">" + mComment + "</font>"));
			return convertView;
		}

		private class ViewHolder {
			TextView child_nickname;
		}
	}
}
