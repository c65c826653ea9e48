/*
 * Drives the app's home screen: a pull-to-refresh list whose rows are menu entries, with a rolling
 * banner on top, a second header, and a rolling banner at the bottom. Content is fetched by a POST
 * on a worker thread and parsed into mainItem. The result reaches the main thread through handler
 * as code 0 (first load, which also starts an update check), 1 (refresh) or -1 (failure). Banner
 * taps open a topic, atlas or news screen. Menu taps look up a target class in two small databases
 * that are rebuilt from resource arrays on every create.
 */
package com.elnenix.infinitetz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elnenix.infinitetz.activitiestopics.TopicsDetailActivity;
import com.elnenix.infinitetz.news.NewsAtlasDetailActivity;
import com.elnenix.infinitetz.news.NewsDetailActivity;
import com.elnenix.infinitetz.news.SearchActivity;
import com.elnenix.infinitetz.setting.RightActivity;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.ListItemClickHelp;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.tools.UpdateManager;
import com.elnenix.infinitetz.ui.ADRollViewPager;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用首页
 */
public class MainActivity extends Activity {

	private ImageButton button_search;
	private ImageButton button_refresh;
	private ImageButton button_usercenter;
	/**
	 * Taken from the application object, so image loading and caching are shared with other
	 * screens.
	 */
	private BitmapUtils bitmapUtils;
	private MyListView listview;
	private MainAdapter adapter;
	private View headerView;
	private View headerView2;
	private View footerView;
	private ADRollViewPager headerPage;
	private ADRollViewPager footerPage;
	/**
	 * Written by the worker thread in getConetntInfo and read by handler only after that thread
	 * posts its message.
	 */
	private MainMenuItem mainItem;
	/**
	 * Replaced on each successful load; the banner page builders and tap listeners read these
	 * lists at call time, so they always see the latest data.
	 */
	private ArrayList<MainNewsInfo> topList;
	private ArrayList<MainNewsInfo> bottomList;
	private ArrayList<MainMenuInfo> middleList;
	private UpdateManager updateManager;
	/**
	 * Endpoint that getConetntInfo posts to; the image and html paths returned by it are relative
	 * and get the same host prefixed.
	 */
	private String main_url = "http://www.cityportal.example:8088/APP/index.php?s=/Index/HomePage/home";

