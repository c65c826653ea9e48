/*
 * Shows traffic posts fetched from a server in a pull-to-refresh expandable list, where each group
 * is a post and its children are the post's comments. Logged-in users can comment on a post, reply
 * to a comment, or send a private message to a poster. Each network call runs on its own
 * background thread and posts its outcome to one of three Handlers: `handler` replaces or extends
 * `listTraffic`, `mHandler` reports comment results and refreshes on success, and `letterHandler`
 * reports private-message results. Paging sends the number of posts already loaded as "sum", so 0
 * asks for the first page and the footer's "more" button asks for the next one. Users without a
 * stored user id are sent to LoginActivity instead of getting a popup.
 */
package com.elnenix.infinitetz.traffic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.ActionInfo;
import com.elnenix.infinitetz.ParseResult;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.ListItemClickHelp;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.uc.LoginActivity;
import com.elnenix.infinitetz.ui.CommentPopupWindow;
import com.elnenix.infinitetz.ui.MyExpandListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ListItemClickHelp so the adapter can send taps on a group row's avatar or comment
 * button back to onListItemClick. The adapter receives this activity through `callback`.
 */
public class TrafficListActivity extends Activity implements ListItemClickHelp {

    /**
     * Passed to startActivityForResult when opening the publish screen, and matched in
     * onActivityResult to trigger a refresh.
     */
    private static final int requestCode = 2014;

    private BitmapUtils bitmapUtils;

    private ImageButton button_back,button_write;
    private TextView txt_title;
    private MyExpandListView listView;
    private TrafficListAdapter adapter;
    /**
     * The footer is inflated once and then added to or removed from the list as page sizes change,
     * so the same view instance is reused.
     */
    private View footerView;
    /**
     * layout_more is the tappable "more" row and layout_bar is the progress row shown while a page
     * loads. The MORE and NETERROR branches switch them back.
     */
    private LinearLayout layout_line,layout_more,layout_bar;
    private String title;

    private ProgressDialog dialog;
    /**
     * Holds the same reference as `this`. It must be assigned before initViews, because initViews
     * hands it to the adapter.
     */
    private ListItemClickHelp callback;
    /**
     * Holds only the most recently opened popup. mHandler and letterHandler dismiss whatever this
     * field holds when a result arrives.
     */
    private CommentPopupWindow commentWindow;

    public String contents_url="http://api.traffic-app.example:8088/APP/index.php?s=/Index/Traffic/trafficList";
    private String comment_url="http://api.traffic-app.example:8088/APP/index.php?s=/Index/Comment/comment";
    private String privateletter_url="http://api.traffic-app.example:8088/APP/index.php?s=/Index/PrivateMsg/get";

