/*
 * Drives the menu screen that loads its tabs from the backend and opens a screen for each tab.
 * setUp seeds the local "taizhou_apptype" table from the AppType and AppPackagename resource
 * arrays, paired by index. The test checks the request fields sent, that the first tab opens
 * NewsMainActivity and the second opens ConvenienceNumberActivity with its extras. It then deletes
 * the table row for type 7 and checks that the same second-tab click starts nothing.
 */
package com.elnenix.infinitetz.convenience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.TemplateInfo;
import com.elnenix.infinitetz.news.NewsMainActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AQueryTemplateActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		// the app-type table as the home page writes it from its resource arrays
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int[] types = res.getIntArray(R.array.AppType);
		String[] screens = res.getStringArray(R.array.AppPackagename);
		List<TemplateInfo> rows = new ArrayList<TemplateInfo>();
		// Assumes both arrays have the same length and order; row i uses types[i] as both its id
		// and its type.
		for (int i = 0; i < types.length; i++) {
			TemplateInfo info = new TemplateInfo();
			info.setId(types[i]);
			info.setType(types[i]);
			info.setPackageName(screens[i]);
			rows.add(info);
		}
		// The database name must match the one the activity reads, and the test reopens it under
		// the same name further down.
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "taizhou_apptype");
		db.saveAll(rows);
		db.close();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	@Test
	public void tabsFromTheBackendOpenTheNewsChannelOrTheScreenTheirTypeMapsTo() throws Exception {
		// as the home menu starts a request-type entry
		Intent start = new Intent(RuntimeEnvironment.getApplication(), AQueryTemplateActivity.class);
		start.putExtra("title", "便民查询");
		start.putExtra("requesttype", "1");
		AQueryTemplateActivity activity = Robolectric.buildActivity(AQueryTemplateActivity.class, start).setup().get();
		assertEquals("便民查询", ((TextView) activity.findViewById(R.id.aquery_title)).getText().toString());
		final ListView list = (ListView) activity.findViewById(R.id.aquery_listview);
		// The adapter count includes header views, so subtracting them leaves just the two backend
		// tabs.
		StandIn.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
		// Both fields come from the last recorded Index/LoadPage/get request. out_to_app is 1, and
		// request_type echoes the "1" passed in the requesttype extra.
		assertEquals("1 1", StandIn.last("Index/LoadPage/get").fields.get("out_to_app") + " " + StandIn.last("Index/LoadPage/get").fields.get("request_type"));
		// Clicks and getView take adapter positions, so the first tab sits right after the
		// headers.
		int first = list.getHeaderViewsCount();
		View news = list.getAdapter().getView(first, null, list);
		assertEquals("新闻", ((TextView) news.findViewById(R.id.convenience_query_item_name)).getText().toString());

		list.performItemClick(news, first, 0);
		Intent channel = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsMainActivity.class.getName(), channel.getComponent().getClassName());
		// The news channel is started with its own request type "2", not the "1" this screen
		// received.
		assertEquals("新闻 2", channel.getStringExtra("title") + " " + channel.getStringExtra("requesttype"));

		list.performItemClick(list.getAdapter().getView(first + 1, null, list), first + 1, 0);
		Intent numbers = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConvenienceNumberActivity.class.getName(), numbers.getComponent().getClassName());
		assertEquals("号码通 5 3", numbers.getStringExtra("title") + " " + numbers.getStringExtra("type") + " " + numbers.getStringExtra("sub"));

		// a type the local table has no row for opens nothing
		DbUtils db = DbUtils.create(activity, "taizhou_apptype");
		// With this row gone, the second tab's type has no screen, and the same click below starts
		// no activity.
		db.delete(db.findFirst(Selector.from(TemplateInfo.class).where("type", "==", 7)));
		db.close();
		list.performItemClick(list.getAdapter().getView(first + 1, null, list), first + 1, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
