/*
 * Tests the voice-of-the-people screen, an expandable list with posts as groups and their comments
 * as children, against the local backend. The helpers store the built activity and its list in
 * fields, which the other helpers use to build group and child views, tap children, and fill and
 * send the comment popup. The tests check the first request, how comments and the count row
 * render, and that the count row opens the post. They also cover sign-in for guests, the write
 * buttons and the reload after a result, commenting, replying and private messages, and the paging
 * failure and race on a full page.
 */
package com.elnenix.infinitetz.chief;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.disclose.DiscloseDetailActivity;
import com.elnenix.infinitetz.disclose.DiscloseListInfo;
import com.elnenix.infinitetz.disclose.InteractGossipActivity;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.uc.LoginActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ChiefVOPActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set by open() or openOnAFullPage(); every other helper needs one of them to have run first.
	 */
	private Activity activity;
	private ExpandableListView list;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	/** As the hotline screen's button starts it: no extras. */
	private void open() throws Exception {
		activity = Robolectric.buildActivity(ChiefVOPActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChiefVOPActivity.class)).setup().get();
		list = (ExpandableListView) activity.findViewById(R.id.chief_vop_page_listview);
		// The default response holds two posts.
		StandIn.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
	}

	private View group(int position) {
		// Builds a fresh group view as expanded, with no view to reuse.
		return list.getExpandableListAdapter().getGroupView(position, true, null, list);
	}

	private String child(int position) {
		View row = list.getExpandableListAdapter().getChildView(0, position, false, null, list);
		// The count row at child 5 keeps its text in the comment-count view; every other child
		// reads the comment text view.
		int id = position == 5 ? R.id.discloselist_childitem_commentCount : R.id.discloselist_childitem_commentComent;
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void tapChild(int position) {
		// Child 0/position is packed, then turned into a flat position that counts headers and
		// expanded groups before it.
		list.performItemClick(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, position)), 0);
	}

	private static View popup() {
		// The popup here is the latest one shown in the application, which is the comment box the
		// screen opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void send(String text) {
		View box = popup();
		((EditText) box.findViewById(R.id.trafficbroadcast_comment_editcontents)).setText(text);
		// Fills the box's text field, then presses ok to send it.
		box.findViewById(R.id.trafficbroadcast_comment_btn_ok).performClick();
	}

	private Intent next() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void postsShowWithCommentsAndTheCountRowOpensThePost() throws Exception {
		open();
		assertEquals("1", StandIn.last("Index/ClientUpload/listUpload").fields.get("sub"));
		// Two posts are under a full page, so no footer.
		assertEquals(0, list.getFooterViewsCount());
		View post = group(0);
		assertEquals("Wang", ((TextView) post.findViewById(R.id.discloselist_groupitem_nickname)).getText().toString());
		// The first post has six children; the last, at position 5, is the count row.
		assertEquals(6, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("Park office(回复Wang):Ordered for spring", child(1));
		assertEquals("共6条评论", child(5));
		// Tapping the count row opens the post's detail, with the post passed as a serializable
		// "groupInfo" extra.
		tapChild(5);
		Intent detail = next();
		assertEquals(DiscloseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1101", ((DiscloseListInfo) detail.getSerializableExtra("groupInfo")).getId());

		// A guest who comments is sent to sign in.
		post.findViewById(R.id.discloselist_groupitem_btn_comment).performClick();
		// No account is kept, so the comment button sends the guest to sign in.
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

		// Writing opens the interact form for sub "1"; a post sent reloads the list.
		activity.findViewById(R.id.chief_vop_page_write).performClick();
		ShadowActivity.IntentForResult write = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(InteractGossipActivity.class.getName(), write.intent.getComponent().getClassName());
		assertEquals("1", write.intent.getStringExtra("sub"));
		assertEquals("市民议事厅", write.intent.getStringExtra("title"));
		// The screen reacts to the result for this request code, so the code must match what it
		// sent.
		assertEquals(2014, write.requestCode);
		// The second write button asks for the same sub.
		activity.findViewById(R.id.chief_vop_page_dbutton).performClick();
		assertEquals("1", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("sub"));
		// An OK result for the write request triggers a second listUpload request, i.e. a reload.
		shadowOf(activity).receiveResult(write.intent, Activity.RESULT_OK, new Intent());
		StandIn.waitFor(() -> StandIn.count("Index/ClientUpload/listUpload") == 2);
	}

	@Test
	public void aSignedInCitizenCommentsRepliesAndWritesToThePoster() throws Exception {
		// Keeps account id "42" with name "li" so the screen sees a signed-in user.
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), "42", "li");
		open();
		View post = group(0);
		post.findViewById(R.id.discloselist_groupitem_btn_comment).performClick();
		send("Near the pond too");
		// A sent comment reloads the list, hence the second listUpload request.
		StandIn.waitFor(() -> StandIn.count("Index/ClientUpload/listUpload") == 2);
		BackendStandIn.Request comment = StandIn.last("Index/Comment/comment");
		// cid is the post's id, user the signed-in name and comment the typed text.
		assertEquals("1101", comment.fields.get("cid"));
		assertEquals("li", comment.fields.get("user"));
		assertEquals("Near the pond too", comment.fields.get("comment"));
		assertEquals("评论成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.action_toast_name))
				.getText().toString());

		// A reply to a reply goes to its replier.
		tapChild(1);
		// Child 1 is a reply written by "Park office"; the request puts the replier in "user" and
		// the signed-in name in "reply_user".
		send("When in spring?");
		StandIn.waitFor(() -> StandIn.count("Index/Comment/comment") == 2);
		BackendStandIn.Request reply = StandIn.last("Index/Comment/comment");
		assertEquals("Park office", reply.fields.get("user"));
		assertEquals("li", reply.fields.get("reply_user"));
		assertEquals("When in spring?", reply.fields.get("reply"));

		// The poster's avatar: a private message; one's own avatar opens nothing.
		post.findViewById(R.id.discloselist_groupitem_avatar).performClick();
		assertEquals("发私信", ((TextView) popup().findViewById(R.id.trafficbroadcast_comment_toptitle)).getText().toString());
		send("Thanks for asking");
		StandIn.waitFor(() -> "私信成功".equals(ShadowToast.getTextOfLatestToast()));
		BackendStandIn.Request letter = StandIn.last("Index/PrivateMsg/get");
		assertEquals("Wang", letter.fields.get("to_user"));
		assertEquals("Thanks for asking", letter.fields.get("message"));
		// Kept so a later popup can be told apart from this one.
		PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		group(1).findViewById(R.id.discloselist_groupitem_avatar).performClick();
		// The latest popup is still the earlier one, so the second post's avatar opened none.
		assertEquals(shown, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	/** Opens on the disclosures' full page of twenty, as the voice of the people's every page. */
	private void openOnAFullPage() throws Exception {
		File page = new File(folder.getRoot(), "Index/ClientUpload/listUpload.json");
		page.getParentFile().mkdirs();
		// The copied listUpload page holds twenty posts, a full page, so the list opens with the
		// footer.
		Files.copy(new File("src/test/resources/server/Index/ClientUpload/listUpload@sum=0.json").toPath(), page.toPath());
		BackendStandIn.start(folder.getRoot());
		activity = Robolectric.buildActivity(ChiefVOPActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChiefVOPActivity.class)).setup().get();
		list = (ExpandableListView) activity.findViewById(R.id.chief_vop_page_listview);
		// The footer is added once a full page of twenty posts has loaded.
		StandIn.waitFor(() -> list.getFooterViewsCount() == 1);
	}

	@Test
	public void aFailedMoreGivesTheButtonBack() throws Exception {
		openOnAFullPage();
		StandIn.stop();
		StandIn.failedMoreGivesTheButtonBack(list);
		assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aListReloadedWhileMoreIsAnsweredShowsTheFreshPageOnce() throws Exception {
		openOnAFullPage();
		StandIn.moreAnsweredThenPulled(list, "Index/ClientUpload/listUpload");
		// Only one fresh page of 20 posts remains, not two pages.
		assertEquals(20, list.getExpandableListAdapter().getGroupCount());
	}
}
