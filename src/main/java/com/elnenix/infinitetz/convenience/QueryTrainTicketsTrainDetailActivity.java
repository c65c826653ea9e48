/*
 * Shows the route of a queried train from the title and parsed map passed in the intent. A first
 * list header shows the departure and terminus from the stops list, and a second header holds a
 * grid fed with the fare list. The list itself shows one row per stop through
 * QueryTrainTicketsTrainDetailAdapter. Both adapters receive the same list objects this activity
 * holds. The return button just finishes the page.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.ui.MyListView;
import com.elnenix.infinitetz.ui.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class QueryTrainTicketsTrainDetailActivity extends Activity {
    private String str_title;
    /**
     * Defaults used until initWidgets replaces them with the values from the intent map.
     */
    private HashMap<String, Object> resultMap = new HashMap<String, Object>();
    /**
     * Stays an empty list when the map has no "item", so the header check and the adapter both see
     * zero stops.
     */
    private ArrayList<QueryTrainTicketsTrainInfo> list_item = new ArrayList<QueryTrainTicketsTrainInfo>();
    private ArrayList<String> list_price = new ArrayList<String>();

    private TextView txt_title;
    private ImageButton button_return;
    private MyListView listView;
    private View viewHeader1, viewHeader2;
    private TextView header1_startStation, header1_arriveStation;
    private TextView header1_startTime, header1_arriveTime;
    private NoScrollGridView gridView;

    private QueryTrainTicketsTrainDetailTopAdapter topAdapter;
    private QueryTrainTicketsTrainDetailAdapter adapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convenience_query_detail_page);
        initWidgets();
        viewsClick();
    }

    /**
     * 初始化各控件
     */
    private void initWidgets() {
        // Both extras come from the query page; the map may hold "item" (the stops list) and
        // "price" (the fare list). Without "item" the stops list stays empty.
        str_title = getIntent().getExtras().getString("title");
        // An unchecked cast; the sending page puts a HashMap under "map".
        resultMap = (HashMap<String, Object>) getIntent().getExtras().getSerializable("map");
        if (resultMap.get("item") != null) {
            list_item = (ArrayList<QueryTrainTicketsTrainInfo>) resultMap.get("item");
        }
        list_price = (ArrayList<String>) resultMap.get("price");

        txt_title = (TextView) findViewById(R.id.convenience_query_detail_title);
        txt_title.setText(str_title);
        button_return = (ImageButton) findViewById(R.id.convenience_query_detail_return);
        listView = (MyListView) findViewById(R.id.convenience_query_detail_listview);

        // Inflated with no parent because the list attaches it as a header.
        viewHeader1 = LayoutInflater.from(this).inflate(R.layout.convenience_query_traincode_header1,
                null);
        viewHeader2 = LayoutInflater.from(this).inflate(R.layout.convenience_query_traincode_header2,
                null);
        // Added before header2, so the route summary sits above the fare grid; both headers are
        // also added before setAdapter at 212, the order older Android versions require.
        listView.addHeaderView(viewHeader1);
        header1_startStation = (TextView) viewHeader1
                .findViewById(R.id.query_traincode_header1_startStation);
        header1_startTime = (TextView) viewHeader1
                .findViewById(R.id.query_traincode_header1_startTime);
        header1_arriveStation = (TextView) viewHeader1
                .findViewById(R.id.query_traincode_header1_arriveStation);
        header1_arriveTime = (TextView) viewHeader1
                .findViewById(R.id.query_traincode_header1_arriveTime);
        // The first stop gives the departure station and time, and the last stop gives the
        // terminus; an empty stop list leaves them blank.
        if (list_item.size() > 0) {
            header1_startStation.setText(list_item.get(0).getStationName());
            header1_startTime.setText(list_item.get(0).getStartTime());
            header1_arriveStation.setText(list_item.get(list_item.size() - 1).getStationName());
            header1_arriveTime.setText(list_item.get(list_item.size() - 1).getArriveTime());
        }

        listView.addHeaderView(viewHeader2);
        gridView = (NoScrollGridView) viewHeader2.findViewById(R.id.query_traincode_header2_gridview);
        // The grid gets the fare list exactly as it came from the map.
        topAdapter = new QueryTrainTicketsTrainDetailTopAdapter(this, list_price);
        gridView.setAdapter(topAdapter);
        // The adapter holds this same list, so the rows match the stops used for the header above.
        adapter = new QueryTrainTicketsTrainDetailAdapter(this, list_item);
        listView.setAdapter(adapter);
    }

    /**
     * 点击事件
     */
    private void viewsClick() {
        button_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
