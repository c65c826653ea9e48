/*
 * Shows the second-level types for one price category. It reads a name, code and date from the
 * launching intent and fetches the types on a worker thread from the GetJBSJSecondType service.
 * The parsed list goes to the UI thread through mHandler. Tapping a row opens
 * QueryPriceFSGListActivity with the same code and date, plus that row's name, and its ID as the
 * type.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 反食谷价格二级名称列表
 *
 */
public class QueryPriceFSGTypeActivity extends Activity {

    /**
     * Message codes sent from the worker thread to mHandler: Init for a parsed result, Neterror
     * for a failed call.
     */
    private static final int Init = 1010;
    private static final int Neterror = 1030;

    //控件
    private ImageButton button_return;
    private TextView text_title;
    private MyListView listView;

    //adapter
    private QueryPriceFSGTypeAdapter adapter;

    private String str_title;
    private String str_code;
    private String str_date;

    //数据
    private List<QueryPriceFSGTypeInfo> list = new ArrayList<QueryPriceFSGTypeInfo>();

    /**
     * Created on the UI thread, so handleMessage runs there and may touch views. Both branches
     * call onRefreshComplete, so the refresh started in getContentList ends whether or not the
     * call succeeded.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Neterror) {
                Toast.makeText(QueryPriceFSGTypeActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                listView.onRefreshComplete();
            } else if (msg.what == Init) {
                listView.onRefreshComplete();
                // setList is called again because the worker thread assigned a new list object to
                // the field rather than filling the one given to the adapter in initWidgets.
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_pricelist_page);

        //初始化控件
        initWidgets();
        //点击事件
        viewsClick();
        //获取列表内容
        getContentList();
    }

    private void initWidgets() {
        // getExtras() is read without a null check, so the launching intent must carry extras.
        // name becomes the title, while code and date are only sent with the request and forwarded
        // on item taps.
        str_title = getIntent().getExtras().getString("name");
        str_code = getIntent().getExtras().getString("code");
        str_date = getIntent().getExtras().getString("date");

        button_return = (ImageButton) findViewById(R.id.query_pricelist_return);
        text_title = (TextView) findViewById(R.id.query_pricelist_title);
        text_title.setText(str_title);

        listView = (MyListView) findViewById(R.id.query_pricelist_listview);
        adapter = new QueryPriceFSGTypeAdapter(this);
        adapter.setList(list);
        listView.setAdapter(adapter);
    }

    /**
     * 点击事件
     */
    private void viewsClick() {
        //返回
        button_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //跳转详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List view positions count header rows, so the header count is subtracted to
                // index into list. With one header, a tap at position 1 reads list item 0.
                int headerCount = listView.getHeaderViewsCount();

                Intent intent = new Intent(QueryPriceFSGTypeActivity.this, QueryPriceFSGListActivity.class);

                intent.putExtra("code", str_code);
                intent.putExtra("name", list.get(position - headerCount).getName());
                intent.putExtra("date", str_date);
                intent.putExtra("type", list.get(position - headerCount).getID());
                startActivity(intent);
            }
        });
    }

    /**
     * The network call runs off the UI thread. A literal "error" answer posts Neterror; any other
     * text is parsed by ParsePrice.ParseFSGType into a new list before Init is posted.
     */
    private void getContentList() {
        listView.onRefreshING();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Typeid", str_code);
                map.put("dtim", str_date);
                String strResult = NetWorkTools.getWebSeiviceResult("GetJBSJSecondType", map);
                if (strResult.equals("error")) {
                    mHandler.sendEmptyMessage(Neterror);
                } else {
                    list = ParsePrice.ParseFSGType(strResult);
                    mHandler.sendEmptyMessage(Init);
                }
            }
        });
        thread.start();
    }
}
