/*
 * Tests the signed-in user's comments list and the detail list of one comment. Each test stores
 * user 42 first, so the loads send uid 42. The comments list shows how many editor replies each
 * comment has and opens its detail by cid. The detail list deletes with a single reload and shares
 * a comment through a dialog grid. Tests that need a full first page sign in as user 43 on the
 * comments list. moreAnsweredThenPulled is shared with the other setting tests.
 */
package com.elnenix.infinitetz.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.news.WeiBoShareActivity;
import com.elnenix.infinitetz.ui.MyListView;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class MyCommentsActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
	}

	@After
	public void tearDown() {
		StandIn.stop();
		// setWeChat is static, so resetting it here keeps a value set in one test from reaching
		// the next.
		WXAPIFactory.setWeChat(null);
	}

	private static ListAdapter rows(MyListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void myCommentsShowEditorRepliesAndOpenTheArticlesComments() throws Exception {
		// RightActivity starts it with no extras
		MyCommentsActivity activity = Robolectric.buildActivity(MyCommentsActivity.class).setup().get();
		final MyListView list = (MyListView) activity.findViewById(R.id.right_list_listview);
		// User 42 has two comments: the first has no editor reply, the second has two.
		StandIn.waitFor(() -> rows(list).getCount() == 2);
		assertEquals("42", BackendStandIn.requests().get(0).fields.get("uid"));
		assertEquals("暂无小编回复", ((TextView) rows(list).getView(0, null, list).findViewById(R.id.newslist_item_subtitle)).getText().toString());
		assertEquals("有小编回复2条", ((TextView) rows(list).getView(1, null, list).findViewById(R.id.newslist_item_subtitle)).getText().toString());

		// Positions count the header rows too. The comment at position 2 has cid 32, which is
		// passed to the detail screen.
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyCommentsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("32", detail.getStringExtra("cid"));
	}

	/**
	 * The one-element array returns the list along with the activity, and it stays effectively
	 * final, so the waitFor lambda can read the list.
	 */
	private MyCommentsDetailActivity detail(final MyListView[] list) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCommentsDetailActivity.class);
		intent.putExtra("cid", "32");
		MyCommentsDetailActivity activity = Robolectric.buildActivity(MyCommentsDetailActivity.class, intent).setup().get();
		list[0] = (MyListView) activity.findViewById(R.id.right_list_listview);
		// The detail of comment 32 loads a full page of 20.
		StandIn.waitFor(() -> rows(list[0]).getCount() == 20);
		return activity;
	}

	@Test
	public void deletingMyCommentReloadsTheListOnce() throws Exception {
		final MyListView[] list = new MyListView[1];
		detail(list);
		assertEquals("32", BackendStandIn.requests().get(0).fields.get("cid"));
		assertEquals(1, list[0].getFooterViewsCount());

		// Deleting the first comment sends its id, 1. The list must then be asked for exactly
		// twice in all, and it comes back to 20 rows with its footer.
		rows(list[0]).getView(0, null, list[0]).findViewById(R.id.newscomment_item_delete).performClick();
		StandIn.waitFor(() -> StandIn.count("Index/Comment/commentList") == 2);
		StandIn.waitFor(() -> rows(list[0]).getCount() == 20);
		assertEquals("1", BackendStandIn.requests().get(1).fields.get("id"));
		assertEquals(1, list[0].getFooterViewsCount());
	}

	@Test
	public void aCommentIsSharedToWeChatOrWeibo() throws Exception {
		final MyListView[] list = new MyListView[1];
		MyCommentsDetailActivity activity = detail(list);
		View row = rows(list[0]).getView(0, null, list[0]);

		row.findViewById(R.id.newscomment_item_share).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.sharedialog_gridview);
		// With no setWeChat value set, the first grid item refuses to share and shows the
		// not-installed toast.
		grid.performItemClick(null, 0, 0);
		assertEquals("抱歉，您未安装微信客户端，无法进行分享", ShadowToast.getTextOfLatestToast());

		// With ERR_OK set, the second grid item sends a timeline request with the comment text as
		// its description.
		WXAPIFactory.setWeChat(BaseResp.ErrCode.ERR_OK);
		row.findViewById(R.id.newscomment_item_share).performClick();
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.sharedialog_gridview)).performItemClick(null, 1, 0);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("comment 1", req.message.description);
		// The started activity is taken off the queue here, so the next getNextStartedActivity
		// returns only the third item's intent.
		shadowOf(activity).getNextStartedActivity();

		row.findViewById(R.id.newscomment_item_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		((GridView) share.findViewById(R.id.sharedialog_gridview)).performItemClick(null, 2, 0);
		Intent weibo = shadowOf(activity).getNextStartedActivity();
		assertEquals(WeiBoShareActivity.class.getName(), weibo.getComponent().getClassName());
		assertEquals("comment 1", weibo.getStringExtra("title"));
		assertEquals("", weibo.getStringExtra("url"));
	}

	@Test
	public void theFooterRowOpensNothingAndAFailedMoreGivesTheMoreButtonBack() throws Exception {
		final MyListView[] detail = new MyListView[1];
		// The detail screen is built first so that its footer can fail in the same loop as the
		// comments list.
		detail(detail);
		// a full first page of twenty comments
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "43", "wang");
		MyCommentsActivity activity = Robolectric.buildActivity(MyCommentsActivity.class).setup().get();
		final MyListView list = (MyListView) activity.findViewById(R.id.right_list_listview);
		StandIn.waitFor(() -> list.getFooterViewsCount() == 1);
		// The last position is the footer, and clicking it starts no activity.
		list.performItemClick(null, list.getCount() - 1, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());

		StandIn.stop();
		// StandIn is stopped once, so each list's more fails. Each footer must then show a toast
		// and give its button back.
		for (MyListView each : new MyListView[] { list, detail[0] }) {
			View footer = each.getAdapter().getView(each.getCount() - 1, null, each);
			StandIn.failedMoreGivesTheButtonBack(footer);
		}
	}

	@Test
	public void pagesReloadedWhileMoreIsAnsweredShowTheFreshPageOnce() throws Exception {
		final MyListView[] detail = new MyListView[1];
		detail(detail);
		assertEquals(20, moreAnsweredThenPulled(detail[0], "Index/Comment/commentList"));
		// a full first page of twenty comments
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "43", "wang");
		MyCommentsActivity activity = Robolectric.buildActivity(MyCommentsActivity.class).setup().get();
		final MyListView list = (MyListView) activity.findViewById(R.id.right_list_listview);
		StandIn.waitFor(() -> list.getFooterViewsCount() == 1);
		// The detail reloads through commentList and the comments list through self_comment. Both
		// end with the fresh 20 rows.
		assertEquals(20, moreAnsweredThenPulled(list, "Index/Comment/self_comment"));
	}

	/** "More" is answered, then a pull reloads, before the screen handles either answer; the rows shown after both. */
	static int moreAnsweredThenPulled(MyListView list, String key) throws Exception {
		StandIn.moreAnsweredThenPulled(list, key);
		// The wrapped adapter's count is returned, so callers compare data rows only.
		return rows(list).getCount();
	}
}
