package com.elnenix.infinitetz.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.ui.MyListView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		StandIn.waitFor(() -> NewsCommentsActivityTest.count(list) == 1);
		assertEquals("0", StandIn.last("Index/News/pics").fields.get("sum"));
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("Lantern night", ((TextView) row.findViewById(R.id.news_atlasitem_title)).getText().toString());

		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		Intent pages = shadowOf(activity).getNextStartedActivity();
		assertEquals("55", pages.getStringExtra("newsId"));
		assertEquals(2, ((ArrayList<?>) pages.getSerializableExtra("list")).size());
		NewsAtlasDetailActivity detail = Robolectric.buildActivity(NewsAtlasDetailActivity.class, pages).setup().get();
		assertEquals("Lantern night", ((TextView) detail.findViewById(R.id.newsatlas_page_toptitle)).getText().toString());
		assertEquals("1/2", ((TextView) detail.findViewById(R.id.newsatlas_page_count)).getText().toString());
		assertEquals("Lanterns", ((TextView) detail.findViewById(R.id.newsatlas_page_subtitle)).getText().toString());
	}
}
