/*
 * Lists price policy documents for one code in pages of 20, fetched from the GetSearchLaw service
 * by start and end row number. The first page is loaded on a worker thread in onCreate into list.
 * When that page is full, a footer with a "more" button and a progress bar is attached. Each tap
 * on the button fetches the next rows into m_list, which mHandler appends to list. Tapping a row
 * opens QueryPricePoilcyDetailActivity with that row's ID as NewID.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 房价文件名称列表
 */
public class QueryPricePoilcyActivity extends Activity {

    /**
     * What mHandler should do: Init for the first page, More for a later page, Neterror for any
     * failed call.
     */
    private static final int Init = 1010;
    private static final int More = 1020;
    private static final int Neterror = 1030;

    //控件
    private ImageButton button_return;
    private TextView text_title;
    private MyListView listView;

    //底部控件
    private View footerView;
    private LinearLayout layout_more, layout_bar;

    //adapter
    private QueryPricePoilcyAdapter adapter;

    private  String str_title;
    private  String str_code;

    //数据
    private ArrayList<QueryPricePoilcyInfo> list = new ArrayList<QueryPricePoilcyInfo>();
    private ArrayList<QueryPricePoilcyInfo> m_list = new ArrayList<QueryPricePoilcyInfo>();

    /**
     * Created on the UI thread, so all list and footer changes happen here rather than in the
     * worker threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Neterror) {
                Toast.makeText(QueryPricePoilcyActivity.this,R.string.net_error,Toast.LENGTH_SHORT).show();
                listView.onRefreshComplete();
                // On failure the footer goes back to showing the "more" button instead of the
                // progress bar, so the page can be requested again with another tap.
                layout_more.setVisibility(View.VISIBLE);
                layout_bar.setVisibility(View.GONE);
            }else if (msg.what == Init) {
                listView.onRefreshComplete();
                // A first page with fewer than 20 rows is treated as the whole result, so the
                // footer is attached only when more rows may follow. Passing false keeps the
                // footer row itself from being selectable.
                if (list.size()>=20) {
                    listView.addFooterView(footerView, null, false);
                }
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }else if (msg.what == More) {
                layout_more.setVisibility(View.VISIBLE);
                layout_bar.setVisibility(View.GONE);
                // An empty page means nothing is left, so the footer is removed. A page shorter
                // than 20 is appended and also removes the footer, while a full page keeps it for
                // another tap. Example: 45 rows in all arrive as pages of 20, 20 and 5, and the
                // footer is removed after the third.
                if (m_list.size() == 0) {
                    listView.removeFooterView(footerView);
                }else {
                    if (m_list.size()<20) {
                        listView.removeFooterView(footerView);
                    }
                    list.addAll(m_list);
                    adapter.notifyDataSetChanged();
                }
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
        //获取第一页内容
        getPricePoilcyContents();
    }

    private void initWidgets() {
        // Extras must be present. name sets the title, and code is sent with every page request.
        str_title = getIntent().getExtras().getString("name");
        str_code = getIntent().getExtras().getString("code");

        button_return = (ImageButton) findViewById(R.id.query_pricelist_return);
        text_title = (TextView) findViewById(R.id.query_pricelist_title);
        text_title.setText(str_title);

        listView = (MyListView)findViewById(R.id.query_pricelist_listview);
        adapter = new QueryPricePoilcyAdapter(this);
        adapter.setList(list);
        listView.setAdapter(adapter);

        //---底部控件
        footerView = LayoutInflater.from(this).inflate(R.layout.mylistview_footerview, null);
        layout_more = (LinearLayout) footerView.findViewById(R.id.layout_footer_more);
        layout_bar = (LinearLayout) footerView.findViewById(R.id.layout_footer_bar);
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
                // Header rows are counted in position, so subtracting them gives the index into
                // list.
                int headerCount = listView.getHeaderViewsCount();

                Intent intent = new Intent(QueryPricePoilcyActivity.this,QueryPricePoilcyDetailActivity.class);
                intent.putExtra("NewID", list.get(position - headerCount).getID());
                startActivity(intent);
            }
        });
        //加载更多
        layout_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button while the request runs keeps a second tap from starting
                // another request for the same rows.
                layout_more.setVisibility(View.GONE);
                layout_bar.setVisibility(View.VISIBLE);

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String,String> map = new HashMap<String, String>();
                        // Row numbers are 1-based and inclusive, derived from how many rows the
                        // adapter reports. With 20 rows counted, this asks for rows 21 to 40.
                        map.put("Srn",(adapter.getCount() + 1) + "");
                        map.put("Ern",(adapter.getCount() + 20) + "");
                        map.put("Code",str_code);
                        String strResult = NetWorkTools.getWebSeiviceResult("GetSearchLaw",map);
                        if (strResult.equals("error")) {
                            mHandler.sendEmptyMessage(Neterror);
                        }else {
                            m_list = ParsePrice.ParseLawsList(strResult);
                            mHandler.sendEmptyMessage(More);
                        }
                    }
                });
                thread.start();
            }
        });
    }

    private void getPricePoilcyContents() {
        listView.onRefreshING();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String,String> map = new HashMap<String, String>();
                map.put("Srn","1");
                map.put("Ern","20");
                map.put("Code",str_code);
                String strResult = NetWorkTools.getWebSeiviceResult("GetSearchLaw",map);
                if (strResult.equals("error")) {
                    mHandler.sendEmptyMessage(Neterror);
                }else {
                    list = ParsePrice.ParseLawsList(strResult);
                    mHandler.sendEmptyMessage(Init);
                }
            }
        });
        thread.start();
    }
}
