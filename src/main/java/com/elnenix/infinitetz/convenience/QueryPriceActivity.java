/*
 * Offers five price-related entries plus a return button. Three of the entries, farmer markets,
 * supermarkets and grain-and-oil stores, open the same date-based price screen and differ only in
 * the "name" and "code" extras they pass. The real estate entry opens its own screen with no
 * extras. The policy entry opens a policy screen with its own name and code. The screen's header
 * title comes from the "title" extra of the launching intent.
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

public class QueryPriceActivity extends Activity{
	private ImageButton button_return;
	private LinearLayout layout_farmers;		//农贸市场
	private LinearLayout layout_supermarket;	//大型超市
	private LinearLayout layout_grainstore;		//粮油店
	private LinearLayout layout_realestate;		//房地产
	private LinearLayout layout_policy;			//政策公示
	
	private TextView txt_title;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_price_page);
		initWidgets();
		setListeners();
	}
	private void initWidgets(){
		// The launching intent must carry extras with a "title" key.
		title = this.getIntent().getExtras().getString("title");
		txt_title = (TextView)findViewById(R.id.query_price_title);
		txt_title.setText(title);
		button_return = (ImageButton)findViewById(R.id.query_price_return);
		layout_farmers = (LinearLayout)findViewById(R.id.price_list_farmers);
		layout_supermarket = (LinearLayout)findViewById(R.id.price_list_supermarket);
		layout_grainstore = (LinearLayout)findViewById(R.id.price_list_grainstore);
		layout_realestate = (LinearLayout)findViewById(R.id.price_list_realestate);
		layout_policy = (LinearLayout)findViewById(R.id.price_list_policy);
	}
	private void setListeners(){
		button_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		layout_farmers.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// QueryPriceFSGDateActivity serves all three market types, so it has to read both
				// "name" and "code" to know which one it is showing.
				Intent intent = new Intent(QueryPriceActivity.this,QueryPriceFSGDateActivity.class);
				intent.putExtra("name", "农贸市场");
				// Passed as given. The same kind of value in a different shape is used for the
				// policy entry.
				intent.putExtra("code", "b1d6262f-0ab7-44a7-9322-6aeb2e238d3c");
				startActivity(intent);
			}
		});
		layout_supermarket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(QueryPriceActivity.this,QueryPriceFSGDateActivity.class);
				intent.putExtra("name", "大型超市");
				intent.putExtra("code", "4e6868e3-a0af-416b-bf3e-74bb3d2b71eb");
				startActivity(intent);
			}
		});
		layout_grainstore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(QueryPriceActivity.this,QueryPriceFSGDateActivity.class);
				intent.putExtra("name", "粮油店");
				intent.putExtra("code", "9b342f21-9ea4-4266-9cb1-c4e7917e7729");
				startActivity(intent);
			}
		});
		layout_realestate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Unlike the other entries, it passes no extras.
				Intent intent = new Intent(QueryPriceActivity.this,QueryPriceRealestateActivity.class);
				startActivity(intent);
			}
		});
		layout_policy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(QueryPriceActivity.this,QueryPricePoilcyActivity.class);
				intent.putExtra("name", "政策公示");
				// A code of a different form from the three market entries, sent to a separate
				// activity.
				intent.putExtra("code", "001005001");
				startActivity(intent);
			}
		});
	}
}
