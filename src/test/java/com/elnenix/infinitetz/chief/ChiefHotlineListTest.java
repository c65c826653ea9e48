/*
 * Runs the radio and TV hotline list screens under Robolectric against a local backend that is
 * started before each test and stopped after it. The helpers open a screen without extras, count
 * data rows by taking header and footer views out of the adapter count, build one row's view, read
 * a TextView and tap a row to capture the intent it starts. The tests check the fields each
 * Index/Hotline/hotline request sends, paging through the "more" footer and a pull gesture, and
 * what a tapped row hands its detail screen. They also cover the network error toast and a reload
 * that races a "more" answer.
 */
package com.elnenix.infinitetz.chief;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
public class ChiefHotlineListTest {

	/**
	 * Gives each test a fresh root directory, used only by the last test to hold the page file the
	 * backend serves.
	 */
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

	/** As the hotline screen embeds its tabs: no extras. */
	private static ListView open(Class<? extends Activity> screen, int rows) throws Exception {
		// setup() takes the activity through create, start and resume, so its first list request
		// has gone out by the time the list is looked up.
		Activity activity = Robolectric.buildActivity(screen,
				new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.chief_hotline_page_listview);
		// The adapter count includes header and footer views, so both are subtracted; e.g. twenty
		// programmes plus one "more" footer give a count of 21 and 20 rows.
		StandIn.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
		return list;
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int n) {
		// Adapter positions include headers, so data row n sits at the header count plus n; a null
		// convertView makes the adapter inflate a new row view.
		return list.getAdapter().getView(list.getHeaderViewsCount() + n, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Intent tap(ListView list, int n) {
		// The click goes through the list's item click listener at the header-adjusted position;
		// the returned intent is the next activity the screen started, or null if it started none.
		list.performItemClick(null, list.getHeaderViewsCount() + n, 0);
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	@Test
	public void radioListShowsRowsPagesOnMoreAndPullAndOpensTheProgramme() throws Exception {
		final ListView list = open(ChiefHotlineListBCActivity.class, 20);
		// "sub" selects the list (2 here, 1 for the TV list) and "sum" is the offset of the first
		// row asked for, 0 on the opening page.
		assertEquals("2", StandIn.last("Index/Hotline/hotline").fields.get("sub"));
		assertEquals("0", StandIn.last("Index/Hotline/hotline").fields.get("sum"));
		View live = row(list, 0);
		assertEquals("Morning call-in", text(live, R.id.programvod_item_name));
		assertEquals("日期：2026-12-01", text(live, R.id.programvod_item_datetime));
		// The toast view shows on the first row and stays gone on the second.
		assertEquals(View.VISIBLE, live.findViewById(R.id.programvod_item_toast).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.programvod_item_toast).getVisibility());

		// A full page of twenty brings the "more" footer (the mended gap); it asks from row 20.
		assertEquals(1, list.getFooterViewsCount());
		list.findViewById(R.id.layout_footer_more).performClick();
		// After the footer click the list grows from 20 to 40 rows, and the request's sum is 20,
		// the number of rows already shown.
		StandIn.waitFor(() -> rows(list) == 40);
		assertEquals("20", StandIn.last("Index/Hotline/hotline").fields.get("sum"));

		// A pull loads the first page again, with one footer.
		long t = SystemClock.uptimeMillis();
		// Starts the drag from the top of the list.
		list.setSelection(0);
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		// Thirty-one moves from y 10 to y 610 in steps of 20, a 600-pixel downward drag that all
		// share down time t.
		for (int y = 10; y <= 610; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 610, 0));
		// The third request follows the first page and "more"; the reload replaces the 40 rows
		// with a fresh 20 rather than appending to them.
		StandIn.waitFor(() -> StandIn.count("Index/Hotline/hotline") == 3 && rows(list) == 20);
		assertEquals("0", StandIn.last("Index/Hotline/hotline").fields.get("sum"));
		assertEquals(1, list.getFooterViewsCount());

		// A live programme plays its stream; a recorded one its file on the media host.
		Intent intent = tap(list, 0);
		assertEquals(ChiefHotlineDetailBCActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("31", intent.getStringExtra("id"));
		assertEquals("52", intent.getStringExtra("sub"));
		assertEquals("City Police", intent.getStringExtra("name"));
		assertEquals("http://media.example:8088/live/radio1", intent.getStringExtra("media"));
		// Row 0 carries a live stream address and row 1 an uploaded mp3 path, so the "media" extra
		// depends on the row.
		assertEquals("http://media.example:8088/Uploads/hotline/32.mp3", tap(list, 1).getStringExtra("media"));

		// No answer to "more": the button is back; a tap on the footer row beside it opens nothing.
		StandIn.stop();
		// The backend was stopped on the line above, so this "more" gets no answer.
		StandIn.failedMoreGivesTheButtonBack(list);
		assertEquals(list.getContext().getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		// Scrolls near the end so the footer is laid out with real coordinates; the idle lets
		// layout and posted work run.
		list.setSelection(list.getAdapter().getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// y is the top edge of the footer line's parent, a point on the footer row that lies
		// outside the button.
		int y = ((View) list.findViewById(R.id.layout_footer_line).getParent()).getTop();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// No activity was started, so a touch on the footer row is not handled as a programme tap.
		assertNull(shadowOf((Activity) list.getContext()).getNextStartedActivity());
	}

	@Test
	public void tvListOfOnePageHasNoMoreAndOpensTheProgramme() throws Exception {
		ListView list = open(ChiefHotlineListTVActivity.class, 2);
		assertEquals("1", StandIn.last("Index/Hotline/hotline").fields.get("sub"));
		// Two rows are fewer than a full page of twenty, so no footer is added.
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("Mayor on TV", text(row(list, 0), R.id.programvod_item_name));

		Intent intent = tap(list, 0);
		assertEquals(ChiefHotlineDetailTVActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("41", intent.getStringExtra("id"));
		assertEquals("City Hall", intent.getStringExtra("name"));
		assertEquals("http://media.example:8088/Uploads/hotline/41.mp4", intent.getStringExtra("video"));
		// The TV list uses the "video" extra; here row 0 holds an uploaded mp4 and row 1 a live
		// rtsp stream.
		assertEquals("rtsp://media.example/live/tv1", tap(list, 1).getStringExtra("video"));
	}

	@Test
	public void listWithoutTheNetworkSaysSo() throws Exception {
		// The backend is stopped before the screen is built, so the very first load fails.
		StandIn.stop();
		Activity activity = Robolectric.buildActivity(ChiefHotlineListTVActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChiefHotlineListTVActivity.class)).setup().get();
		StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		// The failed load adds no rows.
		assertEquals(0, rows((ListView) activity.findViewById(R.id.chief_hotline_page_listview)));
	}

	@Test
	public void aListReloadedWhileMoreIsAnsweredShowsTheFreshPageOnce() throws Exception {
		// The radio list's full page of twenty, as every page of both lists.
		File page = new File(folder.getRoot(), "Index/Hotline/hotline.json");
		page.getParentFile().mkdirs();
		// The copied page has twenty rows; the backend is then started on the temporary root.
		Files.copy(new File("src/test/resources/server/Index/Hotline/hotline@sub=2.json").toPath(), page.toPath());
		BackendStandIn.start(folder.getRoot());
		// Both screens go through the same check against the same page file.
		for (Class<? extends Activity> screen : new Class[] { ChiefHotlineListTVActivity.class, ChiefHotlineListBCActivity.class }) {
			ListView list = open(screen, 20);
			StandIn.moreAnsweredThenPulled(list, "Index/Hotline/hotline");
			// After the race exactly one page of 20 remains, not 40.
			assertEquals(20, rows(list));
		}
	}
}
