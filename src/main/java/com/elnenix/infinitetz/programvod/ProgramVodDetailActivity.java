/*
 * Shows the items of one on-demand program, three per adapter row, with pull-to-refresh, a "more"
 * footer for paging and collect or uncollect buttons on each item. Full loads ask for offset 0 and
 * pass the parsed page to the handler in the message, which replaces the list field. "More" loads
 * ask from the current list size, store the page in m_list and append it on the UI thread. Collect
 * taps go through NetWorkTools.ActionSC, whose reply reaches scHandler and triggers a refresh on
 * success. Requests include the stored user id when one exists, and returning from a successful
 * login refreshes too.
 */
package com.elnenix.infinitetz.programvod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.ActionInfo;
import com.elnenix.infinitetz.ParseResult;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.ListItemClickHelp;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.uc.LoginActivity;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ProgramVodDetailActivity extends Activity implements
		ListItemClickHelp {

	/**
	 * Holds this activity as the item-button callback; onCreate sets it before initWidgets passes
	 * it to the adapter, which would otherwise receive null.
	 */
	private ListItemClickHelp callback;

	private MyListView listView;
	private ProgramVodDetailAdapter adapter;

	private BitmapUtils bitmapUtils;

	private ImageButton button_back;

	private View footerView;
	private LinearLayout layout_line;
	private LinearLayout layout_more;
	private LinearLayout layout_bar;

	private String content_url = "http://app-server.example:8088/APP/index.php?s=/Index/Request/request";
	private String programId;

	private ArrayList<ProgramVodDetailInfo> list = new ArrayList<ProgramVodDetailInfo>();
	/**
	 * The latest "more" page, written by the loader thread just before it sends More and read by
	 * the handler.
	 */
	private ArrayList<ProgramVodDetailInfo> m_list = new ArrayList<ProgramVodDetailInfo>();
	
	private TextView titleView;
	private String title;

	/* 自定义常量 */
	private static final int Init = 1010;
	private static final int Refresh = 1020;
	private static final int Neterror = 1030; // 网络错误
	private static final int More = 1040;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callback = this;
		setContentView(R.layout.activity_programvod_detail);
		initWidgets();
		viewsClick();
		getListContents(Init);
	}

	private void initWidgets() {
		// Reads the "id" and "program" extras that the list screen puts in its intent; a launch
		// without extras fails here.
		programId = this.getIntent().getExtras().getString("id");
		title =  this.getIntent().getExtras().getString("program");
		
		TZApplication global = (TZApplication) getApplication();
		bitmapUtils = global.bitmapUtils;

		button_back = (ImageButton) findViewById(R.id.programvod_detail_return);

		listView = (MyListView) findViewById(R.id.programvod_detail_listview);
		
		titleView = (TextView) findViewById(R.id.programvod_detail_title);
		titleView.setText(title);
		
		adapter = new ProgramVodDetailAdapter(this, bitmapUtils, callback);
		adapter.setList(list);
		listView.setAdapter(adapter);

		/* footer */
		footerView = LayoutInflater.from(this).inflate(
				R.layout.mylistview_footerview, null);
		// Only the footer's child layouts are looked up here; the footer is attached to the list
		// later, in the handler, once a page is large enough to need it.
		layout_line = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_line);
		layout_line.setVisibility(View.VISIBLE);
		layout_more = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_bar);
	}

	private void viewsClick() {
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListContents(Refresh);
			}
		});

		layout_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Showing the progress bar and hiding the button stops a second tap while a page
				// loads. The More and Neterror handlers switch them back.
				layout_bar.setVisibility(LinearLayout.VISIBLE);
				layout_more.setVisibility(LinearLayout.GONE);
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {

						HashMap<String, String> postParam = new HashMap<String, String>();
						postParam.put("program_id", programId);
						// "sum" is the offset of items already held, not of the adapter's rows of
						// three, so 20 items in 7 rows send 20.
						postParam.put("sum", list.size() + "");
						if (AccountKeeper.isHasUserId(ProgramVodDetailActivity.this)) {
							postParam.put("uid", AccountKeeper.readUserId(ProgramVodDetailActivity.this));
						}
						String result = NetWorkTools.POSTMethod(postParam, content_url);
						// Unlike the list screen, this compares on result itself, so it needs
						// POSTMethod to never return null.
						if (!result.equals("error")) {
							m_list = ParseProgramVod.parseProgramVodDetail(result);
							handler.sendEmptyMessage(More);
						} else {
							handler.sendEmptyMessage(Neterror);
						}
					}
				});
				t.start();
			}
		});

	}

	private void getListContents(final int type) {
		listView.onRefreshING();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {

				HashMap<String, String> postParam = new HashMap<String, String>();
				postParam.put("program_id", programId);
				// A full load always restarts from offset 0, so a refresh drops the pages appended
				// by "more".
				postParam.put("sum", "0");
				if (AccountKeeper.isHasUserId(ProgramVodDetailActivity.this)) {
					postParam.put("uid", AccountKeeper.readUserId(ProgramVodDetailActivity.this));
				}
				String result = NetWorkTools.POSTMethod(postParam, content_url);
				if (!result.equals("error")) {
					// the fresh page becomes the list on the UI thread, where "more" appends to it
					handler.obtainMessage(type, ParseProgramVod.parseProgramVodDetail(result)).sendToTarget();
				} else {
					handler.sendEmptyMessage(Neterror);
				}
			}
		});
		t.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message ends the pull-to-refresh state, including More and Neterror.
			listView.onRefreshComplete();
			if (msg.what == Init) {
				list = (ArrayList<ProgramVodDetailInfo>) msg.obj;
				adapter.setList(list);
				// The footer appears only when the first page has at least 30 items; with 29 it
				// stays off and no further page can be requested.
				if (list.size() >= 30) {
					listView.addFooterView(footerView);
				}
				adapter.notifyDataSetChanged();
			} else if (msg.what == Refresh) {
				list = (ArrayList<ProgramVodDetailInfo>) msg.obj;
				adapter.setList(list);
				// Refresh uses a lower threshold of 20 and removes the footer before adding it, so
				// a second refresh does not attach it twice; below 20, a footer from an earlier
				// load stays attached.
				if (list.size() >= 20) {
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				}
				adapter.notifyDataSetChanged();
			} else if (msg.what == Neterror) {
				// A failed load, full or paged, also resets the footer to its button so another
				// page can be requested.
				layout_more.setVisibility(LinearLayout.VISIBLE);
				layout_bar.setVisibility(LinearLayout.GONE);
				Toast.makeText(ProgramVodDetailActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == More) {
				layout_more.setVisibility(LinearLayout.VISIBLE);
				layout_bar.setVisibility(LinearLayout.GONE);
				// An empty page removes the footer and leaves the list unchanged. A page under 20
				// items, for example 12, is appended and also removes the footer, while a page of
				// 20 or more keeps the footer for the next request.
				if (m_list.size() == 0) {
					listView.removeFooterView(footerView);
				} else {
					if (m_list.size() < 20) {
						listView.removeFooterView(footerView);
					}
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}

			}
		}
	};

	private Handler scHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The data bundle carries which collect action was sent and the raw server reply.
			String action = msg.getData().getString("action");
			String result = msg.getData().getString("result");
			ActionInfo info = ParseResult.parseActionInfo(result);
			// A reply with no action value counts as a network error; a non-"true" action does
			// nothing, not even a toast.
			if (info.getAction() != null) {
				if (info.getAction().equals("true")) {
					if (action.equals("collect")) {
						Constant.ShowToastView(ProgramVodDetailActivity.this, "收藏成功", info);
					}else if (action.equals("collect_cancel")) {
						Constant.ShowToastView(ProgramVodDetailActivity.this, "取消收藏成功", info);
					}
					// Reloads the first page so the items are redrawn from fresh server data;
					// pages appended by "more" are dropped.
					getListContents(Refresh);
				}
			}else{
				Toast.makeText(ProgramVodDetailActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onListItemClick(View parentView, View v, int position,
			int which) {
		// Each adapter row shows three items, so the item index is position * 3 plus the column:
		// the third button in row position 4 maps to index 14. Normal buttons send "collect" and
		// press buttons send "collect_cancel".
		switch (which) {
		case R.id.programvod_detail_item_collect_normal1:
			if(AccountKeeper.isHasUserId(this)){
			NetWorkTools.ActionSC(AccountKeeper.readUserId(this), list
					.get(position * 3 + 0).getType(), list
					.get(position * 3 + 0).getSub(), list
					.get(position * 3 + 0).getId(), "collect", scHandler);
			}else{
				// Without a stored user id the tap sends nothing, and the login screen opens for a
				// result with type "1".
				Intent intent= new Intent(this,LoginActivity.class);
				intent.putExtra("type", "1");
				startActivityForResult(intent, LoginActivity.requestCode);
			}
			break;
		case R.id.programvod_detail_item_collect_press1:
			if(AccountKeeper.isHasUserId(this)){
			NetWorkTools.ActionSC(AccountKeeper.readUserId(this), list
					.get(position * 3 + 0).getType(), list
					.get(position * 3 + 0).getSub(), list
					.get(position * 3 + 0).getId(), "collect_cancel", scHandler);
			}else{
				Intent intent= new Intent(this,LoginActivity.class);
				intent.putExtra("type", "1");
				startActivityForResult(intent, LoginActivity.requestCode);
			}
			break;
		case R.id.programvod_detail_item_collect_normal2:
			if(AccountKeeper.isHasUserId(this)){
			NetWorkTools.ActionSC(AccountKeeper.readUserId(this), list
					.get(position * 3 + 1).getType(), list
					.get(position * 3 + 1).getSub(), list
					.get(position * 3 + 1).getId(), "collect", scHandler);
			}else{
				Intent intent= new Intent(this,LoginActivity.class);
				intent.putExtra("type", "1");
				startActivityForResult(intent, LoginActivity.requestCode);
			}
			break;
		case R.id.programvod_detail_item_collect_press2:
			if(AccountKeeper.isHasUserId(this)){
			NetWorkTools.ActionSC(AccountKeeper.readUserId(this), list
					.get(position * 3 + 1).getType(), list
					.get(position * 3 + 1).getSub(), list
					.get(position * 3 + 1).getId(), "collect_cancel", scHandler);
			}else{
				Intent intent= new Intent(this,LoginActivity.class);
				intent.putExtra("type", "1");
				startActivityForResult(intent, LoginActivity.requestCode);
			}
			break;
		case R.id.programvod_detail_item_collect_normal3:
			if(AccountKeeper.isHasUserId(this)){
			NetWorkTools.ActionSC(AccountKeeper.readUserId(this), list
					.get(position * 3 + 2).getType(), list
					.get(position * 3 + 2).getSub(), list
					.get(position * 3 + 2).getId(), "collect", scHandler);
			}else{
				Intent intent= new Intent(this,LoginActivity.class);
				intent.putExtra("type", "1");
				startActivityForResult(intent, LoginActivity.requestCode);
			}
			break;
		case R.id.programvod_detail_item_collect_press3:
			if(AccountKeeper.isHasUserId(this)){
			NetWorkTools.ActionSC(AccountKeeper.readUserId(this), list
					.get(position * 3 + 2).getType(), list
					.get(position * 3 + 2).getSub(), list
					.get(position * 3 + 2).getId(), "collect_cancel", scHandler);
			}else{
				Intent intent= new Intent(this,LoginActivity.class);
				intent.putExtra("type", "1");
				startActivityForResult(intent, LoginActivity.requestCode);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful login started from a collect tap refreshes, so the reload sends the
		// new uid.
		if(resultCode==LoginActivity.resultCode&&requestCode==LoginActivity.requestCode){
			getListContents(Refresh);
		}
	}

}
