/*
 * Shows one news article in a WebView, placed as the header of a comment list, with bars for
 * commenting, font size, sharing, collecting and an optional activity button. Every network call
 * runs on a plain worker thread and reports back through one of three Handlers, which update the
 * UI thread. `handler` loads comment pages and the collected state. `commentHandler` finishes
 * posted comments and private messages. `actionHandler` handles hit and collect replies from
 * NetWorkTools. The comment `list` and the two collect buttons are the shared state these paths
 * change, and `onCreate` must run `InitViews` before `setListeners` because the listeners use the
 * views found there.
 */
package com.elnenix.infinitetz.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elnenix.infinitetz.ActionInfo;
import com.elnenix.infinitetz.ParseResult;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.TZApplication;
import com.elnenix.infinitetz.activitiestopics.TopicsActionActivity;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.keeper.ThirdPartyInfo;
import com.elnenix.infinitetz.keeper.WeiXinShareTool;
import com.elnenix.infinitetz.paradise.OnlineLotteryActivity;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.ListItemClickHelp;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.tools.SPUtils;
import com.elnenix.infinitetz.uc.LoginActivity;
import com.elnenix.infinitetz.ui.CommentPopupWindow;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsDetailActivity extends Activity{
	/**
	 * Message.what codes that `handler` dispatches on; it also uses 0 and 1 for collected and not
	 * collected, so these must stay distinct from 0 and 1.
	 */
	private static final int INIT = 100;
	private static final int MORE = 200;
	private static final int NETERROR = 300;
	/**
	 * These "0" defaults are replaced in InitViews by whatever the extras hold, including null for
	 * a missing key; the worker threads call subId.equals, so subId must be supplied.
	 */
	private String  newsId = "0";
	private String  subId = "0";
	private String  typeId = "0";

	private String newsTitle;
	private String htmlUrl;
	private String responseCount = "0";
	private String activityId = "0";
	private String entry = "0";

	private String iscollect_url = "http://news.example:8088/APP/index.php?s=/Index/Store/is_store";
	private String getcomments_url = "http://news.example:8088/APP/index.php?s=/Index/Comment/commentList";
	private String postcomments_url = "http://news.example:8088/APP/index.php?s=/Index/Comment/comment";
	private String privateletter_url = "http://news.example:8088/APP/index.php?s=/Index/PrivateMsg/get";

	/**
	 * button_collect_normal and button_collect_press form a pair: one is shown when the article is
	 * not collected and the other when it is, toggled by `handler` and `actionHandler`.
	 */
	private ImageButton button_return,button_collect_normal,button_collect_press,button_comment,button_fontsize,button_share,button_action;
	private LinearLayout layout_action;
	
	private LinearLayout layout_more,layout_bar;

	private MyListView listView;

	private ProgressBar topBar;
	private WebView topWebview;

	private ProgressDialog dialog;
	private CommentPopupWindow commentWindow;
	private View headerView;

	private BitmapUtils bitmapUtils;
	
	private NewsCommentsAdapter commentAdapter;
	
	/**
	 * `list` is what the adapter shows; `m_list` holds the latest "more" page, written by a worker
	 * thread and read when `handler` receives MORE.
	 */
	private List<NewsCommentsInfo> list = new ArrayList<NewsCommentsInfo>();
	private List<NewsCommentsInfo> m_list = new ArrayList<NewsCommentsInfo>();
	
	/**
	 * Label last chosen in the font dialog; stays null until the user picks an item.
	 */
	private CharSequence fontSize;
	private View footerView;

	private Dialog share_dialog;
	private IWXAPI wxApi;

	//  视频全屏参数
	private View xCustomView;
	/**
	 * xCustomView is non-null only while a full-screen video view is attached; its callback is
	 * kept so the WebView can be told when that view is removed.
	 */
	private CustomViewCallback xCustomViewCallback;
	/**
	 * Hosts the full-screen video view and is visible only while one is attached.
	 */
	private FrameLayout vFrameLayout;
	private xWebChromeClient xwebchromeclient; 

	private SharedPreferences preferences;
	/**
	 * Enum name read from preferences at start; FontSizeDialog receives it but reads the
	 * preferences again itself.
	 */
	private String textSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsdetail_page);
		
		// Views and the adapter must exist before listeners are attached, and before the collect
		// check and comment load post results into them.
		InitViews();
		setListeners();
		
		//查看文章是否被用户收藏
		if(AccountKeeper.isHasUserId(this))
		{
			// Only a logged-in user has a collected state to query; otherwise the collect buttons
			// keep their layout defaults.
			isCollection();
		}
		
		//初始化评论数据
		getComments(INIT);
		
	}
	
	private void InitViews() {
		// getExtras() must be non-null here, so this screen needs an Intent that carries extras; a
		// missing key yields null.
		typeId = getIntent().getExtras().getString("typeId");
		newsId = getIntent().getExtras().getString("newsId");
		subId = getIntent().getExtras().getString("subId");
		newsTitle = getIntent().getExtras().getString("title");
		htmlUrl = getIntent().getExtras().getString("url");
		responseCount = getIntent().getExtras().getString("responseCount");
		activityId = getIntent().getExtras().getString("activityId");
		entry = getIntent().getExtras().getString("entry");
		
		// Static fields of WeiXinShareTool, so the ids of the latest opened article are shared
		// outside this activity.
		WeiXinShareTool.wNewsId = newsId;
		WeiXinShareTool.wSubId = subId;
		WeiXinShareTool.wTypeId = typeId;
		
		//实例化微信对象
		wxApi = WXAPIFactory.createWXAPI(this, ThirdPartyInfo.WeiXinID);
		// The WXAPI client must be registered before the share dialog calls isWXAppInstalled or
		// shares through it.
		wxApi.registerApp(ThirdPartyInfo.WeiXinID);
		
		TZApplication xUtilsApplication = (TZApplication)getApplication();
		// The bitmap loader comes from the application object, so all screens using it share one
		// instance.
		bitmapUtils = xUtilsApplication.bitmapUtils;

		vFrameLayout = (FrameLayout) findViewById(R.id.newsdetail_framelayout);
		
		button_return = (ImageButton) findViewById(R.id.newsdetail_return);
		button_comment = (ImageButton) findViewById(R.id.newsdetail_comment);
		listView = (MyListView) findViewById(R.id.newsdetail_listview);
		button_fontsize = (ImageButton) findViewById(R.id.newsdetail_fontsize);
		button_share = (ImageButton) findViewById(R.id.newsdetail_share);
		button_collect_normal = (ImageButton) findViewById(R.id.newsdetail_collect_normal);
		button_collect_press = (ImageButton) findViewById(R.id.newsdetail_collect_press);
		
		
		layout_action = (LinearLayout) findViewById(R.id.newsdetail_layout_action);
		button_action = (ImageButton) findViewById(R.id.newsdetail_action);

		// Inflated with no parent because it is attached later as the list header, so the article
		// scrolls together with its comments.
		headerView = LayoutInflater.from(this).inflate(R.layout.activity_newsdetail_header, null);
		topBar = (ProgressBar) headerView.findViewById(R.id.newsdetail_top_probar);
		topWebview = (WebView) headerView.findViewById(R.id.newsdetail_top_wv);

		
		//WEBVIEW  参数
		topWebview.getSettings().setJavaScriptEnabled(true);//支持java script
		topWebview.getSettings().setAppCacheEnabled(false);//不支持Cache
		topWebview.getSettings().setPluginState(PluginState.ON);//支持Plugins
		topWebview.getSettings().setAllowFileAccess(false);//不支持访问文件
		topWebview.getSettings().setRenderPriority(RenderPriority.HIGH);
		topWebview.getSettings().setBuiltInZoomControls(false);//不支持缩放
		topWebview.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);//单列布局
		topWebview.getSettings().setLoadWithOverviewMode(true);
		
		//获取本地记录的字体大小
		preferences = this.getSharedPreferences(SPUtils.NewsDetail,MODE_PRIVATE);
		// The stored value is an enum name written by the font dialog, for example "LARGER";
		// valueOf turns it back into the constant and throws IllegalArgumentException for any
		// other string.
		textSize = preferences.getString(SPUtils.NewsDetailFontSize, null);
		if(textSize != null)
		{
			topWebview.getSettings().setTextSize(WebSettings.TextSize.valueOf(textSize));
		}
		
		
		// The footer holds a "more" row and a loading bar; it is not attached here, because
		// `handler` adds it only when a page is full.
		footerView = LayoutInflater.from(this).inflate(R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout) footerView.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView.findViewById(R.id.layout_footer_bar);
	
		// Runs after both header and footer exist, since it attaches the header and loads the
		// article URL.
		InitData();
		
		//点击
		NetWorkTools.ActionHit(AccountKeeper.readUserId(this), typeId, subId, newsId, actionHandler);
	}

	private void InitData() {
		//设置wenview
		topWebview.loadUrl(htmlUrl);
		
		listView.addHeaderView(headerView);
		commentAdapter = new NewsCommentsAdapter(this, bitmapUtils,clickHelp);
		listView.setAdapter(commentAdapter);
		
		if(responseCount != null)
		{
			if(responseCount.equals("") || responseCount.equals("0") || responseCount.equals("null"))
			{
				button_comment.setBackgroundResource(R.drawable.newsdetail_write);
			}
			else
			{
				button_comment.setBackgroundResource(R.drawable.newsdetail_write);
			}
		}
		
		// The action bar appears only when entry is "1"; then activityId chooses the icon, ids
		// outside "1" to "6" keep the layout's default background, and a null activityId would
		// throw here.
		if(entry == null)
		{
			layout_action.setVisibility(View.GONE);
		}
		else
		{
			if(entry.equals("1"))
			{
				layout_action.setVisibility(View.VISIBLE);
				if(activityId.equals("1"))//报名
				{
					button_action.setBackgroundResource(R.drawable.newsdetail_joinin);
				}
				else if(activityId.equals("2"))//投票
				{
					button_action.setBackgroundResource(R.drawable.newsdetail_vote);
				}
				else if(activityId.equals("3"))//摇奖
				{
					button_action.setBackgroundResource(R.drawable.newsdetail_lottery);
				}
				else if(activityId.equals("4"))//抢票
				{
					button_action.setBackgroundResource(R.drawable.newsdetail_ticket);
				}
				else if(activityId.equals("5"))//刮奖
				{
					button_action.setBackgroundResource(R.drawable.newsdetail_scratch);
				}
				else if(activityId.equals("6"))//调查
				{
					button_action.setBackgroundResource(R.drawable.newsdetail_investigation);
				}
			}
			else
			{
				layout_action.setVisibility(View.GONE);
			}
		}
	}

	private void setListeners() {
		button_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		

		button_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-out users are sent to login instead of getting the popup.
				if(AccountKeeper.isHasUserId(NewsDetailActivity.this))
				{
				View popupView = LayoutInflater.from(
									NewsDetailActivity.this).inflate(
				R.layout.trafficbroadcast_comment_popupwindows, null);

				commentWindow = new CommentPopupWindow(NewsDetailActivity.this,
						popupView);
				commentWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				ImageButton button_cancel = (ImageButton) popupView
						.findViewById(R.id.trafficbroadcast_comment_btn_cancel);
				ImageButton button_ok = (ImageButton) popupView
						.findViewById(R.id.trafficbroadcast_comment_btn_ok);
				

				final EditText edit_content = (EditText) popupView
						.findViewById(R.id.trafficbroadcast_comment_editcontents);

				button_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						commentWindow.dismiss();
					}
				});
				button_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// The check uses trimmed text but the raw text is sent; for example "
						// good " trims to 4 characters and is rejected.
						if (edit_content.getText().toString().trim().length() < 5) {
							Toast.makeText(NewsDetailActivity.this, "评论字数不小于5位", Toast.LENGTH_SHORT)
									.show();
						} else {
							// Cancelable progress dialog; commentHandler dismisses it when the
							// reply arrives.
							dialog = ProgressDialog.show(NewsDetailActivity.this,
									null, "正在提交评论,请稍侯...", true, true);

							Thread thread = new Thread(new Runnable() {
								@Override
								public void run() {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("type", typeId);
									// The "sub" field is sent only when subId is not "0".
									if(!subId.equals("0"))
									{
										map.put("sub", subId);
									}
									map.put("cid", newsId);
									map.put("user", AccountKeeper.readNickName(NewsDetailActivity.this));
									map.put("comment", edit_content.getText()
											.toString());

									String commentResult = NetWorkTools
											.POSTMethod(map, postcomments_url);
									Message msg = new Message();
									Bundle bundle = new Bundle();
									// Type 0 tells commentHandler to parse the result as an
									// ActionInfo rather than as a private-message code.
									bundle.putInt("type", 0);
									bundle.putString("result", commentResult);
									msg.setData(bundle);
									commentHandler.sendMessage(msg);
								}
							});
							thread.start();
						}
					}
				});
				}
				else
				{
					Intent intent = new Intent(NewsDetailActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}
		});


		topWebview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    // Returning true after loading the URL here keeps every link inside this WebView.
			    view.loadUrl(url);
			    return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The header progress bar is visible only while a page loads; xWebChromeClient
				// advances it in between.
				topBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				topBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		
		xwebchromeclient = new xWebChromeClient();
		
		topWebview.setWebChromeClient(xwebchromeclient);
		layout_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer swaps to the loading bar until `handler` swaps it back on MORE or
				// NETERROR.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String,String> map = new HashMap<String,String>();
						map.put("type", typeId);
						if(!subId.equals("0"))
						{
							map.put("sub", subId);
						}
						map.put("cid", newsId);
						// The adapter's current count is sent as "sum", which getComments sets to
						// "0" for the first page.
						map.put("sum", ""+commentAdapter.getCount());
						String strResult = NetWorkTools.POSTMethod(map,getcomments_url);
						// POSTMethod signals failure with the string "error", which goes to
						// NETERROR instead of the parser.
						if(strResult.equals("error"))
						{
							handler.sendEmptyMessage(NETERROR);
						}
						else
						{
							m_list = ParseNews.ParseCommentsList(strResult);
							handler.sendEmptyMessage(MORE);
						}
					}
				});
				thread.start();
			}
		});
		
		button_fontsize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		
				FontSizeDialog(textSize);
			}
		});
		button_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareDialog(v);
			}
		});
		button_collect_normal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AccountKeeper.isHasUserId(NewsDetailActivity.this))
				{
					// The reply goes to actionHandler, which flips the visible collect button only
					// when the server answers "true".
					NetWorkTools.ActionSC(AccountKeeper.readUserId(NewsDetailActivity.this), typeId, subId, newsId, "collect", actionHandler);
				}
				else
				{
					Intent intent = new Intent(NewsDetailActivity.this,LoginActivity.class);
					intent.putExtra("type", "1");
					// Started for a result so onActivityResult can re-query the collected state
					// once login succeeds.
					startActivityForResult(intent, LoginActivity.requestCode);
				}
			}
		});
		button_collect_press.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AccountKeeper.isHasUserId(NewsDetailActivity.this))
				{
					NetWorkTools.ActionSC(AccountKeeper.readUserId(NewsDetailActivity.this), typeId, subId, newsId, "collect_cancel", actionHandler);
				}
				else
				{
					Intent intent = new Intent(NewsDetailActivity.this,LoginActivity.class);
					intent.putExtra("type", "1");
					startActivityForResult(intent, LoginActivity.requestCode);
				}
			}
		});
		
		
		button_action.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccountKeeper.isHasUserId(NewsDetailActivity.this)) {
					// Only id "3" opens OnlineLotteryActivity, with no title; the other listed ids
					// open TopicsActionActivity with a title, and unlisted ids do nothing.
					if(activityId.equals("1"))//报名
					{
						Intent i = new Intent(NewsDetailActivity.this,TopicsActionActivity.class);
						i.putExtra("newsId", newsId);
						i.putExtra("title", "在线报名");
						startActivity(i);
					}
					else if(activityId.equals("2"))//投票
					{
						Intent i = new Intent(NewsDetailActivity.this,TopicsActionActivity.class);
						i.putExtra("newsId", newsId);
						i.putExtra("title", "在线投票");
						startActivity(i);
					}
					else if(activityId.equals("3"))//摇奖
					{
						Intent i = new Intent(NewsDetailActivity.this,OnlineLotteryActivity.class);
						i.putExtra("newsId", newsId);
						startActivity(i);
					}
					else if(activityId.equals("4"))//抢票
					{
						Intent i = new Intent(NewsDetailActivity.this,TopicsActionActivity.class);
						i.putExtra("newsId", newsId);
						i.putExtra("title", "在线抢票");
						startActivity(i);
					}
					else if(activityId.equals("5"))//刮奖
					{
						Intent i = new Intent(NewsDetailActivity.this,TopicsActionActivity.class);
						i.putExtra("newsId", newsId);
						i.putExtra("title", "在线刮奖");
						startActivity(i);
					}
					else if(activityId.equals("6"))//调查
					{
						Intent i = new Intent(NewsDetailActivity.this,TopicsActionActivity.class);
						i.putExtra("newsId", newsId);
						i.putExtra("title", "在线调查");
						startActivity(i);
					}
				}
				else
				{
					Intent intent = new Intent(NewsDetailActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	//评论列表中点击头像时弹出私信框
	private ListItemClickHelp clickHelp = new ListItemClickHelp() {
		@Override
		public void onListItemClick(View v, View widget, int position, int which) {
			// Only avatar taps are handled, and position is used as an index into `list`.
			switch (which) {
				case R.id.newscomment_item_avatar://发私信
				if(AccountKeeper.isHasUserId(NewsDetailActivity.this))
				{
					// Messaging yourself is skipped, judged by comparing the stored nickname with
					// the comment's user.
					if(!AccountKeeper.readNickName(NewsDetailActivity.this).equals(list.get(position).getUser()))
					{
						View popupView = LayoutInflater.from(NewsDetailActivity.this).inflate(
								R.layout.trafficbroadcast_comment_popupwindows, null);
						
						commentWindow = new CommentPopupWindow(NewsDetailActivity.this,popupView);
						commentWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						
						ImageButton button_cancel = (ImageButton) popupView.findViewById(R.id.trafficbroadcast_comment_btn_cancel);
						ImageButton button_ok = (ImageButton) popupView.findViewById(R.id.trafficbroadcast_comment_btn_ok);
						TextView headtitle = (TextView) popupView.findViewById(R.id.trafficbroadcast_comment_toptitle);
						headtitle.setText("发私信");

						final EditText edit_content = (EditText)popupView.findViewById(R.id.trafficbroadcast_comment_editcontents);
						button_cancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								commentWindow.dismiss();
							}
						});
						button_ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								// Any non-blank text is accepted here, unlike comments, which need
								// at least five characters.
								if (edit_content.getText().toString().trim().equals("") ) 
								{
									Toast.makeText(NewsDetailActivity.this, "请输入私信内容", Toast.LENGTH_SHORT).show();
								} 
								else 
								{
									dialog = ProgressDialog.show(NewsDetailActivity.this, null,"正在提交私信,请稍侯...", true, true);

									Thread thread = new Thread(new Runnable() {
										@Override
										public void run() {
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("uid", AccountKeeper.readUserId(NewsDetailActivity.this));
											// The recipient is read from `list` on the worker
											// thread when the message is sent.
											map.put("to_user", list.get(position).getUser());
											map.put("message", edit_content.getText().toString());

											String commentResult = NetWorkTools.POSTMethod(map, privateletter_url);
											Message msg = new Message();
											Bundle bundle = new Bundle();
											bundle.putInt("type", 1);
											// Every reply is reduced to "0" for success or "-1"
											// otherwise before it reaches commentHandler.
											if(commentResult.equals("0"))
											{
												bundle.putString("result", "0");
											}
											else
											{
												bundle.putString("result", "-1");
											}
											msg.setData(bundle);
											commentHandler.sendMessage(msg);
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
					Intent intent = new Intent(NewsDetailActivity.this,LoginActivity.class);
					startActivity(intent);
				}
				break;
			}
		}
	};

//字体大小
	private void FontSizeDialog(String textsize) {
		// The saved enum name maps to a dialog index: LARGEST 0, LARGER 1, NORMAL 2, SMALLER 3;
		// null or any other name preselects 2. For example, "LARGER" preselects the second label.
		int position = 2;
		preferences = this.getSharedPreferences(SPUtils.NewsDetail,MODE_PRIVATE);
		String txtSize = preferences.getString(SPUtils.NewsDetailFontSize,null);
		if(txtSize != null)
		{
			if(txtSize.equals("LARGEST"))
			{
				position = 0;
			}
			else if(txtSize.equals("LARGER"))
			{
				position = 1;
			}
			else if(txtSize.equals("NORMAL"))
			{
				position = 2;
			}
			else if(txtSize.equals("SMALLER"))
			{
				position = 3;
			}
		}
		else
		{
			position = 2;
		}
		// The label order must match the index mapping above and the label checks in the positive
		// button.
		final CharSequence[] c = { "超大号字体", "大号字体", "中号字体", "小号字体" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择字体");
		builder.setSingleChoiceItems(c,
				position,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Selecting an item only records the label; nothing is applied until the
						// positive button is pressed.
						fontSize = c[which];
					}
				});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// If no item was picked, the text size is left unchanged, but the current
						// size is still saved below.
						if(fontSize != null)
						{
							if (fontSize.equals("超大号字体")) {
								topWebview
										.getSettings()
										.setTextSize(
												WebSettings.TextSize.LARGEST);
							} else if (fontSize.equals("大号字体")) {
								topWebview.getSettings().setTextSize(
										WebSettings.TextSize.LARGER);
							} else if (fontSize.equals("中号字体")) {
								topWebview.getSettings().setTextSize(
										WebSettings.TextSize.NORMAL);
							} else if (fontSize.equals("小号字体")) {
								topWebview.getSettings().setTextSize(
										WebSettings.TextSize.SMALLER);
							}
						}
						
						preferences = NewsDetailActivity.this.getSharedPreferences(SPUtils.NewsDetail,MODE_PRIVATE);
						// 获取编辑器
						Editor editor = preferences.edit();
						// The enum's toString is its name, which InitViews and this dialog read
						// back; for example, choosing the fourth label stores "SMALLER".
						editor.putString(SPUtils.NewsDetailFontSize,
								topWebview.getSettings().getTextSize().toString())
								.commit();

					}
				});

		builder.create().show();
	}

	private void ShareDialog(View v)
	{
		// Styled dialog pinned to the bottom of the screen and stretched to the device width.
		share_dialog = new Dialog(this, R.style.ThemeShare);
		share_dialog.setContentView(R.layout.webview_sharedialog_layout);
		// 获得dialog的window窗口
		Window window = share_dialog.getWindow();
		// 设置dialog在屏幕底部
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		lp.width = Constant.getDeviceWidth(NewsDetailActivity.this); // 设置宽度
		share_dialog.getWindow().setAttributes(lp);

		GridView gridView = (GridView) share_dialog.findViewById(R.id.sharedialog_gridview);
		gridView.setAdapter(new ShareDialogAdapter(NewsDetailActivity.this));
		share_dialog.show();

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Items 0 and 1 both share through WeiXinShareTool and differ only in the final
				// boolean; item 2 hands the article details to WeiBoShareActivity.
				if (position == 0) {
					share_dialog.dismiss();
					if (wxApi.isWXAppInstalled()) {
						WeiXinShareTool.shareToWeiXin(NewsDetailActivity.this,htmlUrl,newsTitle,wxApi,false);
					} else {
						Toast.makeText(NewsDetailActivity.this, "抱歉，您未安装微信客户端，无法进行分享",Toast.LENGTH_SHORT).show();
					}

				} else if (position == 1) {
					share_dialog.dismiss();
					if (wxApi.isWXAppInstalled()) {
						WeiXinShareTool.shareToWeiXin(NewsDetailActivity.this,htmlUrl,newsTitle,wxApi,true);
					} else {
						Toast.makeText(NewsDetailActivity.this, "抱歉，您未安装微信客户端，无法进行分享",Toast.LENGTH_SHORT).show();
					}
				}else if (position == 2) {
					share_dialog.dismiss();
					Intent intent = new Intent(NewsDetailActivity.this,WeiBoShareActivity.class);
					intent.putExtra("title", newsTitle);
					intent.putExtra("url", htmlUrl);
					intent.putExtra("typeId", typeId);
					intent.putExtra("newsId", newsId);
					intent.putExtra("subId", subId);
					startActivity(intent);
				}
			}
		});
	}

	
	/**
	 * Receives replies from both the comment popup and the private-message popup, told apart by
	 * the "type" int in the bundle.
	 */
	private Handler commentHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The progress dialog and popup are closed for every reply, success or failure.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (commentWindow != null) {
				commentWindow.dismiss();
			}
			int type = msg.getData().getInt("type");
			String result = msg.getData().getString("result");
			// Type 0 is a comment: a null action means the reply did not parse and shows a network
			// error, "true" reloads the first page, and anything else shows the server's message.
			if (type == 0) {
				ActionInfo actionInfo = ParseResult.parseActionInfo(result);
				if (actionInfo.getAction() == null) {
					Toast.makeText(NewsDetailActivity.this, R.string.net_error,
							Toast.LENGTH_SHORT).show();
				} else if (actionInfo.getAction().equals("true")) {
					Constant.ShowToastView(NewsDetailActivity.this, "评论成功",
							actionInfo);
					getComments(INIT);
				} else {
					Toast.makeText(NewsDetailActivity.this,
							actionInfo.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} 
			else if(type == 1)
			{
				// Type 1 is a private message, whose result the worker thread has already reduced
				// to "0" or "-1".
				if(result.equals("0"))
				{
					Toast.makeText(NewsDetailActivity.this, "私信成功", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(NewsDetailActivity.this, R.string.net_error,Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	//点击、收藏、分享操作返回的数据
	private Handler actionHandler = new Handler() {
		// Receives replies from NetWorkTools.ActionHit and ActionSC, whose bundle carries the
		// requested action name and the raw server result.
		public void handleMessage(android.os.Message msg) {
			String action = msg.getData().getString("action");
			String result = msg.getData().getString("result");
			ActionInfo actionInfo = ParseResult.parseActionInfo(result);
			// A parsed reply whose action is not "true" is ignored silently; only an unparsable
			// one shows the network error.
			if (actionInfo.getAction() != null) {
				if (actionInfo.getAction().equals("true")) {
					if(action.equals("collect"))
					{
						Constant.ShowToastView(NewsDetailActivity.this, "收藏成功",
								actionInfo);
						button_collect_normal.setVisibility(View.GONE);
						button_collect_press.setVisibility(View.VISIBLE);
					}
					else if(action.equals("collect_cancel"))
					{
						Constant.ShowToastView(NewsDetailActivity.this, "取消收藏成功",
								actionInfo);
						button_collect_normal.setVisibility(View.VISIBLE);
						button_collect_press.setVisibility(View.GONE);
					}
					else if(action.equals("share"))
					{
						Constant.ShowToastView(NewsDetailActivity.this, "分享成功",
								actionInfo);
					}
					else if(action.equals("hit"))
					{
						// A successful hit shows the toast view with an empty text, leaving only
						// what actionInfo supplies.
						Constant.ShowToastView(NewsDetailActivity.this, "",actionInfo);
					}
				} 
			}
			else
			{
				Toast.makeText(NewsDetailActivity.this, R.string.net_error,Toast.LENGTH_SHORT).show();
			}
		};
	};
	/**
	 * Main-thread receiver for comment pages and for the collected-state check; `what` chooses the
	 * path.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == NETERROR) {
				listView.onRefreshComplete();
				Toast.makeText(NewsDetailActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
			} else if (msg.what == INIT) {
				listView.onRefreshComplete();
				list = (List<NewsCommentsInfo>) msg.obj;
				// A first page of 20 or more shows the "more" footer and one of 19 shows none; it
				// is removed first so reloads after posting never attach it twice.
				if (list.size() >= 20) {
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				}
				commentAdapter.setList(list);
				commentAdapter.notifyDataSetChanged();
			} else if (msg.what == MORE) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
				if (m_list != null) {
					list.addAll(m_list);
					commentAdapter.notifyDataSetChanged();
				}
				
				// A short "more" page ends paging; for example, 7 new comments removes the footer.
				if(m_list.size() == 0)
				{
					listView.removeFooterView(footerView);
				}else
				{
					if(m_list.size() < 20)
					{
						listView.removeFooterView(footerView);
					}
				}
			}
			else if(msg.what == 0)
			{
				button_collect_normal.setVisibility(View.GONE);
				button_collect_press.setVisibility(View.VISIBLE);
			}
			else if(msg.what == 1)
			{
				button_collect_normal.setVisibility(View.VISIBLE);
				button_collect_press.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Asks the server whether the logged-in user collected this article and posts 0 or 1 to
	 * `handler`.
	 */
	private void isCollection()
	{
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", typeId);
				// Unlike the comment requests, "sub" is always sent here, even when it is "0".
				map.put("sub", subId);
				map.put("id", newsId);
				map.put("uid", AccountKeeper.readUserId(NewsDetailActivity.this));
				String strResult = NetWorkTools.POSTMethod(map, iscollect_url);
				// Any reply other than "true", including "error", is treated as not collected.
				if(strResult.equals("true"))
				{
					handler.sendEmptyMessage(0);
				}
				else//默认为未收藏
				{
					handler.sendEmptyMessage(1);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Fetches the first page ("sum" is "0") and posts it with `type` as the message code, so INIT
	 * makes `handler` replace the list.
	 */
	private void getComments(final int type) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String,String> map = new HashMap<String,String>();
				map.put("type", typeId);
				if(!subId.equals("0"))
				{
					map.put("sub", subId);
				}
				map.put("cid", newsId);
				map.put("sum", "0");
				String strResult = NetWorkTools.POSTMethod(map,
						getcomments_url);
				if (strResult.equals("error")) {
					handler.sendEmptyMessage(NETERROR);
				} else {
					// the fresh page becomes the list on the UI thread, where "more" appends to it
					handler.obtainMessage(type, ParseNews.ParseCommentsList(strResult)).sendToTarget();
				}
			}
		});
		thread.start();
	}
	
	public boolean inCustomView() {
		// True while a full-screen video view is attached.
		return (xCustomView != null);
	} 


	public void hideCustomView() {
		// Goes through the chrome client so the orientation, frame layout and WebView callback are
		// all restored together.
		xwebchromeclient.onHideCustomView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the login screen started by a collect button re-runs the
		// collection check.
		if(resultCode == LoginActivity.resultCode && requestCode == LoginActivity.requestCode)
		{
			isCollection();
		}
	}
	/**
	 * Drives the header progress bar and moves video between the page and vFrameLayout for
	 * full-screen playback.
	 */
	private class xWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			topBar.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}
		
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

			// if a view already exists then immediately terminate the new one
			NewsDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}

			// The first full-screen view goes into the frame layout, and its callback is kept for
			// onHideCustomView.
			vFrameLayout.addView(view); 
			xCustomView = view;
			xCustomViewCallback = callback;
			vFrameLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {

			// Called when nothing is in full-screen; returning here means the stored callback is
			// never used without a view.
			if (xCustomView == null)// 不是全屏播放状态
				return;
			
			// Portrait is requested back, and the view is removed and cleared before the WebView
			// is told through its callback.
			NewsDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			
			vFrameLayout.removeView(xCustomView);
			xCustomView = null;
		
			vFrameLayout.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
      
		}
	}

}
