/*
 * Shows a paged, pull-to-refresh list of disclosure entries for one category, with every group
 * expanded to show its child rows, inside a parent activity that owns the write buttons. Worker
 * threads POST to the server and pass results to handler on the UI thread. INIT and REFRESH
 * replace the list, MORE appends to it, and a page size of 20 decides whether the load-more footer
 * is shown. Taps on groups, avatars and child rows open one shared popup for comments, replies or
 * private messages, whose results return through mHandler or letterHandler. A successful comment,
 * or a compose screen that returns OK, triggers a REFRESH.
 */
package com.elnenix.infinitetz.disclose;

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
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.ListItemClickHelp;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.uc.LoginActivity;
import com.elnenix.infinitetz.ui.CommentPopupWindow;
import com.elnenix.infinitetz.ui.MyExpandListView;
import com.elnenix.infinitetz.ui.MyExpandListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscloseShowActivity extends Activity implements ListItemClickHelp{
	/**
	 * 曝光台列表
	 */
	public String contents_url = "http://www.portal-app.example:8088/APP/index.php?s=/Index/ClientUpload/listUpload";
	// 评论地址
	private String comment_url = "http://www.portal-app.example:8088/APP/index.php?s=/Index/Comment/comment";

	// 私信地址
	private String privateletter_url = "http://www.portal-app.example:8088/APP/index.php?s=/Index/PrivateMsg/get";
	
	/**
	 * Message codes for handler. INIT and REFRESH carry the parsed page in msg.obj, MORE carries
	 * nothing and reads m_listDisclose, and NETERROR only resets the UI.
	 */
	private static final int INIT = 1010;
	private static final int NETERROR = 1020;
	private static final int REFRESH = 1030;
	private static final int MORE = 1040;

	/**
	 * Request code for the compose screen; onActivityResult refreshes only when a result comes
	 * back under this code.
	 */
	private static final int requestCode = 2014;
	
	/**
	 * Both values come from the launching intent. sub is sent with every list request and
	 * forwarded, together with title, to the compose screen.
	 */
	private String title,sub;
	
	private MyExpandListView listView;
	private DiscloseShowAdapter adapter;
	/**
	 * Rows shown by the adapter. It is replaced on INIT and REFRESH and appended to on MORE, and
	 * the group positions from click callbacks index into it.
	 */
	private List<DiscloseListInfo> listDisclose = new ArrayList<DiscloseListInfo>();
	/**
	 * Next page, written by the load-more worker thread just before it sends MORE; the handler
	 * then merges it into listDisclose.
	 */
	private List<DiscloseListInfo> m_listDisclose = new ArrayList<DiscloseListInfo>();
	/**
	 * Load-more footer. It is attached only after a full page arrives, and it toggles between the
	 * tap target layout_more and the progress layout_bar.
	 */
	private View footerView;
	
	private CommentPopupWindow commentWindow;

	private ImageButton button_write,button_disclose;

	private LinearLayout layout_line, layout_more,layout_bar;


	private ProgressDialog dialog;
	private ListItemClickHelp callback;
	private BitmapUtils bitmapUtils;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == INIT) {
				listView.onRefreshComplete();
				listDisclose = (List<DiscloseListInfo>) msg.obj;
				adapter.setList(listDisclose);
				// 当页面数据大于等于20条则显示加载更多
				if (listDisclose.size() >= 20) {
					listView.addFooterView(footerView);
				}
				adapter.notifyDataSetChanged();
				// Every group is expanded after each load, so child rows show without the user
				// opening groups.
				ExpandAdapter(adapter.getGroupCount());
			} else if (msg.what == REFRESH) {
				listView.onRefreshComplete();
				listDisclose = (List<DiscloseListInfo>) msg.obj;
				adapter.setList(listDisclose);
				if (listDisclose.size() >= 20) {
					// Removing the footer before adding it keeps a single footer when a refresh
					// follows an earlier full page.
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				}
				adapter.notifyDataSetChanged();
				ExpandAdapter(adapter.getGroupCount());
			}
			else if (msg.what == NETERROR) {
				listView.onRefreshComplete();
				// Puts the footer back into its tappable state after a failed load-more, so the
				// user can retry.
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				Toast.makeText(DiscloseShowActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == MORE) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				// An empty page means nothing is left to load. A short page is appended, and the
				// footer is dropped as the last page. Example: 35 entries arrive as 20, then 15,
				// so the footer goes and the list holds 35.
				if (m_listDisclose.size() == 0) {
					listView.removeFooterView(footerView);
				} else {
					if (m_listDisclose.size() < 20) {
						listView.removeFooterView(footerView);
					}

					// Unlike INIT and REFRESH, the new rows are appended to listDisclose here
					// without calling setList, so earlier pages stay in place.
					listDisclose.addAll(m_listDisclose);
					adapter.notifyDataSetChanged();
					ExpandAdapter(adapter.getGroupCount());
				}
			}
		}
	};
	/**
	 * Result of a private message. The worker sends 0 when the server answered "0" and -1
	 * otherwise; the progress dialog and popup close in both cases.
	 */
	private Handler letterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (commentWindow != null) {
				commentWindow.dismiss();
			}
			if (msg.what == 0) {
				Toast.makeText(DiscloseShowActivity.this, "私信成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(DiscloseShowActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Result of a comment or reply, read from the "result" bundle key. A null action counts as a
	 * network error, "true" counts as success and reloads the first page, and anything else counts
	 * as a failed comment.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String s = msg.getData().getString("result");
			ActionInfo actionInfo = ParseResult.parseActionInfo(s);
			if (dialog != null) {
				dialog.dismiss();
			}
			if (commentWindow != null) {
				commentWindow.dismiss();
			}
			if (actionInfo.getAction() == null) {
				Toast.makeText(DiscloseShowActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			} else if (actionInfo.getAction().equals("true")) {
				Constant.ShowToastView(DiscloseShowActivity.this, "评论成功", actionInfo);
				// 评论成功后，刷新
				getListContents(REFRESH);
			} else {
				Toast.makeText(DiscloseShowActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// callback must be set before initViews, because the adapter is built with it and routes
		// avatar and comment-button taps back to onListItemClick.
		callback = this;
		setContentView(R.layout.disclose_show_page);
		
		initViews();
		// viewsClick runs after initViews because it attaches listeners to the views found there,
		// and the first load starts only once the refresh listener exists.
		viewsClick();
		getListContents(INIT);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The buttons belong to the parent activity, so getParent() must be non-null. They are
		// looked up again on each resume and their listeners reset, replacing the ones set in
		// onCreate.
		button_write = (ImageButton) getParent().findViewById(R.id.disclose_main_write);
		button_disclose = (ImageButton) getParent().findViewById(R.id.disclose_main_dbutton);
		viewsClick();
	}
	/**
	 * 初始化视图
	 */
	private void initViews() {
		// getExtras() is dereferenced directly, so the launching intent must carry extras.
		title = getIntent().getExtras().getString("title");
		sub = getIntent().getExtras().getString("sub");
		TZApplication xUtilsApplication = (TZApplication) getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;
		
		listView = (MyExpandListView) findViewById(R.id.disclose_show_listview);
		adapter = new DiscloseShowAdapter(this, bitmapUtils, 
				callback);
		adapter.setList(listDisclose);
		listView.setAdapter(adapter);
		
		// The footer is inflated without a parent and stays detached until the handler adds it.
		footerView = LayoutInflater.from(this).inflate(R.layout.mylistview_footerview, null);
		layout_line = (LinearLayout) footerView.findViewById(R.id.layout_footer_line);
		layout_line.setVisibility(View.VISIBLE);
		layout_more = (LinearLayout) footerView.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView.findViewById(R.id.layout_footer_bar);
		
		button_write = (ImageButton) getParent().findViewById(R.id.disclose_main_write);
		button_disclose = (ImageButton) getParent().findViewById(R.id.disclose_main_dbutton);
	}

	/**
	 * 视图点击事件
	 */
	private void viewsClick() {
		// Both parent buttons open the same compose screen with the same extras; a result of
		// RESULT_OK reloads the list.
		button_write.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiscloseShowActivity.this,DiscloseActivity.class);
				intent.putExtra("sub", sub);
				intent.putExtra("title", title);
				startActivityForResult(intent, requestCode);
				
			}
		});
		button_disclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiscloseShowActivity.this,DiscloseActivity.class);
				intent.putExtra("sub", sub);
				intent.putExtra("title", title);
				startActivityForResult(intent, requestCode);
			}
		});
		
		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListContents(REFRESH);
			}
		});
		
		listView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					final int groupPosition, final int childPosition, long id) {
				// Child rows at index 5 or higher open the detail screen with the whole group
				// serialized. Lower indices open a reply popup, or the login screen when no user
				// id is stored.
				if (childPosition >= 5) {
					Intent intent = new Intent(DiscloseShowActivity.this, DiscloseDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("groupInfo", listDisclose.get(groupPosition));
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					if (AccountKeeper.isHasUserId(DiscloseShowActivity.this)) {
						View popupView = LayoutInflater.from(DiscloseShowActivity.this).inflate(
								R.layout.trafficbroadcast_comment_popupwindows, null);

						commentWindow = new CommentPopupWindow(DiscloseShowActivity.this, popupView);
						commentWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						ImageButton button_cancel = (ImageButton) popupView
								.findViewById(R.id.trafficbroadcast_comment_btn_cancel);
						ImageButton button_ok = (ImageButton) popupView
								.findViewById(R.id.trafficbroadcast_comment_btn_ok);
						final EditText edit_content = (EditText) popupView
								.findViewById(R.id.trafficbroadcast_comment_editcontents);
						button_ok.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Blank or whitespace-only text is rejected before the progress
								// dialog opens; non-blank text is sent as typed, without trimming.
								if (edit_content.getText().toString().trim()
										.equals("")) {
									Toast.makeText(DiscloseShowActivity.this,
											"请输入评论内容", Toast.LENGTH_SHORT).show();
								} else {
									// The progress dialog is indeterminate and cancelable, and
									// mHandler dismisses it when the request finishes.
									dialog = ProgressDialog.show(DiscloseShowActivity.this,
											null, "正在提交评论,请稍侯...", true,
											true);
									// The POST runs off the UI thread. Its raw result goes back
									// through a Bundle to mHandler, which parses it on the UI
									// thread.
									Thread thread = new Thread(new Runnable() {

										public void run() {
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("type", listDisclose.get(groupPosition).getType());
											map.put("sub", listDisclose.get(groupPosition).getSub());
											map.put("cid",listDisclose.get(groupPosition).getId());
											// Chooses whom the reply targets. If the tapped row
											// has an empty reply_user it is addressed to that
											// row's user, otherwise to its reply_user. Example: a
											// row with user A and reply_user B sends user=B.
											if (listDisclose.get(groupPosition).getList()
													.get(childPosition)
													.getReply_user().equals("")) {
												map.put("user", listDisclose.get(groupPosition).getList()
														.get(childPosition).getUser());
											} else {
												map.put("user", listDisclose.get(groupPosition).getList()
														.get(childPosition)
														.getReply_user());
											}
											// The sender is the stored nickname of the logged-in
											// account.
											map.put("reply_user",
													AccountKeeper.readNickName(DiscloseShowActivity.this));
											map.put("reply", edit_content.getText().toString());
											String updateResult = NetWorkTools
													.POSTMethod(map, comment_url);
											Message msg = new Message();
											Bundle bundle = new Bundle();
											bundle.putString("result", updateResult);
											msg.setData(bundle);
											mHandler.sendMessage(msg);
										}
									});
									thread.start();
								}
							}
						});
						button_cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								commentWindow.dismiss();
							}
						});
					} else {
						Intent intent = new Intent(DiscloseShowActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				}
				// Returning true marks the child click as handled in every branch.
				return true;
			}
		});
		
		layout_more.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Shows the progress bar while the next page loads; the MORE or NETERROR branch
				// restores the tap target.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("sub", sub);
							// The offset is the current group count. Example: with 20 groups
							// shown, sum=20 asks for the entries after the first 20.
							map.put("sum", "" + adapter.getGroupCount());
							String list_contents = NetWorkTools.POSTMethod(map,
									contents_url);
							// The string "error" from POSTMethod is treated as a failed request,
							// and any exception, including a parse failure, also ends in NETERROR.
							if (list_contents.equals("error")) {
								handler.sendEmptyMessage(NETERROR);
							} else {
								m_listDisclose = ParseDisclose
										.parseDiscloseList(list_contents);
								handler.sendEmptyMessage(MORE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(NETERROR);
						}
					}
				});
				thread.start();
			};
		});
		
	}

	/**
	 * 从服务器读取数据
	 * 
	 * @param type
	 *            读取完成后发送的消息类型
	 */
	public void getListContents(final int type) {
		// Puts the list into its refreshing state; each INIT, REFRESH or NETERROR message ends it
		// with onRefreshComplete.
		listView.onRefreshING();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("sub", sub);
					// The offset is always 0, so INIT and REFRESH fetch the first page and replace
					// the list instead of appending.
					map.put("sum", "0");
					String list_contents = NetWorkTools.POSTMethod(map,
							contents_url);
					if (list_contents.equals("error")) {
						handler.sendEmptyMessage(NETERROR);
					} else {
						// the fresh page becomes the list on the UI thread, where "more" appends to it
						handler.obtainMessage(type, ParseDisclose
								.parseDiscloseList(list_contents)).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NETERROR);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Expands groups 0 to groupcount-1 one at a time; a count of 0 expands nothing.
	 */
	private void ExpandAdapter(int groupcount) {
		for (int i = 0; i < groupcount; i++) {
			listView.expandGroup(i);
		}
	}
	/**
	 * Called by the adapter for taps on widgets inside a group row. position is the group index
	 * into listDisclose, and which is the id of the tapped widget.
	 */
	@Override
	public void onListItemClick(final View view, View widget, final int position,
			int which) {
		switch (which) {
		case R.id.discloselist_groupitem_avatar: {
			if (AccountKeeper.isHasUserId(DiscloseShowActivity.this)) {
				// Tapping an avatar that carries your own nickname does nothing, so users cannot
				// send a private message to themselves.
				if (!AccountKeeper.readNickName(DiscloseShowActivity.this).equals(listDisclose.get(position).getNickname())) {
					View popupView = LayoutInflater.from(DiscloseShowActivity.this).inflate(
							R.layout.trafficbroadcast_comment_popupwindows, null);

					commentWindow = new CommentPopupWindow(DiscloseShowActivity.this, popupView);
					commentWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					ImageButton button_cancel = (ImageButton) popupView
							.findViewById(R.id.trafficbroadcast_comment_btn_cancel);
					ImageButton button_ok = (ImageButton) popupView
							.findViewById(R.id.trafficbroadcast_comment_btn_ok);
					TextView toptitle = (TextView) popupView.findViewById(R.id.trafficbroadcast_comment_toptitle);
					// Reuses the comment popup layout for a private message by changing only its
					// title.
					toptitle.setText("发私信");
					final EditText edit_content = (EditText) popupView.findViewById(R.id.trafficbroadcast_comment_editcontents);

					button_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							commentWindow.dismiss();
						}
					});

					button_ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (edit_content.getText().toString().trim()
									.equals("")) {
								Toast.makeText(DiscloseShowActivity.this, "请输入私信内容",
										Toast.LENGTH_SHORT).show();
							} else {
								dialog = ProgressDialog.show(DiscloseShowActivity.this, null,
										"正在提交私信,请稍侯...", true, true);
								Thread thread = new Thread(new Runnable() {

									@Override
									public void run() {
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("uid", AccountKeeper
												.readUserId(DiscloseShowActivity.this));
										map.put("to_user", listDisclose.get(position).getNickname());
										map.put("message", edit_content.getText()
												.toString());
										String updateResult = NetWorkTools
												.POSTMethod(map, privateletter_url);
										// Only a response of exactly "0" counts as a sent message.
										if (updateResult.equals("0")) {
											letterHandler.sendEmptyMessage(0);
										} else {
											letterHandler.sendEmptyMessage(-1);
										}

									}
								});
								thread.start();
							}
						}
					});
				}
			} else {
				Intent intent = new Intent(DiscloseShowActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}

			break;
		// Comments on the group itself rather than on a child row, so it sends user and comment
		// instead of the reply and reply_user keys used in the child-row path.
		case R.id.discloselist_groupitem_btn_comment: {
			if (AccountKeeper.isHasUserId(DiscloseShowActivity.this)) {

				View popupView = LayoutInflater.from(DiscloseShowActivity.this).inflate(
						R.layout.trafficbroadcast_comment_popupwindows, null);

				commentWindow = new CommentPopupWindow(DiscloseShowActivity.this, popupView);
				commentWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				ImageButton button_cancel = (ImageButton) popupView
						.findViewById(R.id.trafficbroadcast_comment_btn_cancel);
				ImageButton button_ok = (ImageButton) popupView
						.findViewById(R.id.trafficbroadcast_comment_btn_ok);
				final EditText edit_content = (EditText) popupView
						.findViewById(R.id.trafficbroadcast_comment_editcontents);
				button_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (edit_content.getText().toString().trim()
								.equals("")) {
							Toast.makeText(DiscloseShowActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
						} else {
							dialog = ProgressDialog.show(DiscloseShowActivity.this, null,
									"正在提交评论,请稍侯...", true, true);
							Thread thread = new Thread(new Runnable() {

								@Override
								public void run() {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("type", listDisclose.get(position).getType());
									map.put("sub", listDisclose.get(position).getSub());
									map.put("cid", listDisclose.get(position).getId());
									// The author of the comment is the stored nickname of the
									// logged-in account.
									map.put("user", AccountKeeper.readNickName(DiscloseShowActivity.this));
									map.put("comment", edit_content.getText().toString());
									String updateResult = NetWorkTools
											.POSTMethod(map, comment_url);
									Message msg = new Message();
									Bundle bundle = new Bundle();
									bundle.putString("result", updateResult);
									msg.setData(bundle);
									mHandler.sendMessage(msg);
								}
							});
							thread.start();
						}
					}
				});
				button_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						commentWindow.dismiss();
					}
				});
			} else {
				Intent intent = new Intent(DiscloseShowActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}
			break;
		}		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for this screen's request code reloads the first page; a cancelled
		// compose screen leaves the list unchanged.
		if (requestCode == DiscloseShowActivity.requestCode && resultCode == Activity.RESULT_OK) {
			getListContents(REFRESH);
		}
	}
}
