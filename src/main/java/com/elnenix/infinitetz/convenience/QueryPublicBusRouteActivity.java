/*
 * Fetches all bus routes from a server, shows them in a list, stores them in a local database and
 * filters them from that database as the user types. onCreate binds the views, sets the listeners
 * and starts a background HTTP GET. Worker threads replace the shared list field and post a
 * message code to the Handler, which rebuilds the adapter on the UI thread. Code 0 also starts a
 * thread that deletes the stored routes and then saves the fetched ones. Tapping a row opens the
 * detail screen with that row's RouteID and RouteName.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.NetWorkTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**点击公交路线查询跳转之后的界面
 */
public class QueryPublicBusRouteActivity extends Activity {
	
	private ImageButton button_return;
	
	/**
	 * Endpoint that returns every route; the host comes from Constant.ServerIP and is read when
	 * the activity object is built.
	 */
	private String content_url = "http://" + Constant.ServerIP + ":8998/BusService/Require_AllRouteData_Ot/";
	
	//从网络上查询到的数据
	private List<QueryPublicBusRouteInfo> list = new ArrayList<QueryPublicBusRouteInfo>();
	
	private EditText edit_search;
	
	private ListView listview;
	
	private QueryPublicBusRouteAdapter adapter;
	
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_publicbus_route_page);
		
		findById();
		setListeners();
		getContents();
	}

	
	private void findById(){
		button_return = (ImageButton) findViewById(R.id.query_publicbus_route_return);
		
		edit_search = (EditText) findViewById(R.id.query_publicbus_route_edit);
		
		listview = (ListView) findViewById(R.id.query_publicbus_route_listview);
	}


	/**
	 * 事件响应
	 */
	private void setListeners() {
		//为返回的那个图标设置监听
		button_return.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0){
				finish();
			}
		});
		
		//为listview中的每一项设置点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(QueryPublicBusRouteActivity.this,QueryPublicBusRouteDetailActivity.class );
				// arg2 is the clicked row position, used as an index into list, the collection the
				// current adapter was built from.
				intent.putExtra("RouteID", list.get(arg2).getRouteID());
				intent.putExtra("RouteName", list.get(arg2).getRouteName());
				startActivity(intent);
			}
			
		});
		
		//在文字变化之后，相应的对数据库进行操作
		edit_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(final Editable s) {
				Thread thread = new Thread(new Runnable(){
					@Override
					public void run(){
						// 数据库查询
						list = selectAllData(s.toString().trim());
						
						// 发送消息给Handler，更新UI
						handler.sendEmptyMessage(1);
					}
				});
				thread.start();
			}
		});
	}
	
	/**
	 * 从网路上获取数据
	 * 对获取的数据进行解析
	 */
	private void getContents() {
		// The dialog is indeterminate and cancelable. handleMessage dismisses it for every message
		// code.
		dialog = ProgressDialog.show(QueryPublicBusRouteActivity.this, "更新数据中", "请稍侯..", true, true);
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String,String> map = new HashMap<String, String>();
				String strResult = NetWorkTools.GETMethod(map,content_url);
				// GETMethod reports failure with the string "error". Code -1 then only shows a
				// toast and leaves the list unchanged.
				if(strResult.equals("error")){
					handler.sendEmptyMessage(-1);
				}else{
					list = QueryPublicBusRouteParser.parseAllRoute(strResult);
					handler.sendEmptyMessage(0);
				}
			}
		});
		thread.start();
	}
	
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Search results (code 1) also pass through here. dismiss then acts on the dialog
			// created in getContents, which is assigned before any message can be posted.
			dialog.dismiss();
			if(msg.what == 0){
				//在从网络上得到查询过来的数据后
				//显示相应的列表并在后台更新数据库中的内容
				adapter = new QueryPublicBusRouteAdapter(QueryPublicBusRouteActivity.this, list);
				listview.setAdapter(adapter);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// Deleting before inserting, in the same thread, leaves the table holding
						// only the latest fetch instead of adding duplicates on every launch.
						deletdAllData();
//						list等于存放所有路线信息的集合
						insertAllToDatabase(list);
					}
				});
				thread.start();
			}else if(msg.what == -1){
				Toast.makeText(QueryPublicBusRouteActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}else if(msg.what == 1){
				adapter = new QueryPublicBusRouteAdapter(QueryPublicBusRouteActivity.this, list);
				listview.setAdapter(adapter);
			}
		}
	};
	
	/**
	 * 删除数据库中的数据
	 */
	protected void deletdAllData() {
		DbUtils db = DbUtils.create(QueryPublicBusRouteActivity.this);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			// Loads every stored row and then deletes that list. An empty table gives nothing to
			// remove.
			List<QueryPublicBusRouteInfo> list = db.findAll(Selector.from(QueryPublicBusRouteInfo.class));
			db.deleteAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将网络上得到的数据保存到数据库中
	 * @param tList			从网络上得到的数据
	 */
	protected void insertAllToDatabase(List<QueryPublicBusRouteInfo> tList) {
		DbUtils db = DbUtils.create(QueryPublicBusRouteActivity.this);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			db.saveAll(tList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从数据库中查询数据
	 */
	protected List<QueryPublicBusRouteInfo> selectAllData(String ss) {
		// Stays null if the query throws DbException, and that null is what the caller receives.
		List<QueryPublicBusRouteInfo> list = null;
		
		DbUtils db = DbUtils.create(QueryPublicBusRouteActivity.this);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			// The search text goes straight into the LIKE pattern, so a typed % or _ acts as a
			// wildcard rather than a literal character.
			list = db.findAll(Selector.from(QueryPublicBusRouteInfo.class)
					.where("RouteName", "like", "%" + ss + "%"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
}
