/*
 * Drives TopicsDetailActivity against the backend that StandIn starts on the test fixtures, with
 * one reply per topic id. Each test starts the screen with an id and an image path, then idles the
 * main looper until the reply is shown. Id 31 has a cover link and one article, 32 has neither,
 * and 33 answers with text that is no JSON. A reply that parses is kept in the "activitiesTopics"
 * preferences under "topicsDetail" followed by the id.
 */
package com.elnenix.infinitetz.activitiestopics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.html.HtmlActivity;
import com.elnenix.infinitetz.news.NewsDetailActivity;
import com.elnenix.infinitetz.ui.GalleryFlow;
import com.elnenix.infinitetz.ui.MyListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicsDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts its own backend, and tearDown stops it, so requests and fixtures don't
		// carry over between tests.
		StandIn.start();
		StandIn.grantManifestPermissions();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/** As a topics list row starts it. */
	private TopicsDetailActivity start(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicsDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("img", "/Uploads/a.png");
		return Robolectric.buildActivity(TopicsDetailActivity.class, intent).setup().get();
	}

	/**
	 * The list has a header holding the cover, so its adapter is a HeaderViewListAdapter.
	 * Unwrapping it counts only article rows.
	 */
	private static ListAdapter rows(MyListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void coverOpensItsLinkAndArticlesOpenWithTheirAction() throws Exception {
		TopicsDetailActivity activity = start("31");
		final MyListView list = (MyListView) activity.findViewById(R.id.topicsdetail_listview);
		// The reply comes back on another thread and is shown through the main looper, so the test
		// waits instead of asserting at once.
		StandIn.waitFor(() -> rows(list).getCount() == 1);
		// The id extra is sent to the server as sub.
		assertEquals("31", StandIn.last("Index/Activity/listview").fields.get("sub"));
		View row = rows(list).getView(0, null, list);
		assertEquals("Sign up for the run", ((TextView) row.findViewById(R.id.newslist_item_title)).getText().toString());
		assertEquals("Saturday", ((TextView) row.findViewById(R.id.newslist_item_subtitle)).getText().toString());
		// the cover of the reply is loaded in place of the list's picture
		StandIn.waitFor(() -> StandIn.last("Uploads/b.png") != null);
		// The reply text is kept as it came, so the stored string contains the article's title.
		assertTrue(activity.getSharedPreferences("activitiesTopics", Context.MODE_PRIVATE)
				.getString("topicsDetail31", "").contains("Sign up"));

		GalleryFlow cover = (GalleryFlow) activity.findViewById(R.id.homepagetop_header_gallery);
		// Gallery position 0 is the cover, and its link comes from the reply.
		cover.performItemClick(null, 0, 0);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(HtmlActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.news-portal.example:8088/topic/31.html", web.getStringExtra("url"));

		// Item positions in the list count the header, so the first article is at the header
		// count, not 0.
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("http://www.app-server.example:8088/news/71.html", article.getStringExtra("url"));
		assertEquals("1", article.getStringExtra("entry"));
		// The entry and activityId extras come from the reply's entry and activity_type.
		assertEquals("1", article.getStringExtra("activityId"));
	}

	@Test
	public void aTopicWithoutArticlesOrLinkShowsNoRowsAndItsCoverOpensNothing() throws Exception {
		final TopicsDetailActivity activity = start("32");
		final MyListView list = (MyListView) activity.findViewById(R.id.topicsdetail_listview);
		// With no rows to wait on, the kept reply shows that the answer was handled.
		StandIn.waitFor(() -> activity.getSharedPreferences("activitiesTopics", Context.MODE_PRIVATE)
				.contains("topicsDetail32"));
		assertEquals(0, rows(list).getCount());
		((GalleryFlow) activity.findViewById(R.id.homepagetop_header_gallery)).performItemClick(null, 0, 0);
		// Without a link, a tap on the cover starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// a tap on the cover row beside the gallery is no article click
		assertFalse(list.getAdapter().isEnabled(list.getHeaderViewsCount() - 1));
	}

	@Test
	public void aReplyThatIsNoJsonIsShownAsANetworkErrorAndNotKept() throws Exception {
		final TopicsDetailActivity activity = start("33");
		// For a reply that is no JSON, the net_error toast is the only sign of handling, so the
		// test waits on it.
		StandIn.waitFor(() -> activity.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.getSharedPreferences("activitiesTopics", Context.MODE_PRIVATE).contains("topicsDetail33"));
		((GalleryFlow) activity.findViewById(R.id.homepagetop_header_gallery)).performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
