/*
 * Starts HtmlActivity through Robolectric the way its caller does, with the url and a false
 * "iswxtz" flag in a bundle, and reads back what its WebView loaded. One test checks that a path
 * beginning with "/" is resolved against the news host, that full http and https addresses load
 * unchanged, and that load progress shows as a percentage. The other checks that a page asking for
 * the location gets an answer only after the user picks a dialog button.
 */
package com.elnenix.infinitetz.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest {

	/**
	 * Runs the activity through its full start-up, so by the time this returns the WebView has
	 * already been given its url.
	 */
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
		// Calls the page's WebChromeClient directly: a progress of 40 must appear as "40%" in the
		// load-rate text.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
		assertEquals("40%", ((TextView) activity.findViewById(R.id.mytask_detail_page_buffer_loadrate)).getText().toString());

		// The relative path gets the same scheme, host and port as the full address loaded above.
		WebView relative = (WebView) open("/topic/12.html").findViewById(R.id.mytask_detail_page_wv);
		assertEquals("http://www.news-portal.example:8088/topic/12.html", shadowOf(relative).getLastLoadedUrl());
		WebView secure = (WebView) open("https://www.news-portal.example/topic/12.html").findViewById(R.id.mytask_detail_page_wv);
		assertEquals("https://www.news-portal.example/topic/12.html", shadowOf(secure).getLastLoadedUrl());
	}

	@Test
	public void aPageGetsTheLocationOnlyWhenTheUserAllowsIt() {
		WebView webView = (WebView) open("/map.html").findViewById(R.id.mytask_detail_page_wv);
		List<Boolean> answers = new ArrayList<Boolean>();
		GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		chrome.onGeolocationPermissionsShowPrompt("http://maps.example", callback);
		// No answer reaches the callback while the dialog is still open.
		assertTrue(answers.isEmpty());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work the click posted before the next prompt builds a new dialog.
		shadowOf(Looper.getMainLooper()).idle();
		chrome.onGeolocationPermissionsShowPrompt("http://maps.example", callback);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Deny, then allow: the callback must get false and then true, once each.
		assertEquals(List.of(false, true), answers);
	}
}
