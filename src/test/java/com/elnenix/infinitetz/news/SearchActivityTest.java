/*
 * Drives the news search screen under Robolectric against the StandIn backend, which is started
 * before and stopped after each test so its recorded requests belong to one test. The first test
 * goes through a blank keyword, a search, paging with "more", opening an article, and the footer
 * after a short page and after a full page. The second checks that a "more" answer arriving around
 * a newer search does not reach that search's list. Row counting and row lookup come from the
 * NewsCommentsActivityTest helpers.
 */
package com.elnenix.infinitetz.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	@Test
	public void searchesAKeywordThenLoadsMoreWithTheSameKeyword() throws Exception {
		// the home page and the news page start it without extras
		SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
		EditText keyword = (EditText) activity.findViewById(R.id.search_page_keyword);
		final ListView list = (ListView) activity.findViewById(R.id.search_page_listview);
		// A keyword of spaces only should send nothing, so the backend's request list stays empty.
		keyword.setText("  ");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		StandIn.waitFor(() -> true);
		assertEquals(0, BackendStandIn.requests().size());

		keyword.setText("bridge");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		StandIn.waitFor(() -> NewsCommentsActivityTest.count(list) == 20);
		// "sum" is the count of rows already shown. It is 0 for a fresh search and 20 for the
		// "more" below, which follows a full page of 20.
		assertEquals("0", StandIn.last("Index/News/news").fields.get("sum"));
		View row = NewsCommentsActivityTest.row(list, 0);
		assertEquals("Bridge 0", ((TextView) row.findViewById(R.id.newslist_item_title)).getText().toString());
		assertEquals("River crossing", ((TextView) row.findViewById(R.id.newslist_item_subtitle)).getText().toString());
		assertEquals("4", ((TextView) row.findViewById(R.id.newslist_item_hotcount)).getText().toString());

		// "more" asks for the same keyword from the 20 shown
		list.findViewById(R.id.layout_footer_more).performClick();
		StandIn.waitFor(() -> NewsCommentsActivityTest.count(list) == 40);
		BackendStandIn.Request more = StandIn.last("Index/News/news");
		assertEquals("bridge", more.fields.get("search"));
		assertEquals("20", more.fields.get("sum"));

		// Row 0 is still the first result after "more" appended 20 rows, so the detail intent
		// carries that item's url, newsId and subId.
		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://news-server.example:8088/html/100.html", detail.getStringExtra("url"));
		assertEquals("100", detail.getStringExtra("newsId"));
		assertEquals("2", detail.getStringExtra("subId"));

		// a new search takes off the last one's footer: none after a short page, one after a full one
		keyword.setText("ferry");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// "ferry" answers a single row, less than a page, so no footer stays. "bridge" then
		// answers a full 20, which gives exactly one footer and not a second on top of an old one.
		StandIn.waitFor(() -> NewsCommentsActivityTest.count(list) == 1);
		assertEquals(0, list.getFooterViewsCount());
		keyword.setText("bridge");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		StandIn.waitFor(() -> NewsCommentsActivityTest.count(list) == 20);
		assertEquals(1, list.getFooterViewsCount());
		NewsAtlasActivityTest.failedMoreAndATapOnTheLoadingFooter(list);
		// Nothing in that failed-more sequence, including the tap on the loading footer, may start
		// another screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aSearchWhileMoreIsAnsweredShowsOnlyItsResults() throws Exception {
		SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
		EditText keyword = (EditText) activity.findViewById(R.id.search_page_keyword);
		final ListView list = (ListView) activity.findViewById(R.id.search_page_listview);
		keyword.setText("bridge");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		StandIn.waitFor(() -> list.getFooterViewsCount() == 1);
		// "more" is answered, then a new search, before the screen handles either answer
		list.findViewById(R.id.layout_footer_more).performClick();
		// Waits for the second news answer ("more") and then the third (the new search), and idles
		// the main looper only after both. A count of one row means only the "ferry" answer is
		// shown.
		StandIn.answered("Index/News/news", 2);
		keyword.setText("ferry");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		StandIn.answered("Index/News/news", 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, NewsCommentsActivityTest.count(list));
	}
}
