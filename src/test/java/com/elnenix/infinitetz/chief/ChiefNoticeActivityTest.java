/*
 * Tests the notice list screen against the local backend. The first test checks the first request,
 * how a row is rendered and the article intent a tapped row starts. A helper writes a
 * twenty-notice page into a temporary folder and serves it, so the list opens with the "more"
 * footer. Two further tests use it: one for a failed "more" followed by a tap beside the button,
 * one for a reload that happens while "more" is being answered.
 */
package com.elnenix.infinitetz.chief;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.news.NewsDetailActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ChiefNoticeActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	@Test
	public void noticesListAsNewsAndARowOpensTheArticle() throws Exception {
		// As the home menu starts a module: only the title.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ChiefNoticeActivity.class);
		start.putExtra("title", "通知公告");
		Activity activity = Robolectric.buildActivity(ChiefNoticeActivity.class, start).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.chief_notice_page_listview);
		// Two notices after the headers, with no footer counted, since this page is under twenty
		// rows.
		StandIn.waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2);
		assertEquals("通知公告", ((TextView) activity.findViewById(R.id.chief_notice_page_title)).getText().toString());
		BackendStandIn.Request asked = StandIn.last("Index/Notify/notify");
		// sum 0: the first page starts at row 0.
		assertEquals("0", asked.fields.get("sum"));
		// A page under twenty rows has no "more".
		assertEquals(0, list.getFooterViewsCount());
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("Water cut on Monday", ((TextView) row.findViewById(R.id.newslist_item_title)).getText().toString());
		assertEquals("Eastern district, 8:00 to 17:00",
				((TextView) row.findViewById(R.id.newslist_item_subtitle)).getText().toString());

		// Adapter positions count the headers, so the first notice is at the header count.
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		// The article intent carries the notice's id, type id, sub id, page url and response count
		// as string extras.
		assertEquals("71", article.getStringExtra("newsId"));
		assertEquals("3", article.getStringExtra("typeId"));
		assertEquals("14", article.getStringExtra("subId"));
		assertEquals("http://www.app-portal.example:8088/Uploads/notify/71.html", article.getStringExtra("url"));
		assertEquals("4", article.getStringExtra("responseCount"));
	}

	/** Opens on a full page of twenty notices (every page the stand-in gives), which brings the "more" footer. */
	private ListView openOnAFullPage() throws Exception {
		File page = new File(folder.getRoot(), "Index/Notify/notify.json");
		page.getParentFile().mkdirs();
		// Builds a JSON array of twenty objects with ids "1" to "20"; only id is set, since only
		// the row count matters for the footer.
		StringBuilder rows = new StringBuilder("[{\"id\": \"1\"}");
		for (int i = 2; i <= 20; i++) {
			rows.append(", {\"id\": \"" + i + "\"}");
		}
		Files.write(page.toPath(), (rows + "]").getBytes("UTF-8"));
		// The backend is started on the temporary root that holds the written page.
		BackendStandIn.start(folder.getRoot());
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ChiefNoticeActivity.class);
		start.putExtra("title", "通知公告");
		Activity activity = Robolectric.buildActivity(ChiefNoticeActivity.class, start).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.chief_notice_page_listview);
		// The footer appears once a full page of twenty has loaded.
		StandIn.waitFor(() -> list.getFooterViewsCount() == 1);
		return list;
	}

	@Test
	public void aFailedMoreGivesTheButtonBackAndATapBesideItOpensNothing() throws Exception {
		ListView list = openOnAFullPage();
		Activity activity = (Activity) list.getContext();

		// No answer to "more": the network error, and the button is back for another try.
		StandIn.stop();
		// The backend is stopped on the line above, so the "more" request fails.
		StandIn.failedMoreGivesTheButtonBack(list);
		assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());

		// A tap on the footer row beside the button (on its top line) is no notice.
		list.setSelection(list.getAdapter().getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// y is the top of the footer line's parent, on the footer row but not on the button.
		int y = ((View) list.findViewById(R.id.layout_footer_line).getParent()).getTop();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A null result means the footer touch started no activity.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aPageReloadedWhileMoreIsAnsweredShowsTheFreshPageOnce() throws Exception {
		ListView list = openOnAFullPage();
		StandIn.moreAnsweredThenPulled(list, "Index/Notify/notify");
		// Only one fresh page of 20 rows remains after the race.
		assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
}
