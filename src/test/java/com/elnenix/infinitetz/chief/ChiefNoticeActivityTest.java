package com.elnenix.infinitetz.chief;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.news.NewsDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ChiefNoticeActivityTest {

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
		StandIn.waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2);
		assertEquals("通知公告", ((TextView) activity.findViewById(R.id.chief_notice_page_title)).getText().toString());
		BackendStandIn.Request asked = StandIn.last("Index/Notify/notify");
		assertEquals("0", asked.fields.get("sum"));
		// A page under twenty rows has no "more".
		assertEquals(0, list.getFooterViewsCount());
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("Water cut on Monday", ((TextView) row.findViewById(R.id.newslist_item_title)).getText().toString());
		assertEquals("Eastern district, 8:00 to 17:00",
				((TextView) row.findViewById(R.id.newslist_item_subtitle)).getText().toString());

		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("71", article.getStringExtra("newsId"));
		assertEquals("3", article.getStringExtra("typeId"));
		assertEquals("14", article.getStringExtra("subId"));
		assertEquals("http://www.app-portal.example:8088/Uploads/notify/71.html", article.getStringExtra("url"));
		assertEquals("4", article.getStringExtra("responseCount"));
	}
}
