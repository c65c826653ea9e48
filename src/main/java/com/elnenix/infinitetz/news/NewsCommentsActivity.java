/*
 * Shows the comments for one item, identified by the cid, type and sub extras, and lets a
 * logged-in user post a comment or send a private message to a commenter. Every network call runs
 * on a new background Thread, which posts its outcome to one of three Handlers, so list and view
 * changes happen on the UI thread. getAllComments fetches the first page with sum 0. It runs on
 * the initial load, on pull-to-refresh and after a successful post. The footer's "more" row asks
 * for the next page, with sum set to the adapter's current count, and appends it. The adapter
 * calls back into onListItemClick when an avatar is tapped.
 */
package com.elnenix.infinitetz.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsCommentsActivity extends Activity implements
		ListItemClickHelp {

	/**
	 * Message codes for handler. INIT and REFRESH are also passed to getAllComments, so the
	 * fetched page arrives under the same code.
	 */
	private static final int NETERROR = 300;
	private static final int INIT = 100;
	private static final int REFRESH = 200;
	private static final int LOADMORE = 400;

	private ImageButton button_return;
	private MyListView listView;
	private NewsCommentsAdapter adapter;
	public LinearLayout layout_bottom;
	private BitmapUtils bitmapUtils;
	private CommentPopupWindow commentWindow;
	private ProgressDialog dialog;
	/**
	 * Set to this activity at the start of onCreate and handed to the adapter, so avatar taps
	 * reach onListItemClick.
	 */
	private ListItemClickHelp callback;
	/**
	 * Footer with a "more" row and a progress-bar row. It is attached only while the last page
	 * fetched held at least 20 comments.
	 */
	private View footerView;
	private LinearLayout layout_more;
	private LinearLayout layout_bar;
	private String newsId;
	private String typeId;
	private String subId;

	private String getcomments_url = "http://www.app-server.example:8088/APP/index.php?s=/Index/Comment/commentList";
	private String postcomments_url = "http://www.app-server.example:8088/APP/index.php?s=/Index/Comment/comment";
	private String privateletter_url = "http://www.app-server.example:8088/APP/index.php?s=/Index/PrivateMsg/get";

	/**
	 * Comments currently shown. INIT and REFRESH replace it wholesale, and LOADMORE extends it
	 * with m_list. After setList the adapter holds this same instance, so appended rows appear
	 * after notifyDataSetChanged.
	 */
	private List<NewsCommentsInfo> list = new ArrayList<NewsCommentsInfo>();
	/**
	 * Latest page fetched by the "more" row. The worker thread writes it before sending LOADMORE.
	 */
	private List<NewsCommentsInfo> m_list = new ArrayList<NewsCommentsInfo>();

	/**
	 * Applies the results of list fetches on the UI thread, chosen by msg.what.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == NETERROR) {
				listView.onRefreshComplete();
				Toast.makeText(NewsCommentsActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
				// Puts the footer back in its "more" state, so the user can retry after a failed
				// load-more.
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
			} else if (msg.what == INIT) {
				listView.onRefreshComplete();
				list = (List<NewsCommentsInfo>) msg.obj;

				// A full page of 20 means more may exist, so the footer offering "more" is added.
				// A shorter first page gets no footer.
				if (list.size() >= 20) {
					listView.addFooterView(footerView);
				}
				
				adapter.setList(list);
				adapter.notifyDataSetChanged();

			} else if (msg.what == REFRESH) {
				listView.onRefreshComplete();
				list = (List<NewsCommentsInfo>) msg.obj;

				if (list.size() >= 20) {
					// Removing before adding keeps a refresh from attaching a second copy of the
					// footer when one is already there.
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				}

				adapter.setList(list);
				adapter.notifyDataSetChanged();

			} else if (msg.what == LOADMORE) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);

				// An empty page means the end was reached, so the footer is dropped. A partial
				// page, for example 7 of 20, is appended and also drops the footer. A full page of
				// 20 is appended and keeps it.
				if (m_list.size() == 0) {
					listView.removeFooterView(footerView);
				} else {
					if (m_list.size() < 20){
						listView.removeFooterView(footerView);
					}
					list.addAll(m_list);
					adapter.notifyDataSetChanged();
				}

			}
		}
	};

	/**
	 * Handles the reply to a comment post. It closes the progress dialog and the popup, shows the
	 * bottom bar again, then reports the outcome parsed by ParseResult.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			ActionInfo actionInfo = ParseResult.parseActionInfo(result);

			if (dialog != null) {
				dialog.dismiss();
			}

			if (commentWindow != null) {
				commentWindow.dismiss();
			}

			layout_bottom.setVisibility(View.VISIBLE);

			// A null action counts as a network failure. "true" counts as success and reloads the
			// first page so the new comment appears. Any other action shows the server's message.
			if (actionInfo.getAction() == null) {
				Toast.makeText(NewsCommentsActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if (actionInfo.getAction().equals("true")) {
				Constant.ShowToastView(NewsCommentsActivity.this, "评论成功",
						actionInfo);
				getAllComments(REFRESH);

			} else {
				Toast.makeText(NewsCommentsActivity.this,
						actionInfo.getMessage(), Toast.LENGTH_SHORT).show();
			}

		}
	};

	
	/**
	 * Handles the private-message reply. what is 0 only when the server answered with the string
	 * "0", and -1 otherwise.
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

			if(msg.what == 0) {
				Toast.makeText(NewsCommentsActivity.this,
						"私信成功", Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(NewsCommentsActivity.this,
						R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callback = this;
		setContentView(R.layout.news_comment_page);

		// initViews must run first, because viewsClick and getAllComments use the views and ids it
		// sets.
		initViews();
		viewsClick();
		getAllComments(INIT);
	}

	private void initViews() {
		// These three ids come from the launching Intent's extras and are sent with every request.
		newsId = getIntent().getExtras().getString("cid");
		subId = getIntent().getExtras().getString("sub");
		typeId = getIntent().getExtras().getString("type");

		TZApplication xUtilsApplication = (TZApplication) getApplication();
		bitmapUtils = xUtilsApplication.bitmapUtils;
		button_return = (ImageButton) findViewById(R.id.newscomment_return);
		listView = (MyListView) findViewById(R.id.newscomment_listview);
		// Passes callback rather than this; both refer to the activity, since onCreate assigned
		// callback first.
		adapter = new NewsCommentsAdapter(this, bitmapUtils, callback);
		adapter.setList(list);
		listView.setAdapter(adapter);
		layout_bottom = (LinearLayout) findViewById(R.id.newscomment_bottom);

		// The footer is inflated once and reused, so handler adds and removes the same view.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_bar);
	}

	private void viewsClick() {
		
		button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Tapping the bottom bar opens the comment popup if a user id is stored; otherwise it
		// opens LoginActivity.
		layout_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				if (AccountKeeper.isHasUserId(NewsCommentsActivity.this)) {
					// The bar stays hidden while the popup is up. The dismiss listener below shows
					// it again however the popup closes.
					layout_bottom.setVisibility(View.GONE);

					View view = LayoutInflater.from(NewsCommentsActivity.this)
							.inflate(
									R.layout.trafficbroadcast_comment_popupwindows,
									null);

					commentWindow = new CommentPopupWindow(
							NewsCommentsActivity.this, view);

					commentWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

					ImageButton button_cancel = (ImageButton) view
							.findViewById(R.id.trafficbroadcast_comment_btn_cancel);
					ImageButton button_ok = (ImageButton) view
							.findViewById(R.id.trafficbroadcast_comment_btn_ok);
					final EditText edit_content = (EditText) view
							.findViewById(R.id.trafficbroadcast_comment_editcontents);

					commentWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									layout_bottom.setVisibility(View.VISIBLE);
								}
							});

					button_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							commentWindow.dismiss();
						}
					});

					button_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Trimmed text shorter than 5 characters is rejected locally. For
							// example, "  hi  " trims to 2 characters and is never sent.
							if (edit_content.getText().toString().trim()
									.length() < 5) {
								Toast.makeText(NewsCommentsActivity.this,
										"评论字数不小于5位", Toast.LENGTH_SHORT)
										.show();
							} else {
								// Cancelable dialog that mHandler dismisses when the post
								// finishes.
								dialog = ProgressDialog.show(
										NewsCommentsActivity.this, null,
										"正在提交评论,请稍侯...", true, true);

								Thread thread = new Thread(new Runnable() {
									@Override
									public void run() {

										HashMap<String, String> params = new HashMap<String, String>();
										params.put("type", typeId);
										// sub is sent only when it is not "0", the same rule the
										// list requests use.
										if (!subId.equals("0")) {
											params.put("sub", subId);
										}
										params.put("cid", newsId);
										params.put("user", AccountKeeper
												.readNickName(NewsCommentsActivity.this));
										params.put("comment", edit_content
												.getText().toString());
										// POSTMethod blocks, which is why it runs on this worker
										// thread. The raw reply goes to mHandler in a Bundle under
										// "result".
										String result = NetWorkTools
												.POSTMethod(
														params,
														NewsCommentsActivity.this.postcomments_url);

										Message msg = new Message();
										Bundle b = new Bundle();
										b.putString("result", result);
										msg.setData(b);
										mHandler.sendMessage(msg);
									}
								});
								thread.start();

							}
						}
					});

				} else {
					Intent intent = new Intent(NewsCommentsActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}

			}
		});

		// Row taps do nothing; only avatar taps, routed through the adapter, have an effect.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getAllComments(REFRESH);
			}
		});

		layout_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Switches the footer to its progress bar until handler restores it on LOADMORE or
				// NETERROR.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);

				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {

						Map<String, String> params = new HashMap<String, String>();
						params.put("type", typeId);
						if (!subId.equals("0")) {
							params.put("sub", subId);
						}
						params.put("cid", newsId);
						// The offset is the number of rows shown, for example 20 after one full
						// page, so the request asks for the comments after those.
						params.put("sum", "" + adapter.getCount());
						String result = NetWorkTools.POSTMethod(params,
								getcomments_url);
						// A reply of "error" marks a failed request.
						if (result.equals("error")) {
							handler.sendEmptyMessage(NETERROR);
						} else {
							m_list = ParseNews.ParseCommentsList(result);
							handler.sendEmptyMessage(LOADMORE);
						}
					}
				});
				thread.start();
			}
		});

	}

	/**
	 * Fetches the first page (sum 0) and delivers it under type, INIT or REFRESH, which decides
	 * how handler treats the footer.
	 */
	private void getAllComments(final int type) {

		// Puts the list into its refreshing state. handler ends it with onRefreshComplete for each
		// code this method can send.
		listView.onRefreshING();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("type", typeId);
				if (!subId.equals("0")) {
					params.put("sub", subId);
				}
				params.put("cid", newsId);
				params.put("sum", "0");
				String result = NetWorkTools.POSTMethod(params, getcomments_url);
				if (result.equals("error")) {
					handler.sendEmptyMessage(NETERROR);
				} else {
					// the fresh page becomes the list on the UI thread, where "more" appends to it
					handler.obtainMessage(type, ParseNews.ParseCommentsList(result)).sendToTarget();
				}
			}
		});
		thread.start();
	}

	/**
	 * The adapter calls this with the avatar's view id as viewId, and only that id is handled.
	 */
	@Override
	public void onListItemClick(final View v, View convertView, final int position,
			int viewId) {

		switch (viewId) {
		case R.id.newscomment_item_avatar:

			
			if (AccountKeeper.isHasUserId(NewsCommentsActivity.this)) {
				// Tapping one's own avatar opens nothing; the check compares nicknames.
				if (AccountKeeper.readNickName(NewsCommentsActivity.this)
						.equals(list.get(position).getUser())) {
					// no private message to oneself
				} else{
					View view = LayoutInflater.from(NewsCommentsActivity.this)
							.inflate(
									R.layout.trafficbroadcast_comment_popupwindows,
									null);

					
					// Reuses the comment popup layout with its title changed, and replaces
					// commentWindow, the same field that mHandler and letterHandler dismiss.
					commentWindow = new CommentPopupWindow(
							NewsCommentsActivity.this, view);

					commentWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

					ImageButton button_cancel = (ImageButton) view
							.findViewById(R.id.trafficbroadcast_comment_btn_cancel);
					ImageButton button_ok = (ImageButton) view
							.findViewById(R.id.trafficbroadcast_comment_btn_ok);
					
					TextView txt_toptitle = (TextView)view.findViewById(R.id.trafficbroadcast_comment_toptitle);
					txt_toptitle.setText("发私信");
					
					final EditText edit_content = (EditText) view
							.findViewById(R.id.trafficbroadcast_comment_editcontents);

					button_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							commentWindow.dismiss();
						}
					});

					button_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Only empty or all-whitespace text is rejected here, unlike the
							// 5-character minimum for comments.
							if (edit_content.getText().toString().trim()
									.equals("")) {
								Toast.makeText(NewsCommentsActivity.this,
										"请输入私信内容", Toast.LENGTH_SHORT)
										.show();
							} else {
								dialog = ProgressDialog.show(
										NewsCommentsActivity.this, null,
										"正在提交私信,请稍侯...", true, true);

								Thread thread = new Thread(new Runnable() {
									@Override
									public void run() {

										HashMap<String, String> params = new HashMap<String, String>();
										
										params.put("uid", AccountKeeper
												.readUserId(NewsCommentsActivity.this));
										
										// The recipient is the user name of the comment at the
										// tapped position.
										params.put("to_user", list.get(position).getUser());

										params.put("message", edit_content
												.getText().toString());
										
										String result = NetWorkTools.POSTMethod(
												params,
												privateletter_url);

										// Only a reply of exactly "0" counts as success. Anything
										// else, including "error", is reported as a network error.
										if (result.equals("0")) {
											letterHandler.sendEmptyMessage(0);
										}else {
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
			else
			{
				Intent intent = new Intent(NewsCommentsActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
			
			break;

		default:
			break;
		
		}
	}

}
