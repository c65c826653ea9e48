/*
 * Shows one live radio program: a header with its logo, play and stop buttons and a comment count,
 * above an expandable list of listener comments, plus a popup where a logged-in user writes a new
 * comment. Every network call runs on its own thread and reports back by message: comment pages go
 * to handler, which swaps or appends to the shared list the adapter shows, and comment posts go to
 * mHandler, which reports the outcome and reloads the first page. Playback goes through one lazily
 * created Radio that the play and stop buttons start and pause. onCreate must build the views
 * before wiring listeners and before the first page is requested, because both use the views found
 * there.
 */
package com.elnenix.infinitetz.programlive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.mosteknoloji.radiostreams.core.radio.HTTPRadio;
import com.mosteknoloji.radiostreams.core.radio.IcyMetadata;
import com.mosteknoloji.radiostreams.core.radio.MMSRadio;
import com.mosteknoloji.radiostreams.core.radio.Radio;
import com.elnenix.infinitetz.ActionInfo;
import com.elnenix.infinitetz.ParseResult;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.chief.ChiefHotlineDetailAdapter;
import com.elnenix.infinitetz.chief.ParseChiefHotline;
import com.elnenix.infinitetz.disclose.DiscloseListInfo;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.uc.LoginActivity;
import com.elnenix.infinitetz.ui.CommentPopupWindow;
import com.elnenix.infinitetz.ui.MyExpandListView;

import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects the launching Intent to carry a serializable ProgramLiveInfo under the key "info"; its
 * name, logo, stream address, type, sub and id drive every request and label here.
 */
public class BroadcastDetailActivity extends Activity {

    private MyExpandListView listView;
    private BitmapUtils bitmapUtils;
    private ChiefHotlineDetailAdapter adapter;
    private ProgramLiveInfo programLiveInfo;
    private ImageButton button_return;
    private TextView text_title;
    private ProgressDialog dialog;

    //listview_top
    private View headerView;
    private RelativeLayout header_toplayout;
    private ImageView header_img;
    private ImageButton header_button_play, header_button_stop;
    private TextView header_institutions;
    private TextView header_commentcount;
    private LinearLayout header_commentlayout;
    /**
     * Stays null until the first play tap, then is reused for the life of the screen.
     */
    private Radio radio = null;

    //pingluns
    public String getcomments_url = "http://www.radio-portal.example:8088/APP/index.php?s=/Index/Comment/commentList";
    /**
     * The list the adapter displays; INIT and REFRESH replace it with a fresh page, MORE appends
     * to it in place.
     */
    private List<DiscloseListInfo> list = new ArrayList<DiscloseListInfo>();
    /**
     * Holds the latest "more" page; written on the worker thread and read by handler only after
     * the MORE message arrives.
     */
    private List<DiscloseListInfo> m_list = new ArrayList<DiscloseListInfo>();

    //shangchuanpinglun
    private String postcomment_url = "http://www.radio-portal.example:8088/APP/index.php?s=/Index/Comment/comment";

