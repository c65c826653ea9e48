/*
 * Covers the paradise menu, the lottery wheel and the awards list against the StandIn backend. The
 * outcome depends on the uid signed in through AccountKeeper: 42 wins, 43 gets the once-a-day
 * message and 404 gets the network error. The wheel is opened with newsId "0" as the menu does, or
 * with an article's id. spin() clicks start, runs the rotation to its end and reads its end angle,
 * which the tests check against the award's sector. A guest's start opens sign-in, while a
 * signed-in user's start sends a draw.
 */
package com.elnenix.infinitetz.paradise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.infinitetz.R;
import com.elnenix.infinitetz.StandIn;
import com.elnenix.infinitetz.goldstore.GoldStoreShowActivity;
import com.elnenix.infinitetz.keeper.AccountKeeper;
import com.elnenix.infinitetz.tools.Constant;
import com.elnenix.infinitetz.uc.LoginActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ParadiseTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StandIn.grantManifestPermissions();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	private static void signIn(String uid) {
		// Overwrites any user kept earlier, so a later call switches the uid within one test.
		AccountKeeper.keepUserInfo(RuntimeEnvironment.getApplication(), uid, "li");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String started(Activity activity) {
		// Fails with an exception if nothing was started, so each call also checks that the click
		// started a screen.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Started as the paradise menu starts it ("0"), or as an article starts it (its id). */
	private static OnlineLotteryActivity wheel(String newsId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineLotteryActivity.class);
		intent.putExtra("newsId", newsId);
		return Robolectric.buildActivity(OnlineLotteryActivity.class, intent).setup().visible().get();
	}

	/** Spins, lets the animation run to its end, and answers the end angle it turned to. */
	private static float spin(final OnlineLotteryActivity activity) throws Exception {
		final ImageView wheel = (ImageView) activity.findViewById(R.id.turntable_img_zp);
		activity.findViewById(R.id.turntable_btn_start).performClick();
		StandIn.waitFor(() -> wheel.getAnimation() != null);
		Animation rotate = wheel.getAnimation();
		// RotateAnimation has no public getter for its end angle, so the private field is read by
		// reflection.
		Field to = RotateAnimation.class.getDeclaredField("mToDegrees");
		to.setAccessible(true);
		// Steps the main looper by 100 ms at most 40 times, up to 4 seconds of simulated time, and
		// stops as soon as the rotation has ended. The assert below fails if it needs longer.
		for (int i = 0; i < 40 && !rotate.hasEnded(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(rotate.hasEnded());
		return to.getFloat(rotate);
	}

	@Test
	public void menuOpensTheWheelTheHelpAndTheGoldStore() throws Exception {
		ParadiseMainActivity menu = Robolectric.buildActivity(ParadiseMainActivity.class).setup().get();
		menu.findViewById(R.id.paradise_main_turntable).performClick();
		Intent wheel = shadowOf(menu).getNextStartedActivity();
		assertEquals(OnlineLotteryActivity.class.getName(), wheel.getComponent().getClassName());
		assertEquals("0", wheel.getStringExtra("newsId"));
		menu.findViewById(R.id.paradise_main_goldstore).performClick();
		assertEquals(GoldStoreShowActivity.class.getName(), started(menu));
		menu.findViewById(R.id.paradise_main_help).performClick();
		assertEquals(ParadiseHelpActivity.class.getName(), started(menu));

		final ParadiseHelpActivity help = Robolectric.buildActivity(ParadiseHelpActivity.class).setup().get();
		StandIn.waitFor(() -> text(help, R.id.paradise_des_des).equals("每天可抽奖一次"));
	}

	@Test
	public void theWheelDownloadsItsPictureOnceSpinsIntoTheSectorAndShowsTheAward() throws Exception {
		File cached = new File(Constant.DOWNLOAD_PATH + "a");
		// Deleting the cached picture makes the first wheel download it. That download gives a
		// count of 1, and the count staying 1 for the second wheel shows the second one reads the
		// file.
		cached.delete();
		OnlineLotteryActivity guest = wheel("0");
		StandIn.waitFor(() -> cached.isFile());
		assertEquals(1, StandIn.count("Uploads/a.png"));
		assertNotNull(StandIn.last("Index/Gold/wheel"));
		guest.findViewById(R.id.turntable_btn_start).performClick();
		// A guest's start opens sign-in instead of drawing.
		assertEquals(LoginActivity.class.getName(), started(guest));

		signIn("42");
		final OnlineLotteryActivity activity = wheel("0");
		StandIn.waitFor(() -> ((ImageView) activity.findViewById(R.id.turntable_img_zp)).getDrawable() != null);
		assertEquals(1, StandIn.count("Uploads/a.png"));
		// The end angle is two full turns (720) minus where the wheel stops, so a stop between 35
		// and 85 degrees gives 635 to 685.
		float angle = spin(activity);
		assertEquals("42", StandIn.last("Index/Gold/wheel_lottery").fields.get("uid"));
		// The award's sector is 30..90 degrees; the wheel stops 5 degrees inside either edge.
		assertTrue(angle + "", angle >= 720 - 85 && angle <= 720 - 35);
		StandIn.waitFor(() -> text(activity, R.id.toast_paradise_layout_txt_info).equals("10金币"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.toast_paradise_layout_ll).getVisibility());

		activity.findViewById(R.id.turntable_btn_award).performClick();
		assertEquals(OnlineLotteryAwardActivity.class.getName(), started(activity));
	}

	@Test
	public void aSecondSpinTheSameDayShowsTheOnceADayMessageAndAnErrorTheNetworkMessage() throws Exception {
		signIn("43");
		final OnlineLotteryActivity activity = wheel("0");
		activity.findViewById(R.id.turntable_btn_start).performClick();
		// The draw for uid 43 ends in the once-a-day text in the paradise toast layout rather than
		// a spin.
		StandIn.waitFor(() -> text(activity, R.id.toast_paradise_layout_txt_info).equals("亲，一天只有一次抽奖机会哦！明天再来吧！"));

		signIn("404");
		activity.findViewById(R.id.turntable_btn_start).performClick();
		StandIn.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.net_error)
				.equals(ShadowToast.getTextOfLatestToast()));
		// After the error no rotation was started, so the wheel carries no animation.
		assertTrue(activity.findViewById(R.id.turntable_img_zp).getAnimation() == null);
	}

	@Test
	public void fromAnArticleARealPrizeAsksForAPhoneNumberAndPostsIt() throws Exception {
		signIn("42");
		final OnlineLotteryActivity activity = wheel("5");
		// Opened from an article, the wheel first requests the activity form with the article's
		// id. The draw is then sent to Index/Activity/handle with that same id.
		StandIn.waitFor(() -> StandIn.last("Index/Activity/form") != null);
		assertEquals("5", StandIn.last("Index/Activity/form").fields.get("news_id"));
		float angle = spin(activity);
		assertEquals("5", StandIn.last("Index/Activity/handle").fields.get("news_id"));
		// Here the stop lies between 125 and 175 degrees: 720 - 175 = 545 up to 720 - 125 = 595.
		assertTrue(angle + "", angle >= 720 - 175 && angle <= 720 - 125);

		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("恭喜您得到雨伞，请留下您的联系方式方便我们联系您", shadowOf(ask).getTitle().toString());
		((EditText) shadowOf(ask).getView()).setText(" 13900000000 ");
		// The number was typed with spaces around it; the post below carries it trimmed, along
		// with the draw's lid.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> text(activity, R.id.toast_paradise_layout_txt_info).equals("雨伞"));
		BackendStandIn.Request phone = StandIn.last("Index/Activity/phone");
		assertEquals("9", phone.fields.get("lid"));
		assertEquals("13900000000", phone.fields.get("phone"));
	}

	/** The rows of a list as the list view makes them. */
	private static View row(ListView list, int n) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Skips positions whose view lacks the award text and counts n down over the rest, so
			// n = 1 answers the second award row. It answers null while there is no adapter or too
			// few rows, which lets waitFor poll it.
			if (row.findViewById(R.id.paradise_myaward_item_txt_info) != null && n-- == 0) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void myAwardsListsTheRepliesAwardsAndAnErrorShowsTheNetworkMessage() throws Exception {
		signIn("42");
		OnlineLotteryAwardActivity activity = Robolectric.buildActivity(OnlineLotteryAwardActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.paradise_myaward_listview);
		StandIn.waitFor(() -> row(list, 1) != null);
		View second = row(list, 1);
		assertEquals("雨伞", ((TextView) second.findViewById(R.id.paradise_myaward_item_txt_info)).getText().toString());
		assertEquals("2026-12-03", ((TextView) second.findViewById(R.id.paradise_myaward_item_txt_time)).getText().toString());

		signIn("404");
		// A fresh awards screen for uid 404 gets a failed request and shows the network error
		// toast.
		Robolectric.buildActivity(OnlineLotteryAwardActivity.class).setup();
		StandIn.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.net_error)
				.equals(ShadowToast.getTextOfLatestToast()));
	}
}
