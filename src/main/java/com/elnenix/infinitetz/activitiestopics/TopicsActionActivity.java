/*
 * Shows a server-side activity form in a WebView. It takes "title" and "newsId" from the intent
 * extras, hides the comment button and the bottom bar, and POSTs the news id and the stored user
 * id to the form address as its first page load. initViews must run before setListeners and the
 * post, because both use the views and the newsId it sets. A progress bar and a percentage text
 * show while a page loads and hide when it finishes.
 */
package com.elnenix.infinitetz.activitiestopics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.keeper.AccountKeeper;

import org.apache.http.util.EncodingUtils;

public class TopicsActionActivity extends Activity {

	private LinearLayout bottom_layout;
	private String title;
	private WebView mWebView;

	private ProgressBar mProgressBar;
	private TextView mTextRate;
	private ImageButton button_return, button_comment;

	private TextView text_title;
	private String newsId;

	/**
	 * 提交数据
	 */
	private String post_url = "http://www.app-server.example:8088/APP/index.php?s=/Index/Activity/form";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		initViews();
		setListeners();
		// webview加载网页
		String postData = "news_id=" + newsId + "&uid="
				+ AccountKeeper.readUserId(this);
		// The body is form-encoded, e.g. "news_id=42&uid=7", and is turned into bytes by
		// EncodingUtils. Only this first load is a POST; links followed later load through
		// loadUrl.
		mWebView.postUrl(post_url, EncodingUtils.getBytes(postData, "base64"));
	}

	private void initViews() {
		// The starting intent must carry extras; getExtras() returning null would end here with an
		// exception.
		title = getIntent().getExtras().getString("title");
		newsId = getIntent().getExtras().getString("newsId");

		button_return = (ImageButton) findViewById(R.id.webview_return);
		text_title = (TextView) findViewById(R.id.webview_title);
		text_title.setText(title);

		mWebView = (WebView) findViewById(R.id.webview_wv);
		// The form page needs JavaScript. File access stays off, so pages cannot read local files
		// through the WebView.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setAllowFileAccess(false);
		mWebView.getSettings().setBuiltInZoomControls(false);

		mProgressBar = (ProgressBar) findViewById(R.id.webview_buffer_probar);
		mTextRate = (TextView) findViewById(R.id.webview_buffer_loadrate);

		button_comment = (ImageButton) findViewById(R.id.webview_comment);
		button_comment.setVisibility(View.GONE);

		bottom_layout = (LinearLayout) findViewById(R.id.webview_bottom_layout);
		bottom_layout.setVisibility(View.GONE);
	}

	private void setListeners() {
		// WebViewClient就是帮助WebView处理各种通知、请求事件的。
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every link in this same view and returning true keeps navigation inside
				// the activity instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgressBar.setVisibility(View.VISIBLE);
				mTextRate.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressBar.setVisibility(View.GONE);
				mTextRate.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});

		// WebChromeClient是辅助WebView处理Javascript的对话框，网站图标，网站标题等等。
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress runs from 0 to 100 and is shown as, e.g., "75%".
				mTextRate.setText(newProgress + "%");
				super.onProgressChanged(view, newProgress);
			}

		});

		button_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWebView != null) {
					// Replacing the page with about:blank before finishing halts what the form
					// page is still loading or running.
					mWebView.loadUrl("about:blank");
				}

				finish();
			}
		});
	}

}
