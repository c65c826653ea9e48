/*
 * Shows one news item as a web page header above a list of server comments, with bar buttons to
 * comment, change the page's font size, share, collect or uncollect the item, and open an attached
 * activity. Network work runs on plain threads that post results to three Handlers on the UI
 * thread: `handler` takes comment pages and collection state, `commentHandler` takes comment and
 * private-message replies, and `actionHandler` takes hit and collect replies from NetWorkTools.
 * onCreate reads the launching intent, wires listeners, checks collection state only for a
 * logged-in user, then loads the first comment page. The `list` field backs the adapter; an INIT
 * message replaces it and a MORE message appends `m_list` to it.
 */
package com.elnenix.infinitetz.news;

import android.annotation.SuppressLint;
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
import android.net.Uri;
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
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.TextSize;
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

public class NewsPushActivity extends Activity {
	/**
	 * Message codes for `handler`. INIT carries a fresh comment page in msg.obj, MORE means
	 * `m_list` is ready to append, and NETERROR means a request returned "error". `handler` also
	 * uses what 0 and 1 for the collected and not-collected states, so these codes must stay
	 * distinct from 0 and 1.
	 */
	private static final int INIT = 100;
	private static final int MORE = 200;
	private static final int NETERROR = 300;

	/**
	 * The WebView header and the "more" footer are both attached to this list.
	 */
	private MyListView listview;

	private View headerView;
	private ProgressBar topBar;
	private WebView topWebview;

	/**
	 * The footer is attached only when a loaded page holds at least 20 comments. layout_more is
	 * the tap target and layout_bar the loading indicator; the two swap while a "more" request
	 * runs.
	 */
	private View footerView;
	private LinearLayout layout_more;
	private LinearLayout layout_bar;

	private ImageButton button_return;
	private ImageButton button_comment;
	private ImageButton button_fontsize;
	private ImageButton button_share;
	/**
	 * The normal and pressed collect buttons act as one toggle. The handlers keep exactly one of
	 * them visible: normal when not collected, pressed when collected.
	 */
	private ImageButton button_collect_normal;
	private ImageButton button_collect_press;
	private ImageButton button_action;
	private LinearLayout layout_action;

	private BitmapUtils bitmapUtils;
	private ProgressDialog dialog;

	private NewsCommentsAdapter commentAdapter;
	private CommentPopupWindow commentWindow;
	private Dialog share_dialog;

	private IWXAPI wxApi;
	private SharedPreferences preferences;
	/**
	 * Label of the last choice made in the font dialog. It is kept in a field, so it outlives each
	 * dialog and is applied when OK is pressed.
	 */
	private CharSequence fontSize;

	private String newsTitle;
	private String htmlUrl;

	/**
	 * InitViews overwrites these defaults with intent extras, so a missing extra leaves null. The
	 * launcher must supply subId and activityId, because the request builders and click handlers
	 * call equals on them directly.
	 */
	private String newsId = "0";
	private String subId = "0";
	private String typeId = "0";
	private String responseCount = "0";
	/**
	 * Name of a WebSettings.TextSize constant as saved by FontSizeDialog. It is read once, when
	 * the views are set up.
	 */
	private String textSize;
	private String activityId = "0";
	/**
	 * The action area is shown only when this is "1".
	 */
	private String entry = "0";

	/**
	 * Server endpoints. Each is called through NetWorkTools.POSTMethod with a form map, and its
	 * reply is compared with "error" or parsed.
	 */
	private String iscollect_url = "http://app.example:8088/APP/index.php?s=/Index/Store/is_store";
	private String getcomments_url = "http://app.example:8088/APP/index.php?s=/Index/Comment/commentList";
	private String postcomments_url = "http://app.example:8088/APP/index.php?s=/Index/Comment/comment";
	private String privateletter_url = "http://app.example:8088/APP/index.php?s=/Index/PrivateMsg/get";

	/**
	 * Full-screen video state. vFrameLayout hosts the view that the web page hands over.
	 * xCustomView is non-null only while that view is showing, and its callback must be told when
	 * the view goes away.
	 */
	private FrameLayout vFrameLayout;
	private xWebChromeClient xwebchromeclient;
	private View xCustomView;
	private CustomViewCallback xCustomViewCallback;

