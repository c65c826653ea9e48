package com.elnenix.infinitetz.html;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest {

	private HtmlActivity open(String url) {
		// as TopicsDetailActivity starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("iswxtz", false);
		bundle.putString("url", url);
		intent.putExtras(bundle);
		return Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
	}

	@Test
	public void opensItsUrlWithLoadProgress() {
		HtmlActivity activity = open("http://www.news-portal.example:8088/topic/12.html");
		WebView webView = (WebView) activity.findViewById(R.id.mytask_detail_page_wv);
		assertEquals("http://www.news-portal.example:8088/topic/12.html", shadowOf(webView).getLastLoadedUrl());
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
		assertEquals("40%", ((TextView) activity.findViewById(R.id.mytask_detail_page_buffer_loadrate)).getText().toString());

		WebView relative = (WebView) open("/topic/12.html").findViewById(R.id.mytask_detail_page_wv);
		assertEquals("http://www.news-portal.example:8088/topic/12.html", shadowOf(relative).getLastLoadedUrl());
	}
}
