/*
 * Shows the signed-in user's prize history in a pull-to-refresh list. getMyAward posts the user id
 * from a worker thread, stores the parsed list in the shared list field, and sends a message to
 * handler so that the list view is rebuilt on the main thread. The same request serves both the
 * first load and each pull to refresh.
 */
package com.elnenix.infinitetz.paradise;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.ui.MyListView;
import com.elnenix.infinitetz.ui.MyListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

public class OnlineLotteryAwardActivity extends Activity {
	/**
	 * INIT and REFRESH are handled the same way; they only record which path started the request.
	 */
	private static final int INIT=100;
	private static final int REFRESH=200;
	private static final int NETERROR=300;
	private MyListView listView;
	private OnlineLotteryAwardAdapter adapter;
	private String awardUrl="http://www.lottery-server.example:8088/APP/index.php?s=/Index/Gold/self_award";
	private ArrayList<OnlineLotteryAwardInfo> list=new ArrayList<OnlineLotteryAwardInfo>();
	private ImageButton btn_return;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.paradise_myaward_page);
		initViews();
		viewsClick();
	}
	
	private void initViews(){
		listView=(MyListView) findViewById(R.id.paradise_myaward_listview);
		btn_return=(ImageButton) findViewById(R.id.paradise_myaward_return);
		// The first load starts during initViews, before viewsClick attaches the refresh listener.
		getMyAward(INIT);
	}
	
	private void getMyAward(final int type){
		// Shows the refreshing state until handler calls onRefreshComplete.
		listView.onRefreshING();
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("uid", AccountKeeper.readUserId(OnlineLotteryAwardActivity.this));
				String contents=NetWorkTools.POSTMethod(map, awardUrl);
				// On "error" the list keeps its earlier contents. The type message below is still
				// sent after the error message, so the refreshing state ends.
				if(contents.equals("error")){
					handler.sendEmptyMessage(NETERROR);
				}else{
					list=ParseParadise.ParseMyAwardList(contents);
				}
				handler.sendEmptyMessage(type);
			}
		});
		thread.start();
	}
	
	private void viewsClick(){
		//返回
		btn_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OnlineLotteryAwardActivity.this.finish();
			}
		});
		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				getMyAward(REFRESH);
			}
		});
	}
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==INIT){
				listView.onRefreshComplete();
				// An empty result leaves any earlier adapter in place, so old rows stay visible.
				if(list.size()>0){
					adapter=new OnlineLotteryAwardAdapter(OnlineLotteryAwardActivity.this, list);
					listView.setAdapter(adapter);
				}
			}else if(msg.what==REFRESH){
				listView.onRefreshComplete();
				if(list.size()>0){
					adapter=new OnlineLotteryAwardAdapter(OnlineLotteryAwardActivity.this, list);
					listView.setAdapter(adapter);
				}
			}else if(msg.what==NETERROR){
				// Only shows a toast, because the INIT or REFRESH message that follows ends the
				// refresh.
				Toast.makeText(OnlineLotteryAwardActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		};
	};
}
