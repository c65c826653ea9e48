/*
 * Tests the hotline main screen, which hosts the radio and TV lists as embedded activities through
 * a LocalActivityManager, with a shadow manager registered for the test. It starts the screen as
 * the home menu does, with only a title, then checks the tab labels and which tab is selected. It
 * also checks that the selected tab's decor view fills the body, that returning to the radio tab
 * reuses the same activity without another request, and that the button opens ChiefVOPActivity.
 */
package com.elnenix.infinitetz.chief;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class ChiefHotlineMainActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/**
	 * Counts the data rows of an embedded tab's list, leaving out header and footer views.
	 */
	private static int rows(Activity tab) {
		ListView list = (ListView) tab.findViewById(R.id.chief_hotline_page_listview);
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void radioAndTvTabsEmbedTheirListsAndTheButtonOpensVoiceOfThePeople() throws Exception {
		// As the home menu starts a module: only the title.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChiefHotlineMainActivity.class);
		intent.putExtra("title", "首长热线");
		ChiefHotlineMainActivity main = Robolectric.buildActivity(ChiefHotlineMainActivity.class, intent).setup().get();
		assertEquals("首长热线", ((TextView) main.findViewById(R.id.hotline_main_title)).getText().toString());
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.hotline_main_tabContent);
		assertEquals("音频直播", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("视频直播", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());

		ViewGroup body = (ViewGroup) main.findViewById(R.id.hotline_main_body);
		// Embedded tabs are kept under ids made of "ChiefHotline" and the tab index.
		final Activity radio = main.getLocalActivityManager().getActivity("ChiefHotline0");
		assertTrue(radio instanceof ChiefHotlineListBCActivity);
		// The selected tab's decor view is the body's first child.
		assertEquals(radio.getWindow().getDecorView(), body.getChildAt(0));
		StandIn.waitFor(() -> rows(radio) == 20);

		tabs.getChildAt(1).performClick();
		assertTrue(tabs.getChildAt(1).isSelected());
		final Activity tv = main.getLocalActivityManager().getActivity("ChiefHotline1");
		assertTrue(tv instanceof ChiefHotlineListTVActivity);
		assertEquals(tv.getWindow().getDecorView(), body.getChildAt(0));
		StandIn.waitFor(() -> rows(tv) == 2);

		// Back on the radio tab its list stays as it was, not asked again.
		tabs.getChildAt(0).performClick();
		assertSame(radio, main.getLocalActivityManager().getActivity("ChiefHotline0"));
		assertEquals(radio.getWindow().getDecorView(), body.getChildAt(0));
		// An always-true condition only lets pending work run before the request count is read.
		StandIn.waitFor(() -> true);
		// Two requests, one for each tab; a third would mean the radio list had loaded again.
		assertEquals(2, StandIn.count("Index/Hotline/hotline"));

		main.findViewById(R.id.hotline_main_2vop).performClick();
		// The button starts ChiefVOPActivity.
		assertEquals(ChiefVOPActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
