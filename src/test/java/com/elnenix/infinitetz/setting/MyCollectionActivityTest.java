/*
 * Tests the signed-in user's collection list. setUp stores user 42, switches the instrumentation
 * to touch mode, builds MyCollectionActivity and waits for the first page of 20 rows, so every
 * test starts from a loaded list. Rows open the news, photo or video screen by their kind. The
 * footer's more button adds the next page and a pull gesture reloads the first; loads() tells the
 * two apart by the sum field of the self_store requests.
 */
package com.elnenix.infinitetz.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.news.NewsAtlasDetailActivity;
import com.elnenix.infinitetz.news.NewsDetailActivity;
import com.elnenix.infinitetz.ui.MyListView;

import io.vov.vitamio.VitamioVideoActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

	private MyCollectionActivity activity;
	private MyListView list;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		// a finger on the screen: the list keeps its pull header at the top
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		// RightActivity starts it with no extras
		activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		list = (MyListView) activity.findViewById(R.id.mycollection_list_listview);
		// Twenty rows is the full first page that the later tests page on from and reload back to.
		StandIn.waitFor(() -> rows().getCount() == 20);
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	private ListAdapter rows() {
		// The header-view adapter wraps the screen's own adapter, whose count covers only the data
		// rows, so the pull header and the footer do not skew the counts.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private Intent open(int row) {
		// getNextStartedActivity returns the intent that the row's click listener started.
		rows().getView(row, null, list).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static int loads(String sum) {
		int n = 0;
		for (BackendStandIn.Request request : BackendStandIn.requests()) {
			// Sum "0" marks a first-page load, and "20" a more sent after twenty rows.
			n += request.key.equals("Index/Store/self_store") && sum.equals(request.fields.get("sum")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void rowsOpenNewsPhotoNewsOrVideoByTheirKind() {
		// The first request is the initial load and carries the stored uid.
		assertEquals("42", BackendStandIn.requests().get(0).fields.get("uid"));
		Intent news = open(0);
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("城市快讯", news.getStringExtra("title"));
		assertEquals("副标题", news.getStringExtra("subtitle"));
		assertEquals("http://www.news-portal.example:8088/news/11.html", news.getStringExtra("url"));
		assertEquals("11", news.getStringExtra("newsId"));
		assertEquals("1", news.getStringExtra("entry"));

		Intent photos = open(1);
		assertEquals(NewsAtlasDetailActivity.class.getName(), photos.getComponent().getClassName());
		// A photo item passes its pictures as a serializable list, one picture here.
		assertEquals(1, ((ArrayList<?>) photos.getSerializableExtra("list")).size());

		Intent video = open(2);
		assertEquals(VitamioVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://www.news-portal.example:8088/m/13.mp4", video.getStringExtra("url"));
	}

	@Test
	public void moreAddsTheNextPageAndPullingReloads() throws Exception {
		assertEquals(1, list.getFooterViewsCount());
		// The footer is the adapter's last item. After its more button is clicked, the 21st row
		// arrives and the footer is removed.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.layout_footer_more).performClick();
		StandIn.waitFor(() -> rows().getCount() == 21);
		assertEquals(0, list.getFooterViewsCount());

		long now = SystemClock.uptimeMillis();
		// DOWN, a MOVE from y 10 to 3000 and UP, all with the same time stamp, drag the list down
		// far before releasing it.
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 3000, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 3000, 0));
		// A second sum-0 load and a return to 20 rows show that the pull replaced the 21 rows with
		// a fresh first page. The only sum-20 request is the earlier more, and the footer is back.
		StandIn.waitFor(() -> loads("0") == 2 && rows().getCount() == 20);
		assertEquals(1, loads("20"));
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void aFailedMoreGivesTheMoreButtonBack() throws Exception {
		// The footer view is taken while the list is loaded, before StandIn stops.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		StandIn.stop();
		StandIn.failedMoreGivesTheButtonBack(footer);
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void aPageReloadedWhileMoreIsAnsweredShowsTheFreshPageOnce() throws Exception {
		// 20 rows, not 21 or 40, because the fresh page replaces whatever "more" had added.
		assertEquals(20, MyCommentsActivityTest.moreAnsweredThenPulled(list, "Index/Store/self_store"));
	}
}
