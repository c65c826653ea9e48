/*
 * Shows the signed-in user's private letters in a pull-to-refresh list and lets the user reply to
 * a letter's sender. Each load runs on its own thread. The thread posts the user id and a row
 * count to msg_url, parses the reply with ParseRight and sends a code to handler on the UI thread.
 * handler then replaces or extends list and redraws the adapter. Tapping an avatar comes back
 * through onListItemClick, which opens a send-letter popup; its result arrives through
 * letterHandler.
 */
package com.elnenix.infinitetz.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.ListItemClickHelp;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.uc.LoginActivity;
import com.elnenix.infinitetz.ui.CommentPopupWindow;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyPrivateLetterActivity extends Activity implements ListItemClickHelp{
	//四个handler的标志
	private static final int Neterror = 1030;
	private static final int Init = 1010;
	private static final int Refresh = 1020;
	private static final int More = 1040;
 	//含义：网络请求数据的url
	private String msg_url = "http://www.newsportal.example:8088/APP/index.php?s=/Index/PrivateMsg/self_msg";
	//含义： 发私信的动作
	private String privateletter_url = "http://www.newsportal.example:8088/APP/index.php?s=/Index/PrivateMsg/get";
	//界面视图
	private ImageButton button_return;//返回按钮
	private MyListView listView;
	private View footerView;//底部视图对象
	private LinearLayout layout_more;
	private LinearLayout layout_bar;
	//适配器对象
	private MyPrivateLetterAdapter adapter;
	//bitmap对象
	private BitmapUtils bitmapUtils;
	//含义：点击回复或评论之后弹出的评论窗口
	private CommentPopupWindow commentWindow;
	private ProgressDialog dialog;
	/**
	 * Holds this activity as the adapter's click target, so avatar taps reach onListItemClick.
	 */
	private ListItemClickHelp callback;
	//数据列表
	private ArrayList<MyPrivateLetterInfo> list = new ArrayList<MyPrivateLetterInfo>();
	/**
	 * Holds the page fetched by a more request; the worker thread sets it before sending More, and
	 * handler appends it to list.
	 */
	private ArrayList<MyPrivateLetterInfo> m_list = new ArrayList<MyPrivateLetterInfo>();
	//控制四种状态的handler
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Also sent when a more request fails, so besides ending the pull-down state it puts
			// back the footer's more button and hides its progress bar.
			if(msg.what == Neterror){//网络出错
				listView.onRefreshComplete();
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(MyPrivateLetterActivity.this, R.string.net_error, 
						Toast.LENGTH_SHORT).show();
			}else if(msg.what == Init){//初始化
				listView.onRefreshComplete();
				list = (ArrayList<MyPrivateLetterInfo>) msg.obj;
				// A full page of 20 or more rows means more may exist, so the footer with its more
				// button is attached; for example, 20 rows attach it and 13 rows do not.
				if(list.size()>=20){
					listView.addFooterView(footerView);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}else if(msg.what == Refresh){//刷新
				listView.onRefreshComplete();
				list = (ArrayList<MyPrivateLetterInfo>) msg.obj;
				if(list.size()>=20){
					// Removed first so a repeated refresh does not attach the same footer twice.
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}else if(msg.what == More){//获取更多
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				// An empty page means there is nothing more to load, so the footer is dropped; a
				// short page, say 7 rows, is appended and the footer is dropped too because fewer
				// than 20 came back.
				if(m_list.size()==0){
					listView.removeFooterView(footerView);
				}else{
					if(m_list.size()<20){
						listView.removeFooterView(footerView);
					}
					// Appends in place to the list the adapter already holds, so
					// notifyDataSetChanged is enough without calling setList again.
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}
			}
		};
	};
	//发送私信的handler
	private Handler letterHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Either result closes the progress dialog and the popup; what 0 means the server
			// answered "0", and any other code is shown as a network error.
			if(dialog!=null) dialog.dismiss();	
			if(commentWindow!=null) commentWindow.dismiss();
			if(msg.what==0){
				Toast.makeText(MyPrivateLetterActivity.this,"私信成功",
						Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(MyPrivateLetterActivity.this, 
						R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprivateletter_list_page);
		// Must be set before initWidgets, which hands it to the adapter's constructor.
		callback = this;
		initWidgets();//初始化界面
		viewsClick();//设置点击事件
		getlistContents(Init);//获取数据
	}
	/**
	 * 初始化
	 * 1.初始化listview的adapter对象,并且为其设置一个监听头像的接口
	 * 2.设置底部视图
	 */
	private void initWidgets(){
		// Reuses the application-wide BitmapUtils to load avatars.
		TZApplication application = (TZApplication)getApplication();
		bitmapUtils = application.bitmapUtils;
		button_return = (ImageButton)findViewById(R.id.myprivateletter_list_return);
		listView = (MyListView)findViewById(R.id.myprivateletter_list_listview);
		adapter = new MyPrivateLetterAdapter(MyPrivateLetterActivity.this, 
				bitmapUtils, callback);
		// The adapter starts on the empty list so getCount works before the first load finishes.
		adapter.setList(list);
		listView.setAdapter(adapter);
		// The footer is inflated here but not attached; handler attaches it only once a full page
		// arrives, and toggles layout_more and layout_bar inside it.
		footerView = LayoutInflater.from
				(MyPrivateLetterActivity.this).inflate
				(R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout)footerView.findViewById
				(R.id.layout_footer_more);
		layout_bar = (LinearLayout)footerView.findViewById
				(R.id.layout_footer_bar);
	}
	/**
	 * 功捷：给界面上的按钮添加监听
	 * 1.返回按钮退出当前界面
	 * 2.下拉刷新监听
	 * 3.获取更多按钮事件的监听
	 */
	private void viewsClick(){
		button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getlistContents(Refresh);
			}
		});
		layout_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the more button for a progress bar until handler's More or Neterror branch
				// swaps them back.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("uid",AccountKeeper.readUserId
								(MyPrivateLetterActivity.this));
						// Sends the count of rows already shown, for example 20 after a first full
						// page, whereas getlistContents always sends 0.
						map.put("sum", ""+adapter.getCount());
						String strResult = NetWorkTools.POSTMethod(map, msg_url);
						// POSTMethod reports failure as the string "error", which is checked
						// before any parsing.
						if(strResult.equals("error")){
							handler.sendEmptyMessage(Neterror);
						}else{
							m_list = ParseRight.parsePrivateLetterList(strResult);
							handler.sendEmptyMessage(More);
						}
					}
				});
				thread.start();
			}
		});
	}
	/**
	 * 功捷：获取指定用户的私信列表
	 * 
	 * 说明：网络请求
	 */
	private void getlistContents(final int what){
		// Puts the list into its refreshing state; each branch handler can take for this request
		// (Init, Refresh or Neterror) calls onRefreshComplete.
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", AccountKeeper.readUserId
						(MyPrivateLetterActivity.this));
				// Always asks from row 0, so both Init and Refresh replace the whole list rather
				// than extending it.
				map.put("sum", "0");
				String contentResult = NetWorkTools.POSTMethod(map, msg_url);
				if(!"error".equals(contentResult)){
					// the fresh page becomes the list on the UI thread, where "more" appends to it
					handler.obtainMessage(what, ParseRight.parsePrivateLetterList(contentResult)).sendToTarget();
				}else{
					handler.sendEmptyMessage(Neterror);
				}
			}
		});
		thread.start();
	}
	/**
	 * 回调接口的实现方法
	 */
	@Override
	public void onListItemClick(View v, View parent, final int position, int which) {
		// Only avatar taps are handled; which is the view id the adapter passes for the tapped
		// image.
		switch (which) {
		case R.id.newscomment_item_avatar://点击头像事件
			// Without a stored user id, the user is sent to log in instead of writing a letter.
			if(!AccountKeeper.isHasUserId(MyPrivateLetterActivity.this)){
				Intent intent = new Intent(MyPrivateLetterActivity.this, LoginActivity.class);
				startActivity(intent);
			}else{
				// A letter whose sender matches the user's own nickname gets no reply popup.
				if(AccountKeeper.readNickName
						(MyPrivateLetterActivity.this)
						.equals(list.get(position).getSendUser())){
					
				}else{
					View view = LayoutInflater.from
							(MyPrivateLetterActivity.this)
							.inflate(R.layout.trafficbroadcast_comment_popupwindows, null);
					commentWindow = new CommentPopupWindow(MyPrivateLetterActivity.this , view);
					commentWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
					final ImageButton button_cancel = (ImageButton)view.findViewById
							(R.id.trafficbroadcast_comment_btn_cancel);
					final ImageButton button_ok = (ImageButton)view.findViewById
							(R.id.trafficbroadcast_comment_btn_ok);
					TextView txt_title = (TextView)view.findViewById
							(R.id.trafficbroadcast_comment_toptitle);
					txt_title.setText("发私信");
					final EditText edit_content = (EditText)view.findViewById
							(R.id.trafficbroadcast_comment_editcontents);
					button_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							commentWindow.dismiss();
						}
					});
					button_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Blank or whitespace-only text is rejected before any dialog is shown
							// or request is made.
							if(edit_content.getText().toString().trim().equals("")){
								Toast.makeText(MyPrivateLetterActivity.this, 
										"请输入私信内容",Toast.LENGTH_SHORT).show();
							}else{
								// Cancelable progress dialog, which letterHandler dismisses when
								// the post finishes.
								dialog = ProgressDialog.show
										(MyPrivateLetterActivity.this, null, "正在提交私信,请稍侯...", true, true);
								Thread thread = new Thread(new Runnable() {
									@Override
									public void run() {
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("uid", AccountKeeper.readUserId
												(MyPrivateLetterActivity.this));
										// The reply goes to the tapped letter's sender, read from
										// list by position when the thread runs.
										map.put("to_user", list.get(position).getSendUser());
										map.put("message",edit_content.getText().toString());
										String resultStr = NetWorkTools.POSTMethod(map, privateletter_url);
										// Only the exact reply "0" counts as sent; "error" or any
										// other text posts -1.
										if(resultStr.equals("0")){
											letterHandler.sendEmptyMessage(0);
										}else{
											letterHandler.sendEmptyMessage(-1);
										}
									}
								});
								thread.start();
							}
						}
					});
				}
			}
			break;
		}
	}
}
