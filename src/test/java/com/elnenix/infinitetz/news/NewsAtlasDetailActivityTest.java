/*
 * Opens NewsAtlasDetailActivity with three pictures, as a photo news row would, and checks four
 * things. First, the caption and counter as the pager moves, and the comments screen it opens.
 * Second, collecting after a sign-in returned as an activity result, and uncollecting. Third and
 * fourth, sharing to WeChat, moments and Weibo. WeChat runs through WXAPIFactory: setWeChat fixes
 * its answer, lastRequest gives the message it was sent, and tearDown resets it to null so no
 * test's setting leaks into the next. Requests recorded by StandIn and BackendStandIn confirm what
 * the page reported.
 */
package com.elnenix.infinitetz.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.uc.LoginActivity;
import com.elnenix.infinitetz.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.ArrayList;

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
public class NewsAtlasDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
		WXAPIFactory.setWeChat(null);
	}

	/**
	 * Gives one picture the same path as both image and thumbnail.
	 */
	private static NewsAltasDetailInfo picture(String img, String description) {
		NewsAltasDetailInfo info = new NewsAltasDetailInfo();
		info.setImg(img);
		info.setThumbnail(img);
		info.setDescription(description);
		return info;
	}

	/** Started as a photo news row starts it. */
	private NewsAtlasDetailActivity open() {
		ArrayList<NewsAltasDetailInfo> list = new ArrayList<NewsAltasDetailInfo>();
		list.add(picture("/Uploads/a.png", "Harbour at dusk"));
		// The second caption is the literal "null", which the page shows as an empty caption.
		list.add(picture("/Uploads/b.png", "null"));
		list.add(picture("/Uploads/a.png", "Night market"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsAtlasDetailActivity.class);
		Bundle bundle = new Bundle();
		// typeId, subId and newsId travel on as type, sub and cid to the comments screen, and as
		// type, sub and id in reports.
		bundle.putString("typeId", "1");
		bundle.putString("subId", "5");
		bundle.putString("newsId", "9");
		bundle.putString("title", "Harbour lights");
		bundle.putString("responseCount", "2");
		bundle.putSerializable("list", list);
		intent.putExtras(bundle);
		return Robolectric.buildActivity(NewsAtlasDetailActivity.class, intent).setup().get();
	}

	private static String text(NewsAtlasDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean shown(NewsAtlasDetailActivity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Taps the share dialog's cell: 0 WeChat, 1 moments, 2 Weibo. */
	static void share(View shareButton, int position) {
		shareButton.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.sharedialog_gridview);
		// The dialog must offer exactly three cells; the click passes the cell's position as both
		// position and id.
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void showsThePicturesWithCaptionAndCountAndOpensTheComments() throws Exception {
		NewsAtlasDetailActivity activity = open();
		// Opening the page reports a hit for newsId "9" in the background, so the test waits for
		// that request.
		StandIn.waitFor(() -> StandIn.last("Index/Action/hit") != null);
		assertEquals("9", StandIn.last("Index/Action/hit").fields.get("id"));
		assertEquals("Harbour lights", text(activity, R.id.newsatlas_page_toptitle));
		assertEquals("1/3", text(activity, R.id.newsatlas_page_count));
		assertEquals("Harbour at dusk", text(activity, R.id.newsatlas_page_subtitle));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.newsatlas_page_viewpager);
		pager.setCurrentItem(1);
		assertEquals("2/3", text(activity, R.id.newsatlas_page_count));
		assertEquals("", text(activity, R.id.newsatlas_page_subtitle));
		pager.setCurrentItem(2);
		assertEquals("3/3", text(activity, R.id.newsatlas_page_count));
		assertEquals("Night market", text(activity, R.id.newsatlas_page_subtitle));

		activity.findViewById(R.id.newsatlas_page_comment).performClick();
		Intent comments = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsCommentsActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("9", comments.getStringExtra("cid"));
		assertEquals("1", comments.getStringExtra("type"));
		assertEquals("5", comments.getStringExtra("sub"));
	}

	@Test
	public void collectsAfterSigningInAndUncollects() throws Exception {
		final NewsAtlasDetailActivity activity = open();
		// Signed out, collecting starts LoginActivity for a result with type "1" and sends
		// nothing.
		activity.findViewById(R.id.newsatlas_page_collect_normal).performClick();
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("1", login.getStringExtra("type"));

		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		// Returning LoginActivity.resultCode after a user is kept makes the page ask is_store for
		// that uid and then show the pressed icon.
		shadowOf(activity).receiveResult(login, LoginActivity.resultCode, null);
		StandIn.waitFor(() -> shown(activity, R.id.newsatlas_page_collect_press));
		assertEquals("42", StandIn.last("Index/Store/is_store").fields.get("uid"));

		// Each tap swaps the two icons and sends Index/Action/sc with "collect_cancel" or
		// "collect".
		activity.findViewById(R.id.newsatlas_page_collect_press).performClick();
		StandIn.waitFor(() -> shown(activity, R.id.newsatlas_page_collect_normal));
		assertEquals("collect_cancel", StandIn.last("Index/Action/sc").fields.get("action"));
		activity.findViewById(R.id.newsatlas_page_collect_normal).performClick();
		StandIn.waitFor(() -> shown(activity, R.id.newsatlas_page_collect_press));
		assertEquals("collect", StandIn.last("Index/Action/sc").fields.get("action"));
		// The success toast uses a custom view, so its text is read from that view.
		assertEquals("收藏成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.action_toast_name))
				.getText().toString());
	}

	@Test
	public void sharesThePictureToWeChatWhoseAnswerIsReportedAndToWeibo() throws Exception {
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		NewsAtlasDetailActivity activity = open();
		View shareButton = activity.findViewById(R.id.newsatlas_page_share);
		// With no WeChat answer set, cell 0 only shows a toast and sends no request.
		share(shareButton, 0);
		assertEquals("抱歉，您未安装微信客户端，无法进行分享", ShadowToast.getTextOfLatestToast());

		// From here on, WeChat accepts requests and answers with ERR_OK.
		WXAPIFactory.setWeChat(BaseResp.ErrCode.ERR_OK);
		((ViewPager) activity.findViewById(R.id.newsatlas_page_viewpager)).setCurrentItem(1);
		// Cell 1 goes to the timeline; the shared url is the current picture's path on the app
		// server, so moving to item 1 picks the second picture.
		share(shareButton, 1);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("Harbour lights", req.message.title);
		assertEquals("http://www.appserver.example:8088/Uploads/b.png", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		// The WeChat answer arrives as an intent to WXEntryActivity; building it reports the share
		// with the photo's id, sub and type, and then finishes.
		Intent answer = shadowOf(activity).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		final WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		StandIn.waitFor(() -> entry.isFinishing());
		BackendStandIn.Request report = StandIn.last("Index/Action/sc");
		assertEquals("share", report.fields.get("action"));
		assertEquals("9", report.fields.get("id"));
		assertEquals("5", report.fields.get("sub"));
		assertEquals("1", report.fields.get("type"));

		// a cancelled share says so and reports nothing
		WXAPIFactory.setWeChat(BaseResp.ErrCode.ERR_USER_CANCEL);
		share(shareButton, 0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) WXAPIFactory.lastRequest()).scene);
		int before = BackendStandIn.requests().size();
		BackendStandIn.Request reported = StandIn.last("Index/Action/sc");
		WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		StandIn.waitFor(() -> true);
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
		// The latest sc request is still the same object as before, so the cancel reported
		// nothing.
		assertSame(reported, StandIn.last("Index/Action/sc"));
		assertEquals(true, cancelled.isFinishing());

		// Weibo opens WeiBoShareActivity with the same picture url and subId, and nothing else is
		// started after it.
		share(shareButton, 2);
		Intent weibo = shadowOf(activity).getNextStartedActivity();
		assertEquals(WeiBoShareActivity.class.getName(), weibo.getComponent().getClassName());
		assertEquals("http://www.appserver.example:8088/Uploads/b.png", weibo.getStringExtra("url"));
		assertEquals("5", weibo.getStringExtra("subId"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
