/*
 * Drives MyPushNewsActivity under Robolectric, with StandIn started before and stopped after each
 * test, and reads the requests that BackendStandIn records. The first test checks the opening
 * request, then taps a pushed row and checks that NewsDetailActivity is started with that row's
 * extras. The other two tests build a twenty-item first page in a temporary folder so the list
 * gains a footer. One checks that the footer row starts nothing and that a failed load of more
 * leaves one footer. The other checks that a reload racing a load of more ends with only the fresh
 * page.
 */
package com.elnenix.infinitetz.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.news.NewsDetailActivity;
import com.elnenix.infinitetz.ui.MyListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class MyPushNewsActivityTest {

	/**
	 * Root folder handed to BackendStandIn.start in onAFullPage; the page file under it sits at
	 * Index/Push/self_push.json, the same path as the request key. JUnit deletes the folder after
	 * each test.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	@Test
	public void pushedNewsRowOpensTheArticle() throws Exception {
		// RightActivity starts it with no extras
		MyPushNewsActivity activity = Robolectric.buildActivity(MyPushNewsActivity.class).setup().get();
		final MyListView list = (MyListView) activity.findViewById(R.id.right_list_listview);
		// The list fills asynchronously, so nothing is read until it holds two rows; only then is
		// the first recorded request known to be the screen's opening load.
		StandIn.waitFor(() -> list.getCount() == 2);
		assertEquals("Index/Push/self_push", BackendStandIn.requests().get(0).key);
		// The opening load sends sum as the string "0".
		assertEquals("0", BackendStandIn.requests().get(0).fields.get("sum"));

		// Clicks the second row; the extras checked below are the values that row carries in the
		// reply.
		list.performItemClick(null, 1, 0);
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("41", article.getStringExtra("newsId"));
		assertEquals("推送新闻", article.getStringExtra("title"));
		assertEquals("http://www.newsportal.example:8088/news/41.html", article.getStringExtra("url"));
		assertEquals("4", article.getStringExtra("responseCount"));
	}

	/** Opens the screen on a full first page of twenty pushed articles (the stand-in gives that page for every "sum"). */
	private MyPushNewsActivity onAFullPage() throws Exception {
		File page = new File(data.newFolder("Index", "Push"), "self_push.json");
		// Writes a JSON array of twenty empty objects, such as [{},{},...,{}], which is enough
		// rows for the screen to treat the page as full.
		Files.write(page.toPath(), ("[" + String.join(",", Collections.nCopies(20, "{}")) + "]").getBytes("UTF-8"));
		BackendStandIn.start(data.getRoot());
		MyPushNewsActivity activity = Robolectric.buildActivity(MyPushNewsActivity.class).setup().get();
		final MyListView list = (MyListView) activity.findViewById(R.id.right_list_listview);
		// The footer appearing shows that the full page has been laid out.
		StandIn.waitFor(() -> list.getFooterViewsCount() == 1);
		return activity;
	}

	@Test
	public void theFooterRowOpensNothingAndAFailedMoreGivesTheMoreButtonBack() throws Exception {
		MyPushNewsActivity activity = onAFullPage();
		MyListView list = (MyListView) activity.findViewById(R.id.right_list_listview);
		// The last position is the footer row, so clicking it must not start any screen.
		list.performItemClick(null, list.getCount() - 1, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());

		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		// StandIn is stopped before the footer is used, so the load of more cannot get a reply.
		StandIn.stop();
		StandIn.failedMoreGivesTheButtonBack(footer);
		// After the failure exactly one footer remains: the more button is back, neither removed
		// nor added twice.
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void aPageReloadedWhileMoreIsAnsweredShowsTheFreshPageOnce() throws Exception {
		MyListView list = (MyListView) onAFullPage().findViewById(R.id.right_list_listview);
		// Reuses the helper from MyCommentsActivityTest with this screen's request key; 20 means
		// one fresh page of twenty rows is shown, not that page plus the answered more.
		assertEquals(20, MyCommentsActivityTest.moreAnsweredThenPulled(list, "Index/Push/self_push"));
	}
}
