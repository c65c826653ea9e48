/*
 * Shows a pull-to-refresh expandable list of posts fetched from a server for sub value "1". A
 * logged-in user can comment on a post, reply under one of its first five child rows, or send a
 * private message to the poster. Every network call runs on a new background thread as a form POST
 * through NetWorkTools, and results come back to the UI thread through three Handlers: one for
 * list loading, one for comment results and one for private messages. The first page is requested
 * with sum 0, and the footer's load-more row requests the next page using the current group count
 * as sum and appends it. A successful comment, or RESULT_OK from InteractGossipActivity, reloads
 * the first page.
 */
package com.elnenix.infinitetz.chief;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.elnenix.infinitetz.ActionInfo;
import com.elnenix.infinitetz.ParseResult;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.disclose.DiscloseDetailActivity;
import com.elnenix.infinitetz.disclose.DiscloseListInfo;
import com.elnenix.infinitetz.disclose.DiscloseShowAdapter;
import com.elnenix.infinitetz.disclose.InteractGossipActivity;
import com.elnenix.infinitetz.disclose.ParseDisclose;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.ListItemClickHelp;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.uc.LoginActivity;
import com.elnenix.infinitetz.ui.CommentPopupWindow;
import com.elnenix.infinitetz.ui.MyExpandListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ListItemClickHelp so the adapter, which receives this activity as its callback, can
 * report taps on buttons inside group rows to onListItemClick.
 */
public class ChiefVOPActivity extends Activity implements ListItemClickHelp{
	
	/**
	 * Message codes for handler: INIT and REFRESH carry the parsed page in msg.obj, while NETERROR
	 * and MORE carry nothing.
	 */
	private final static int INIT = 1010;
	private final static int NETERROR = 1020;
	private final static int REFRESH = 1030;
	private final static int MORE = 1040;
	
	/**
	 * Passed to startActivityForResult by both top buttons and checked in onActivityResult, where
	 * a parameter of the same name shadows it, hence the class-qualified reference there.
	 */
	private final static int requestCode = 2014;
	
	/**
	 * List endpoint, posted with sub and sum, where sum is the number of groups already shown.
	 */
	public String contents_url = "http://www.app-server.example:8088/APP/index.php?s=/Index/ClientUpload/listUpload";
	
	/**
	 * Shared by top-level comments, which send a comment field, and child-row replies, which send
	 * reply and reply_user fields instead.
	 */
	private String comment_url = "http://www.app-server.example:8088/APP/index.php?s=/Index/Comment/comment";
	
	/**
	 * Private-message endpoint; only a response of exactly "0" counts as success.
	 */
	private String privateletter_url = "http://www.app-server.example:8088/APP/index.php?s=/Index/PrivateMsg/get";
	
	private BitmapUtils bitmapUtils;
	
	private ImageButton button_back;
	
	private ImageButton button_disclose;
	
	private ImageButton button_write;
	
	private MyExpandListView listView;
	
	/**
	 * Footer rows: layout_more is the tappable load-more row and layout_bar its progress row; each
	 * handler branch that touches them shows one and hides the other.
	 */
	private LinearLayout layout_line;
	private LinearLayout layout_more;
	private LinearLayout layout_bar;
	
	private CommentPopupWindow commentWindow;
	
	private ProgressDialog dialog;
	
	private View footerView;
	
	private DiscloseShowAdapter adapter;
	
	private ListItemClickHelp callback;
	
	/**
	 * The list the adapter displays and that click positions index into; INIT and REFRESH replace
	 * it, MORE appends to it.
	 */
	private List<DiscloseListInfo> listDisclose = new ArrayList<DiscloseListInfo>();
	/**
	 * Holds the page fetched by the load-more thread until the MORE branch appends it to
	 * listDisclose on the UI thread.
	 */
	private List<DiscloseListInfo> m_listDisclose = new ArrayList<DiscloseListInfo>();
	
