/*
 * Starts NewsListActivity as tab type 1, sub 1, and checks several behaviours: the gallery of top
 * items with one dot each, and the extras that a gallery item or a list row passes to
 * NewsDetailActivity. It also covers paging with "more" until a short page arrives, and pull to
 * refresh replacing the list. The reply kept in the "taizhou_news" preferences must fill the list
 * when StandIn has been stopped. The remaining cases are a refresh whose reply has fewer top
 * items, and a failed "more". Readiness is judged by row counts from
 * NewsCommentsActivityTest.count and by the requests recorded in BackendStandIn.requests.
 */
package com.elnenix.infinitetz.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.ui.GalleryFlow;
import com.elnenix.infinitetz.ui.MyListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StandIn.grantManifestPermissions();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/** As NewsMainActivity embeds a tab of app_type 1. */
	private NewsListActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class);
		intent.putExtra("type", "1");
		intent.putExtra("sub", "1");
		return Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
	}

	private static String title(MyListView list, int row) {
		View view = NewsCommentsActivityTest.row(list, row);
		return ((TextView) view.findViewById(R.id.newslist_item_title)).getText().toString();
	}

	private static Intent opened(NewsListActivity activity) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call checks a
		// newly started screen.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Only first-page requests (sum "0") are counted, so a "more" request (sum "21") is never
	 * mistaken for a refresh.
	 */
	private static int newsRequests() {
		int n = 0;
		for (BackendStandIn.Request request : BackendStandIn.requests()) {
			if (request.key.equals("Index/News/news") && "0".equals(request.fields.get("sum"))) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void galleryAndListOpenArticlesMoreAfterTwentyAndTheCacheShowsWhenOffline() throws Exception {
		final NewsListActivity activity = start();
		final MyListView list = (MyListView) activity.findViewById(R.id.newslist_listview);
		StandIn.waitFor(() -> NewsCommentsActivityTest.count(list) == 21);
		assertEquals("News 1", title(list, 0));
		// the gallery of the two top items, with a dot each; the selected one is marked
		GalleryFlow gallery = (GalleryFlow) activity.findViewById(R.id.homepagetop_header_gallery);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.homepagetop_header_point);
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		// Selecting item 1 must mark its dot with the press image and put item 0's dot back to
		// normal.
		gallery.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.news_header_point_press,
				shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.news_header_point_normal,
				shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

		// Gallery position 1 is the second top item, newsId 8, and its title and url are passed
		// on.
		gallery.performItemClick(null, 1, 1);
		Intent top = opened(activity);
		assertEquals("8", top.getStringExtra("newsId"));
		assertEquals("Bridge closed", top.getStringExtra("title"));
		assertEquals("http://www.news-host.example:8088/news/8.html", top.getStringExtra("url"));
		// List positions include the header views, so the header count plus 2 is the third data
		// row, newsId 103.
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		Intent row = opened(activity);
		assertEquals("103", row.getStringExtra("newsId"));
		assertEquals("1", row.getStringExtra("typeId"));
		assertEquals("3", row.getStringExtra("responseCount"));

		// twenty rows or more: "more" asks for the rows after them; a short page is the last
		assertEquals(1, list.getFooterViewsCount());
		activity.findViewById(R.id.layout_footer_more).performClick();
		StandIn.waitFor(() -> NewsCommentsActivityTest.count(list) == 22);
		// "more" sends the number of rows already shown (21) as sum; the page that comes back
		// holds one row, fewer than twenty, so the footer is removed.
		assertEquals("21", StandIn.last("Index/News/news").fields.get("sum"));
		assertEquals("News 22", title(list, 21));
		assertEquals(0, list.getFooterViewsCount());

		// pull to refresh loads the first page again
		int before = newsRequests();
		StandIn.pull(list);
		// The refresh must bring the count back to 21, which shows it replaced the list rather
		// than appending to it.
		StandIn.waitFor(() -> newsRequests() == before + 1 && NewsCommentsActivityTest.count(list) == 21);

		// offline, the reply kept from the last load shows, with the network error
		assertTrue(activity.getSharedPreferences("taizhou_news", Context.MODE_PRIVATE).getString("news11", "")
				.contains("Bridge closed"));
		StandIn.stop();
		// StandIn is stopped, so this start can only fill its list from the reply kept in
		// preferences.
		final NewsListActivity offline = start();
		final MyListView cached = (MyListView) offline.findViewById(R.id.newslist_listview);
		StandIn.waitFor(() -> offline.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(21, NewsCommentsActivityTest.count(cached));
		assertEquals("News 1", title(cached, 0));
		// The kept reply restores the top items too, so the gallery header stays visible.
		assertEquals(View.VISIBLE, offline.findViewById(R.id.homepagetop_header_layout).getVisibility());
	}

	@Test
	public void aRefreshWithOtherTopItemsRebuildsTheDots() throws Exception {
		final NewsListActivity activity = start();
		final MyListView list = (MyListView) activity.findViewById(R.id.newslist_listview);
		StandIn.waitFor(() -> NewsCommentsActivityTest.count(list) == 21);
		GalleryFlow gallery = (GalleryFlow) activity.findViewById(R.id.homepagetop_header_gallery);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.homepagetop_header_point);
		// Item 1 is selected before the refresh, so the rebuilt dots must not keep that selection.
		gallery.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();

		// the refresh brings one top item and a short list
		File data = Files.createTempDirectory(new File("target").toPath(), "news").toFile();
		new File(data, "Index/News").mkdirs();
		Files.write(new File(data, "Index/News/news.json").toPath(),
				"{\"top\":[{\"id\":\"9\",\"title\":\"Ferry late\"}],\"list\":[{\"id\":\"201\",\"title\":\"News 201\"}]}".getBytes());
		BackendStandIn.start(data);
		StandIn.pull(list);
		StandIn.waitFor(() -> NewsCommentsActivityTest.count(list) == 1);
		// One top item leaves one dot, marked with the press image, even though index 1 had been
		// selected.
		assertEquals(1, gallery.getAdapter().getCount());
		assertEquals(1, dots.getChildCount());
		assertEquals(R.drawable.news_header_point_press,
				shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aFailedMorePageGivesTheButtonBackAndTheFooterRowOpensNothing() throws Exception {
		NewsListActivity activity = start();
		final MyListView list = (MyListView) activity.findViewById(R.id.newslist_listview);
		StandIn.waitFor(() -> NewsCommentsActivityTest.count(list) == 21);
		NewsAtlasActivityTest.failedMoreAndATapOnTheLoadingFooter(list);
		// Tapping the footer while it was loading started no article.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