	/**
	 * `list` holds the comments shown by the adapter. `m_list` holds the latest "more" page; a
	 * worker thread writes it before posting MORE, and the UI thread reads it after.
	 */
	private List<NewsCommentsInfo> list = new ArrayList<NewsCommentsInfo>();
	private List<NewsCommentsInfo> m_list = new ArrayList<NewsCommentsInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// InitViews must run before setListeners, because the listeners attach to the views it
		// finds and builds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsdetail_page);
		InitViews();
		setListeners();
		// The collection request sends the stored user id, so it runs only when one exists.
		if (AccountKeeper.isHasUserId(NewsPushActivity.this)) {
			isCollection();
		}
		getComments(INIT);
	}

	private void InitViews() {
		// Assumes the launching intent has extras; getExtras() returning null would fail here.
		typeId = getIntent().getExtras().getString("typeId");
		newsId = getIntent().getExtras().getString("newsId");
		subId = getIntent().getExtras().getString("subId");
		newsTitle = getIntent().getExtras().getString("title");
		htmlUrl = getIntent().getExtras().getString("url");
		responseCount = getIntent().getExtras().getString("responseCount");
		activityId = getIntent().getExtras().getString("activityId");
		entry = getIntent().getExtras().getString("entry");

		// These are static fields, shared across the process, so opening another news item
		// overwrites them.
		WeiXinShareTool.wNewsId = newsId;
		WeiXinShareTool.wSubId = subId;
		WeiXinShareTool.wTypeId = typeId;
		// The app id is registered with the WeChat SDK up front; ShareDialog later calls
		// isWXAppInstalled and the share tool on this instance.
		wxApi = WXAPIFactory.createWXAPI(this, ThirdPartyInfo.WeiXinID);
		wxApi.registerApp(ThirdPartyInfo.WeiXinID);
		TZApplication xUtilsApplication = (TZApplication) this.getApplication();
		// The bitmap loader comes from the application object and is passed to the comment
		// adapter.
		bitmapUtils = xUtilsApplication.bitmapUtils;
		vFrameLayout = (FrameLayout) this
				.findViewById(R.id.newsdetail_framelayout);
		button_return = (ImageButton) this.findViewById(R.id.newsdetail_return);
		button_comment = (ImageButton) this
				.findViewById(R.id.newsdetail_comment);
		listview = (MyListView) this.findViewById(R.id.newsdetail_listview);
		button_fontsize = (ImageButton) this
				.findViewById(R.id.newsdetail_fontsize);
		button_share = (ImageButton) this.findViewById(R.id.newsdetail_share);
		button_collect_normal = (ImageButton) this
				.findViewById(R.id.newsdetail_collect_normal);
		button_collect_press = (ImageButton) this
				.findViewById(R.id.newsdetail_collect_press);
		layout_action = (LinearLayout) this
				.findViewById(R.id.newsdetail_layout_action);
		button_action = (ImageButton) this
				.findViewById(R.id.newsdetail_action);

		// The header is inflated without a parent; InitData adds it to the list as a header view.
		headerView = LayoutInflater.from(NewsPushActivity.this).inflate(
				R.layout.activity_newsdetail_header, null);
		topBar = (ProgressBar) headerView
				.findViewById(R.id.newsdetail_top_probar);
		topWebview = (WebView) headerView
				.findViewById(R.id.newsdetail_top_wv);
		// The page can run JavaScript and plugins, but it gets no file access and no zoom
		// controls, and it lays out text in a single column to fit the screen width.
		topWebview.getSettings().setJavaScriptEnabled(true);
		topWebview.getSettings().setAppCacheEnabled(false);
		topWebview.getSettings().setPluginState(PluginState.ON);
		topWebview.getSettings().setAllowFileAccess(false);
		topWebview.getSettings().setRenderPriority(RenderPriority.HIGH);
		topWebview.getSettings().setBuiltInZoomControls(false);
		topWebview.getSettings().setLayoutAlgorithm(
				LayoutAlgorithm.SINGLE_COLUMN);
		topWebview.getSettings().setLoadWithOverviewMode(true);

		preferences = getSharedPreferences(SPUtils.NewsDetail,
				MODE_PRIVATE);
		// Restores the size saved by the font dialog. TextSize.valueOf needs an exact constant
		// name such as "LARGER" and throws on any other value.
		textSize = preferences.getString(SPUtils.NewsDetailFontSize, null);
		if (textSize != null) {
			topWebview.getSettings().setTextSize(
					TextSize.valueOf(textSize));
		}

		footerView = LayoutInflater.from(NewsPushActivity.this).inflate(
				R.layout.mylistview_footerview, null);
		layout_more = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_more);
		layout_bar = (LinearLayout) footerView
				.findViewById(R.id.layout_footer_bar);

		// Runs after the header and footer exist, because InitData adds the header and builds the
		// adapter.
		InitData();
		//点击量
		NetWorkTools.ActionHit(AccountKeeper.readUserId(NewsPushActivity.this), typeId, subId, newsId, actionHandler);
	}

	private void InitData() {
		// Only http and https addresses are loaded; a null or other URL leaves the header empty.
		if (isWebUrl(htmlUrl)) {
			topWebview.loadUrl(htmlUrl);
		}
		// The header is added before setAdapter; older Android versions reject addHeaderView once
		// an adapter is set.
		listview.addHeaderView(headerView);
		commentAdapter = new NewsCommentsAdapter(NewsPushActivity.this,
				bitmapUtils, clickHelp);
		listview.setAdapter(commentAdapter);

		if (responseCount != null) {
			if (responseCount.equals("") || responseCount.equals("0")
					|| responseCount.equals("null")) {
				button_comment.setBackgroundResource(R.drawable.newsdetail_write);
			} else {
				button_comment.setBackgroundResource(R.drawable.newsdetail_write);
			}
		}

		// The action button appears only for entry "1". activityId codes 1 to 6 pick its icon, and
		// any other code keeps the layout's default background.
		if (entry == null) {
			layout_action.setVisibility(View.GONE);
		} else {
			if (entry.equals("1")) {
				layout_action.setVisibility(View.VISIBLE);
				if (activityId.equals("1")) { // 在线报名
					button_action
							.setBackgroundResource(R.drawable.newsdetail_joinin);
				} else if (activityId.equals("2")) { // 在线投票
					button_action.setBackgroundResource(R.drawable.newsdetail_vote);
				} else if (activityId.equals("3")) { // 在线抽奖
					button_action
							.setBackgroundResource(R.drawable.newsdetail_lottery);
				} else if (activityId.equals("4")) { // 在线抢票
					button_action.setBackgroundResource(R.drawable.newsdetail_ticket);
				} else if (activityId.equals("5")) { // 在线刮奖
					button_action
							.setBackgroundResource(R.drawable.newsdetail_scratch);
				} else if (activityId.equals("6")) { // 在线调查
					button_action
							.setBackgroundResource(R.drawable.newsdetail_investigation);
				}
			} else {
				layout_action.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Decides by the parsed scheme alone. A URL starting "HTTPS:" yields "HTTPS" and passes
	 * because the test ignores case, a "file:" URL fails, and a string with no scheme gives a null
	 * scheme and also fails.
	 */
	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme)
				|| "https".equalsIgnoreCase(scheme);
	}

	private void setListeners() {
		button_return.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		// A logged-in user gets the comment popup. Otherwise LoginActivity is started without a
		// request code, so returning from it does not re-run the collection check.
		button_comment.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (AccountKeeper.isHasUserId(NewsPushActivity.this)) {
					View popupView = LayoutInflater.from(
							NewsPushActivity.this).inflate(
							R.layout.trafficbroadcast_comment_popupwindows,
							null);
					commentWindow = new CommentPopupWindow(
							NewsPushActivity.this, popupView);
					commentWindow.showAtLocation(v, Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);

					ImageButton button_cancel = (ImageButton) popupView
							.findViewById(R.id.trafficbroadcast_comment_btn_cancel);
					ImageButton button_ok = (ImageButton) popupView
							.findViewById(R.id.trafficbroadcast_comment_btn_ok);
					final EditText edit_content = (EditText) popupView
							.findViewById(R.id.trafficbroadcast_comment_editcontents);
					button_cancel.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							commentWindow.dismiss();
						}
					});

					button_ok.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Text is trimmed before counting, so "  abc  " counts as 3 characters
							// and is rejected with the "at least 5 characters" toast.
							if (edit_content.getText().toString().trim()
									.length() < 5) {
								Toast.makeText(NewsPushActivity.this,
										"评论字数不小于5位", Toast.LENGTH_SHORT)
										.show();
							} else {
								// The progress dialog can be cancelled, and commentHandler
								// dismisses it when the reply arrives, whatever the outcome.
								dialog = ProgressDialog.show(
										NewsPushActivity.this, null,
										"正在提交评论,请稍侯...", true, true);
								Thread thread = new Thread(new Runnable() {
									public void run() {
										Map<String, String> map = new HashMap<String, String>();
										map.put("type", typeId);
										// "sub" is sent only for a non-zero sub id, the same rule
										// getComments uses.
										if (subId.equals("0")) {
											// do nothing
										} else {
											map.put("sub", subId);
										}
										map.put("cid", newsId);
										// The comment is posted under the stored nickname, not the
										// user id.
										map.put("user",
												AccountKeeper
														.readNickName(NewsPushActivity.this));
										map.put("comment", edit_content
												.getText().toString());
										String commentResult = NetWorkTools
												.POSTMethod(map,
														postcomments_url);

										// Type 0 tells commentHandler this is a comment reply. The
										// raw server text is passed on and parsed on the UI
										// thread.
										Message msg = new Message();
										Bundle bundle = new Bundle();
										bundle.putInt("type", 0);
										bundle.putString("result",
												commentResult);
										msg.setData(bundle);
										commentHandler.sendMessage(msg);
									}
								});
								thread.start();
							}
						}
					});
				} else {
					Intent intent = new Intent(NewsPushActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		// Every link the page follows loads inside this header WebView instead of leaving the app.
		topWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(
					WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				// The progress bar is shown at page start and hidden when the page finishes;
				// xWebChromeClient fills it in between.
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
			public void onClick(View v) {
				// Swaps the footer to its loading state at once. The MORE or NETERROR handling
				// restores the button.
				layout_more.setVisibility(View.GONE);
				layout_bar.setVisibility(View.VISIBLE);
				Thread thread = new Thread(new Runnable() {
					public void run() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("type", typeId);
						if (subId.equals("0")) {
							// do nothing
						} else {
							map.put("sub", subId);
						}

						map.put("cid", newsId);
						// "sum" is the number of comments already shown, used as the offset. With
						// 20 shown it sends "20"; getComments always sends "0" for the first page.
						map.put("sum",
								commentAdapter.getCount() + "");
						String strResult = NetWorkTools.POSTMethod(map,
								getcomments_url);

						if (strResult.equals("error")) {
							handler.sendEmptyMessage(NETERROR);
						} else {
							// m_list is assigned before MORE is posted, so the handler sees the
							// new page when it reads the field.
							m_list = ParseNews.ParseCommentsList(strResult);
							handler.sendEmptyMessage(MORE);
						}
					}
				});
				thread.start();
			}
		});

		// 设置字体
		button_fontsize.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// FontSizeDialog reads the saved size from preferences itself to choose the
				// preselected row.
				FontSizeDialog(textSize);
			}
		});

		// 分享
		button_share.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ShareDialog(v);
			}
		});

		// 收藏
		button_collect_normal.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (AccountKeeper.isHasUserId(NewsPushActivity.this)) {
					NetWorkTools.ActionSC(AccountKeeper.readUserId(NewsPushActivity.this), typeId, subId, newsId, "collect", actionHandler);
				} else {
					Intent intent = new Intent(NewsPushActivity.this,
							LoginActivity.class);
					intent.putExtra("type", "1");
					startActivityForResult(intent, LoginActivity.requestCode);
				}
			}
		});

		//收藏----取消收藏
		button_collect_press.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (AccountKeeper.isHasUserId(NewsPushActivity.this)) {
					NetWorkTools.ActionSC(AccountKeeper.readUserId(NewsPushActivity.this), typeId, subId, newsId, "collect_cancel", actionHandler);
				} else {
					Intent intent = new Intent(NewsPushActivity.this, LoginActivity.class);
					intent.putExtra("type", "1");
					startActivityForResult(intent, LoginActivity.requestCode);
				}

			}
		});

		button_action.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (AccountKeeper.isHasUserId(NewsPushActivity.this)) {
					if (activityId.equals("1")) { // 在线报名
						Intent intent = new Intent(NewsPushActivity.this,
								TopicsActionActivity.class);
						intent.putExtra("newsId", newsId);
						intent.putExtra("title", "在线报名");
						startActivity(intent);
					} else if (activityId.equals("2")) { // 在线投票
						Intent intent = new Intent(NewsPushActivity.this,
								TopicsActionActivity.class);
						intent.putExtra("newsId", newsId);
						intent.putExtra("title", "在线投票");
						startActivity(intent);
					} else if (activityId.equals("3")) { // 在线抽奖
						Intent intent = new Intent(NewsPushActivity.this,
								OnlineLotteryActivity.class);
						intent.putExtra("newsId", newsId);
						startActivity(intent);
					} else if (activityId.equals("4")) { // 在线抢票
						Intent intent = new Intent(NewsPushActivity.this,
								TopicsActionActivity.class);
						intent.putExtra("newsId", newsId);
						intent.putExtra("title", "在线抢票");
						startActivity(intent);
					} else if (activityId.equals("5")) { // 在线刮奖
						Intent intent = new Intent(NewsPushActivity.this,
								TopicsActionActivity.class);
						intent.putExtra("newsId", newsId);
						intent.putExtra("title", "在线刮奖");
						startActivity(intent);
					} else if (activityId.equals("6")) { // 在线调查
						Intent intent = new Intent(NewsPushActivity.this,
								TopicsActionActivity.class);
						intent.putExtra("newsId", newsId);
						intent.putExtra("title", "在线调查");
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(NewsPushActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 设置字体对话框
	 */
	private void FontSizeDialog(String textsize) {
		// Maps the saved size to a row of `c`: LARGEST 0, LARGER 1, NORMAL 2, SMALLER 3. Nothing
		// saved, or any other name, keeps row 2.
		int position = 2;

		preferences = getSharedPreferences(SPUtils.NewsDetail,
				MODE_PRIVATE);
		String txtSize = preferences.getString(SPUtils.NewsDetailFontSize,
				null);
		if (txtSize != null) {
			if (txtSize.equals("LARGEST")) {
				position = 0;
			} else if (txtSize.equals("LARGER")) {
				position = 1;
			} else if (txtSize.equals("NORMAL")) {
				position = 2;
			} else if (txtSize.equals("SMALLER")) {
				position = 3;
			}
		} else {
			position = 2;
		}

		final CharSequence[] c = { "超大号字体", "大号字体", "中号字体", "小号字体" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择字体");
		builder.setSingleChoiceItems(c, position,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A tap only records the label; the WebView changes only when OK is
						// pressed.
						fontSize = c[which];
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// If OK is pressed without a tap, fontSize holds the previous choice or null, and
				// the WebView's current size is saved unchanged.
				if (fontSize != null) {
					if (fontSize.equals("超大号字体")) {
						topWebview.getSettings().setTextSize(
								TextSize.LARGEST);
					} else if (fontSize.equals("大号字体")) {
						topWebview.getSettings().setTextSize(
								TextSize.LARGER);
					} else if (fontSize.equals("中号字体")) {
						topWebview.getSettings().setTextSize(
								TextSize.NORMAL);
					} else if (fontSize.equals("小号字体")) {
						topWebview.getSettings().setTextSize(
								TextSize.SMALLER);
					}
				}

				preferences = getSharedPreferences(SPUtils.NewsDetail,
						MODE_PRIVATE);

				Editor editor = preferences.edit();
				// Saves the enum name of the WebView's actual size. For example, TextSize.LARGER
				// is stored as "LARGER", which valueOf reads back in InitViews.
				editor.putString(
						SPUtils.NewsDetailFontSize,
						topWebview.getSettings().getTextSize()
								.toString()).commit();
			}
		});
		builder.create().show();
	}

	/**
	 * 新闻资源分享对话框
	 */
	private void ShareDialog(View view) {
		// The share dialog sits at the bottom of the screen and is widened to the full device
		// width.
		share_dialog = new Dialog(NewsPushActivity.this,
				R.style.ThemeShare);
		share_dialog.setContentView(R.layout.webview_sharedialog_layout);

		Window window = share_dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		lp.width = Constant.getDeviceWidth(NewsPushActivity.this);
		share_dialog.getWindow().setAttributes(lp);

		GridView gridView = (GridView) share_dialog
				.findViewById(R.id.sharedialog_gridview);
		gridView.setAdapter(new ShareDialogAdapter(NewsPushActivity.this));
		share_dialog.show();
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 and row 1 both share through WeChat and differ only in the last flag,
				// false or true. Both need the WeChat app installed. Row 2 opens
				// WeiBoShareActivity with the title, URL and ids.
				if (position == 0) {
					share_dialog.dismiss();
					if (wxApi.isWXAppInstalled()) {
						WeiXinShareTool.shareToWeiXin(
								NewsPushActivity.this, htmlUrl,
								newsTitle, wxApi, false);
					} else {
						Toast.makeText(NewsPushActivity.this,
								"抱歉，您未安装微信客户端，无法进行分享", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (position == 1) {
					share_dialog.dismiss();
					if (wxApi.isWXAppInstalled()) {
						WeiXinShareTool.shareToWeiXin(
								NewsPushActivity.this, htmlUrl,
								newsTitle, wxApi, true);
					} else {
						Toast.makeText(NewsPushActivity.this,
								"抱歉，您未安装微信客户端，无法进行分享", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (position == 2) {
					share_dialog.dismiss();
					Intent intent = new Intent(NewsPushActivity.this,
							WeiBoShareActivity.class);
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
	 * Dismisses the progress dialog and popup first, whatever the reply. It then branches on type:
	 * 0 is a comment reply to parse, and 1 is a private-message result already reduced to "0" or
	 * "-1".
	 */
	private Handler commentHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			
			if (commentWindow != null) {
				commentWindow.dismiss();
			}
			
			int type = msg.getData().getInt("type");
			String result = msg.getData().getString("result");
			if (type == 0) {
				ActionInfo actionInfo = ParseResult.parseActionInfo(result);
				
				// An ActionInfo with no action is treated as a failed request.
				if (actionInfo.getAction() == null) { //空
					Toast.makeText(NewsPushActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				} else {
					if (actionInfo.getAction().equals("true")) { //成功
						Constant.ShowToastView(NewsPushActivity.this, "评论成功", actionInfo);
						// On success, the first page is reloaded as INIT, which replaces `list` so
						// the new comment shows.
						getComments(INIT);
					} else {
						Toast.makeText(NewsPushActivity.this, actionInfo.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			} else if(type == 1) {
				if (result.equals("0")) { //成功
					Toast.makeText(NewsPushActivity.this, "私信成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(NewsPushActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	};
	
	/**
	 * The action string in the Bundle picks the success message and button change. Replies whose
	 * action is not "true" produce no message, and a reply with no action shows the network error.
	 */
	private Handler actionHandler = new Handler() {
		public void handleMessage(Message msg) {
			String action = msg.getData().getString("action");
			String result = msg.getData().getString("result");
			
			ActionInfo actionInfo = ParseResult.parseActionInfo(result);
			if (actionInfo.getAction() != null) { //成功
				if (actionInfo.getAction().equals("true")) {
					// A successful collect hides the normal button and shows the pressed one;
					// collect_cancel does the reverse.
					if (action.equals("collect")) { //收藏
						Constant.ShowToastView(NewsPushActivity.this, "收藏成功", actionInfo);
						button_collect_normal.setVisibility(View.GONE);
						button_collect_press.setVisibility(View.VISIBLE);
					} else if (action.equals("collect_cancel")) { //取消收藏
						Constant.ShowToastView(NewsPushActivity.this, "取消收藏成功", actionInfo);
						button_collect_normal.setVisibility(View.VISIBLE);
						button_collect_press.setVisibility(View.GONE);
					} else if (action.equals("share")) { //分享
						Constant.ShowToastView(NewsPushActivity.this, "分享成功", actionInfo);
					} else if (action.equals("hit")) { //点击
						Constant.ShowToastView(NewsPushActivity.this, "", actionInfo);
					}
				}
			} else {
					Toast.makeText(NewsPushActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Runs on the UI thread and is the only place the adapter's list and the footer are changed
	 * after a load.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == NETERROR) {
				listview.onRefreshComplete();
				Toast.makeText(NewsPushActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);
			} else if (msg.what == INIT) {
				listview.onRefreshComplete();
				// msg.obj is the parsed list that getComments put in the message.
				list = (List<NewsCommentsInfo>) msg.obj;
				// A full first page, 20 or more comments, suggests more exist. Removing the footer
				// before adding it stops a repeated INIT, for example after posting a comment,
				// from attaching it twice.
				if (list.size() >= 20) {
					listview.removeFooterView(footerView);
					listview.addFooterView(footerView);
				}
				commentAdapter.setList(list);
				commentAdapter.notifyDataSetChanged();
			} else if (msg.what == MORE) {
				layout_more.setVisibility(View.VISIBLE);
				layout_bar.setVisibility(View.GONE);

				// An empty page removes the footer. A page of fewer than 20 is the last one: for
				// example, 7 comments are appended and the footer is removed.
				if (m_list == null || m_list.size() == 0) {
					listview.removeFooterView(footerView);
				} else {
					if (m_list.size() < 20) {
						listview.removeFooterView(footerView);
					}
					// Appends to the list that the INIT branch gave the adapter, then refreshes
					// the rows.
					list.addAll(m_list);
					commentAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 0) {
				// 已收藏
				button_collect_normal.setVisibility(View.GONE);
				button_collect_press.setVisibility(View.VISIBLE);
			} else if (msg.what == 1) {
				// 未收藏
				button_collect_normal.setVisibility(View.VISIBLE);
				button_collect_press.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 判断自己是否收藏过此新闻
	 */
	private void isCollection() {
		// Posts 0 only when the reply is exactly "true". Any other reply, including "error", posts
		// 1, so a failed check shows the item as not collected.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", typeId);
				// Unlike the comment requests, this one always sends "sub", even when it is "0".
				map.put("sub", subId);
				map.put("id", newsId);
				map.put("uid", AccountKeeper.readUserId(NewsPushActivity.this));
				String iscollect_Result = NetWorkTools.POSTMethod(map,
						iscollect_url);

				if (iscollect_Result.equals("true")) {
					// 已收藏
					handler.sendEmptyMessage(0);
				} else {
					// 未收藏
					handler.sendEmptyMessage(1);
				}
			}
		});
		thread.start();
	}

	/**
	 * 获取评论列表
	 */
	private void getComments(final int type) {
		// `type` becomes msg.what; the calls in this class pass INIT. The first page always asks
		// with sum "0".
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", typeId);
				if (subId.equals("0")) {
					// do nothing
				} else {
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

	/**
	 * Reports load progress to the header bar and moves full-screen video into vFrameLayout and
	 * back.
	 */
	private class xWebChromeClient extends WebChromeClient {
		/**
		 * 获取WebView传递过来的网页加载进度
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			topBar.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		/**
		 * 显示网页视频播放窗口(全屏)
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Full-screen video switches the activity to landscape before anything else.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			// If a view is already shown, the new one is refused by telling its callback it was
			// hidden.
			if (xCustomView != null) {
				callback.onCustomViewHidden(); // 回调隐藏后调用
			} else {
				vFrameLayout.addView(view);
				xCustomView = view;
				xCustomViewCallback = callback;
				vFrameLayout.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * 隐藏网页视频播放窗口
		 */
		@Override
		public void onHideCustomView() {
			if (xCustomView == null) {// 不是全屏播放状态
				return;
			}

			// Returns to portrait, removes the view, and clears the state; only then is the saved
			// callback told the view is gone.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			xCustomView.setVisibility(View.GONE);
			vFrameLayout.removeView(xCustomView);
			xCustomView = null;
			vFrameLayout.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
		}
	}

	/**
	 * hideCustomView does nothing unless inCustomView is true, because onHideCustomView returns
	 * early when no view is shown.
	 */
	public boolean inCustomView() {
		return (xCustomView != null);
	}

	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a login started with LoginActivity.requestCode, from the collect buttons, re-checks
		// collection state.
		if ((resultCode == LoginActivity.resultCode)
				&& (requestCode == LoginActivity.requestCode)) {
			isCollection();
		}
	}
	
	/**
	 * The adapter calls this with the clicked child view's id in `which`; only the avatar id is
	 * handled.
	 */
	private ListItemClickHelp clickHelp = new ListItemClickHelp() {

		@SuppressLint("InflateParams") @SuppressWarnings("deprecation")
		@Override
		public void onListItemClick(View v, View view, int position, int which) {
			switch (which) {
			case R.id.newscomment_item_avatar: //头像
				if (AccountKeeper.isHasUserId(NewsPushActivity.this)) {//判断登录
					// Tapping your own avatar does nothing; the check compares nicknames, not user
					// ids.
					if (AccountKeeper.readNickName(NewsPushActivity.this)
							.equals(list.get(position).getUser())) {
						// do nothing
					} else {
						View popupView = LayoutInflater.from(NewsPushActivity.this).inflate(
								R.layout.trafficbroadcast_comment_popupwindows,
								null);
						commentWindow = new CommentPopupWindow(NewsPushActivity.this, popupView);
						commentWindow.showAtLocation(v, Gravity.BOTTOM
								| Gravity.CENTER_HORIZONTAL, 0, 0);

						ImageButton button_cancel = (ImageButton) popupView
								.findViewById(R.id.trafficbroadcast_comment_btn_cancel);
						ImageButton button_ok = (ImageButton) popupView
								.findViewById(R.id.trafficbroadcast_comment_btn_ok);
						TextView textView = (TextView) popupView
								.findViewById(R.id.trafficbroadcast_comment_toptitle);
						// Reuses the comment popup layout, retitled for a private message.
						textView.setText("发私信");
						final EditText edit_content = (EditText) popupView
								.findViewById(R.id.trafficbroadcast_comment_editcontents);

						button_cancel.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								commentWindow.dismiss();
							}
						});

						button_ok.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								if (edit_content.getText().toString().trim()
										.equals("")) {
									Toast.makeText(NewsPushActivity.this,
											"请输入私信内容", Toast.LENGTH_SHORT)
											.show();
								} else {
									dialog = ProgressDialog
											.show(NewsPushActivity.this,
													null, "正在提交私信,请稍侯...",
													true, true);
									Thread thread = new Thread(new Runnable() {
										public void run() {
											Map<String, String> map = new HashMap<String, String>();
											map.put("uid",
													AccountKeeper
															.readUserId(NewsPushActivity.this));
											// The recipient is read from `list` on the worker
											// thread at send time. If an INIT has replaced the
											// list by then, the same position is looked up in the
											// new list.
											map.put("to_user", list
													.get(position)
													.getUser());
											map.put("message", edit_content
													.getText().toString());
											String commentResult = NetWorkTools
													.POSTMethod(map,
															privateletter_url);
											Message msg = new Message();
											Bundle bundle = new Bundle();
											bundle.putInt("type", 1);
											// Reduces the reply to "0" or "-1", so commentHandler
											// only needs to compare against "0".
											if (commentResult.equals("0")) {
												bundle.putString("result", "0");
											} else {
												bundle.putString("result", "-1"); //返回-1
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
				} else {//跳转到登录页
					Intent intent = new Intent(NewsPushActivity.this,
							LoginActivity.class);
					// Login is started without a request code, so onActivityResult does not
					// re-check collection afterwards.
					startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
		
	};
}
