/*
 * Builds a ButtonGridLayout by hand, lays it out in an activity and checks the twelve dialpad
 * keys' ids, order and 3-by-4 positions.
 */
package com.alririx.calllog.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.umeng.fb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ButtonGridLayoutTest {

	@Test
	public void inflatedGridLaysTwelveKeysOutThreeByFour() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ButtonGridLayout grid = new ButtonGridLayout(activity);
		grid.onFinishInflate(); // what inflation from a layout calls
		activity.setContentView(grid);
		shadowOf(Looper.getMainLooper()).idle();

		int[] ids = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight,
				R.id.nine, R.id.star, R.id.zero, R.id.pound};
		assertEquals(12, grid.getChildCount());
		View first = grid.getChildAt(0);
		// Keys sit one pixel apart, so the pitch is a key's size plus 1. With 50-pixel keys, the
		// fourth key starts at top 51.
		int w = first.getWidth() + 1;
		int h = first.getHeight() + 1;
		for (int i = 0; i < 12; i++) {
			View key = grid.getChildAt(i);
			assertEquals(ids[i], key.getId());
			assertEquals(i % 3 * w, key.getLeft());
			assertEquals(i / 3 * h, key.getTop());
		}
		assertEquals(first.getWidth() + 1, grid.getChildAt(2).getWidth());
		// No gap follows the last row, so four rows of pitch h make a height of 4h - 1. The third
		// column's key is one pixel wider than the first.
		assertEquals(4 * h - 1, grid.getHeight());
	}
}