	/**
	 * Built as a field during construction on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs first for every code, including -1, so the refresh indicator never stays
			// spinning.
			listview.onRefreshComplete();
			// Code 0 comes only from the first load in onCreate.
			if(msg.what==0){
				// Only a result of 0 updates the screen; any other result leaves the old content
				// untouched.
				if(mainItem.getResult()==0){
					topList = mainItem.getTop();
					middleList= mainItem.getMenu();
					bottomList = mainItem.getBottom();
					// A missing list gives the pager zero pages instead of failing on size().
					headerPage.InItRollViewPager(topList == null?0:topList.size());
					// The second header stays hidden until the first successful load.
					headerView2.setVisibility(View.VISIBLE);
					adapter.setList(middleList);
					adapter.notifyDataSetChanged();
					footerPage.InItRollViewPager(bottomList == null?0:bottomList.size());
				}
				// The update check runs after every first load, whether or not the result was 0.
				updateManager = new UpdateManager(MainActivity.this);
		    	updateManager.isUpdate("auto");
			}else if(msg.what==1){
				if(mainItem.getResult()==0){
					topList = mainItem.getTop();
					middleList= mainItem.getMenu();
					bottomList = mainItem.getBottom();
					headerPage.InItRollViewPager(topList == null?0:topList.size());
					headerView2.setVisibility(View.VISIBLE);
					adapter.setList(middleList);
					adapter.notifyDataSetChanged();
					footerPage.InItRollViewPager(bottomList == null?0:bottomList.size());
				}
			}else if(msg.what==-1){
				// Sent when the request returns "error" or when parsing yields null.
				Toast.makeText(MainActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_page);
		// Views must exist before setListener attaches to them, and the fetch comes last so its
		// result finds the adapter and pagers ready.
		InitViews();
		setListener();
		getConetntInfo(0);
	}
	/*
     * 控件初始化
     */
	@SuppressLint("InflateParams")
	private void InitViews() {
		TZApplication application = (TZApplication) this.getApplication();
		bitmapUtils = application.bitmapUtils;
		button_search = (ImageButton) findViewById(R.id.main_page_search);
		button_refresh = (ImageButton) findViewById(R.id.main_page_refresh);
		button_usercenter = (ImageButton) findViewById(R.id.main_page_usercenter);
		listview = (MyListView) findViewById(R.id.main_page_listview);
		headerView = LayoutInflater.from(this).inflate(R.layout.main_page_header, null);
		headerPage = (ADRollViewPager) headerView.findViewById(R.id.main_header_pager);
		// Banners take the full device width and half of it as height, e.g. 720 wide gives 720 x
		// 360.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Constant.getDeviceWidth(this),Constant.getDeviceWidth(this)*1/2);
		headerPage.setLayoutParams(lp);
		headerPage.init(R.drawable.main_point_select, R.drawable.main_point_normal, 5, 15);
		// Pages advance on their own every 10000 ms, i.e. every 10 seconds.
		headerPage.setAutoNext(true, 10000);
		
		headerView2 = LayoutInflater.from(this).inflate(R.layout.main_page_header2, null);
		// Shown again by handler after the first successful load.
		headerView2.setVisibility(View.GONE);
		
		// The footer reuses the header layout and shares the same layout params, so both banners
		// have the same size.
		footerView = LayoutInflater.from(this).inflate(R.layout.main_page_header, null);
		footerPage = (ADRollViewPager) footerView.findViewById(R.id.main_header_pager);
		footerPage.setLayoutParams(lp);
		footerPage.init(R.drawable.main_point_select, R.drawable.main_point_normal, 5, 15);
		footerPage.setAutoNext(true, 10000);
		// Rows appear in this order: top banner, second header, menu rows from the adapter, bottom
		// banner.
		listview.addHeaderView(headerView);
		listview.addHeaderView(headerView2);
		listview.addFooterView(footerView);
		adapter = new MainAdapter(MainActivity.this,bitmapUtils,clickHelp);
		listview.setAdapter(adapter);
		// Both lookup tables are rewritten on each create, so the databases always mirror the
		// current resource arrays.
		createDB(getList(R.array.AppType,R.array.AppPackagename),"taizhou_apptype");
		createDB(getList(R.array.RequestType,R.array.RequestPackagename),"taizhou_requesttype");
	}
	/*
	 * 添加监听器
	 */
	private void setListener() {
		button_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this,SearchActivity.class);
				startActivity(intent);
			}
		});
		
		button_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Puts the list into its refreshing state first, so handler's onRefreshComplete
				// has something to end.
				listview.onRefreshING();
				getConetntInfo(1);
			}
		});
		
		button_usercenter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this,RightActivity.class);
				startActivity(intent);
			}
		});
		
		listview.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getConetntInfo(1);
			}
		});
		
		headerPage.setOnGetView(new ADRollViewPager.OnGetView() {
			
			@SuppressLint("InflateParams")
			@Override
			public View getView(ViewGroup container, final int position) {
				View convertView = LayoutInflater.from(MainActivity.this).inflate(R.layout.activity_main_top_item, null);
				ImageView im = (ImageView) convertView.findViewById(R.id.top_item_img);
				TextView txt = (TextView) convertView.findViewById(R.id.top_item_txt);
				txt.setText(topList.get(position).getTitle());
				bitmapUtils.display(im, "http://www.cityportal.example:8088"+topList.get(position).getImg());
				((ViewPager) container).addView(convertView, 0);
				im.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
							// The item is read at tap time, not when the page is built.
							MainNewsInfo info = topList.get(position);
							String type = info.getType();
							String sub = info.getSub();
							// Routing: type "4" opens a topic using sub as its id, type "1" with
							// sub "5" opens the image atlas, and every other item opens the news
							// detail.
							if(type.equals("4")){
								Intent intent01 = new Intent(MainActivity.this,TopicsDetailActivity.class);
								intent01.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent01.putExtra("id", info.getSub());
								intent01.putExtra("img", info.getImg());
								MainActivity.this.startActivity(intent01);
							}else{
								if(type.equals("1")&&sub.equals("5")){
									Intent intent = new Intent(MainActivity.this,NewsAtlasDetailActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									Bundle bundle = new Bundle();
									bundle.putString("typeId",info.getType());
									bundle.putString("subId", info.getSub());
									bundle.putString("newsId", info.getId());
									bundle.putString("title",info.getTitle());
									bundle.putSerializable("list", info.getImgs());
									intent.putExtras(bundle);
									MainActivity.this.startActivity(intent);
								}else{
									Intent intent = new Intent(MainActivity.this,NewsDetailActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									Bundle bundle = new Bundle();
									bundle.putString("typeId",info.getType());
									bundle.putString("subId", info.getSub());
									bundle.putString("newsId", info.getId());
									// An empty link, or the literal text "null", falls back to the
									// host plus the html path. For example, link "" with html
									// "/a/1.html" gives host + "/a/1.html"; any other link is used
									// as is.
									if(TextUtils.isEmpty(info.getLink())){
										bundle.putString("url","http://www.cityportal.example:8088"+info.getHtml());
									}else{
										if(info.getLink().equals("null")){
											bundle.putString("url", "http://www.cityportal.example:8088"+info.getHtml());
										}else{
											bundle.putString("url", info.getLink());
										}
									}
									bundle.putString("title", info.getTitle());
									bundle.putString("responseCount", info.getResponseCount());
									bundle.putString("entry", info.getEntry());
									bundle.putString("activityId", info.getActivity_type());
									intent.putExtras(bundle);
									MainActivity.this.startActivity(intent);
								}
							}
					}
				});
				return convertView;
			}
		});
		
		// Same page building and tap routing as the top banner, but read from bottomList.
		footerPage.setOnGetView(new ADRollViewPager.OnGetView() {
			
			@SuppressLint("InflateParams")
			@Override
			public View getView(ViewGroup container, final int position) {
				View convertView = LayoutInflater.from(MainActivity.this).inflate(R.layout.activity_main_top_item, null);
				ImageView im = (ImageView) convertView.findViewById(R.id.top_item_img);
				TextView txt = (TextView) convertView.findViewById(R.id.top_item_txt);
				txt.setText(bottomList.get(position).getTitle());
				bitmapUtils.display(im, "http://www.cityportal.example:8088"+bottomList.get(position).getImg());
				((ViewPager) container).addView(convertView, 0);
				im.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MainNewsInfo info = bottomList.get(position);
						String type = info.getType();
						String sub = info.getSub();
						if(type.equals("4")){
							Intent intent01 = new Intent(MainActivity.this,TopicsDetailActivity.class);
							intent01.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent01.putExtra("id", info.getSub());
							intent01.putExtra("img", info.getImg());
							MainActivity.this.startActivity(intent01);
						}else{
							if(type.equals("1")&&sub.equals("5")){
								Intent intent = new Intent(MainActivity.this,NewsAtlasDetailActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Bundle bundle = new Bundle();
								bundle.putString("typeId",info.getType());
								bundle.putString("subId", info.getSub());
								bundle.putString("newsId", info.getId());
								bundle.putString("title",info.getTitle());
								bundle.putSerializable("list", info.getImgs());
								intent.putExtras(bundle);
								MainActivity.this.startActivity(intent);
							}else{
								Intent intent = new Intent(MainActivity.this,NewsDetailActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Bundle bundle = new Bundle();
								bundle.putString("typeId",info.getType());
								bundle.putString("subId", info.getSub());
								bundle.putString("newsId", info.getId());
								if(TextUtils.isEmpty(info.getLink())){
									bundle.putString("url","http://www.cityportal.example:8088"+info.getHtml());
								}else{
									if(info.getLink().equals("null")){
										bundle.putString("url", "http://www.cityportal.example:8088"+info.getHtml());
									}else{
										bundle.putString("url", info.getLink());
									}
								}
								bundle.putString("title", info.getTitle());
								bundle.putString("responseCount", info.getResponseCount());
								bundle.putString("entry", info.getEntry());
								bundle.putString("activityId", info.getActivity_type());
								intent.putExtras(bundle);
								MainActivity.this.startActivity(intent);
							}
						}
					}
				});
				return convertView;
			}
		});
	}
	
	/**
	 * gettype is passed through as the handler code on success, so 0 and 1 choose between
	 * first-load and refresh handling.
	 */
	private void getConetntInfo(final int gettype){
		Thread thread = new Thread(new Runnable() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
                map.put("out_to_app", "1");
                // Blocking network call, which is why it runs on its own thread.
                String strResult = NetWorkTools.POSTMethod(map,main_url);
                if (strResult.equals("error")) {
                	handler.sendEmptyMessage(-1);
                }else {
					mainItem = ParseResult.pMainItem(strResult);
					// A null parse result is reported as a failure (-1), not as the requested
					// code.
					handler.sendEmptyMessage(mainItem == null ? -1 : gettype);
				}
			}
		});
		thread.start();
	}
	/*
	 * 重写按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a confirmation dialog; returning true consumes the key, so the activity only
		// finishes if the user confirms.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle("提示");
			builder.setMessage("确认退出吗？");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					MainActivity.this.finish();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Menu taps: items with an app_type are looked up in taizhou_apptype, and all others by their
	 * type in taizhou_requesttype.
	 */
	private ListItemClickHelp clickHelp = new ListItemClickHelp() {
		
		@Override
		public void onListItemClick(View v, View baseView, int position, int type) {
			if(middleList.get(position).getApp_type()!=null){
				// parseInt throws NumberFormatException if the value is not a plain integer.
				int app_Type = Integer.parseInt(middleList.get(position).getApp_type());
				TemplateInfo info = getTemplate(app_Type,"taizhou_apptype");
				// With no matching row, the tap is ignored.
				if(info == null)
					return;
				// The stored name is appended to the app's own package name to form the class to
				// start, so the result must name an existing activity in this app.
				String packageName = getPackageName()+info.getPackageName();
				
				Intent intent = new Intent();
				intent.setClassName(MainActivity.this, packageName);
				intent.putExtra("title", middleList.get(position).getName());
				intent.putExtra("type",middleList.get(position).getApp_type());
				intent.putExtra("url",middleList.get(position).getWeb_link());
				MainActivity.this.startActivity(intent);
				
			}else{
				int requestType = Integer.parseInt(middleList.get(position).getType());
				TemplateInfo info = getTemplate(requestType,"taizhou_requesttype");
				if(info == null)
					return;
				String packageName = getPackageName()+info.getPackageName();
				
				Intent intent = new Intent();
				intent.setClassName(MainActivity.this, packageName);
				intent.putExtra("title", middleList.get(position).getName());
				intent.putExtra("requesttype",middleList.get(position).getRequest_type());
				MainActivity.this.startActivity(intent);
			}
		}
	};
	
	/**
	 * Pairs the two resource arrays by index; the name array must be at least as long as the type
	 * array, or indexing throws. Each row uses the type value as its id as well as its type.
	 */
	private List<TemplateInfo> getList(int typesId,int packageNamesId) {
		List<TemplateInfo> list = new ArrayList<TemplateInfo>();
		int[] templateType = getResources().getIntArray(typesId);
		String[] templatePackname = getResources().getStringArray(packageNamesId);
		for(int i = 0; i < templateType.length; i++){
			TemplateInfo info = new TemplateInfo();
			info.setId(templateType[i]);
			info.setType(templateType[i]);
			info.setPackageName(templatePackname[i]);
			list.add(info);
		}
		return list;
	}
	
	/**
	 * Replaces every row in the named database with list. A DbException is only printed, and the
	 * database is closed either way.
	 */
	private void createDB(List<TemplateInfo> list,String dbName) {
		DbUtils dbUtils = DbUtils.create(this,dbName);
		dbUtils.configAllowTransaction(true);
		dbUtils.configDebug(true);
		try {
			// On first run the table does not exist yet, so saveAll alone creates and fills it.
			if(dbUtils.tableIsExist(TemplateInfo.class)){
				List<TemplateInfo> listDb = dbUtils.findAll(Selector.from(TemplateInfo.class));
				dbUtils.deleteAll(listDb);
				dbUtils.saveAll(list);
			}else{
				dbUtils.saveAll(list);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		dbUtils.close();
	}
	
	/**
	 * Returns the first row whose type equals type, or null when there is no match or the query
	 * throws.
	 */
	private TemplateInfo getTemplate(int type,String dbName){
		TemplateInfo templateInfo = null;
		DbUtils dbUtils = DbUtils.create(this,dbName);
		dbUtils.configAllowTransaction(true);
		dbUtils.configDebug(true);
		try {
			templateInfo = dbUtils.findFirst(Selector.from(TemplateInfo.class).where("type", "==", type));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return templateInfo;
	}
}
