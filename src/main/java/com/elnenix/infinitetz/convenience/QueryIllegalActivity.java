/*
 * Shows a title passed in by the launching screen and loads one fixed web page into an embedded
 * WebView, with a spinner and a percentage label visible while a page loads. Link clicks stay
 * inside the same WebView, so it builds up its own history. The on-screen return button and the
 * hardware back key follow the same rule: step back through that history, and close the activity
 * only when there is nothing left to go back to. initViews must run before setListeners, because
 * the listeners use the views it looks up.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

public class QueryIllegalActivity extends Activity{
	private WebView mWebView;
	/**
	 * Visible only between onPageStarted and onPageFinished of the WebViewClient set in
	 * setListeners.
	 */
	private ProgressBar mProgressBar;
	/**
	 * Shown and hidden together with mProgressBar; its text is updated by onProgressChanged in the
	 * WebChromeClient.
	 */
	private TextView mTextRate;
	private TextView txt_title;
	private ImageButton button_back;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_illegal_page);
		initViews();
		setListeners();
	}
	private void initViews(){
		// Reads the "title" extra, so the launching intent must carry an extras bundle with that
		// key.
		title = this.getIntent().getExtras().getString("title");
		txt_title = (TextView)findViewById(R.id.illegal_page_title);
		txt_title.setText(title);//设置标题
		button_back = (ImageButton)findViewById(R.id.illegal_page_return);
		mWebView = (WebView) findViewById(R.id.illegal_page_wv);
		// JavaScript is turned on so that the loaded page's scripts can run inside the WebView.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setAllowFileAccess(false);
		mWebView.getSettings().setBuiltInZoomControls(false);

		mProgressBar = (ProgressBar)findViewById(R.id.illegal_page_buffer_probar);
		mTextRate = (TextView)findViewById(R.id.illegal_page_buffer_loadrate);
		// loadUrl is asynchronous. The clients attached later in setListeners receive this load's
		// callbacks, because onCreate calls setListeners right after initViews, on the same
		// thread.
		mWebView.loadUrl("http://wscgs.tzjgw.com/wfcx/wap/login.aspx");
	}
	private void setListeners(){
		mWebView.setWebViewClient(new WebViewClient() {  
		    @Override  
		     public boolean shouldOverrideUrlLoading(WebView view, String url) { //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边  
		         // Returning true tells the WebView that the app has handled the URL itself. The
		         // reload in the same view therefore becomes the only navigation.
		         view.loadUrl(url);  
		         return true;  
		     }  
		    public void onPageStarted(WebView view,String url,Bitmap favicon){
		    	// Shown again at the start of every page load, including loads reached through
		    	// links, and hidden in onPageFinished.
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
		    public void onProgressChanged(WebView view, int newProgress) {
		    	// newProgress runs from 0 to 100. For example, 45 makes the label read "45%".
		    	mTextRate.setText(newProgress+"%");
		    	super.onProgressChanged(view, newProgress);
		    }
		});
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same rule as the back key in onKeyUp, so both ways of leaving behave the same.
				if(mWebView.canGoBack()==true){
					mWebView.goBack();
				}else{
					finish();
				}
				
			}
		});
	}
	/**
	 * Handles back on key release. Returning true consumes the event, so the default Activity back
	 * handling does not close the screen while WebView history remains. Other keys go to the
	 * superclass.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
    	switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (mWebView.canGoBack()) {
            	mWebView.goBack();
            } else {
                finish();
            }
            result = true;
            break;
        default:
            result = super.onKeyUp(keyCode, event);
            break;
    }
    	
    return result;
	}

	
	

}
