/*
 * Shows a web page inside the app. The URL comes from the launching intent, and relative paths are
 * prefixed with the server address. initViews must run before setListeners, because the listeners
 * use the views it finds. The page keeps the saved font size and keeps link navigation in this
 * WebView. A progress bar and percentage track each load, and location requests go through a
 * confirmation dialog.
 */
package com.elnenix.infinitetz.html;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.SPUtils;

public class HtmlActivity extends Activity {

	private ImageButton button_return;
	private ProgressBar mProgressBar;
	private WebView mWebView;
	private TextView mTextRate;

	private String textSize;
	private SharedPreferences preferences;

	private String htmlUrl;
	
    @Override  
	protected void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	    setContentView(R.layout.mytask_detail_page);   
	    
	    initViews();
	    setListeners();
	}
	

	private void initViews(){

		// The launching intent must carry extras with a "url" string; without them getExtras() or
		// contains() fails with a NullPointerException.
		htmlUrl = this.getIntent().getExtras().getString("url");
		// relative paths are resolved against the app's server
		if(!htmlUrl.contains("http://") && !htmlUrl.contains("https://"))
			htmlUrl = "http://www.news-portal.example:8088" + htmlUrl;
		
		button_return = (ImageButton)findViewById(R.id.mytask_detail_page_return);

		mWebView = (WebView)findViewById(R.id.mytask_detail_page_wv);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setAllowFileAccess(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setGeolocationEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);			
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		mWebView.getSettings().setGeolocationEnabled(true);
		mWebView.getSettings().setGeolocationDatabasePath(dir);
		
		mWebView.getSettings().setDomStorageEnabled(true);
		
		mProgressBar = (ProgressBar)findViewById(R.id.mytask_detail_page_buffer_probar);
		mTextRate = (TextView)findViewById(R.id.mytask_detail_page_buffer_loadrate);
		
	
		preferences = getSharedPreferences(SPUtils.NewsDetail,Context.MODE_PRIVATE);
		// The stored font size is the name of a WebSettings.TextSize constant. With no saved value
		// the WebView default is kept, and any other string makes valueOf throw
		// IllegalArgumentException.
		textSize = preferences.getString(SPUtils.NewsDetailFontSize, null);
		if (textSize != null) {
			mWebView.getSettings().setTextSize(WebSettings.TextSize.valueOf(textSize));
		}
		mWebView.loadUrl(htmlUrl);

	}
	
	
	private void setListeners(){
		mWebView.setWebViewClient(new WebViewClient() {
			 @Override
			 public boolean shouldOverrideUrlLoading(WebView view, String url) {
			  	// Loading each link in this same WebView and returning true keeps navigation
			  	// inside the activity.
			  	view.loadUrl(url);
			 return true;
			}
			
			 @Override
			 public void onPageStarted(WebView view, String url, Bitmap favicon) {
				 // The bar and percentage appear when each page load starts and hide again in
				 // onPageFinished.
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
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view,
					int newProgress) {
				// Progress arrives as 0 to 100, so 45 is shown as "45%".
				mTextRate.setText(newProgress + "%");
				super.onProgressChanged(view, newProgress);
			}
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both buttons share this listener, and only the positive one grants
						// access. The final false means the choice is not remembered, so the page
						// is asked again on its next request.
						callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
					}
				};
				new AlertDialog.Builder(HtmlActivity.this).setMessage(origin + " 请求获取您的位置")
						.setPositiveButton("允许", answer).setNegativeButton("拒绝", answer).show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		
		button_return.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mWebView != null)
					mWebView.loadUrl("about:blank");
				HtmlActivity.this.finish();
			}
		});
	}

	
	
}
