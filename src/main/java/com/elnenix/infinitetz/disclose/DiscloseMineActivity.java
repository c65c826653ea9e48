/*
 * Shows the signed-in user's own disclosure posts in an expandable list, loaded by POSTing sub,
 * sum (an offset) and uid to the list endpoint. Loads run on background threads that post results
 * to a main-thread Handler, which replaces or extends the adapter's list and expands every group.
 * A footer "more" row is added when a page holds at least 20 items, and tapping it fetches the
 * next page starting at the current group count. The compose buttons belong to the parent
 * activity, and a completed compose or a successful delete triggers a full refresh.
 */
package com.elnenix.infinitetz.disclose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.ListItemClickHelp;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.ui.MyExpandListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的爆料 Activity
 */

public class DiscloseMineActivity extends Activity{


	/**
	 * 爆料内容列表
	 */
	private MyExpandListView listView;
	/**
	 * layout_more is the tappable "more" row and layout_bar the progress row in the footer; the
	 * two are shown opposite each other while a page loads.
	 */
	private LinearLayout layout_more,layout_line,layout_bar;
	private View footerView;
	/**
	 * 数据适配器
	 */
	private DiscloseMineAdapter adapter;

	/**
	 * 图片加载工具
	 */
	private BitmapUtils bitmapUtils;

	/**
	 * 爆料 url
	 */
	public String contents_url = "http://app.example:8088/APP/index.php?s=/Index/ClientUpload/listUpload";
	
	/**
	 * 删除 url
	 */
	private String delet_url = "http://app.example:8088/APP/index.php?s=/Index/ClientUpload/delete_user_upload";

	/**
	 * 爆料内容列表
	 */
	private List<DiscloseListInfo> listDisclose = new ArrayList<DiscloseListInfo>();
	/**
	 * Holds the latest "more" page from the moment the worker thread assigns it until the MORE
	 * message appends it to listDisclose.
	 */
	private List<DiscloseListInfo> m_listDisclose = new ArrayList<DiscloseListInfo>();
	
	/**
	 * 栏目
	 */
	private String sub;
	
	/**
	 * Message codes for handler; INIT and REFRESH are also passed as the type to getListContents,
	 * so each reply is routed by what started the load.
	 */
	private static final int INIT = 1010;
	private static final int NETERROR = 1020;
	private static final int REFRESH = 1030;
	private static final int MORE =1040;
	/**
	 * Request code for the compose screen; onActivityResult refreshes only for this code.
	 */
	private static final int requestCode = 2014;
	
