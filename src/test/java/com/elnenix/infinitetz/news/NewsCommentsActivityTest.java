/*
 * Opens NewsCommentsActivity for comment id "9" and a given sub, as a photo page's comment button
 * does, and checks paging, posting, private messages and failed loads. open waits for the first
 * page of 20 rows, so each test starts from a loaded list. The static helpers are package-visible,
 * and count is also used by NewsAtlasActivityTest.
 */
package com.elnenix.infinitetz.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.uc.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class NewsCommentsActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/** Started as a photo news page's comment button starts it. */
	private NewsCommentsActivity open(String sub) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsCommentsActivity.class);
		intent.putExtra("cid", "9");
		intent.putExtra("type", "1");
		intent.putExtra("sub", sub);
		final NewsCommentsActivity activity = Robolectric.buildActivity(NewsCommentsActivity.class, intent).setup().get();
		StandIn.waitFor(() -> count(list(activity)) == 20);
		return activity;
	}

	static ListView list(NewsCommentsActivity activity) {
		return (ListView) activity.findViewById(R.id.newscomment_listview);
	}

	/** Rows shown, without the list's header and footer. */
	static int count(ListView list) {
		// Once headers or footers are added, the ListView wraps its adapter in a
		// HeaderViewListAdapter; the wrapped adapter holds only the data rows.
		if (list.getAdapter() instanceof HeaderViewListAdapter) {
			return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
		}
		return list.getAdapter().getCount();
	}

	static View popup() {
		// Only a popup that is still showing counts; a dismissed one gives null.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window.isShowing() ? window.getContentView() : null;
	}

	/** The row of the comment at index i (after the list's pull header). */
	static View row(ListView list, int i) {
		// Adds the header count because adapter positions include the pull header.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	@Test
	public void readsCommentsPageByPage() throws Exception {
		final NewsCommentsActivity activity = open("3");
		final ListView list = list(activity);
		BackendStandIn.Request first = StandIn.last();
		assertEquals("Index/Comment/commentList", first.key);
		assertEquals("9", first.fields.get("cid"));
		assertEquals("3", first.fields.get("sub"));
		// The first page starts at offset "0".
		assertEquals("0", first.fields.get("sum"));
		View row = row(list, 1);
		assertEquals("u2", ((TextView) row.findViewById(R.id.newscomment_item_user)).getText().toString());
		assertEquals("comment 2", ((TextView) row.findViewById(R.id.newscomment_item_comments)).getText().toString());
		// a full page of 20 shows the "more" footer; the next page starts after the 20 shown
		assertEquals(1, list.getFooterViewsCount());
		View more = list.findViewById(R.id.layout_footer_more);
		more.performClick();
		// The footer goes away once a page comes back with fewer than 20 rows, here just one,
		// which becomes row 20.
		StandIn.waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals("20", StandIn.last().fields.get("sum"));
		assertEquals("last one", ((TextView) row(list, 20).findViewById(R.id.newscomment_item_comments)).getText().toString());
	}

	@Test
	public void postsACommentOfFiveCharactersAtLeastAndSignedOutOpensSignIn() throws Exception {
		NewsCommentsActivity guest = open("0");
		// Sub "0" is left out of the request entirely.
		assertFalse(StandIn.last().fields.containsKey("sub"));
		// Signed out, the comment bar opens LoginActivity.
		guest.findViewById(R.id.newscomment_bottom).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		final NewsCommentsActivity activity = open("3");
		activity.findViewById(R.id.newscomment_bottom).performClick();
		// Opening the comment box hides the bottom bar until the box closes.
		assertEquals(View.GONE, activity.findViewById(R.id.newscomment_bottom).getVisibility());
		View box = popup();
		((EditText) box.findViewById(R.id.trafficbroadcast_comment_editcontents)).setText(" abcd ");
		// " abcd " is refused, so the length is checked on the trimmed text, which has four
		// characters.
		box.findViewById(R.id.trafficbroadcast_comment_btn_ok).performClick();
		assertEquals("评论字数不小于5位", ShadowToast.getTextOfLatestToast());

		((EditText) box.findViewById(R.id.trafficbroadcast_comment_editcontents)).setText("Good news today");
		// Counting requests first lets the post and the reload after it be picked out by index.
		final int before = BackendStandIn.requests().size();
		box.findViewById(R.id.trafficbroadcast_comment_btn_ok).performClick();
		// success reloads the list
		StandIn.waitFor(() -> BackendStandIn.requests().size() == before + 2 && popup() == null);
		BackendStandIn.Request post = BackendStandIn.requests().get(before);
		assertEquals("Index/Comment/comment", post.key);
		assertEquals("li", post.fields.get("user"));
		assertEquals("Good news today", post.fields.get("comment"));
		assertEquals("3", post.fields.get("sub"));
		assertEquals("Index/Comment/commentList", StandIn.last().key);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.newscomment_bottom).getVisibility());

		// a refused comment shows the server's message
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "43", "busy");
		activity.findViewById(R.id.newscomment_bottom).performClick();
		box = popup();
		((EditText) box.findViewById(R.id.trafficbroadcast_comment_editcontents)).setText("Again and again");
		box.findViewById(R.id.trafficbroadcast_comment_btn_ok).performClick();
		StandIn.waitFor(() -> "评论太频繁".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sendsAPrivateMessageFromAnotherUsersComment() throws Exception {
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		NewsCommentsActivity activity = open("3");
		ListView list = list(activity);
		// one's own comment offers no message
		row(list, 0).findViewById(R.id.newscomment_item_avatar).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		row(list, 1).findViewById(R.id.newscomment_item_avatar).performClick();
		View box = popup();
		assertEquals("发私信", ((TextView) box.findViewById(R.id.trafficbroadcast_comment_toptitle)).getText().toString());
		// An empty message is refused with a toast before any request is sent.
		box.findViewById(R.id.trafficbroadcast_comment_btn_ok).performClick();
		assertEquals("请输入私信内容", ShadowToast.getTextOfLatestToast());
		((EditText) box.findViewById(R.id.trafficbroadcast_comment_editcontents)).setText("Hello u2");
		box.findViewById(R.id.trafficbroadcast_comment_btn_ok).performClick();
		StandIn.waitFor(() -> "私信成功".equals(ShadowToast.getTextOfLatestToast()));
		// The message goes out with the sender's uid and the comment's user name as to_user.
		BackendStandIn.Request message = StandIn.last();
		assertEquals("Index/PrivateMsg/get", message.key);
		assertEquals("42", message.fields.get("uid"));
		assertEquals("u2", message.fields.get("to_user"));
		assertEquals("Hello u2", message.fields.get("message"));
	}

	@Test
	public void aFailedRefreshShowsTheNetworkErrorAndKeepsTheList() throws Exception {
		NewsCommentsActivity activity = open("3");
		// With StandIn stopped, the pull fails but the list keeps its 20 rows.
		StandIn.stop();
		StandIn.pull(list(activity));
		StandIn.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.net_error)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20, count(list(activity)));
		// a failed "more" gives its button back
		ShadowToast.reset();
		StandIn.failedMoreGivesTheButtonBack(list(activity));
	}

	@Test
	public void aPageReloadedWhileMoreIsAnsweredShowsTheFreshPageOnce() throws Exception {
		ListView list = list(open("3"));
		// StandIn answers "more" and then pulls; the fresh page must appear once, as 20 rows, not
		// 40.
		StandIn.moreAnsweredThenPulled(list, "Index/Comment/commentList");
		assertEquals(20, count(list));
	}
}
