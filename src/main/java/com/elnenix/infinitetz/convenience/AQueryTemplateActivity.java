/*
 * Lists the convenience-query entries for the request type given by the launching intent, and
 * opens the entry that is tapped. onCreate binds the views with an empty adapter, sets the
 * listeners, then starts a background POST. The worker thread stores the parsed TabItem and
 * signals the Handler with 0, or with -1 on failure. The Handler runs on the main thread and
 * passes the tabs to the adapter only when the result code is 0. A tap with app_type 1 opens the
 * news list. Any other type is resolved through a local database row into an activity class name.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elnenix.infinitetz.ParseResult;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.TabInfo;
import com.elnenix.infinitetz.TabItem;
import com.elnenix.infinitetz.TemplateInfo;
import com.elnenix.infinitetz.news.NewsMainActivity;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

//便民查询总页面
public class AQueryTemplateActivity extends Activity {
	private ImageButton button_back;
	private TextView txt_title;
	private MyListView listView;
	/**
	 * Created while the activity is constructed on the main thread, so the messages from the
	 * worker are handled there and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// A reply that parses but has a result code other than 0 changes nothing and shows
				// no message.
				if (tabItem.getResult() == 0) {
					tabList = tabItem.getData();
					adapter.setList(tabList);
					adapter.notifyDataSetChanged();
				}
			} else if (msg.what == -1) {
				Toast.makeText(AQueryTemplateActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	private TabItem tabItem;
	private ArrayList<TabInfo> tabList;
	private AQueryTemplateAdapter adapter;
	private String title, requesttype;
	private BitmapUtils bitmapUtils;
	/**
	 * Tab list endpoint. The request_type parameter chooses which set of entries comes back.
	 */
	private String tab_url = "http://www.app-portal.example:8088"
			+ "/APP/index.php?s=/Index/LoadPage/get/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenience_query_page);
		initViews();
		viewsClick();
		getTabs();
	}

	private void initViews() {
		TZApplication xUtilsApplication = (TZApplication) this
				.getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;
		// The intent must carry extras with "requesttype" and "title". The request type is read
		// here and used later by getTabs.
		requesttype = getIntent().getExtras().getString("requesttype");
		title = getIntent().getExtras().getString("title");
		txt_title = (TextView) this.findViewById(R.id.aquery_title);
		txt_title.setText(title);
		button_back = (ImageButton) this.findViewById(R.id.aquery_back);
		listView = (MyListView) this.findViewById(R.id.aquery_listview);
		adapter = new AQueryTemplateAdapter(AQueryTemplateActivity.this,
				bitmapUtils);
		listView.setAdapter(adapter);
	}

	private void viewsClick() {
		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Removes header rows from the position. For example, tapping position 3 with one
				// header gives index 2 in tabList.
				int arrayPosition = arg2
						- listView.getHeaderViewsCount();
				// app_type is a numeric string. A non-numeric value throws NumberFormatException
				// here.
				int app_type = Integer
						.parseInt(tabList.get(arrayPosition).getApp_type());
				if (app_type == 1) {
					Intent intent = new Intent();
					intent.setClass(AQueryTemplateActivity.this,
							NewsMainActivity.class);
					intent.putExtra("title", tabList.get(arrayPosition)
							.getName());
					intent.putExtra("requesttype", tabList.get(arrayPosition)
							.getRequest_type());
					startActivity(intent);
				} else {
					// Other types look up a row in the local "taizhou_apptype" database; a missing
					// row gives null, and the tap then opens nothing.
					TemplateInfo templateInfo = getTemplate(app_type,
							"taizhou_apptype");
					if (templateInfo == null) {
						return;
					}
					// The stored class name is added straight after the app's package name, so it
					// must include its own leading separator. For example, "com.x" plus ".a.B"
					// gives "com.x.a.B".
					String packageName = getPackageName()
							+ templateInfo.getPackageName();
					Intent intent = new Intent();
					intent.setClassName(AQueryTemplateActivity.this,
							packageName);
					intent.putExtra("title", tabList.get(arrayPosition).getName());
					intent.putExtra("type", tabList.get(arrayPosition).getType());
					intent.putExtra("sub", tabList.get(arrayPosition).getSub());
					startActivity(intent);
				}
			}
		});
	}

	private void getTabs() {
		// The network call runs off the main thread, and the results reach the UI only through the
		// handler.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("out_to_app", "1");
				params.put("request_type", requesttype);
				String strResult = NetWorkTools.POSTMethod(params, tab_url);
				// The literal "error" marks a failed request, and a null result would throw here.
				if (strResult.equals("error")) {
					handler.sendEmptyMessage(-1);
				} else {
					// Stored in a field, not in the message. The handler reads it after receiving
					// what 0.
					tabItem = ParseResult.pTabItem(strResult);
					handler.sendEmptyMessage(0);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Opens the named local database through xUtils DbUtils and returns the first TemplateInfo
	 * whose type matches. It returns null if no row matches or a DbException occurs.
	 */
	private TemplateInfo getTemplate(int type,String dbName){
		TemplateInfo templateInfo=null;
		DbUtils dbUtils = DbUtils.create(
				AQueryTemplateActivity.this, dbName);
		dbUtils.configAllowTransaction(true);
		dbUtils.configDebug(true);
		try {
			templateInfo = dbUtils.findFirst(Selector
					.from(TemplateInfo.class)
					.where("type", "==", type));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return templateInfo;
	}
}
