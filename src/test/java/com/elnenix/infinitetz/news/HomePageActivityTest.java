/*
 * Opens HomePageActivity for one type and sub, waits for its expandable list of sections, then
 * checks how the banner and each kind of row is drawn and which screen a tap on each one opens.
 * The opened helper takes the next started activity from Robolectric's shadow and asserts its
 * class, so each tap is followed by exactly one such check, in tap order. The test ends by
 * building the banner's article page from the intent it sent, with a user signed in, and following
 * its action button.
 */
package com.elnenix.infinitetz.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.activitiestopics.TopicsActionActivity;
import com.elnenix.infinitetz.activitiestopics.TopicsDetailActivity;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.ui.MyExpandListView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		// Manifest permissions are granted before any activity in this class is built.
		StandIn.grantManifestPermissions();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each started screen can be checked
	 * only once.
	 */
	private static Intent opened(android.app.Activity activity, Class<?> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void sectionBannerAndRowsOpenByTypeAndAnArticleShowsItsAction() throws Exception {
		// as NewsMainActivity embeds a tab of app_type 3
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class);
		intent.putExtra("type", "1");
		intent.putExtra("sub", "9");
		HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
		final MyExpandListView list = (MyExpandListView) activity.findViewById(R.id.homepage_activity_listview);
		// One group stands for the single section, and the "sub" extra must reach the index_page
		// request.
		StandIn.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals("9", StandIn.last("Index/Index/index_page").fields.get("sub"));
		ExpandableListAdapter sections = list.getExpandableListAdapter();
		// The section holds three rows: a topic, a photo set and a news item, checked in that
		// order below.
		assertEquals(3, sections.getChildrenCount(0));

		View banner = sections.getGroupView(0, true, null, list);
		assertEquals("Vote for the park",
				((TextView) banner.findViewById(R.id.homepagegroup_item_title)).getText().toString());
		View topic = sections.getChildView(0, 0, false, null, list);
		assertEquals("Spring fair",
				((TextView) topic.findViewById(R.id.homepagelist_child_item_news_title)).getText().toString());
		// A photo row hides the plain news layout; with two pictures the second image shows and
		// the third is INVISIBLE rather than GONE.
		View atlas = sections.getChildView(0, 1, false, null, list);
		assertEquals(View.VISIBLE, atlas.findViewById(R.id.homepagelist_child_item_atlas).getVisibility());
		assertEquals(View.GONE, atlas.findViewById(R.id.homepagelist_child_item_news).getVisibility());
		assertEquals(View.VISIBLE, atlas.findViewById(R.id.homepagelist_child_item_atlas_img2).getVisibility());
		assertEquals(View.INVISIBLE, atlas.findViewById(R.id.homepagelist_child_item_atlas_img3).getVisibility());

		// A topic row opens TopicsDetailActivity with its id and image path.
		topic.performClick();
		Intent topicPage = opened(activity, TopicsDetailActivity.class);
		assertEquals("31", topicPage.getStringExtra("id"));
		assertEquals("/Uploads/b.png", topicPage.getStringExtra("img"));
		atlas.performClick();
		// The photo row passes its two pictures as the serializable "list".
		assertEquals(2, ((ArrayList<?>) opened(activity, NewsAtlasDetailActivity.class).getSerializableExtra("list")).size());
		sections.getChildView(0, 2, false, null, list).performClick();
		// The news row opens the article page with a full address on the news host and its
		// activityId.
		Intent scratch = opened(activity, NewsDetailActivity.class);
		assertEquals("http://www.news-portal.example:8088/news/64.html", scratch.getStringExtra("url"));
		assertEquals("5", scratch.getStringExtra("activityId"));

		// the banner's article (link "null": its own page) carries its action, which its page offers
		banner.findViewById(R.id.homepagegroup_item_rl).performClick();
		// The banner's link is "null", so it opens its own article page, and "entry" is "1".
		Intent vote = opened(activity, NewsDetailActivity.class);
		assertEquals("http://www.news-portal.example:8088/news/61.html", vote.getStringExtra("url"));
		assertEquals("1", vote.getStringExtra("entry"));
		// The user is kept before the article page is built from the same intent the banner sent.
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "5", "li");
		NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, vote).setup().get();
		assertEquals(View.VISIBLE, article.findViewById(R.id.newsdetail_layout_action).getVisibility());
		article.findViewById(R.id.newsdetail_action).performClick();
		// The action screen gets the action's title, and the article's id as newsId.
		Intent action = opened(article, TopicsActionActivity.class);
		assertEquals("在线投票", action.getStringExtra("title"));
		assertEquals("61", action.getStringExtra("newsId"));
	}
}
