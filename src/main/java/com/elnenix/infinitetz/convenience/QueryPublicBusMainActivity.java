/*
 * Entry screen for bus queries. It shows the title passed by the launcher and opens either the
 * route query or the station query screen, passing no extras to either.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

/**
 * 公交车--类型选择
 */
public class QueryPublicBusMainActivity extends Activity {

    //控件
    private ImageButton button_back;
    private TextView txt_title;
    private LinearLayout layout_route;
    private LinearLayout layout_station;

    //数据
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_publicbus_main_page);

        //初始化控件
        initWidgets();
        //点击事件
        viewsClick();
    }

    private void initWidgets() {
        // The launching intent must carry extras with a title, since getExtras() is read without a
        // null check.
        title = getIntent().getExtras().getString("title");

        button_back = (ImageButton) findViewById(R.id.query_publicbus_main_return);
        txt_title = (TextView) findViewById(R.id.query_publicbus_main_title);
        txt_title.setText(title);
        layout_route = (LinearLayout) findViewById(R.id.query_publicbus_layout_route);
        layout_station = (LinearLayout) findViewById(R.id.query_publicbus_layout_station);
    }

    /**
     * 点击事件
     */
    private void viewsClick() {
        //返回
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen launched this one.
                finish();
            }
        });
        //线路查询
        layout_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route and station screens are started without any data, so they need nothing
                // from this screen beyond being opened.
                Intent intent = new Intent(QueryPublicBusMainActivity.this, QueryPublicBusRouteActivity.class);
                startActivity(intent);
            }
        });
        //站点查询
        layout_station.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QueryPublicBusMainActivity.this, QueryPublicBusStationActivity.class);
                startActivity(intent);
            }
        });
    }
}