	/**
	 * Runs on the UI thread and applies list results; INIT and REFRESH differ only in how the
	 * footer is attached.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == INIT) {
				
				listView.onRefreshComplete();
				listDisclose = (List<DiscloseListInfo>) msg.obj;
				
				adapter.setList(listDisclose);
				
				// A page of 20 or more items suggests more may exist, so the footer is attached; a
				// shorter first page leaves no load-more row.
				if(listDisclose.size() >= 20){
					listView.addFooterView(footerView);
				}
				
				adapter.notifyDataSetChanged();				
				// Groups are expanded after the data change so their child rows show without the
				// user opening each one.
				ExpandAdapter(adapter.getGroupCount());
				
			} else if (msg.what == REFRESH) {
				listView.onRefreshComplete();
				listDisclose = (List<DiscloseListInfo>) msg.obj;
				adapter.setList(listDisclose);
				
				if(listDisclose.size() >= 20){
					// Removing first keeps a refresh from attaching a second footer when one was
					// already added by an earlier load.
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				}
				
				adapter.notifyDataSetChanged();
				ExpandAdapter(adapter.getGroupCount());
				
			} else if(msg.what == NETERROR) {
				listView.onRefreshComplete();
				// Restores the load-more row and hides progress so the user can tap again after a
				// failure.
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(ChiefVOPActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();

			} else if(msg.what == MORE){
				
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				
				// An empty page ends paging by dropping the footer; a short page is appended and
				// also drops it. For example, 20 groups shown plus a page of 7 gives 27 groups and
				// no footer.
				if(m_listDisclose.size() == 0){
					listView.removeFooterView(footerView);
				}else{
					if(m_listDisclose.size() < 20){
						listView.removeFooterView(footerView);
					}
					listDisclose.addAll(m_listDisclose);
					adapter.notifyDataSetChanged();
					ExpandAdapter(adapter.getGroupCount());
				}
				
				
			}
		}
	};
	
	private Handler letterHandler = new Handler(){
		public void handleMessage(Message msg){
			
			// Progress dialog and popup are closed before the toast whatever the outcome.
			if(dialog != null){
				dialog.dismiss();
			}
			
			if(commentWindow != null){
				commentWindow.dismiss();
			}
			
			// 0 is sent only when the server answered "0"; any other answer arrives as -1 and
			// shows the network error.
			if(msg.what == 0){
				Toast.makeText(ChiefVOPActivity.this, "私信成功", Toast.LENGTH_SHORT).show();
			}else{			
				Toast.makeText(ChiefVOPActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			
		}
	};
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			Bundle msgData = msg.getData();
			String result = msgData.getString("result");
			
			// A result with no action is treated as a network failure rather than a rejected
			// comment.
			ActionInfo action = ParseResult.parseActionInfo(result);
			
			if(dialog != null){
				dialog.dismiss();
			}
			
			if(commentWindow != null){
				commentWindow.dismiss();
			}
			
			if(action.getAction() == null){
				Toast.makeText(ChiefVOPActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}else{
				// On "true" the first page is reloaded so the new comment appears; any other
				// action value shows the failure toast.
				if(action.getAction().equals("true")){
					Constant.ShowToastView(ChiefVOPActivity.this, "评论成功", action);
					
					getListContents(REFRESH);
					
				}else{
					Toast.makeText(ChiefVOPActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chief_vop_page);
		
		// Must be set before initViews, because the adapter constructor receives it.
		callback = this;
		
		initViews();
		
		viewsClick();
		
		// Views and listeners must exist before loading, since the load touches listView and the
		// handler touches the footer views.
		getListContents(INIT);
	}
	
	
	private void initViews(){
		
		TZApplication application = (TZApplication) getApplication();
		bitmapUtils = application.bitmapUtils;
		
		button_back = (ImageButton)findViewById(R.id.chief_vop_page_return);
		button_disclose = (ImageButton)findViewById(R.id.chief_vop_page_dbutton);
		button_write = (ImageButton)findViewById(R.id.chief_vop_page_write);
		listView = (MyExpandListView)findViewById(R.id.chief_vop_page_listview);
		
		// The adapter starts on the empty listDisclose; the handler swaps in real data with
		// setList.
		adapter = new DiscloseShowAdapter(this, bitmapUtils, callback);
		adapter.setList(listDisclose);
		listView.setAdapter(adapter);
		
		// Inflated here but attached to the list only by the handler once a page of 20 or more
		// arrives.
		footerView = LayoutInflater.from(this).inflate(R.layout.mylistview_footerview, null);
		layout_line = (LinearLayout) footerView.findViewById(R.id.layout_footer_line);
		layout_line.setVisibility(View.VISIBLE);
		
		layout_more = (LinearLayout) footerView.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView.findViewById(R.id.layout_footer_bar);
		
	}
	
	
	private void viewsClick(){
		button_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		button_disclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Both top buttons open the same screen with the same extras and request code, so
				// either one returning RESULT_OK triggers a refresh.
				Intent intent = new Intent(ChiefVOPActivity.this,InteractGossipActivity.class);
				intent.putExtra("sub", "1");
				intent.putExtra("title", "市民议事厅");
				
				startActivityForResult(intent, requestCode);
			}
		});
		
		button_write.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChiefVOPActivity.this,InteractGossipActivity.class);
				intent.putExtra("sub", "1");
				intent.putExtra("title", "市民议事厅");
				
				startActivityForResult(intent, requestCode);
			}
		});
		
		// Pull-to-refresh reloads only the first page, which resets any pages appended by
		// load-more.
		listView.setonRefreshListener(new MyExpandListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListContents(REFRESH);
			}
		});
		
		listView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
				final int childPosition, long id) {
				
				// Child rows at position 5 or later open the detail screen with the whole group
				// passed as a Serializable; lower positions open the reply popup.
				if(childPosition >= 5){
					Intent intent = new Intent(ChiefVOPActivity.this, DiscloseDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("groupInfo", listDisclose.get(groupPosition));
					intent.putExtras(bundle);
					startActivity(intent);
				}else{

					// Without a stored user id the tap opens LoginActivity instead of the popup.
					if(AccountKeeper.isHasUserId(ChiefVOPActivity.this)){
						
						LayoutInflater inflater = LayoutInflater.from(ChiefVOPActivity.this);
						View comment_view = inflater.inflate(R.layout.trafficbroadcast_comment_popupwindows, null);
						
						commentWindow = new CommentPopupWindow(ChiefVOPActivity.this, comment_view);
						commentWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						
						ImageButton button_cancel = (ImageButton)comment_view.findViewById(R.id.trafficbroadcast_comment_btn_cancel);
						ImageButton button_ok = (ImageButton)comment_view.findViewById(R.id.trafficbroadcast_comment_btn_ok);
						final EditText edit_content = (EditText)comment_view.findViewById(R.id.trafficbroadcast_comment_editcontents);
						
						button_ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(edit_content.getText().toString().trim().equals("")){
									Toast.makeText(ChiefVOPActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
								}else{
									dialog = ProgressDialog.show(ChiefVOPActivity.this, null, "正在提交评论,请稍侯...", true,true);
									
									Thread commentThread = new Thread(new Runnable() {
										
										@Override
										public void run() {
											Map<String, String> params = new HashMap<String, String>();
											params.put("type", listDisclose.get(groupPosition).getType());
											params.put("sub", listDisclose.get(groupPosition).getSub());
											params.put("cid", listDisclose.get(groupPosition).getId());
											// Chooses whom the reply addresses: the child's user
											// when its reply_user is empty, otherwise its
											// reply_user. A row with user "A" and reply_user ""
											// addresses "A"; with reply_user "B" it addresses "B".
											if(listDisclose.get(groupPosition).getList().get(childPosition).getReply_user().equals("")){
												params.put("user", listDisclose.get(groupPosition).getList().get(childPosition).getUser());
											}else{
												params.put("user", listDisclose.get(groupPosition).getList().get(childPosition).getReply_user());
											}
											
											// The current user's nickname is sent as the replying
											// party.
											params.put("reply_user", AccountKeeper.readNickName(ChiefVOPActivity.this));
											params.put("reply", edit_content.getText().toString());
											
											String comResult = NetWorkTools.POSTMethod(params, comment_url);
											
											Message msg = new Message();
											Bundle msgData = new Bundle();
											msgData.putString("result", comResult);
											msg.setData(msgData);
											
											mHandler.sendMessage(msg);
										}
									});
									commentThread.start();
								}
							}
						});
						
						button_cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								commentWindow.dismiss();
							}
						});
											
					}else{
						Intent intent = new Intent(ChiefVOPActivity.this, LoginActivity.class);
						startActivity(intent);
					}
				}
				// Returning true marks the child click as handled.
				return true;
			}
		});
		
		layout_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches the footer to its progress row before the request; the MORE or NETERROR
				// branch switches it back.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						try{
							Map<String, String> params = new HashMap<String, String>();
							params.put("sub", "1");
							// The offset is the count of groups already loaded, so after one full
							// page of 20 this sends "20".
							params.put("sum", adapter.getGroupCount()+"");
							
							String list_contents = NetWorkTools.POSTMethod(params, contents_url);
							
							// POSTMethod signals failure with the string "error"; exceptions such
							// as parse failures also end in NETERROR.
							if(list_contents.equals("error")){
								handler.sendEmptyMessage(NETERROR);
							}else{
								m_listDisclose = ParseDisclose.parseDiscloseList(list_contents);
								
								handler.sendEmptyMessage(MORE);
							}
						
						}catch(Exception e){
							e.printStackTrace();
							handler.sendEmptyMessage(NETERROR);
						}
					}
				});
				thread.start();
			}
		});
	}

	/**
	 * Fetches the first page on a new thread and delivers it with the given code, INIT or REFRESH,
	 * which decides how the handler attaches the footer.
	 */
	public void getListContents(final int message){
		
		// Shows the list's refreshing state at once; the handler ends it with onRefreshComplete on
		// every outcome except MORE.
		listView.onRefreshING();
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try{
					Map<String, String> params = new HashMap<String, String>();
					params.put("sub", "1");
					// Offset 0 requests the first page for both initial load and refresh.
					params.put("sum", "0");
					
					String list_contents = NetWorkTools.POSTMethod(params, contents_url);
					
					if(list_contents.equals("error")){
						handler.sendEmptyMessage(NETERROR);
					}else{
						// the fresh page becomes the list on the UI thread, where "more" appends to it
						handler.obtainMessage(message, ParseDisclose.parseDiscloseList(list_contents)).sendToTarget();
					}
				
				}catch(Exception e){
					e.printStackTrace();
					// Parse or network exceptions are reported the same way as an "error"
					// response.
					handler.sendEmptyMessage(NETERROR);
				}
			}
		});
		thread.start();
		
	}

	/**
	 * 让列表展开
	 * @param i
	 */
	private void ExpandAdapter(int i) {
		// Expands groups 0 through i-1; a count of 0 expands nothing.
		for (int ix = 0; ix < i; ix++) {
			listView.expandGroup(ix);
		}
	}


	@Override
	public void onListItemClick(View view, View widget, final int position, int which) {
		switch (which) {
			case R.id.discloselist_groupitem_btn_comment:
				if(AccountKeeper.isHasUserId(this)){
					
					LayoutInflater inflater = LayoutInflater.from(this);
					View comment_view = inflater.inflate(R.layout.trafficbroadcast_comment_popupwindows, null);
					
					commentWindow = new CommentPopupWindow(this, comment_view);
					commentWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					
					ImageButton button_cancel = (ImageButton)comment_view.findViewById(R.id.trafficbroadcast_comment_btn_cancel);
					ImageButton button_ok = (ImageButton)comment_view.findViewById(R.id.trafficbroadcast_comment_btn_ok);
					final EditText edit_content = (EditText)comment_view.findViewById(R.id.trafficbroadcast_comment_editcontents);
					
					button_ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(edit_content.getText().toString().trim().equals("")){
								Toast.makeText(ChiefVOPActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
							}else{
								dialog = ProgressDialog.show(ChiefVOPActivity.this, null, "正在提交评论,请稍侯...", true,true);
								
								Thread commentThread = new Thread(new Runnable() {
									
									@Override
									public void run() {
										Map<String, String> params = new HashMap<String, String>();
										// A top-level comment sends the current nickname as user
										// and the text as comment, unlike a child reply, which
										// sends reply_user and reply.
										params.put("type", listDisclose.get(position).getType());
										params.put("sub", listDisclose.get(position).getSub());
										params.put("cid", listDisclose.get(position).getId());
										params.put("user", AccountKeeper.readNickName(ChiefVOPActivity.this));
										params.put("comment", edit_content.getText().toString());
										
										String comResult = NetWorkTools.POSTMethod(params, comment_url);
										
										Message msg = new Message();
										Bundle msgData = new Bundle();
										msgData.putString("result", comResult);
										msg.setData(msgData);
										
										mHandler.sendMessage(msg);
									}
								});
								commentThread.start();
							}
						}
					});
					
					button_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							commentWindow.dismiss();
						}
					});
										
				}else{
					Intent intent = new Intent(ChiefVOPActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			break;
				
			case R.id.discloselist_groupitem_avatar:
				
				if(AccountKeeper.isHasUserId(this)){
					// Tapping the avatar on one's own post does nothing, since the popup opens
					// only when the stored nickname differs from the poster's.
					if(!AccountKeeper.readNickName(ChiefVOPActivity.this).equals(listDisclose.get(position).getNickname())){
						LayoutInflater inflater = LayoutInflater.from(this);
						View pmview = inflater.inflate(R.layout.trafficbroadcast_comment_popupwindows, null);
						
						commentWindow = new CommentPopupWindow(this, pmview);
						commentWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						
						ImageButton button_cancel = (ImageButton)pmview.findViewById(R.id.trafficbroadcast_comment_btn_cancel);
						ImageButton button_ok = (ImageButton)pmview.findViewById(R.id.trafficbroadcast_comment_btn_ok);
						TextView topTitle = (TextView)pmview.findViewById(R.id.trafficbroadcast_comment_toptitle);
						// Reuses the comment popup layout, retitled for a private message.
						topTitle.setText("发私信");
						final EditText edit_content = (EditText)pmview.findViewById(R.id.trafficbroadcast_comment_editcontents);
						
						button_cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								commentWindow.dismiss();
							}
						});
						
						button_ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								
								if(edit_content.getText().toString().trim().equals("")){
									Toast.makeText(ChiefVOPActivity.this, "请输入私信内容", Toast.LENGTH_SHORT).show();
								}else{
									dialog = ProgressDialog.show(ChiefVOPActivity.this, null, "正在提交私信,请稍侯...", true,true);
									
									Thread thread = new Thread(new Runnable() {
										@Override
										public void run() {
											Map<String, String> params = new HashMap<String, String>();
											// The message goes from the stored user id to the
											// poster's nickname.
											params.put("uid", AccountKeeper.readUserId(ChiefVOPActivity.this));
											params.put("to_user", listDisclose.get(position).getNickname());
											params.put("message", edit_content.getText().toString());
											
											String pResult = NetWorkTools.POSTMethod(params, privateletter_url);
	
											// The raw response is compared as text, so anything
											// other than exactly "0", including "error", is
											// reported as failure.
											if(pResult.equals("0")){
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
				}else{
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
				
				
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Refreshes only when the result belongs to this activity's request code and the opened
		// screen reported RESULT_OK.
		if(requestCode == ChiefVOPActivity.requestCode && resultCode == RESULT_OK){
			getListContents(REFRESH);
		}
	}

}
