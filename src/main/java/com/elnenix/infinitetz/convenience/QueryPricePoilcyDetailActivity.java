/*
 * Shows one policy document in a WebView. The document ID arrives as the NewID extra, and a worker
 * thread fetches the document's markup from the FindPublicNewsDetail service into htmlData.
 * mHandler then rewrites the service's own element names into HTML and loads the result. A saved
 * font size preference, when present, sets the WebView text size. A progress bar with a percentage
 * label is shown while a page loads.
 */
package com.elnenix.infinitetz.convenience;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.tools.NetWorkTools;
import com.elnenix.infinitetz.tools.SPUtils;

import java.util.HashMap;

/**
 * 房价政策法律法规详情
 */
public class QueryPricePoilcyDetailActivity extends Activity {

    /**
     * Detail signals that the worker thread has filled htmlData and the markup is ready to be
     * rewritten and loaded.
     */
    private static final int Detail = 1040;
    private static final int Neterror = 1030;

    //控件
    private ImageButton button_return;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mTextRate;

    //字体
    private SharedPreferences preferences;
    private String textSize;

    //数据
    private String newsID;
    private String htmlData;

    /**
     * Runs on the UI thread, so the WebView is touched only here. On an error message nothing is
     * loaded and only a toast appears.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Neterror) {
                Toast.makeText(QueryPricePoilcyDetailActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            } else if (msg.what == Detail) {
                htmlData = replaceData(htmlData);
                // The asset folder is the base URL, so the relative stylesheet and script
                // references that replaceData inserts resolve to files bundled with the app.
                mWebView.loadDataWithBaseURL("file:///android_asset/", htmlData, "text/html", "UTF-8", null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytask_detail_page);
        //初始化控件
        initViews();
        //点击事件
        setListeners();
        //获取html数据
        getHtmlData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        newsID = getIntent().getExtras().getString("NewID");
        // This starting value is always overwritten by the service result in getHtmlData before
        // any message reaches mHandler.
        htmlData = getIntent().getExtras().getString("data");

        button_return = (ImageButton) findViewById(R.id.mytask_detail_page_return);

        mWebView = (WebView) findViewById(R.id.mytask_detail_page_wv);
        // JavaScript is enabled because the rewritten page loads script files from the assets.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);// 可以使用插件
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setBuiltInZoomControls(false);

        mProgressBar = (ProgressBar) findViewById(R.id.mytask_detail_page_buffer_probar);
        mTextRate = (TextView) findViewById(R.id.mytask_detail_page_buffer_loadrate);

        //字体
        preferences = getSharedPreferences(SPUtils.NewsDetail,MODE_PRIVATE);
        // The stored string is passed to WebSettings.TextSize.valueOf, so it must match one of
        // that enum's constant names exactly or valueOf throws IllegalArgumentException. A null
        // value keeps the WebView's default size.
        textSize = preferences.getString(SPUtils.NewsDetailFontSize,null);
        if (textSize != null) {
            mWebView.getSettings().setTextSize(WebSettings.TextSize.valueOf(textSize));
        }
    }

    private void setListeners() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links inside the document load in this same WebView. Returning true tells the
                // WebView the URL was handled here.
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
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and is shown as a label; for example, 45 becomes
                // "45%".
                mTextRate.setText(newProgress + "%");
                super.onProgressChanged(view, newProgress);
            }
        });
        //返回
        button_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    // Loading a blank page first stops any page or script still running in the
                    // WebView before the activity closes.
                    mWebView.loadUrl("about:blank");
                }
                finish();
            }
        });
    }

    /**
     * 获取html数据
     */
    private void getHtmlData() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String,String> map = new HashMap<String, String>();
                map.put("NewID", newsID);
                // Both outcomes are stored in htmlData, and the literal "error" is checked to
                // choose the message.
                htmlData = NetWorkTools.getWebSeiviceResult("FindPublicNewsDetail", map);
                if (htmlData.equals("error")) {
                    mHandler.sendEmptyMessage(Neterror);
                } else {
                    mHandler.sendEmptyMessage(Detail);
                }
            }
        });
        thread.start();
    }

    /**
     * 处理html标签
     * @param str html字符串
     * @return 处理好的html字符串
     */
    private String replaceData(String str) {
        // The service's outer element is replaced by a full document head with a viewport setting
        // and asset stylesheets and scripts. The other custom elements map to title, p and body.
        str = str.replace("<新闻>", "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><link rel=\"stylesheet\" href=\"jquery.mobile-1.4.3.min.css\"><link rel=\"stylesheet\" href=\"jqm-demos.css\"><script src=\"jquery.js\"></script><script src=\"jquery.mobile-1.4.3.min.js\"></script></head>");
        str = str.replace("</新闻>", "</html>");
        str = str.replace("<新闻标题>", "<title>");
        str = str.replace("</新闻标题>", "</title>");
        str = str.replace("<添加日期>", "<p>");
        str = str.replace("</添加日期>", "</p>");
        str = str.replace("<新闻内容>", "<body>");
        str = str.replace("</新闻内容>", "</body>");
        // Entities are decoded after the tags are rewritten, and &amp; comes after &lt; and &gt;.
        // A doubly escaped "&amp;lt;" therefore becomes "&lt;" and shows as a literal "<", while
        // single-escaped content such as "&lt;br&gt;" becomes real markup.
        str = str.replace("&lt;", "<");
        str = str.replace("&gt;", ">");
        str = str.replace("&amp;", "&");
        str = str.replace("&apos;", "’");
        str = str.replace("&quot;", "；");

        return str;
    }

}
