/*
 * Shows a news photo set as swipeable full-screen pages, with a page counter and each page's
 * caption. The images, titles and IDs all arrive as Intent extras. Collect, share and comment
 * buttons send the same typeId/subId/newsId triple to the server or to other screens. Collect
 * state comes from a background POST and from the collect/cancel replies, both handled on the UI
 * thread by Handlers that swap the two collect buttons. Login is needed first: collecting without
 * it opens the login screen, and returning from there triggers the check again.
 */
package com.elnenix.infinitetz.news;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elnenix.infinitetz.ActionInfo;
import com.elnenix.infinitetz.ParseResult;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.keeper.ThirdPartyInfo;
import com.elnenix.infinitetz.keeper.WeiXinShareTool;
import com.elnenix.infinitetz.photoview.HackyViewPager;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.uc.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsAtlasDetailActivity extends FragmentActivity {
	private ImageButton button_return; // 返回
	private ImageButton button_collect_normal;// 收藏
	private ImageButton button_collect_press;
	private ImageButton button_share; // 分享
	private ImageButton button_comment;// 查看评论
	private HackyViewPager mPager;
	private TextView top_title; // titlebar上面的标题
	private TextView indicator;
	/**
	 * Read from the "list" extra in initWidgets; it feeds both the pager adapter and the captions,
	 * and the code reads index 0 at once, so it must hold at least one item.
	 */
	private ArrayList<NewsAltasDetailInfo> listAltas; // 传过来的数据
	private TextView subtitle;
	/**
	 * These "0" defaults are replaced by the Intent extras in initWidgets, and may become null if
	 * an extra is missing.
	 */
	private String newsId = "0";
	private String subId = "0";
	private String typeId = "0";
	private String newsTitle; // 新闻里面图组标题
	private String responseCount = "0";
	/**
	 * Index of the visible page, updated in onPageSelected; the share dialog uses it to pick which
	 * image to send.
	 */
	private int pagerPosition = 0;
	private Dialog share_dialog;
	private IWXAPI wxApi;
	/**
	 * Endpoint that isCollection posts to; a plain "true" body means the item is already
	 * collected.
	 */
	private String iscollect_url = "http://www.appserver.example:8088/APP/index.php?s=/Index/Store/is_store";

	/** 是否收藏 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// what 0 (already collected) shows the pressed button and hides the normal one; any
			// other value shows the normal button, so exactly one collect button is visible at a
			// time.
			if (msg.what == 0) {
				button_collect_normal.setVisibility(View.GONE);
				button_collect_press.setVisibility(View.VISIBLE);
			} else {
				button_collect_normal.setVisibility(View.VISIBLE);
				button_collect_press.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_atlas_pager);
		initWidgets();
		viewsClick();
		// The collect state is only checked for a logged-in user; otherwise the layout's own
		// button visibility stays as it is.
		if (AccountKeeper.isHasUserId(NewsAtlasDetailActivity.this)) {
			isCollection();
		}
	}

	/**
	 * 窗口组件的创建和初始化
	 */
	private void initWidgets() {
		typeId = getIntent().getExtras().getString("typeId");
		newsId = getIntent().getExtras().getString("newsId");
		subId = getIntent().getExtras().getString("subId");
		newsTitle = getIntent().getExtras().getString("title");
		responseCount = getIntent().getExtras().getString("responseCount");
		// Unchecked cast of the serialized list; the sender must have put an ArrayList of
		// NewsAltasDetailInfo under "list".
		listAltas = (ArrayList<NewsAltasDetailInfo>) getIntent().getExtras().getSerializable("list");
		top_title = (TextView) findViewById(R.id.newsatlas_page_toptitle);
		mPager = (HackyViewPager) findViewById(R.id.newsatlas_page_viewpager);
		NewsAtlasDetailAdapter mAdapter = new NewsAtlasDetailAdapter(getSupportFragmentManager(), listAltas);
		mPager.setAdapter(mAdapter);
		// pagerPosition is still 0 here, so the pager always opens on the first image.
		mPager.setCurrentItem(pagerPosition);
		top_title.setText(newsTitle);
		indicator = (TextView) findViewById(R.id.newsatlas_page_count);
		// Counter is one-based against the adapter count, e.g. "1/5" for a five-image set;
		// onPageSelected keeps it current.
		indicator.setText("1" + "/" + mPager.getAdapter().getCount());
		subtitle = (TextView) findViewById(R.id.newsatlas_page_subtitle);
		// The literal text "null" is treated the same as an empty caption, so neither is shown.
		if (!listAltas.get(0).getDescription().equals("null") && !listAltas.get(0).getDescription().equals("")) {
			subtitle.setText(listAltas.get(0).getDescription());
		} else {
			subtitle.setText("");
		}
		button_return = (ImageButton) findViewById(R.id.newsatlas_page_return);
		button_collect_normal = (ImageButton) findViewById(R.id.newsatlas_page_collect_normal);
		button_collect_press = (ImageButton) findViewById(R.id.newsatlas_page_collect_press);
		button_share = (ImageButton) findViewById(R.id.newsatlas_page_share);
		button_comment = (ImageButton) findViewById(R.id.newsatlas_page_comment);
		// Sends a view count for this item; the reply goes to hitHandler.
		NetWorkTools.ActionHit(AccountKeeper.readUserId(NewsAtlasDetailActivity.this), typeId, subId, newsId,
				hitHandler);
		if (responseCount != null) {
			if (!responseCount.equals("") && !responseCount.equals("0") && !responseCount.equals("null")) {
				button_comment.setBackgroundResource(R.drawable.newsdetail_write);
			} else {
				button_comment.setBackgroundResource(R.drawable.newsdetail_write);
			}
		}
		// 初始化微信
		WeiXinShareTool.wNewsId = newsId;
		// These are static fields, so they keep the IDs of the most recently opened item for the
		// share tool to read.
		WeiXinShareTool.wSubId = subId;
		WeiXinShareTool.wTypeId = typeId;
		// Registers this app's WeiXin ID with the SDK before any share; the share dialog later
		// calls isWXAppInstalled on this instance.
		wxApi = WXAPIFactory.createWXAPI(NewsAtlasDetailActivity.this, ThirdPartyInfo.WeiXinID);
		wxApi.registerApp(ThirdPartyInfo.WeiXinID);
	}

	/**
	 * 窗口组件的点击事件
	 */
	private void viewsClick() {
		button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsAtlasDetailActivity.this.finish();
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int index) {
				// Saved so a later share picks the image being viewed, not the first one.
				pagerPosition = index;
				// Example: swiping to index 2 of 5 shows "3/5".
				indicator.setText((index + 1) + "/" + mPager.getAdapter().getCount());
				if (!listAltas.get(index).getDescription().equals("null")
						&& !listAltas.get(index).getDescription().equals("")) {
					subtitle.setText(listAltas.get(index).getDescription());
				} else {
					subtitle.setText("");
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// 收藏点击事件
		button_collect_normal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both collect buttons use the same login check; the request only differs in its
				// action string, which scHandler reads back to know which button to show.
				if (AccountKeeper.isHasUserId(NewsAtlasDetailActivity.this)) {
					NetWorkTools.ActionSC(AccountKeeper.readUserId(NewsAtlasDetailActivity.this), typeId, subId, newsId,
							"collect", scHandler);
				} else {
					Intent intent = new Intent(NewsAtlasDetailActivity.this, LoginActivity.class);
					// Opened for a result, so onActivityResult can check the collect state again
					// after a successful login.
					intent.putExtra("type", "1");
					startActivityForResult(intent, LoginActivity.requestCode);
				}
			}
		});
		// 取消收藏点击事件
		button_collect_press.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccountKeeper.isHasUserId(NewsAtlasDetailActivity.this)) {
					NetWorkTools.ActionSC(AccountKeeper.readUserId(NewsAtlasDetailActivity.this), typeId, subId, newsId,
							"collect_cancel", scHandler);
				} else {
					Intent intent = new Intent(NewsAtlasDetailActivity.this, LoginActivity.class);
					intent.putExtra("type", "1");
					startActivityForResult(intent, LoginActivity.requestCode);
				}
			}
		});

		// 分享点击事件
		button_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareDialog(v);
			}
		});

		button_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The comments screen gets the same ID triple under the keys "cid", "type" and
				// "sub".
				Intent intent = new Intent(NewsAtlasDetailActivity.this, NewsCommentsActivity.class);
				intent.putExtra("cid", newsId);
				intent.putExtra("type", typeId);
				intent.putExtra("sub", subId);
				startActivity(intent);
			}
		});
	}

	/**
	 * 收藏和取消收藏回调函数
	 */
	private Handler scHandler = new Handler() {
		// The "action" value is assumed to be in the message data; a null action with a "true"
		// result would throw on the equals call.
		public void handleMessage(android.os.Message msg) {
			String action = msg.getData().getString("action");
			String result = msg.getData().getString("result");
			ActionInfo actionInfo = ParseResult.parseActionInfo(result);
			// A null action from the parser is taken as a network failure. A non-"true" action
			// leaves the buttons as they are, with no message.
			if (actionInfo.getAction() != null) {
				if (actionInfo.getAction().equals("true")) {
					if (action.equals("collect")) {
						Constant.ShowToastView(NewsAtlasDetailActivity.this, "收藏成功", actionInfo);
						button_collect_normal.setVisibility(View.GONE);
						button_collect_press.setVisibility(View.VISIBLE);
					} else if (action.equals("collect_cancel")) {
						Constant.ShowToastView(NewsAtlasDetailActivity.this, "取消收藏成功", actionInfo);
						button_collect_normal.setVisibility(View.VISIBLE);
						button_collect_press.setVisibility(View.GONE);
					}
				}
			} else {
				Toast.makeText(NewsAtlasDetailActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 计数操作的回调结果函数
	 */
	private Handler hitHandler = new Handler() {
		// Reacts only to a "true" action, passing an empty text so ShowToastView decides the
		// content from actionInfo.
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			ActionInfo actionInfo = ParseResult.parseActionInfo(result);
			if (actionInfo.getAction() != null) {
				if (actionInfo.getAction().equals("true")) {
					Constant.ShowToastView(NewsAtlasDetailActivity.this, "", actionInfo);
				}
			}
		}
	};

	/**
	 * 分享对话框和分享事件
	 */
	private void ShareDialog(View V) {
		// A new Dialog is built on every share tap and replaces the previous reference in
		// share_dialog.
		share_dialog = new Dialog(this, R.style.ThemeShare);
		share_dialog.setContentView(R.layout.webview_sharedialog_layout);
		WindowManager.LayoutParams lay = share_dialog.getWindow().getAttributes();
		// Sets only the width, to the full screen width in pixels; the other metrics it gathers
		// are not used.
		setParams(lay);
		GridView gridView = (GridView) share_dialog.findViewById(R.id.sharedialog_gridview);
		gridView.setAdapter(new ShareDialogAdapter(NewsAtlasDetailActivity.this));
		share_dialog.show();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击微信好友
				if (position == 0) {
					NewsAtlasDetailActivity.this.share_dialog.dismiss();
					// Position 0 shares to a WeiXin friend (last argument false) and position 1 to
					// the timeline (true). Both dismiss the dialog first and show a toast if the
					// client is missing.
					if (wxApi.isWXAppInstalled()) {
						// The image URL is the server address joined with the current page's image
						// path.
						WeiXinShareTool.shareToWeiXin(NewsAtlasDetailActivity.this, "http://www.appserver.example:8088"
								+ listAltas.get(pagerPosition).getImg(), newsTitle, wxApi, false);
					} else {
						Toast.makeText(NewsAtlasDetailActivity.this, "抱歉，您未安装微信客户端，无法进行分享", Toast.LENGTH_SHORT)
								.show();
					}
				}
				// 点击朋友圈
				else if (position == 1) {
					NewsAtlasDetailActivity.this.share_dialog.dismiss();
					if (wxApi.isWXAppInstalled()) {
						WeiXinShareTool.shareToWeiXin(NewsAtlasDetailActivity.this, "http://www.appserver.example:8088"
								+ listAltas.get(pagerPosition).getImg(), newsTitle, wxApi, true);
					} else {
						Toast.makeText(NewsAtlasDetailActivity.this, "抱歉，您未安装微信客户端，无法进行分享", Toast.LENGTH_SHORT)
								.show();
					}
				}
				// 点击微博
				else if (position == 2) {
					NewsAtlasDetailActivity.this.share_dialog.dismiss();
					// Position 2 hands the title, the image URL and the ID triple to
					// WeiBoShareActivity instead of sharing in place.
					Intent intent = new Intent(NewsAtlasDetailActivity.this, WeiBoShareActivity.class);
					intent.putExtra("title", newsTitle);
					intent.putExtra("url", "http://www.appserver.example:8088" + listAltas.get(pagerPosition).getImg());
					intent.putExtra("typeId", typeId);
					intent.putExtra("newsId", newsId);
					intent.putExtra("subId", subId);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 设置分享对话框
	 */
	private void setParams(WindowManager.LayoutParams lay) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		View view = NewsAtlasDetailActivity.this.getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lay.width = dm.widthPixels;
	}

	/**
	 * 是否收藏
	 */
	private void isCollection() {
		// The POST runs off the main thread; the result goes back through handler, which updates
		// the buttons on the UI thread.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", typeId);
				map.put("sub", subId);
				map.put("id", newsId);
				map.put("uid", AccountKeeper.readUserId(NewsAtlasDetailActivity.this));
				String result = NetWorkTools.POSTMethod(map, iscollect_url);
				// Only an exact "true" body counts as collected; any other text, such as an error
				// page, shows the button as not collected.
				if (result.equals("true")) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		});
		thread.start();
	}

	/**
	 * 登录界面的返回时，自动再去检查是否收藏
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must match the login screen's constants; any other result, such as a
		// cancelled login, leaves the collect state unchanged.
		if (resultCode == LoginActivity.resultCode && requestCode == LoginActivity.requestCode) {
			isCollection();
		}
	}
}
