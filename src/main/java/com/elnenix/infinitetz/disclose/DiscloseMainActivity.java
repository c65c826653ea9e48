/*
 * Builds a tabbed section whose tabs come from the server. A background thread posts the request
 * type to the tab endpoint and parses the reply into tabItem. The handler then sizes and builds a
 * row of tab TextViews and shows the first tab's page. Each page is an activity embedded through
 * LocalActivityManager, and its window view replaces the body container's contents. The worker,
 * the handler and the click listeners share tabItem, tabList and mItemWidth; tabItem is written
 * before the message is sent.
 */
package com.elnenix.infinitetz.disclose;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.infinitetz.ParseResult;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TabInfo;
import com.elnenix.infinitetz.TabItem;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.NetWorkTools;

import java.util.ArrayList;
import java.util.HashMap;

public class DiscloseMainActivity extends ActivityGroup {
    private String title;
    /**
     * Given by the launching intent; sent as request_type, so it selects which tab set the server
     * returns.
     */
    private String requesttype;
    private ImageButton button_back;
    private TextView txt_title;
    private LinearLayout mTabContainer, mBodyContainer;

    /**
     * Set in the handler before initTabColumn, which gives every tab this width.
     */
    private int mItemWidth;
    private ArrayList<TabInfo> tabList;
    private TabItem tabItem;
    /**
     * Tab-list endpoint, called once per onCreate.
     */
    private String tab_url = "http://app-server.example:8088/APP/index.php?s=/Index/LoadPage/get/";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclose_main);
        initViews();
        setListeners();
        // Runs after initViews because the worker thread reads requesttype.
        getTabs();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        requesttype = getIntent().getExtras().getString("requesttype");
        title = getIntent().getExtras().getString("title");

        button_back = (ImageButton) findViewById(R.id.disclose_main_back);
        txt_title = (TextView) findViewById(R.id.disclose_main_title);
        txt_title.setText(title);

        mTabContainer = (LinearLayout) findViewById(R.id.disclose_main_tabContent);
        mBodyContainer = (LinearLayout) findViewById(R.id.disclose_main_body);
    }

    /**
     * 监听
     */
    private void setListeners() {
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * 获取Top标签
     */
    private void getTabs() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                // Sent with every tab request along with the request type.
                map.put("out_to_app", "1");
                map.put("request_type", requesttype);
                String strResult = NetWorkTools.POSTMethod(map, tab_url);
                if (strResult.equals("error")) {
                    // -1 means the request failed and 0 means a reply was parsed; the handler acts
                    // on nothing else.
                    handler.sendEmptyMessage(-1);
                } else {
                    // May be null when parsing fails, as the handler's null check allows.
                    tabItem = ParseResult.pTabItem(strResult);
                    handler.sendEmptyMessage(0);
                }
            }
        });
        thread.start();
    }

    /**
     * 处理标签加载结果
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Tabs are built only for a parsed reply with result 0 and at least one tab; a bad
                // or failed parse or an empty tab list leaves the page empty with no message.
                if (tabItem != null && tabItem.getResult() == 0 && !tabItem.getData().isEmpty()) {
                    tabList = tabItem.getData();
                    // At most four tabs fit the screen width; with more, each stays a quarter wide
                    // and the row grows past the screen. For example, 1080 px with 3 tabs gives
                    // 360 px each.
                    if (tabList.size() >= 4) {
                        mItemWidth = Constant.getDeviceWidth(DiscloseMainActivity.this) / 4;
                    } else {
                        mItemWidth = Constant.getDeviceWidth(DiscloseMainActivity.this) / tabList.size();
                    }
                    initTabColumn();
                    initIntent(0);
                }
            } else if (msg.what == -1) {
                Toast.makeText(DiscloseMainActivity.this, R.string.net_error, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    /**
     * 初始化導航列
     */
    private void initTabColumn() {
        // Clears any earlier tabs so a rebuild does not add a second set.
        mTabContainer.removeAllViews();
        int count = tabList.size();
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView columnTextView = new TextView(this);
            columnTextView.setGravity(Gravity.CENTER);
            // The id equals the tab's index in tabList.
            columnTextView.setId(i);
            columnTextView.setTextSize(19);
            columnTextView.setText(tabList.get(i).getName());
            columnTextView.setTextColor(getResources().getColorStateList(R.color.tab_text_color));
            if (i == 0) {
                // The first tab starts selected to match initIntent(0), which the handler calls
                // right after this.
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Child indexes match tab indexes, because tabs are added at positions 0 to
                    // count-1 in order; this lets initIntent receive the tapped tab's index. This
                    // loop's i shadows the outer one.
                    for (int i = 0; i < mTabContainer.getChildCount(); i++) {
                        View localView = mTabContainer.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                        } else {
                            localView.setSelected(true);
                            initIntent(i);
                        }
                    }
                }
            });
            // Inserted at index i with the fixed width computed in the handler.
            mTabContainer.addView(columnTextView, i, params);
        }
    }

    /**
     * 跳转界面
     *
     * @param position TAB索引
     */
    private void initIntent(int position) {
        int app_type;
        // A missing app_type counts as 0, which matches no branch below; non-numeric text makes
        // Integer.parseInt throw NumberFormatException.
        if (tabList.get(position).getApp_type() == null) {
            app_type = 0;
        } else {
            app_type = Integer.parseInt(tabList.get(position).getApp_type());
        }

        // Only 16 and 21 open a page; any other value leaves the body as it was, because the body
        // is cleared only inside these branches.
        if (app_type == 16) {
            mBodyContainer.removeAllViews();
            Intent intent = new Intent(DiscloseMainActivity.this, DiscloseShowActivity.class);
            intent.putExtra("title", tabList.get(position).getName());
            intent.putExtra("type", tabList.get(position).getType());
            intent.putExtra("sub", tabList.get(position).getSub());
            // The embedded activity's id is keyed by the tab index, so each tab has its own record
            // in the manager; its decor view becomes the body's only child.
            mBodyContainer.addView(getLocalActivityManager().startActivity("Disclose" + position, intent).getDecorView());

        } else if (app_type == 21) {
            mBodyContainer.removeAllViews();
            Intent intent = new Intent(DiscloseMainActivity.this, DiscloseMineActivity.class);
            intent.putExtra("title", tabList.get(position).getName());
            intent.putExtra("type", tabList.get(position).getType());
            intent.putExtra("sub", tabList.get(position).getSub());
            // Same steps as the branch above, but it opens DiscloseMineActivity with the same
            // three extras.
            mBodyContainer.addView(getLocalActivityManager().startActivity("Disclose" + position, intent).getDecorView());
        }
    }

}
