/*
 * Drives TopicsListActivity against the backend that StandIn starts. The list pages by the "sum"
 * field, which carries how many rows are already shown. The first test walks through a first page
 * of 20, a failed "more", a successful one, a tap on a row, and an offline start that falls back
 * to the kept list. The second test checks that a reload during a "more" leaves one fresh page.
 */
package com.elnenix.infinitetz.activitiestopics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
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
public class TopicsListActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StandIn.grantManifestPermissions();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/**
	 * Counts only topic rows, leaving out the header and the "more" footer.
	 */
	private static int rows(MyListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** As the menu starts it by name. */
	private TopicsListActivity start() {
		// The screen is started by class name with an empty url, not by class.
		Intent intent = new Intent();
		intent.setClassName(RuntimeEnvironment.getApplication(), TopicsListActivity.class.getName());
		intent.putExtra("title", "专题活动");
		intent.putExtra("type", "4");
		intent.putExtra("url", "");
		return Robolectric.buildActivity(TopicsListActivity.class, intent).setup().get();
	}

	@Test
	public void listMoreAndARowOpensItsTopicAndTheKeptListShowsOffline() throws Exception {
		final TopicsListActivity activity = start();
		assertEquals("专题活动", ((TextView) activity.findViewById(R.id.topicslist_layout_title)).getText().toString());
		final MyListView list = (MyListView) activity.findViewById(R.id.topicslist_layout_listview);
		// The first page asks from sum "0", and 20 rows come back, so the footer stays.
		StandIn.waitFor(() -> rows(list) == 20);
		assertEquals("0", StandIn.last("Index/Activity/activity").fields.get("sum"));
		assertEquals(1, list.getFooterViewsCount());
		// a tap on the footer row beside its "more" button is no row click
		assertFalse(list.getAdapter().isEnabled(list.getHeaderViewsCount() + 20));
		// With the backend stopped, "more" fails. The helper checks the toast and that the button
		// comes back.
		StandIn.stop();
		StandIn.failedMoreGivesTheButtonBack(list);
		StandIn.start();
		activity.findViewById(R.id.layout_footer_more).performClick();
		// The second page adds one row, and after this short page the footer is removed.
		StandIn.waitFor(() -> rows(list) == 21);
		// sum "20" asks for rows after the 20 already shown.
		assertEquals("20", StandIn.last("Index/Activity/activity").fields.get("sum"));
		assertEquals(0, list.getFooterViewsCount());

		// The header count plus 20 points at the 21st row, which came from the second page. Its
		// values become the topic's id and img extras.
		list.performItemClick(null, list.getHeaderViewsCount() + 20, 0);
		Intent topic = shadowOf(activity).getNextStartedActivity();
		assertEquals(TopicsDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("51", topic.getStringExtra("id"));
		assertEquals("/Uploads/b.png", topic.getStringExtra("img"));

		// offline, the list kept from the first page shows, with the network error
		StandIn.stop();
		// A new screen starts with the backend stopped. It shows 20 rows, not 21, so the kept list
		// is the first page only.
		final TopicsListActivity offline = start();
		StandIn.waitFor(() -> offline.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20, rows((MyListView) offline.findViewById(R.id.topicslist_layout_listview)));
	}

	@Test
	public void aListReloadedWhileMoreIsAnsweredShowsTheFreshPageOnce() throws Exception {
		TopicsListActivity activity = start();
		final MyListView list = (MyListView) activity.findViewById(R.id.topicslist_layout_listview);
		StandIn.waitFor(() -> list.getFooterViewsCount() == 1);
		// The helper taps "more", waits for its answer, pulls to reload, waits again, and then
		// runs the messages. A count of 20 shows that the "more" page was not added to the fresh
		// page.
		StandIn.moreAnsweredThenPulled(list, "Index/Activity/activity");
		assertEquals(20, rows(list));
	}
}
