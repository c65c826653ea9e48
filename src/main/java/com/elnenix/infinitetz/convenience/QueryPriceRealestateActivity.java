/*
 * Offers three real estate policy categories. Each is a layout that opens QueryPricePoilcyActivity
 * with a fixed display name as "name" and a fixed category code as "code". The back button just
 * finishes the activity.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.elnenix.infinitetz.R;

/**
 * 房地产政策法规
 */
public class QueryPriceRealestateActivity extends Activity {

    //控件
    private ImageButton button_return;

    private LinearLayout layout1,layout2,layout3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_pricerealestate_page);

        //初始化控件
        initWidgets();
        //点击事件
        viewsClick();
    }

    /**
     * All three layouts must exist in query_pricerealestate_page, since viewsClick attaches
     * listeners to them without null checks.
     */
    private void initWidgets() {
        button_return = (ImageButton) findViewById(R.id.query_pricerealestate_return);

        layout1 = (LinearLayout) findViewById(R.id.pricerealestate_layout1);
        layout2 = (LinearLayout) findViewById(R.id.pricerealestate_layout2);
        layout3 = (LinearLayout) findViewById(R.id.pricerealestate_layout3);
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

        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiving activity shows name as its title and sends code to the policy
                // search service; these two extras are all it reads.
                Intent intent = new Intent(QueryPriceRealestateActivity.this, QueryPricePoilcyActivity.class);
                intent.putExtra("name", "普通住宅");
                intent.putExtra("code", "001018002001");
                startActivity(intent);
            }
        });

        // Works like layout1 with a different name and code. A new category needs its own layout
        // and a pair of extras in the same form.
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QueryPriceRealestateActivity.this, QueryPricePoilcyActivity.class);
                intent.putExtra("name", "高档住宅");
                intent.putExtra("code", "001018002002");
                startActivity(intent);
            }
        });

        // The three codes share a common prefix and differ only in their last digits, so each
        // layout selects a sibling category.
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QueryPriceRealestateActivity.this, QueryPricePoilcyActivity.class);
                intent.putExtra("name", "营业办公用房");
                intent.putExtra("code", "001018002003");
                startActivity(intent);
            }
        });
    }
}
