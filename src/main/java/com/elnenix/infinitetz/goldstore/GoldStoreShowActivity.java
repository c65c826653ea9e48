/*
 * Shows the gold store page: a pull-to-refresh list of items, with a header for the user's current
 * gold and a featured item, and a footer with an explanation link and a dial action. onCreate
 * looks up views, attaches listeners and starts a fetch. getStoreList posts to the store endpoint
 * on a background thread, parses the reply into resultMap, and sends the main-thread handler the
 * message code it was called with. The handler then copies the gold text, featured item and item
 * list out of resultMap into the header and the adapter. The prize and history buttons send a
 * signed-out user to LoginActivity instead.
 */
package com.elnenix.infinitetz.goldstore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.uc.LoginActivity;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class GoldStoreShowActivity extends Activity {

    private BitmapUtils bitmapUtils;

    private ImageButton btn_back;
    private MyListView listView;

    private View headView, footView;
    private LinearLayout head_layout;
    private ImageView head_img;
    private ImageButton head_myprize;
    private TextView head_nowgold;
    private TextView foot_shuoming;
    private TextView foot_phone;

    private String store_url = "http://www.store.example:8088/APP/index.php?s=/Index/Gold/good";
    /**
     * Written by the worker thread and read by the handler only after the message that follows the
     * write; the handler reads the keys "gold", "top" and "list".
     */
    private HashMap<String, Object> resultMap=new HashMap<String, Object>();

    private GoldStoreShowAdapter adapter;
    /**
     * The adapter starts with this empty instance; each successful fetch replaces both this field
     * and the adapter's reference with the newly parsed list.
     */
    private ArrayList<GoldStoreShowInfo> list=new ArrayList<GoldStoreShowInfo>();

    /**
     * INIT and REFRESH are also passed into getStoreList and sent back as the message code, so the
     * handler knows which fetch finished; NETERROR takes their place when the request fails.
     */
    private static final int NETERROR=300;
    private static final int INIT=100;
    private static final int REFRESH=200;

    private String txtGold;
    /**
     * Null until the first successful fetch, so tapping the header image before then opens
     * nothing.
     */
    private GoldStoreShowInfo topInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goldstore_show_page);

        // findById must run first because setListener attaches to the views it looks up, and
        // getStoreList uses the list view and, through the handler, the header views and adapter.
        findById();
        setListener();
        getStoreList(INIT);
    }

    private void findById() {
        TZApplication xUtilsApplication=(TZApplication)getApplication();
        bitmapUtils=xUtilsApplication.bitmapUtils;

        btn_back=(ImageButton)findViewById(R.id.goldstore_show_return);
        listView=(MyListView)findViewById(R.id.goldstore_show_listview);

        headView= LayoutInflater.from(this).inflate(R.layout.goldstore_headerview,null);
        head_layout=(LinearLayout)headView.findViewById(R.id.goldstore_header_item_goldhistory);
        head_img=(ImageView)headView.findViewById(R.id.goldstore_header_item_img);
        head_myprize=(ImageButton)headView.findViewById(R.id.goldstore_header_item_myprize);
        head_nowgold=(TextView)headView.findViewById(R.id.goldstore_header_item_nowgold);

        footView=LayoutInflater.from(this).inflate(R.layout.goldstore_footerview,null);
        foot_shuoming=(TextView)footView.findViewById(R.id.goldstore_foot_shuoming);
        foot_phone=(TextView)footView.findViewById(R.id.goldstore_foot_phone);

        // The header and footer are inflated separately from the page layout and attached to the
        // list before the adapter is set.
        listView.addFooterView(footView);
        listView.addHeaderView(headView);
        adapter=new GoldStoreShowAdapter(this,bitmapUtils);
        // The adapter needs a non-null list before it is attached, because its getCount reads
        // list.size().
        adapter.setList(list);
        listView.setAdapter(adapter);
    }

    private void setListener(){
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //结束本页，返回上一页
                finish();
            }
        });
        head_myprize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AccountKeeper.isHasUserId(GoldStoreShowActivity.this)){
                    //已登录，则打开我的奖品页
                    Intent intent=new Intent(GoldStoreShowActivity.this,GoldStoreMineActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(GoldStoreShowActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        // Pull-to-refresh runs the same fetch, tagged REFRESH.
        listView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getStoreList(REFRESH);
            }
        });
        // Sends the same extra keys as the list rows, so GoldStoreDetailActivity handles the
        // featured item and list items alike.
        head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开商品详情页
                if(topInfo==null){
                    return;
                }
                Intent intent=new Intent(GoldStoreShowActivity.this,GoldStoreDetailActivity.class);
                intent.putExtra("id",topInfo.getId());
                intent.putExtra("name",topInfo.getName());
                intent.putExtra("img",topInfo.getImg());
                intent.putExtra("price",topInfo.getGold());
                intent.putExtra("guize",topInfo.getRule());
                intent.putExtra("shuoming",topInfo.getExplanation());
                startActivity(intent);
            }
        });
        head_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AccountKeeper.isHasUserId(GoldStoreShowActivity.this)){
                    Intent intent=new Intent(GoldStoreShowActivity.this,GoldStoreHistoryActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(GoldStoreShowActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        foot_shuoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(GoldStoreShowActivity.this,GoldstoreExplanationActivity.class);
                startActivity(intent);
            }
        });
        foot_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打电话
                Intent myIntentDial = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + "0100-00000000"));
                startActivity(myIntentDial);
            }
        });
    }

    /**
     * Shows the refresh indicator, then does the request on a new thread, since Android does not
     * allow network calls on the main thread; the result comes back through handler.
     */
    private void getStoreList(final int type){
        listView.onRefreshING();
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String,String> map=new HashMap<String,String>();
                // The uid is sent only when signed in; otherwise the POST carries an empty map.
                if(AccountKeeper.isHasUserId(GoldStoreShowActivity.this)){
                    map.put("uid",AccountKeeper.readUserId(GoldStoreShowActivity.this));
                }

                String strResult=NetWorkTools.POSTMethod(map,store_url);
                // NetWorkTools reports failure with the literal string "error", so that reply is
                // treated as a network error.
                if(strResult.equals("error")){
                    handler.sendEmptyMessage(NETERROR);
                }else{
                    resultMap=ParseGoldStore.ParseGoldStoreList(strResult);
                    // The message is sent only after resultMap has been assigned, so the handler
                    // reads the new data.
                    handler.sendEmptyMessage(type);
                }
            }
        });
        thread.start();
    }

    /**
     * Created during field initialization on the main thread, so messages from the worker threads
     * are handled on the main thread, where views may be touched.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Every branch ends the refresh indicator, whether the fetch failed or succeeded.
            if(msg.what==NETERROR){
                //数据获取失败，显示提示
                listView.onRefreshComplete();
                Toast.makeText(GoldStoreShowActivity.this, R.string.net_error,Toast.LENGTH_SHORT).show();
            }else if(msg.what==INIT){
                listView.onRefreshComplete();
                txtGold=(String)resultMap.get("gold");
                topInfo=(GoldStoreShowInfo)resultMap.get("top");
                list=(ArrayList<GoldStoreShowInfo>) resultMap.get("list");
                head_nowgold.setText(txtGold);
                // Image paths from the server are relative, so they are prefixed with the store
                // server's root.
                bitmapUtils.display(head_img,"http://www.store.example:8088"+topInfo.getImg());
                adapter.setList(list);
                // Makes the list ask the adapter for its row count again, which now comes from the
                // new list.
                adapter.notifyDataSetChanged();
            }else if(msg.what==REFRESH){
                listView.onRefreshComplete();
                txtGold=(String)resultMap.get("gold");
                topInfo=(GoldStoreShowInfo)resultMap.get("top");
                list=(ArrayList<GoldStoreShowInfo>) resultMap.get("list");
                head_nowgold.setText(txtGold);
                bitmapUtils.display(head_img,"http://www.store.example:8088"+topInfo.getImg());
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
        }
    };

}