    /**
     * The list the adapter shows. INIT and REFRESH replace it with a freshly parsed first page and
     * pass it to adapter.setList again, while MORE appends to it in place.
     */
    private List<TrafficListInfo> listTraffic=new ArrayList<TrafficListInfo>();
    /**
     * The last page fetched by the "more" thread. It is written on that worker thread and read by
     * `handler` only after the MORE message arrives.
     */
    private List<TrafficListInfo> m_listTraffic=new ArrayList<TrafficListInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which builds the adapter from `callback`; moving it later
        // would give the adapter a null callback.
        callback=this;
        setContentView(R.layout.activity_trafficbroadcast);
        initViews();
        viewsClick();
        // The first load uses INIT, which adds the footer without first trying to remove it, since
        // the footer has never been attached yet.
        getListContents(INIT);
    }

    private void initViews() {
        // The launching Intent must carry extras with a "title" entry, because getExtras() returns
        // null when an Intent has no extras.
        title=getIntent().getExtras().getString("title");
        TZApplication xUtilsApplication = (TZApplication) getApplication();
        bitmapUtils = xUtilsApplication.bitmapUtils;
        button_back=(ImageButton) findViewById(R.id.trafficbroadcast_list_back);
        button_write=(ImageButton) findViewById(R.id.trafficbroadcast_list_write);
        txt_title=(TextView) findViewById(R.id.trafficbroadcast_list_title);
        txt_title.setText(title);
        listView=(MyExpandListView) findViewById(R.id.trafficbroadcast_list_listview);
        adapter=new TrafficListAdapter(this,bitmapUtils,callback);
        // The adapter starts on the empty list until the first page arrives through `handler`.
        adapter.setList(listTraffic);
        listView.setAdapter(adapter);
        // Inflated with no parent. It is not attached to the list until a page of 20 or more posts
        // arrives.
        footerView=LayoutInflater.from(this).inflate(R.layout.mylistview_footerview, null);
        layout_line=(LinearLayout) footerView.findViewById(R.id.layout_footer_line);
        layout_line.setVisibility(View.VISIBLE);
        layout_more=(LinearLayout) footerView.findViewById(R.id.layout_footer_more);
        layout_bar=(LinearLayout) footerView.findViewById(R.id.layout_footer_bar);
    }

    private void viewsClick() {
        button_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TrafficListActivity.this.finish();
            }
        });
        button_write.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(TrafficListActivity.this,TrafficPublishActivity.class);
                // The result comes back in onActivityResult, which refreshes the list only when
                // the publish screen finishes with RESULT_OK.
                startActivityForResult(intent, requestCode);
            }
        });

        listView.setonRefreshListener(new MyExpandListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh always refetches the first page and replaces the current list,
                // dropping any pages added by "more".
                getListContents(REFRESH);
            }
        });

        listView.setOnChildClickListener(new OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        final int groupPosition, final int childPosition, long id) {
                // children from position 5 on open the detail page, the others reply to a comment
                if (childPosition>=5) {
                    Intent intent=new Intent(TrafficListActivity.this,TrafficDetailActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("groupInfo", listTraffic.get(groupPosition));
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // Replying requires a stored user id; without one the user is sent to
                    // LoginActivity instead.
                    if (AccountKeeper.isHasUserId(TrafficListActivity.this)) {
                        View popupView= LayoutInflater.from(TrafficListActivity.this).inflate(R.layout.trafficbroadcast_comment_popupwindows, null);
                        // A new popup is built on every tap, and it replaces the reference that
                        // the result handlers will dismiss.
                        commentWindow=new CommentPopupWindow(TrafficListActivity.this,popupView);
                        commentWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        ImageButton button_cancel = (ImageButton) popupView.findViewById(R.id.trafficbroadcast_comment_btn_cancel);
                        ImageButton button_ok = (ImageButton) popupView.findViewById(R.id.trafficbroadcast_comment_btn_ok);

                        final EditText edit_content = (EditText) popupView.findViewById(R.id.trafficbroadcast_comment_editcontents);

                        button_ok.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Trimming blocks input made only of whitespace, and a short
                                // prompt is shown instead.
                                if (edit_content.getText().toString().trim().equals("")) {
                                    Toast.makeText(TrafficListActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The dialog is indeterminate and cancelable, and it stays up
                                    // until mHandler dismisses it.
                                    dialog = ProgressDialog.show(TrafficListActivity.this, null,
                                            "正在提交评论,请稍侯...", true, true);
                                    Thread thread = new Thread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // type, sub and cid identify the post being replied
                                            // to, taken from the tapped group.
                                            HashMap<String, String> map = new HashMap<String, String>();
                                            map.put("type", listTraffic.get(groupPosition).getType());
                                            map.put("sub",  listTraffic.get(groupPosition).getSub());
                                            map.put("cid", listTraffic.get(groupPosition).getId());
                                            // The pattern matches an empty or whitespace-only
                                            // string, or "null" with optional spaces around it. In
                                            // that case the reply is addressed to the comment's
                                            // author. For example, " null " sends getUser(), while
                                            // "Tom" sends "Tom" as the target user.
                                            if (listTraffic.get(groupPosition).getList().get(childPosition).getReply_user().matches("\\s*|\\s*null\\s*")) {
                                                map.put("user", listTraffic.get(groupPosition).getList().get(childPosition).getUser());
                                            } else {
                                                map.put("user", listTraffic.get(groupPosition).getList().get(childPosition).getReply_user());
                                            }
                                            // On this reply path the current user's nickname goes
                                            // under "reply_user" and the text under "reply". A
                                            // top-level comment sends "user" and "comment"
                                            // instead.
                                            map.put("reply_user", AccountKeeper.readNickName(TrafficListActivity.this));
                                            map.put("reply", edit_content.getText().toString());
                                            // Runs on the worker thread. The raw response is
                                            // handed to mHandler unparsed, and mHandler parses it
                                            // on the UI thread.
                                            String commentResult = NetWorkTools.POSTMethod(map, comment_url);
                                            Message msg = new Message();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("result", commentResult);
                                            msg.setData(bundle);
                                            // mHandler was created on the main thread, so the
                                            // result is handled where views can be touched.
                                            mHandler.sendMessage(msg);
                                        }
                                    });
                                    thread.start();
                                }
                            }
                        });

                        button_cancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                commentWindow.dismiss();
                            }
                        });
                    } else {
                        Intent intent=new Intent(TrafficListActivity.this,LoginActivity.class);
                        startActivity(intent);
                    }
                }
                return true;
            }
        });

        // Tapping "more" swaps the footer to its progress row until `handler` receives MORE or
        // NETERROR.
        layout_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                layout_more.setVisibility(View.GONE);
                layout_bar.setVisibility(View.VISIBLE);
                Thread thread=new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            HashMap<String, String> map=new HashMap<String, String>();
                            // The offset is the number of groups already shown. For example, with
                            // 20 posts loaded the request sends "20" and gets the next page.
                            map.put("sum", adapter.getGroupCount()+"");
                            String list_contents=NetWorkTools.POSTMethod(map, contents_url);
                            // The literal "error" is the failure value this code checks for from
                            // POSTMethod.
                            if (list_contents.equals("error")) {
                                handler.sendEmptyMessage(NETERROR);
                            } else {
                                m_listTraffic=ParserTraffic.parseTrafficList(list_contents);
                                handler.sendEmptyMessage(MORE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(NETERROR);
                        }
                    }
                });
                thread.start();
            }
        });
    }

    /**
     * `type` is INIT or REFRESH and is used as the message code. This lets `handler` decide
     * whether to remove the footer before adding it again.
     */
    public void getListContents(final int type) {
        // Every outcome of the fetch (INIT, REFRESH or NETERROR) calls onRefreshComplete, which
        // ends this refreshing state.
        listView.onRefreshING();
        Thread thread=new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, String> map=new HashMap<String, String>();
                    // Always asks for the first page. Further pages come only through the "more"
                    // footer.
                    map.put("sum", "0");
                    String list_contents=NetWorkTools.POSTMethod(map, contents_url);
                    if (list_contents.equals("error")) {
                        handler.sendEmptyMessage(NETERROR);
                    } else {
                        // the fresh page becomes the list on the UI thread, where "more" appends to it
                        handler.obtainMessage(type, ParserTraffic.parseTrafficList(list_contents)).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETERROR);
                }
            }
        });
        thread.start();
    }

    /**
     * Message codes for `handler`. The fetch threads send them, and getListContents also receives
     * INIT or REFRESH as its type argument.
     */
    private static final int INIT=1010;
    private static final int NETERROR=1020;
    private static final int REFRESH=1030;
    private static final int MORE=1040;
    /**
     * Created as a field while the activity is constructed on the main thread, so it binds to the
     * main looper and can update views.
     */
    private Handler handler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            if (msg.what==INIT) {
                listView.onRefreshComplete();
                // The object is the parsed list that getListContents attached with obtainMessage.
                listTraffic=(List<TrafficListInfo>) msg.obj;
                adapter.setList(listTraffic);
                // A page of 20 or more posts is taken to mean more may follow. A shorter first
                // page gets no footer at all.
                if (listTraffic.size()>=20) {
                    listView.addFooterView(footerView);
                }
                adapter.notifyDataSetChanged();
                // Every group is expanded so each post's comments show without a tap.
                ExpandAdapter(adapter.getGroupCount());
            } else if (msg.what==REFRESH) {
                listView.onRefreshComplete();
                listTraffic=(List<TrafficListInfo>) msg.obj;
                adapter.setList(listTraffic);
                if (listTraffic.size()>=20) {
                    // Removing the footer first keeps repeated refreshes from attaching it twice.
                    // When the footer is not attached, the remove call changes nothing.
                    listView.removeFooterView(footerView);
                    listView.addFooterView(footerView);
                }
                adapter.notifyDataSetChanged();
                ExpandAdapter(adapter.getGroupCount());
            } else if (msg.what==NETERROR) {
                listView.onRefreshComplete();
                // This runs for failed first-page and "more" fetches alike, so the footer always
                // returns to its tappable state.
                layout_more.setVisibility(View.VISIBLE);
                layout_bar.setVisibility(View.GONE);
                Toast.makeText(TrafficListActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            } else if (msg.what==MORE) {
                layout_more.setVisibility(View.VISIBLE);
                layout_bar.setVisibility(View.GONE);
                // An empty page means nothing is left to load, so the footer is removed and the
                // list is left unchanged.
                if (m_listTraffic.size()==0) {
                    listView.removeFooterView(footerView);
                } else {
                    // A short page, for example 7 posts, is treated as the last one: the footer
                    // goes away and those 7 are still appended.
                    if (m_listTraffic.size()<20) {
                        listView.removeFooterView(footerView);
                    }
                    // Appends in place to listTraffic, the list last given to the adapter, and
                    // then only notifies it.
                    listTraffic.addAll(m_listTraffic);
                    adapter.notifyDataSetChanged();
                    ExpandAdapter(adapter.getGroupCount());
                }
            }
        };
    };

    /**
     * The private-message thread sends 0 when the server replied exactly "0" and -1 for any other
     * reply. Both the dialog and the popup close either way.
     */
    private Handler letterHandler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            if (dialog!=null) {
                dialog.dismiss();
            }
            if (commentWindow!=null) {
                commentWindow.dismiss();
            }
            if (msg.what==0) {
                Toast.makeText(TrafficListActivity.this, "私信成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(TrafficListActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        };
    };

    /**
     * Handles results from both the reply path and the top-level comment path. The response is
     * parsed here, and a null action is reported as a network error.
     */
    private Handler mHandler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            String s = msg.getData().getString("result");
            ActionInfo actionInfo = ParseResult.parseActionInfo(s);
            if (dialog!=null) {
                dialog.dismiss();
            }
            if (commentWindow!=null) {
                commentWindow.dismiss();
            }
            if (actionInfo.getAction() == null) {
                Toast.makeText(TrafficListActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            } else if (actionInfo.getAction().equals("true")) {
                Constant.ShowToastView(TrafficListActivity.this,"评论成功", actionInfo);
                // On success the first page is fetched again so the new comment appears, which
                // also resets any pages loaded by "more".
                getListContents(REFRESH);
            } else {
                Toast.makeText(TrafficListActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
            }
        };
    };

    /**
     * Expands groups 0 through count-1. A count of 0 expands nothing.
     */
    private void ExpandAdapter(int count) {
        for (int i = 0; i <count; i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onListItemClick(View v, View parent, final int position, int which) {

        switch (which) {
            case R.id.trafficbroadcast_groupitem_avatar:
                if (AccountKeeper.isHasUserId(TrafficListActivity.this)) {
                    // Nicknames are compared to recognise the user's own post. Tapping your own
                    // avatar opens nothing.
                    if (AccountKeeper.readNickName(TrafficListActivity.this).equals(listTraffic.get(position).getNickName())) {
                        return;
                    } else {
                        View popupView= LayoutInflater.from(TrafficListActivity.this).inflate(R.layout.trafficbroadcast_comment_popupwindows, null);
                        commentWindow=new CommentPopupWindow(TrafficListActivity.this,popupView);
                        commentWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        ImageButton button_cancel = (ImageButton) popupView.findViewById(R.id.trafficbroadcast_comment_btn_cancel);
                        ImageButton button_ok = (ImageButton) popupView.findViewById(R.id.trafficbroadcast_comment_btn_ok);
                        TextView txt_title=(TextView) popupView.findViewById(R.id.trafficbroadcast_comment_toptitle);
                        // The comment popup layout is reused for private messages, with only its
                        // title changed.
                        txt_title.setText("发私信");

                        final EditText edit_content = (EditText) popupView.findViewById(R.id.trafficbroadcast_comment_editcontents);
                        button_cancel.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                commentWindow.dismiss();
                            }
                        });

                        button_ok.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (edit_content.getText().toString().trim().equals("")) {
                                    Toast.makeText(TrafficListActivity.this, "请输入私信内容", Toast.LENGTH_SHORT).show();
                                } else {
                                    dialog=ProgressDialog.show(TrafficListActivity.this, null, "正在提交私信,请稍侯...", true, true);
                                    Thread thread=new Thread(new Runnable() {

                                        @Override
                                        public void run() {
                                            HashMap<String, String> map=new HashMap<String, String>();
                                            // The sender is identified by stored user id and the
                                            // recipient by the post's nickname.
                                            map.put("uid", AccountKeeper.readUserId(TrafficListActivity.this));
                                            map.put("to_user", listTraffic.get(position).getNickName());
                                            map.put("message", edit_content.getText().toString());
                                            String letter_result=NetWorkTools.POSTMethod(map, privateletter_url);
                                            // Only a response of exactly "0" counts as success.
                                            // Anything else, including "error", is reported as a
                                            // network error.
                                            if (letter_result.equals("0")) {
                                                letterHandler.sendEmptyMessage(0);
                                            } else {
                                                letterHandler.sendEmptyMessage(-1);
                                            }
                                        }
                                    });
                                    thread.start();
                                }
                            }
                        });
                    }
                } else {
                    Intent intent=new Intent(TrafficListActivity.this,LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // Opens a popup for a top-level comment on the tapped post.
            case R.id.trafficbroadcast_groupitem_btn_comment:
                if (AccountKeeper.isHasUserId(TrafficListActivity.this)) {
                    View popupView= LayoutInflater.from(TrafficListActivity.this).inflate(R.layout.trafficbroadcast_comment_popupwindows, null);
                    commentWindow=new CommentPopupWindow(TrafficListActivity.this,popupView);
                    commentWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    ImageButton button_cancel = (ImageButton) popupView.findViewById(R.id.trafficbroadcast_comment_btn_cancel);
                    ImageButton button_ok = (ImageButton) popupView.findViewById(R.id.trafficbroadcast_comment_btn_ok);

                    final EditText edit_content = (EditText) popupView.findViewById(R.id.trafficbroadcast_comment_editcontents);

                    button_ok.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (edit_content.getText().toString().trim().equals("")) {
                                Toast.makeText(TrafficListActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                            } else {
                                dialog = ProgressDialog.show(TrafficListActivity.this, null,
                                        "正在提交评论,请稍侯...", true, true);
                                Thread thread = new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("type", listTraffic.get(position).getType());
                                        map.put("sub",  listTraffic.get(position).getSub());
                                        map.put("cid", listTraffic.get(position).getId());
                                        // Here the current user's nickname is sent as "user" and
                                        // the text as "comment", unlike the reply path's
                                        // "reply_user" and "reply".
                                        map.put("user", AccountKeeper.readNickName(TrafficListActivity.this));
                                        map.put("comment", edit_content.getText().toString());
                                        String commentResult = NetWorkTools.POSTMethod(map, comment_url);
                                        Message msg = new Message();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("result", commentResult);
                                        msg.setData(bundle);
                                        mHandler.sendMessage(msg);
                                    }
                                });
                                thread.start();
                            }
                        }
                    });

                    button_cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            commentWindow.dismiss();
                        }
                    });
                } else {
                    Intent intent=new Intent(TrafficListActivity.this,LoginActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The class name is needed here because the requestCode parameter hides the static field.
        if (requestCode==TrafficListActivity.requestCode&&resultCode== Activity.RESULT_OK) {
            // A post was published, so the first page is refetched to include it.
            getListContents(REFRESH);
        }
    }
}
