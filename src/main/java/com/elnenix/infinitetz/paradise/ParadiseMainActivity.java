/*
 * Shows the paradise home screen, where four image buttons either close it or open the lottery,
 * help and gold store screens. onCreate sets the layout, then finds the buttons, then attaches
 * listeners; reversing these steps leaves the button fields null.
 */
package com.elnenix.infinitetz.paradise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.goldstore.GoldStoreShowActivity;

public class ParadiseMainActivity extends Activity{
	
	private ImageButton button_back;//返回
	private ImageButton button_turntable;//在线大转盘
	private ImageButton button_help;//玩法帮助
	private ImageButton button_goldstore;//黄金商城
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paradise_page);
		initViews();
		viewsClick();
	}
	
	/**初始化控件**/
	private void initViews(){
		// The casts assume each id names an ImageButton in activity_paradise_page; any other view
		// type would throw ClassCastException.
		button_back = (ImageButton) findViewById(R.id.paradise_main_back);
		button_help = (ImageButton) findViewById(R.id.paradise_main_help);
		button_turntable = (ImageButton) findViewById(R.id.paradise_main_turntable);
		button_goldstore = (ImageButton) findViewById(R.id.paradise_main_goldstore);
	}
	
	/**控件监听器**/
	private void viewsClick(){
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();//结束此activity，回到上一个activity
			}
		});
		
		button_turntable.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent_turntable = new Intent(ParadiseMainActivity.this, OnlineLotteryActivity.class);
				// The extra is the string "0", so the receiving screen must read it with
				// getStringExtra rather than as a number.
				intent_turntable.putExtra("newsId", "0");
				startActivity(intent_turntable);
			}
		});
		
		button_help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent_help = new Intent(ParadiseMainActivity.this, ParadiseHelpActivity.class);
				// Each started screen is pushed on top of this one, which stays alive, so pressing
				// back there returns here.
				startActivity(intent_help);
			}
		});
		
		button_goldstore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent_goldstore = new Intent(ParadiseMainActivity.this, GoldStoreShowActivity.class);
				startActivity(intent_goldstore);
			}
		});
	}
}
