/*
 * Tests NewsAtlasActivity, the photo news list. It covers the first request, a row that opens
 * NewsAtlasDetailActivity with its pictures, a "more" page that fails offline, and a pull made
 * while "more" is still being answered. failedMoreAndATapOnTheLoadingFooter is static and
 * package-visible; it stops StandIn partway, so from then on any request in that test fails.
 * NewsCommentsActivityTest.count counts rows without the list's header and footer.
 */
package com.elnenix.infinitetz.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.ui.MyListView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsAtlasActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StandIn.grantManifestPermissions();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	@Test
	public void aRowOpensItsPhotoPages() throws Exception {
		// as NewsMainActivity embeds a tab of app_type 2
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsAtlasActivity.class);
		intent.putExtra("type", "1");
		intent.putExtra("sub", "5");
		NewsAtlasActivity activity = Robolectric.buildActivity(NewsAtlasActivity.class, intent).setup().get();
		final MyListView list = (MyListView) activity.findViewById(R.id.newslist_listview);
		// The first request asks from offset "0" in its "sum" field.
		StandIn.waitFor(() -> NewsCommentsActivityTest.count(list) == 1);
		assertEquals("0", StandIn.last("Index/News/pics").fields.get("sum"));
		// Adapter positions include the header views, so the first data row sits at
		// getHeaderViewsCount().
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("Lantern night", ((TextView) row.findViewById(R.id.news_atlasitem_title)).getText().toString());

		// The click uses the same header-adjusted position.
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		Intent pages = shadowOf(activity).getNextStartedActivity();
		assertEquals("55", pages.getStringExtra("newsId"));
		assertEquals(2, ((ArrayList<?>) pages.getSerializableExtra("list")).size());
		// The intent the row sent goes straight into the detail activity, which must show the
		// row's title, "1/2" and the first picture's caption.
		NewsAtlasDetailActivity detail = Robolectric.buildActivity(NewsAtlasDetailActivity.class, pages).setup().get();
		assertEquals("Lantern night", ((TextView) detail.findViewById(R.id.newsatlas_page_toptitle)).getText().toString());
		assertEquals("1/2", ((TextView) detail.findViewById(R.id.newsatlas_page_count)).getText().toString());
		assertEquals("Lanterns", ((TextView) detail.findViewById(R.id.newsatlas_page_subtitle)).getText().toString());
	}

	/**
	 * Offline, "more" fails with the network error and gives its button back; a finger's tap on the
	 * footer row while its progress bar shows gives no item click.
	 */
	static void failedMoreAndATapOnTheLoadingFooter(ListView list) throws Exception {
		// Scrolls near the end so the footer with its "more" button is laid out and can be found.
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		// The footer row is the parent of the "more" view, and its bounds give the touch point.
		View more = list.findViewById(R.id.layout_footer_more);
		View footer = (View) more.getParent();
		// Stopping StandIn here makes the "more" request fail with the network error.
		StandIn.stop();
		more.performClick();
		long t = SystemClock.uptimeMillis();
		// The touch lands at x 50 on the footer's vertical middle; a down and an up at the same
		// time make a tap.
		int y = footer.getTop() + footer.getHeight() / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y, 0));
		// Runs the main looper's work for the next 200 ms, so any click the tap would cause has
		// been handled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		StandIn.waitFor(() -> list.getContext().getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		// After the failure, the button is visible again and the progress bar is hidden.
		assertEquals(View.VISIBLE, more.getVisibility());
		assertEquals(View.GONE, footer.findViewById(R.id.layout_footer_bar).getVisibility());
	}

	@Test
	public void aFailedMorePageGivesTheButtonBackAndTheFooterRowOpensNothing() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsAtlasActivity.class);
		intent.putExtra("type", "1");
		intent.putExtra("sub", "6");
		NewsAtlasActivity activity = Robolectric.buildActivity(NewsAtlasActivity.class, intent).setup().get();
		final MyListView list = (MyListView) activity.findViewById(R.id.newslist_listview);
		// Sub "6" fills a full page of 20 rows, which is what brings up the "more" footer.
		StandIn.waitFor(() -> NewsCommentsActivityTest.count(list) == 20);
		failedMoreAndATapOnTheLoadingFooter(list);
		// The tap on the loading footer must not have started any activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aPullWhileMoreIsAnsweredShowsTheFreshPageOnce() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsAtlasActivity.class);
		intent.putExtra("type", "1");
		intent.putExtra("sub", "6");
		NewsAtlasActivity activity = Robolectric.buildActivity(NewsAtlasActivity.class, intent).setup().get();
		final MyListView list = (MyListView) activity.findViewById(R.id.newslist_listview);
		// Waits for the footer, then has StandIn answer "more" and pull; the list must end with
		// the fresh page's 20 rows, not 40.
		StandIn.waitFor(() -> list.getFooterViewsCount() == 1);
		StandIn.moreAnsweredThenPulled(list, "Index/News/pics");
		assertEquals(20, NewsCommentsActivityTest.count(list));
	}
}
