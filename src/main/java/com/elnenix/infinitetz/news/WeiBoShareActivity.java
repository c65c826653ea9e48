/*
 * Shares a news item to Sina Weibo. The title, link and ids come from the launching intent, and
 * the text is prefilled into an editor with a live remaining-character count. On send, a stored
 * token that is empty or expired starts SSO authorization; AuthDialogListener stores the token,
 * uid and nickname and sends SUCCESS so the title shows the nickname. A live token goes to
 * send2Weibo, which posts the status behind a modal dialog, and uploadHandler reads the reply.
 * After a successful post, a logged-in app user also has the share reported through
 * NetWorkTools.ActionSC, and scHandler closes the screen.
 */
package com.elnenix.infinitetz.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;
import com.elnenix.infinitetz.ActionInfo;
import com.elnenix.infinitetz.ParseResult;
import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.tools.Upload;

public class WeiBoShareActivity extends Activity {
	
	private ImageButton btn_return;
	private ImageButton btn_share;
	private TextView text_title;
	private EditText edit_content;
	private TextView text_count;
	private Weibo mWeibo;
	private SsoHandler mSsoHandler;
	private Dialog uploadingDialog;
	private String title;
	private String htmlUrl;
	/**
	 * typeId, subId and newsId are used only when the share is reported in uploadHandler.
	 */
	private String typeId;
	private String subId;
	private String newsId;
	/**
	 * Sina Weibo endpoint that posts a status; the body carries the token and the edited text.
	 */
	private String send_url = "https://api.weibo.com/2/statuses/update.json";
	/**
	 * Sent by the auth listener to handler once a valid token has been stored.
	 */
	static final int SUCCESS = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_weibo);
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Every extra is read from the launching intent's bundle.
		title = getIntent().getExtras().getString("title");
		htmlUrl = getIntent().getExtras().getString("url");
		typeId = getIntent().getExtras().getString("typeId");
		subId = getIntent().getExtras().getString("subId");
		newsId = getIntent().getExtras().getString("newsId");
		initViews();
		viewClick();
		// Set after viewClick so the text watcher is already attached and the remaining-count
		// label reflects this prefilled text.
		edit_content.setText("分享示例新闻内容:" + title + htmlUrl + " @示例新闻 ");
	}

	private void initViews() {
		btn_return = (ImageButton) findViewById(R.id.shareweibo_back);
		btn_share = (ImageButton) findViewById(R.id.shareweibo_send);
		text_title = (TextView) findViewById(R.id.shareweibo_username);
		edit_content = (EditText) findViewById(R.id.shareweibo_editcontent);
		text_count = (TextView) findViewById(R.id.shareweibo_textcount);
		// One SDK instance, reused by every SsoHandler that a send tap creates.
		mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://app-home.example", "follow_app_official_microblog");
		String nickName = AccountKeeper.readWeiboNickName(this);
		if (nickName != "") {
			text_title.setText(nickName);
		}
	}

	private void viewClick() {

		this.btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		this.btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Oauth2AccessToken weiboAccessToken = AccountKeeper
						.readWeibo(WeiBoShareActivity.this);
				// An empty stored token starts SSO authorization; a successful login does not send
				// the post, so send must be tapped again.
				if (weiboAccessToken.getToken() == "") {
					mSsoHandler = new SsoHandler(WeiBoShareActivity.this,mWeibo);
					mSsoHandler.authorize(new AuthDialogListener(), null);
				} else {
					// 已有Token，未过期时直接分享内容
					long expires_time = weiboAccessToken.getExpiresTime();
					long current_time = System.currentTimeMillis();
					// Seconds left, truncated: a token expiring 5,000 ms from now gives 5 and is
					// used, while one expiring 500 ms from now gives 0 and starts a new login.
					long remind_time = (expires_time - current_time) / 1000;
					if (remind_time > 0) {
						send2Weibo(weiboAccessToken.getToken());
					} else {
						// Token已过期，需要重新登录
						mSsoHandler = new SsoHandler(WeiBoShareActivity.this,mWeibo);
						mSsoHandler.authorize(new AuthDialogListener(), null);
					}

				}
			}
		});

		// 对editText的内容进行监听，显示剩余字数
		this.edit_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts down from 140 by the full text length, so 100 characters shows 40 and
				// longer text shows a negative number.
				text_count.setText("还可输入"
						+ (140 - edit_content.getText().toString().length())
						+ "字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 通过接口分享到新浪微博
	 * */
	private void send2Weibo(String token) {

		// Not cancelable, so it stays up until uploadHandler dismisses it on message 0.
		uploadingDialog = new Dialog(this, R.style.CustomDialogTheme);
		uploadingDialog.setContentView(R.layout.uploading_dialog_layout);
		uploadingDialog.setCancelable(false);
		uploadingDialog.show();
		RequestParams param = new RequestParams();
		param.addBodyParameter("access_token", token);
		param.addBodyParameter("status", edit_content.getText().toString().trim());
		Upload.uploadFiles(this, uploadingDialog, param, send_url,
				uploadHandler);

	}

	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 0 is handled; an empty reply or one containing error_code counts as a
			// failed post.
			if (msg.what == 0) {
				uploadingDialog.dismiss();
				String result = msg.getData().getString("result");
				if (result.contains("error_code") || result.equals("")) {
					Toast.makeText(WeiBoShareActivity.this, "分享失败",
							Toast.LENGTH_SHORT).show();
				} else {
					// For a logged-in app user the share is reported and scHandler later closes
					// the screen; anyone else gets the toast and the screen closes here.
					if (AccountKeeper.isHasUserId(WeiBoShareActivity.this)) {
						NetWorkTools.ActionSC(
								AccountKeeper.readUserId(WeiBoShareActivity.this),
								typeId, 
								subId, 
								newsId, 
								"share", 
								scHandler);						
					}else{
						Toast.makeText(WeiBoShareActivity.this, "分享成功",
								Toast.LENGTH_SHORT).show();
						finish();
					}

				}
			}
		}
	};

	// 分享行为上报后的回调
	private Handler scHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			String result = msg.getData().getString("result");
			ActionInfo action = ParseResult.parseActionInfo(result);
			// A reply that parses to no action shows a network error and keeps the screen open;
			// any other reply closes it, with the success toast only when the action is true.
			if (action.getAction() == null) {
				Toast.makeText(WeiBoShareActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else {
				if (action.getAction().equals("true")) {
					Constant.ShowToastView(WeiBoShareActivity.this, "分享成功", action);
				}
				finish(); 
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The SSO login returns its result here, and it is passed to the SsoHandler, which then
		// calls AuthDialogListener.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 微博认证授权回调类。
	 * 授权成功后，保存access_token、expires_in、uid和昵称。
	 */
	private class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// When the bundle carries a code value, the callback ends with nothing stored.
			String code = values.getString("code");
			if (code != null) {
				return;
			}
			String uid = values.getString("uid");
			String screen_name = values.getString("userName");
			String expires_in = values.getString("expires_in");
			String token = values.getString("access_token");
			Oauth2AccessToken weiboAccessToken = new Oauth2AccessToken(token,
					expires_in);
			// Token, uid and nickname are stored only when the built token is valid; otherwise
			// nothing changes.
			if (weiboAccessToken.isSessionValid()) {
				// 保存AccessToken
				AccountKeeper.keepWeibo(WeiBoShareActivity.this,
						weiboAccessToken);
				AccountKeeper.keepWeiboUid(WeiBoShareActivity.this, uid);
				AccountKeeper.keepWeiboNickName(WeiBoShareActivity.this,
						screen_name);
				handler.sendEmptyMessage(SUCCESS);
			}
		}

		/**
		 * Errors, cancellation and SDK exceptions leave the stored account and the screen
		 * unchanged.
		 */
		@Override
		public void onError(WeiboDialogError e) {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onWeiboException(WeiboException e) {

		}

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Shows the newly stored nickname in the title bar and confirms the login.
			if (msg.what == SUCCESS) {
				String nickName = AccountKeeper.readWeiboNickName(WeiBoShareActivity.this);
				if (nickName != "") {
					text_title.setText(nickName);
				}
				Toast.makeText(WeiBoShareActivity.this, "新浪微博认证成功",	Toast.LENGTH_SHORT).show();
			}
		}
	};
}
