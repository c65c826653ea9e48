/*
 * Checks in Robolectric that an ADRollViewPager, set up with two dot drawables and a 10000 ms
 * auto-advance, builds one page and one dot per count given to InItRollViewPager. It also checks
 * that after that interval on the main looper the pager moves to the next page and the selected
 * dot follows. Finally it checks that a count of zero leaves the adapter, the dot row and the
 * pager empty.
 */
package com.elnenix.infinitetz.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.infinitetz.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADRollViewPagerTest {

	@Test
	public void buildsCountPagesAndDotsAndRollsOn() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ADRollViewPager roll = new ADRollViewPager(activity, Robolectric.buildAttributeSet().build());
		activity.setContentView(roll, new ViewGroup.LayoutParams(480, 240));
		// as MainActivity sets it up
		roll.init(R.drawable.main_point_select, R.drawable.main_point_normal, 5, 15);
		// The test later advances the clock by this same 10000 ms, so exactly one automatic step
		// is expected.
		roll.setAutoNext(true, 10000);
		roll.setOnGetView(new ADRollViewPager.OnGetView() {
			@Override
			public View getView(ViewGroup container, int position) {
				TextView page = new TextView(activity);
				page.setText("banner " + position);
				((ViewPager) container).addView(page, 0);
				return page;
			}
		});
		// The lookups rely on the pager being the roll's first child and the dot row its second.
		ViewPager pager = (ViewPager) roll.getChildAt(0);
		LinearLayout dots = (LinearLayout) roll.getChildAt(1);

		roll.InItRollViewPager(3);
		// Idling the main looper runs posted work, so the adapter and the dots reflect the new
		// count before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertEquals(R.drawable.main_point_select, selectedDot(dots));

		// Advancing the looper clock by the auto-advance interval should run one step: page 0
		// becomes page 1, and the selected drawable moves from dot 0 to dot 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.main_point_normal, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.main_point_select, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());

		// Initialising again with zero must clear the adapter and the dots, and must also remove
		// the pages the callback added.
		roll.InItRollViewPager(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getAdapter().getCount());
		assertEquals(0, dots.getChildCount());
		assertEquals(0, pager.getChildCount());
	}

	/**
	 * Reads which drawable resource created the first dot, through its Robolectric shadow, to tell
	 * a selected dot from a normal one.
	 */
	private static int selectedDot(LinearLayout dots) {
		return shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId();
	}
}
