/*
 * Runs the web-page query screen under Robolectric, started as the home menu starts it. The test
 * checks that the title extra reaches the header and that the web view loads its page. It then
 * checks that progress callbacks show a percentage and spinner, that the page-finished callback
 * hides both, and that the return button finishes the activity.
 */
package com.elnenix.infinitetz.convenience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueryIllegalActivityTest {

	@Test
	public void loadsTheViolationPageWithItsProgress() {
		// as the home menu starts it: by class name with its title
		Intent start = new Intent(RuntimeEnvironment.getApplication(), QueryIllegalActivity.class);
		start.putExtra("title", "违章查询");
		QueryIllegalActivity activity = Robolectric.buildActivity(QueryIllegalActivity.class, start).setup().get();
		assertEquals("违章查询", ((TextView) activity.findViewById(R.id.illegal_page_title)).getText().toString());
		WebView webView = (WebView) activity.findViewById(R.id.illegal_page_wv);
		assertEquals("http://wscgs.tzjgw.com/wfcx/wap/login.aspx", shadowOf(webView).getLastLoadedUrl());

		// The shadow WebView only records what was loaded, so the test fetches the screen's own
		// clients and fires their callbacks by hand, start before progress as a real load would.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://wscgs.tzjgw.com/wfcx/wap/login.aspx", null);
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 60);
		TextView rate = (TextView) activity.findViewById(R.id.illegal_page_buffer_loadrate);
		// Progress 60 passed to onProgressChanged shows as the text "60%" next to a visible
		// spinner.
		assertEquals("60%", rate.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.illegal_page_buffer_probar).getVisibility());
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://wscgs.tzjgw.com/wfcx/wap/login.aspx");
		assertEquals(View.GONE, rate.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.illegal_page_buffer_probar).getVisibility());

		// performClick runs the listener at once, so isFinishing is already true on the next line.
		activity.findViewById(R.id.illegal_page_return).performClick();
		assertTrue(activity.isFinishing());
	}
}
