package com.elnenix.infinitetz.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.news.NewsDetailActivity;
import com.elnenix.infinitetz.ui.MyListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class MyPushNewsActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	@Test
	public void pushedNewsRowOpensTheArticle() throws Exception {
		// RightActivity starts it with no extras
		MyPushNewsActivity activity = Robolectric.buildActivity(MyPushNewsActivity.class).setup().get();
		final MyListView list = (MyListView) activity.findViewById(R.id.right_list_listview);
		StandIn.waitFor(() -> list.getCount() == 2);
		assertEquals("Index/Push/self_push", BackendStandIn.requests().get(0).key);
		assertEquals("0", BackendStandIn.requests().get(0).fields.get("sum"));

		list.performItemClick(null, 1, 0);
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("41", article.getStringExtra("newsId"));
		assertEquals("推送新闻", article.getStringExtra("title"));
		assertEquals("http://www.newsportal.example:8088/news/41.html", article.getStringExtra("url"));
		assertEquals("4", article.getStringExtra("responseCount"));
	}
}