	private ImageButton button_write,button_disclose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclose_show_page);
		initViews();
		viewsClick();
		// Without a stored user id nothing is loaded at start.
		if(AccountKeeper.isHasUserId(DiscloseMineActivity.this)){
			getListContents(INIT);	
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both buttons are looked up in the parent activity again on every resume, and their
		// listeners are rebound.
		button_write = (ImageButton) getParent().findViewById(R.id.disclose_main_write);
		button_disclose = (ImageButton) getParent().findViewById(R.id.disclose_main_dbutton);
		viewsClick();
	}

	private void initViews() {
		// The launching intent must carry extras with a "sub" value; it goes into every request
		// and is passed on to the compose screen.
		sub = getIntent().getExtras().getString("sub");
		TZApplication xUtilsApplication = (TZApplication) getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;
		
		listView = (MyExpandListView) findViewById(R.id.disclose_show_listview);
		// The adapter gets clickHelp, so the delete button in a group row calls back into delete.
		adapter = new DiscloseMineAdapter(this, bitmapUtils,clickHelp);
		adapter.setList(listDisclose);
		listView.setAdapter(adapter);
		
		// The footer is inflated once and is added to the list only when a page has at least 20
		// items.
		footerView = LayoutInflater.from(this).inflate(R.layout.mylistview_footerview, null);
		layout_line = (LinearLayout) footerView.findViewById(R.id.layout_footer_line);
		layout_line.setVisibility(View.VISIBLE);
		layout_more = (LinearLayout) footerView.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView.findViewById(R.id.layout_footer_bar);
		
		button_write = (ImageButton) getParent().findViewById(R.id.disclose_main_write);
		button_disclose = (ImageButton) getParent().findViewById(R.id.disclose_main_dbutton);
	}
	
	private void viewsClick() {
		// Both buttons open the same compose screen with the same extras.
		button_write.setOnClickListener(new View.OnClickListener() {@Override
		public void onClick(View v) {
			Intent intent = new Intent(DiscloseMineActivity.this,DiscloseActivity.class);
			intent.putExtra("sub", sub);
			intent.putExtra("title", "爆料");
			startActivityForResult(intent,requestCode);
		}});
		button_disclose.setOnClickListener(new View.OnClickListener() {@Override
		public void onClick(View v) {
			Intent intent =new Intent(DiscloseMineActivity.this, DiscloseActivity.class);
			intent.putExtra("sub",sub);
			intent.putExtra("title", "爆料");
			startActivityForResult(intent,requestCode);
		}});
	    
		listView.setonRefreshListener(new MyExpandListView.OnRefreshListener() {@Override
		public void onRefresh() {
			getListContents(REFRESH);
		}});
	
		layout_more.setOnClickListener(new View.OnClickListener() {@Override
		public void onClick(View v) { 
			// Swaps the more row for the progress bar; the handler swaps them back on MORE or
			// NETERROR.
			layout_more.setVisibility(View.GONE);
			layout_bar.setVisibility(View.VISIBLE);
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("sub", sub);
						// The offset is the number of groups already shown, e.g. 20 after one full
						// page, so the request continues after those rows.
						map.put("sum", adapter.getGroupCount()+"");
						map.put("uid", AccountKeeper.readUserId(DiscloseMineActivity.this));
						String list_contents = NetWorkTools.POSTMethod(map, contents_url); 
						// POSTMethod reports failure by returning "error"; exceptions thrown while
						// parsing also end as NETERROR.
						if(list_contents.equals("error")){
							handler.sendEmptyMessage(NETERROR);
						}else{
							m_listDisclose = ParseDisclose.parseDiscloseList(list_contents);
							handler.sendEmptyMessage(MORE);
						}
				    } catch (Exception e) {
				    	e.printStackTrace();
				    	handler.sendEmptyMessage(NETERROR);
				    }	
				}
			});
			thread.start();		
	      }});
	}

	public void getListContents(final int type){ 
		// The refresh indicator is shown before the thread starts; the INIT, REFRESH and NETERROR
		// replies all call onRefreshComplete.
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() { 
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("sub", sub);
					// Offset 0 always asks for the first page, so both the initial load and a
					// refresh replace the whole list.
					map.put("sum", "0");
					map.put("uid", AccountKeeper.readUserId(DiscloseMineActivity.this));
					String list_contents = NetWorkTools.POSTMethod(map, contents_url); 
					if(list_contents.equals("error")){
						handler.sendEmptyMessage(NETERROR);
					}else{
						// the fresh page becomes the list on the UI thread, where "more" appends to it
						handler.obtainMessage(type, ParseDisclose.parseDiscloseList(list_contents)).sendToTarget();
					}
			    } catch (Exception e) {
			    	e.printStackTrace();
			    	handler.sendEmptyMessage(NETERROR);
			    }	
			}
		});
		thread.start();		
	}
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==INIT){
				listView.onRefreshComplete();
				// The adapter is given the same list object that MORE later appends to, so
				// appended items show up after notifyDataSetChanged.
				listDisclose = (List<DiscloseListInfo>) msg.obj;
				adapter.setList(listDisclose);
				if(listDisclose.size()>=20){
					listView.addFooterView(footerView);
				}
				adapter.notifyDataSetChanged();
				ExpandAdapter(adapter.getGroupCount());		
			}else if(msg.what == REFRESH){
				listView.onRefreshComplete();
				listDisclose = (List<DiscloseListInfo>) msg.obj;
				adapter.setList(listDisclose);
				// Removing the footer before adding it keeps exactly one footer after repeated
				// refreshes.
				if(listDisclose.size()>=20){
				listView.removeFooterView(footerView);
				listView.addFooterView(footerView);
				}
				adapter.notifyDataSetChanged();
				ExpandAdapter(adapter.getGroupCount());	
			}else if(msg.what == NETERROR){
				listView.onRefreshComplete();
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(DiscloseMineActivity.this,R.string.net_error, Toast.LENGTH_SHORT).show();		
			}else if(msg.what == MORE){
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				// An empty page drops the footer. A page under 20 items is appended and the footer
				// is removed, since no further page is expected. A full page is appended and the
				// footer stays.
				if(m_listDisclose.size()==0){
					listView.removeFooterView(footerView);
				}else{
					if(m_listDisclose.size()<20){
						listView.removeFooterView(footerView);
					}
					listDisclose.addAll(m_listDisclose);
					adapter.notifyDataSetChanged();
					ExpandAdapter(adapter.getGroupCount());
				}
			}
		}
	};

	/**
	 * 展开所有分组
	 */
	private void ExpandAdapter(int GroupCount){  
		// Opens groups 0 to GroupCount-1. It runs after every data change, so newly appended
		// groups are opened as well.
		for (int i = 0; i <GroupCount; i++) {  
			listView.expandGroup( i); 
		}   	
	}


	/**
	 * 删除点击
	 */
	private ListItemClickHelp clickHelp = new ListItemClickHelp(){

		@Override
		public void onListItemClick(View view, View parent, int position,
				int widgetId) {
			switch (widgetId) { 
			// Only the delete button of a group row is handled; position indexes into
			// listDisclose.
			case R.id.discloselist_groupitem_btn_delete:
				delete(position);
				break;
			}
		}
		
	};
	
	/**
	 * 删除结果处理
	 */
	private Handler deleteHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// On success the list is reloaded from the server instead of removing the row locally;
			// -1 shows the network error toast.
			if(msg.what == 0){
				getListContents(REFRESH);
			}else if(msg.what == -1){
				Toast.makeText(DiscloseMineActivity.this,R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private void delete(final int position) { 
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id",listDisclose.get(position).getId());
				String list_contents = NetWorkTools.POSTMethod(map, delet_url);
				// A server reply of "0" means success; any other reply, including "error", is
				// reported as -1.
				if(list_contents.equals("0")){
					deleteHandler.sendEmptyMessage(0);
				}else{
					deleteHandler.sendEmptyMessage(-1);
				}
				
			}
		});
		thread.start();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the compose screen triggers a refresh.
		if(requestCode == DiscloseMineActivity.requestCode && resultCode==RESULT_OK){
			getListContents(REFRESH);
		}
	}
}
