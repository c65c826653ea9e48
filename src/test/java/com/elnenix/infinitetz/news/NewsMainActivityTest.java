/*
 * Starts NewsMainActivity as the menu does and checks that its tab row comes from an
 * Index/LoadPage/get reply. Each tab embeds its list through the LocalActivityManager, which
 * ShadowLocalActivityManager stands behind here, under the id "News" plus the tab's index. A tab
 * click selects only that tab and puts the chosen activity's decor view alone in the body. Search
 * opens SearchActivity and back finishes the screen. A request type with no reply or with no tabs
 * leaves the row empty.
 */
package com.elnenix.infinitetz.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.ShadowLocalActivityManager;
import com.elnenix.infinitetz.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class NewsMainActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StandIn.grantManifestPermissions();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/** As the menu starts it: the item's name and request type. */
	private NewsMainActivity start(String requesttype) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsMainActivity.class);
		intent.putExtra("title", "新闻");
		intent.putExtra("requesttype", requesttype);
		return Robolectric.buildActivity(NewsMainActivity.class, intent).setup().get();
	}

	@Test
	public void tabsFromTheBackendEmbedTheirListByAppTypeAndSearchOpensSearch() throws Exception {
		// The requesttype extra is sent as request_type, together with out_to_app "1", and this
		// request is the first one recorded.
		final NewsMainActivity activity = start("2");
		assertEquals("新闻", ((TextView) activity.findViewById(R.id.news_main_title)).getText().toString());
		final LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.news_main_tabContent);
		StandIn.waitFor(() -> tabs.getChildCount() == 3);
		BackendStandIn.Request tabsAsked = BackendStandIn.requests().get(0);
		assertEquals("Index/LoadPage/get", tabsAsked.key);
		assertEquals("1", tabsAsked.fields.get("out_to_app"));
		assertEquals("2", tabsAsked.fields.get("request_type"));
		assertEquals("图片", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());
		// The first tab is embedded at once, as NewsListActivity with sub "1".
		assertTrue(activity.getLocalActivityManager().getActivity("News0") instanceof NewsListActivity);
		assertEquals("1", activity.getLocalActivityManager().getActivity("News0").getIntent().getStringExtra("sub"));

		tabs.getChildAt(1).performClick();
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
		// Each tab embeds a different activity class: tab 1 NewsAtlasActivity, tab 2
		// HomePageActivity.
		assertTrue(activity.getLocalActivityManager().getActivity("News1") instanceof NewsAtlasActivity);
		tabs.getChildAt(2).performClick();
		assertTrue(activity.getLocalActivityManager().getActivity("News2") instanceof HomePageActivity);
		LinearLayout body = (LinearLayout) activity.findViewById(R.id.news_main_body);
		// The body holds only the current tab's window, so switching tabs replaces the previous
		// one.
		assertEquals(1, body.getChildCount());
		assertEquals(activity.getLocalActivityManager().getActivity("News2").getWindow().getDecorView(), body.getChildAt(0));

		activity.findViewById(R.id.news_main_search).performClick();
		assertEquals(SearchActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.news_main_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noTabReplyShowsTheNetworkError() throws Exception {
		// Request type "9" gets no tab reply, which shows the network-error toast.
		final NewsMainActivity activity = start("9");
		StandIn.waitFor(() -> activity.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.news_main_tabContent)).getChildCount());

		// a reply without tabs leaves the row empty too
		NewsMainActivity empty = start("3");
		StandIn.waitFor(() -> "3".equals(StandIn.last("Index/LoadPage/get").fields.get("request_type")));
		// The extra two seconds give a late reply time to add tabs before the row is checked for
		// emptiness.
		long until = System.currentTimeMillis() + 2000;
		StandIn.waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(0, ((LinearLayout) empty.findViewById(R.id.news_main_tabContent)).getChildCount());
	}
}
