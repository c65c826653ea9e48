/*
 * Shows one post passed under "groupInfo": avatar, text, nickname, time, picture, and its comment
 * list below. Images load through the application's shared BitmapUtils by adding the stored
 * relative path to the server base address. A text or path that is blank or is the literal "null"
 * hides its view. Tapping the text copies it to the clipboard. onCreate must run findByID first,
 * since initData and viewsClick use the views and the post it sets.
 */
package com.elnenix.infinitetz.disclose;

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

public class DiscloseDetailActivity extends Activity {
    private DiscloseListInfo info;
    private List<DiscloseCommentInfo> listCommentInfos = new ArrayList<DiscloseCommentInfo>();
    /**
     * Shared through TZApplication, not created per page.
     */
    private BitmapUtils bitmapUtils;

    private ImageButton btn_return;
    private ImageView img_avatar, img_pic;
    private TextView txt_nickname, txt_datetime, txt_title;
    private ListView listview;
    private DetailAdapter adapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trafficbroadcast_detail);
        findByID();
        initData();
        viewsClick();
    }

    /**
     * 初始化各控件
     */
    private void findByID() {
        TZApplication xUtilsApplication = (TZApplication) getApplication();
        bitmapUtils = xUtilsApplication.bitmapUtils;

        // Read here and not in initData, so every later step can use it.
        info = (DiscloseListInfo) getIntent().getExtras().getSerializable("groupInfo");

        btn_return = (ImageButton) findViewById(R.id.trafficbroadcat_detail_return);
        img_avatar = (ImageView) findViewById(R.id.trafficbroadcat_detail_avatar);
        txt_nickname = (TextView) findViewById(R.id.trafficbroadcat_detail_nickname);
        txt_datetime = (TextView) findViewById(R.id.trafficbroadcat_detail_datetime);
        txt_title = (TextView) findViewById(R.id.trafficbroadcat_detail_title);
        img_pic = (ImageView) findViewById(R.id.trafficbroadcat_detail_pic);
        listview = (ListView) findViewById(R.id.trafficbroadcat_detail_listview);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The comment list comes straight from the post; the adapter holds that same list.
        listCommentInfos = info.getList();
        adapter = new DetailAdapter(DiscloseDetailActivity.this, listCommentInfos);
        listview.setAdapter(adapter);

        // 头像，如果为空，图片隐藏
        if (info.getAvatar().trim().equals("")
                || info.getAvatar().trim().equals("null")) {
            img_avatar.setVisibility(View.GONE);
        } else {
            img_avatar.setVisibility(View.VISIBLE);
            // The avatar field holds a path that is appended to the server base to build the image
            // URL.
            bitmapUtils.display(img_avatar, "http://app-server.example:8088" + info.getAvatar());
        }

        // 标题，如果为空，内容隐藏
        if (info.getContent().trim().equals("") || info.getContent().trim().equals("null")) {
            txt_title.setVisibility(View.GONE);
        } else {
            txt_title.setVisibility(View.VISIBLE);
            // The full content is shown; the same text is what a tap copies.
            txt_title.setText(info.getContent());
        }

        // 昵称
        txt_nickname.setText(info.getNickname());

        // 时间
        txt_datetime.setText(info.getDatetime());

        // 图片，如果为空，图片隐藏
        if (info.getThumbnail().trim().equals("") || info.getThumbnail().trim().equals("null")) {
            img_pic.setVisibility(View.GONE);
        } else {
            img_pic.setVisibility(View.VISIBLE);
            // The picture shown is the thumbnail path, loaded the same way as the avatar.
            bitmapUtils.display(img_pic, "http://app-server.example:8088" + info.getThumbnail());
        }
    }

    /**
     * 点击事件
     */
    private void viewsClick() {
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the older text-only clipboard API; setText replaces whatever the clipboard
                // held.
                android.text.ClipboardManager clip = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(info.getContent());
                Toast.makeText(DiscloseDetailActivity.this, "文本已复制到粘贴板", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Renders each comment as a single styled line; it exposes no item objects or ids, only rows
     * built from the list.
     */
    private class DetailAdapter extends BaseAdapter {
        private Context mContext;
        private List<DiscloseCommentInfo> list;

        public DetailAdapter(Context context, List<DiscloseCommentInfo> list) {
            mContext = context;
            this.list = list;
        }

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
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflating with the parent and false gives the row list layout params without
                // attaching it.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.trafficbroadcast_child_item, parent, false);
                holder = new ViewHolder();
                holder.child_nickname = (TextView) convertView.findViewById(R.id.trafficbroadcast_childitem_commentComent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String mUser, mComment;
            // A blank or literal "null" reply_user means a plain comment, shown as "user:".
            // Otherwise the line reads "replyUser(回复user):"; for example, user A and reply_user B
            // give "B(回复A):".
            if (list.get(position).getReply_user().trim().equals("")
                    || list.get(position).getReply_user().trim().equals("null")) {
                mUser = list.get(position).getUser() + ":";
            } else {
                mUser = list.get(position).getReply_user() + "(回复" + list.get(position).getUser() + "):";
            }
            mComment = list.get(position).getComment();
            // The name part and the comment text are wrapped in two font colors and parsed as
            // HTML, so one TextView shows both.
            holder.child_nickname.setText(Html.fromHtml("<font color=#262626>" + mUser + "</font><font color=#343434>" + mComment + "</font>"));

            return convertView;
        }

        private class ViewHolder {
            TextView child_nickname;
        }
    }

}
