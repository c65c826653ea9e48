/*
 * Shows one traffic post, passed in the launching intent under the key "groupInfo", with its
 * comments in a list. onCreate calls findByID, then initData, then viewsClick; this order matters
 * because initData and viewsClick both use the post and views that findByID sets. The avatar, the
 * title and the picture are hidden when their value is blank or the literal text "null". Images
 * load through the BitmapUtils instance held by the application object.
 */
package com.elnenix.infinitetz.traffic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;

import java.util.ArrayList;
import java.util.List;

public class TrafficDetailActivity extends Activity {
	private ImageButton btn_return;
	private ImageView img_avatar;
	private TextView txt_datetime;
	private TextView txt_nickname;
	private TextView txt_title;
	private ImageView img_pic;
	private ListView listview;
	private BitmapUtils bitmapUtils;
	private TrafficListInfo info;
	/**
	 * This starting list is replaced in initData by the post's own comment list.
	 */
	private List<TrafficCommentInfo> listCommentInfos = new ArrayList<TrafficCommentInfo>();
	private DetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trafficbroadcast_detail);
		findByID();
		initData();
		viewsClick();
	}

	private void findByID() {
		TZApplication xUtilsApplication = (TZApplication) this.getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;
		// The intent must carry extras with a serializable TrafficListInfo under "groupInfo";
		// without extras, getExtras() returns null and this call throws.
		info = (TrafficListInfo) getIntent().getExtras().getSerializable(
				"groupInfo");
		btn_return = (ImageButton) findViewById(R.id.trafficbroadcat_detail_return);
		img_avatar = (ImageView) findViewById(R.id.trafficbroadcat_detail_avatar);
		txt_nickname = (TextView) findViewById(R.id.trafficbroadcat_detail_nickname);
		txt_datetime = (TextView) findViewById(R.id.trafficbroadcat_detail_datetime);
		txt_title = (TextView) findViewById(R.id.trafficbroadcat_detail_title);
		img_pic = (ImageView) findViewById(R.id.trafficbroadcat_detail_pic);
		listview = (ListView) findViewById(R.id.trafficbroadcat_detail_listview);
	}

	private void initData() {

		listCommentInfos = info.getList();
		// The adapter shares the post's list object rather than a copy, so changes to that list
		// show up after notifyDataSetChanged.
		adapter = new DetailAdapter(TrafficDetailActivity.this, listCommentInfos);
		listview.setAdapter(adapter);

		// Blank values and the literal text "null" both count as no avatar; otherwise the stored
		// path is appended to a fixed server prefix to form the image address.
		if (info.getHeadImg().trim().equals("")
				|| info.getHeadImg().trim().equals("null")) {
			img_avatar.setVisibility(View.GONE);
		} else {
			img_avatar.setVisibility(View.VISIBLE);
			bitmapUtils.display(img_avatar, "http://www.app-server.example:8088"
					+ info.getHeadImg());
		}
		if (info.getContent().trim().equals("")
				|| info.getContent().trim().equals("null")) {
			txt_title.setVisibility(View.GONE);
		} else {
			txt_title.setVisibility(View.VISIBLE);
			txt_title.setText(info.getContent());
		}
		// Nickname and datetime skip the blank check, so an empty value just leaves the text
		// empty.
		txt_nickname.setText(info.getNickName());
		txt_datetime.setText(info.getDatetime());
		if (info.getThumbnail().trim().equals("")
				|| info.getThumbnail().trim().equals("null")) {
			img_pic.setVisibility(View.GONE);
		} else {
			img_pic.setVisibility(View.VISIBLE);
			bitmapUtils.display(img_pic, "http://www.app-server.example:8088"
					+ info.getThumbnail());
		}
	}

	private void viewsClick() {
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Tapping the text copies it to the clipboard
		txt_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// setText replaces the clipboard with the post's full content, not only the text
				// shown.
				clip.setText(info.getContent());
				Toast.makeText(TrafficDetailActivity.this, "文本已复制到粘贴板",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Lists the post's comments, one text row each; getCount reads the shared list size, so the
	 * list must not be null.
	 */
	private class DetailAdapter extends BaseAdapter {
		private Context mContext;
		private List<TrafficCommentInfo> list;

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no recycled view is given; the holder caches the text
			// view so findViewById runs once per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.trafficbroadcast_child_item, parent, false);
				holder = new ViewHolder();
				holder.child_nickname = (TextView) convertView
						.findViewById(R.id.trafficbroadcast_childitem_commentComent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String mUser = "";
			String mComment = "";
			// A reply gets a label in the form reply_user + "(回复" + user + "):", so reply_user "A"
			// and user "B" give "A(回复B):". Otherwise the label is just "B:".
			if (list.get(position).getReply_user().trim().equals("")
					|| list.get(position).getReply_user().trim()
							.equals("null")) {
				mUser = list.get(position).getUser() + ":";
			} else {
				mUser = list.get(position).getReply_user() + "(回复"
						+ list.get(position).getUser() + "):";
			}

			mComment = list.get(position).getComment();

			// Html.fromHtml lets the label and the comment text show in two different font colors
			// inside one TextView.
			holder.child_nickname.setText(Html.fromHtml("<font color=#262626>"
					+ mUser + "</font>" + "<font color=#343434>" + mComment
					+ "</font>"));
			return convertView;
		}

		public DetailAdapter(Context context, List<TrafficCommentInfo> list) {
			this.mContext = context;
			this.list = list;
		}

		private class ViewHolder {
			TextView child_nickname;
		}
	}
}