    /**
     * Kept as a field so mHandler can close the popup once the post result comes back.
     */
    private CommentPopupWindow commentWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chief_hotline_detail_layout);
        //传递页面的参数
        initWidgets();
        // Must follow initWidgets: the listeners attach to the buttons, header layout and footer
        // views found there.
        viewsClick();
        //获得第一页数据
        getComments(INIT);
    }

    //页面载入
    private void initWidgets() {
        //数据初始化
        programLiveInfo = (ProgramLiveInfo) getIntent().getExtras().getSerializable("info");
        TZApplication xUtilsApplication = (TZApplication) this.getApplication();
        bitmapUtils = xUtilsApplication.bitmapUtils;
        button_return = (ImageButton)findViewById(R.id.hotline_detail_return);
        text_title = (TextView)findViewById(R.id.hotline_detail_title);
        text_title.setText(programLiveInfo.getName());
        listView = (MyExpandListView)findViewById(R.id.hotline_detail_listview);
        adapter = new ChiefHotlineDetailAdapter(this, bitmapUtils);
        adapter.setList(list);
        headerView = LayoutInflater.from(this).inflate(R.layout.chief_hotline_detail_top, null);
        //播放界面
        header_toplayout = (RelativeLayout)headerView.findViewById(R.id.hotline_detail_top);
        // The header is full device width with a 4:3 height, e.g. 1080 px wide gives 1080 × 810.
        header_toplayout.setLayoutParams(new LinearLayout.LayoutParams(Constant.getDeviceWidth(this), Constant.getDeviceWidth(this)*3/4));
        header_img = (ImageView)headerView.findViewById(R.id.hotline_detail_top_img);
        // The logo is a server-relative path, so the host is prefixed before loading.
        bitmapUtils.display(header_img, "http://www.radio-portal.example:8088" + programLiveInfo.getLogo());
        header_button_play = (ImageButton)headerView.findViewById(R.id.hotline_detail_top_play);
        header_button_stop = (ImageButton)headerView.findViewById(R.id.hotline_detail_top_stop);
        header_institutions = (TextView)headerView.findViewById(R.id.hotline_detail_top_institutions);
        header_institutions.setText(programLiveInfo.getName());
        header_commentcount = (TextView)headerView.findViewById(R.id.hotline_detail_top_commentcount);
        header_commentlayout = (LinearLayout)headerView.findViewById(R.id.hotline_detail_top_commentlayout);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        //尾部
        footerView = LayoutInflater.from(this).inflate(R.layout.mylistview_footerview, null);
        layout_line = (LinearLayout)footerView.findViewById(R.id.layout_footer_line);
        layout_line.setVisibility(View.VISIBLE);
        layout_more = (LinearLayout)footerView.findViewById(R.id.layout_footer_more);
        layout_bar = (LinearLayout)footerView.findViewById(R.id.layout_footer_bar);
    }

    private void viewsClick() {
        //返回
        button_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadcastDetailActivity.this.finish();
            }
        });
        //开始播放
        header_button_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons swap before playback starts; the error paths in playBC swap them
                // back.
                header_button_play.setVisibility(View.GONE);
                header_button_stop.setVisibility(View.VISIBLE);
                playBC();
            }
        });
        //停止播放
        header_button_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                header_button_play.setVisibility(View.VISIBLE);
                header_button_stop.setVisibility(View.GONE);
                stopBC();
            }
        });
        //评论
        header_commentlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a stored user id opens the popup; anyone else is sent to LoginActivity
                // instead.
                if(AccountKeeper.isHasUserId(BroadcastDetailActivity.this)){
                    View view = LayoutInflater.from(BroadcastDetailActivity.this).inflate(R.layout.trafficbroadcast_comment_popupwindows, null);
                    // A new popup and view are built on each tap, so every listener below is bound
                    // to that popup's fields.
                    commentWindow = new CommentPopupWindow(BroadcastDetailActivity.this,view);
                    commentWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                    ImageButton button_cancel = (ImageButton)view.findViewById(R.id.trafficbroadcast_comment_btn_cancel);
                    ImageButton button_ok = (ImageButton)view.findViewById(R.id.trafficbroadcast_comment_btn_ok);
                    final EditText edit_content = (EditText)view.findViewById(R.id.trafficbroadcast_comment_editcontents);
                    commentWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                    //取消
                    button_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commentWindow.dismiss();
                        }
                    });
                    //确定
                    button_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Text that is empty after trimming is rejected with a toast, so
                            // whitespace-only comments are never posted.
                            if(edit_content.getText().toString().trim().equals("")){
                                Toast.makeText(BroadcastDetailActivity.this,"请输入评论内容",Toast.LENGTH_SHORT).show();
                            }else{
                                // Cancelable indeterminate dialog, stored in the shared dialog
                                // field that mHandler dismisses.
                                dialog = ProgressDialog.show(BroadcastDetailActivity.this, null, "正在提交评论,请稍侯...", true, true);
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        HashMap<String, String> params = new HashMap<String, String>();
                                        params.put("type",programLiveInfo.getType());
                                        params.put("sub",programLiveInfo.getSub());
                                        params.put("cid", programLiveInfo.getId());
                                        params.put("user",AccountKeeper.readNickName(BroadcastDetailActivity.this));//nickname
                                        // The untrimmed text is posted, not the trimmed copy
                                        // checked above.
                                        params.put("comment",edit_content.getText().toString());
                                        String result = NetWorkTools.POSTMethod(params,postcomment_url);
                                        Message msg = new Message();
                                        Bundle data = new Bundle();
                                        data.putString("result", result);
                                        msg.setData(data);
                                        // The raw response string is carried in the bundle;
                                        // mHandler parses it on the UI thread.
                                        mHandler.sendMessage(msg);
                                    }
                                });
                                thread.start();

                            }
                        }
                    });
                }else{
                    Intent intent = new Intent(BroadcastDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        //下拉刷新
        listView.setonRefreshListener(new MyExpandListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh refetches the first page and replaces the list rather than
                // adding to it.
                getComments(REFRESH);
            }
        });
        layout_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar replaces the "more" button until handler restores it on MORE or
                // NETERROR.
                layout_more.setVisibility(View.GONE);
                layout_bar.setVisibility(View.VISIBLE);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String,String> params = new HashMap<String, String>();
                        params.put("type",programLiveInfo.getType());
                        params.put("sub",programLiveInfo.getSub());
                        params.put("cid", programLiveInfo.getId());
                        // The offset is how many comments are already shown, e.g. 20 loaded sends
                        // "20" so the server returns the next page.
                        params.put("sum", "" + adapter.getGroupCount());
                        String result = NetWorkTools.POSTMethod(params,getcomments_url);
                        // The literal "error" marks a failed request; any other string is parsed
                        // as a page.
                        if(result.equals("error")){
                            handler.sendEmptyMessage(NETERROR);
                        }else {
                            m_list = ParseChiefHotline.parseHotlineDetail(result);
                            handler.sendEmptyMessage(MORE);
                        }
                    }
                });
                thread.start();
            }
        });
    }

    //播放广播
    private void playBC() {
        if(radio == null){
            try {
                // Addresses starting with "mms" use MMSRadio; any other scheme goes to HTTPRadio.
                if(programLiveInfo.getFlow().startsWith("mms")){
                    radio = new MMSRadio(new URI(programLiveInfo.getFlow()));
                }else{
                    radio = new HTTPRadio(new URI(programLiveInfo.getFlow()));
                }
                radio.setRadioChangeListener(new Radio.RadioChangeListener() {
                    @Override
                    public void radioStateChanged(final Radio.RadioState state) {
                        // Radio state callbacks touch the dialog and buttons, so they are moved
                        // onto the UI thread.
                        BroadcastDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (state)
                                {
                                    case RADIO_STATE_CONNECTING:           //显示加载框
                                        // Each connecting state shows a new dialog in the shared
                                        // field, replacing any earlier reference.
                                        dialog = ProgressDialog.show(BroadcastDetailActivity.this, null, "请稍侯...", true, true);
                                        break;
                                    case RADIO_STATE_PLAYING:              //移除加载界面
                                        dialog.dismiss();
                                        break;
                                    case RADIO_STATE_ERROR:
                                        // Every error kind falls through to the same handling
                                        // below.
                                        switch (radio.getRadioError())
                                        {
                                            case RADIO_ERROR_PLAYLIST_PARSING:
                                                break;
                                            case RADIO_ERROR_FILE_STREAM_OPEN:
                                                break;
                                            case RADIO_ERROR_DECODING:
                                                break;
                                            case RADIO_ERROR_NETWORK_ERROR:
                                                break;
                                        }
                                        dialog.dismiss();
                                        // Restores the play button so the user can retry; the same
                                        // radio instance is kept and retried.
                                        header_button_play.setVisibility(View.VISIBLE);
                                        header_button_stop.setVisibility(View.GONE);
                                        Toast.makeText(BroadcastDetailActivity.this, "播放失败", Toast.LENGTH_SHORT).show();

                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void radioMetadataChanged(IcyMetadata metadata) {

                    }
                });
                radio.play();
            } catch (ProtocolException e) {
                e.printStackTrace();
                header_button_play.setVisibility(View.VISIBLE);
                header_button_stop.setVisibility(View.GONE);
                Toast.makeText(BroadcastDetailActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
            } catch (URISyntaxException e) {
                e.printStackTrace();
                header_button_play.setVisibility(View.VISIBLE);
                header_button_stop.setVisibility(View.GONE);
                Toast.makeText(BroadcastDetailActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
            }
        }else{
            // An existing radio is resumed instead of being rebuilt.
            radio.play();
        }
    }
    //停止播放广播
    private void stopBC() {
        // Pausing rather than discarding the radio lets the next play tap resume the same
        // instance.
        radio.pause();
    }

    @Override
    protected void onDestroy() {
        // Pauses playback when the screen goes away so audio does not keep running; skipped when
        // play was never tapped.
        if(radio!=null){
            radio.pause();
        }
        super.onDestroy();
    }

    //下拉刷新，加载更多
    private View footerView;
    /**
     * Footer parts: a divider line, the "more" button and a loading bar shown while a page loads.
     */
    private LinearLayout layout_line,layout_more,layout_bar;
    /**
     * These codes are both the request mode passed to getComments and the message what, so handler
     * can tell a first load from a refresh.
     */
    private static final int INIT = 100;
    private static final int REFRESH  = 200;
    private static final int NETERROR = 300;
    private static final int MORE = 400;
    /**
     * Always fetches from offset "0"; msginfo only decides how handler treats the result.
     */
    private void getComments(final int msginfo) {
        // The refresh indicator shows for the first load too; handler clears it on INIT, REFRESH
        // or NETERROR.
        listView.onRefreshING();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> params = new HashMap<String, String>();
                params.put("type",programLiveInfo.getType());
                params.put("sub",programLiveInfo.getSub());
                params.put("cid", programLiveInfo.getId());
                params.put("sum","0");
                String result = NetWorkTools.POSTMethod(params,getcomments_url);
                if(result.equals("error")){
                    handler.sendEmptyMessage(NETERROR);
                }else {
                    // the fresh page becomes the list on the UI thread, where "more" appends to it
                    handler.obtainMessage(msginfo, ParseChiefHotline.parseHotlineDetail(result)).sendToTarget();
                }
            }
        });
        thread.start();
    }

    /**
     * Created on the UI thread, so every branch runs there and can touch the views and the shared
     * list.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == INIT){
                listView.onRefreshComplete();
                // obj is the parsed page sent by getComments; it becomes the adapter's list
                // outright.
                list = (List<DiscloseListInfo>) msg.obj;
                adapter.setList(list);
                // A page of 20 or more counts as full, so the footer offers more; shorter first
                // pages get no footer.
                if(list.size()>=20){
                    listView.addFooterView(footerView);
                }
                adapter.notifyDataSetChanged();
                // All groups are expanded after every change so each comment shows its nested
                // rows.
                ExpandAdapter(adapter.getGroupCount());
                // The count shows loaded comments, not a server total: 20 loaded plus a "more"
                // page of 20 reads (40).
                header_commentcount.setText("（"+adapter.getGroupCount()+"）");
            }else if(msg.what == REFRESH){
                listView.onRefreshComplete();
                list = (List<DiscloseListInfo>) msg.obj;
                adapter.setList(list);
                if(list.size()>=20){
                    // Removing first keeps a repeated refresh from attaching the footer twice.
                    listView.removeFooterView(footerView);
                    listView.addFooterView(footerView);
                }
                adapter.notifyDataSetChanged();
                ExpandAdapter(adapter.getGroupCount());
                header_commentcount.setText("（"+adapter.getGroupCount()+"）");
            }else if(msg.what == NETERROR){
                listView.onRefreshComplete();
                // Also resets the footer after a failed "more" load so the user can tap again.
                layout_more.setVisibility(View.VISIBLE);
                layout_bar.setVisibility(View.GONE);
                Toast.makeText(BroadcastDetailActivity.this,R.string.net_error,Toast.LENGTH_SHORT).show();
            }else if(msg.what == MORE){
                layout_more.setVisibility(View.VISIBLE);
                layout_bar.setVisibility(View.GONE);
                // An empty page means nothing is left, so the footer goes and the list is
                // unchanged.
                if(m_list.size()==0){
                    listView.removeFooterView(footerView);
                }else{
                    // A page shorter than 20 is the last one: its rows are still added, but the
                    // footer is removed.
                    if(m_list.size()<20){
                        listView.removeFooterView(footerView);
                    }
                    // Appends to the same list object the adapter holds, so a notify is enough to
                    // show the rows.
                    list.addAll(m_list);
                    adapter.notifyDataSetChanged();
                    ExpandAdapter(adapter.getGroupCount());
                    header_commentcount.setText("（"+adapter.getGroupCount()+"）");
                }
            }
        }
    };
    /**
     * Expands groups 0 to len − 1; len 0 expands nothing.
     */
    private void ExpandAdapter(int len){
        for(int i=0;i<len;i++){
            listView.expandGroup(i);
        }
    }
    //提交评论的结果
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            ActionInfo actionInfo = ParseResult.parseActionInfo(result);
            // The dialog and popup close whatever the outcome, so the user always returns to the
            // list.
            if(dialog != null){
                dialog.dismiss();
            }
            if(commentWindow != null){
                commentWindow.dismiss();
            }
            // A null action from the parsed result is treated as a network failure.
            if(actionInfo.getAction()==null){
                Toast.makeText(BroadcastDetailActivity.this,R.string.net_error,Toast.LENGTH_SHORT).show();
            }else{
                // Only the string "true" counts as success; a refresh then reloads the first page
                // so the new comment appears.
                if(actionInfo.getAction().equals("true")){
                    Constant.ShowToastView(BroadcastDetailActivity.this,"评论成功",actionInfo);
                    getComments(REFRESH);
                }else{
                    Toast.makeText(BroadcastDetailActivity.this,"评论失败",Toast.LENGTH_SHORT).show();
                }
            }
        };
    };
}
