/*
 * Runs the calendar's day, month and date-picker screens under Robolectric and checks them mostly
 * through the texts of every TextView in the window, finding views by content rather than by id.
 * Activities are started with explicit extras: the day screen takes Year, a zero-based Month and
 * Day, and the month screen takes year and dayOfYear. The tests follow the intents each screen
 * starts toward the other, and drive arrow and grid clicks, a fling and the picker dialog's
 * buttons directly.
 */
package com.example.newcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.fb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

	/**
	 * Builds an explicit intent for the class, copies any extras, and runs the full
	 * create-start-resume setup.
	 */
	private static <T extends Activity> T start(Class<T> cls, Bundle extras) {
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), cls.getName());
		if (extras != null) {
			intent.putExtras(extras);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Depth-first walk that adds v itself and then every descendant of the given type, in child
	 * order; the arrow test relies on that order to tell back from forward.
	 */
	private static void collect(View v, Class<?> type, List<View> out) {
		if (type.isInstance(v)) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	private static List<String> texts(Activity a) {
		List<View> views = new ArrayList<>();
		collect(a.getWindow().getDecorView(), TextView.class, views);
		List<String> texts = new ArrayList<>();
		for (View v : views) {
			texts.add(((TextView) v).getText().toString());
		}
		return texts;
	}

	/**
	 * Returns the first TextView whose whole text equals s; on failure the message lists every
	 * text found, to show what was on screen.
	 */
	private static TextView text(Activity a, String s) {
		List<View> views = new ArrayList<>();
		collect(a.getWindow().getDecorView(), TextView.class, views);
		for (View v : views) {
			if (((TextView) v).getText().toString().equals(s)) {
				return (TextView) v;
			}
		}
		throw new AssertionError("no text " + s + " in " + texts(a));
	}

	/**
	 * month0 is zero-based as in Calendar, so callers pass Calendar month constants.
	 */
	private static Bundle date(int year, int month0, int day) {
		Bundle b = new Bundle();
		b.putInt("Year", year);
		b.putInt("Month", month0);
		b.putInt("Day", day);
		return b;
	}

	@Test
	public void dayViewShowsLunarDateAndArrowsStepADay() {
		JumpDateActivity a = start(JumpDateActivity.class, date(2023, Calendar.OCTOBER, 2));
		List<String> shown = texts(a);
		// The first assertion passes the whole list of texts as its failure message. The day
		// screen joins year and date, and lunar date and weekday, with a newline.
		assertTrue(shown.toString(), shown.contains("2023年\n10月2日"));
		assertTrue(shown.contains("农历八月十八\n星期一"));
		assertTrue(shown.contains("癸卯兔年辛酉月癸巳日"));
		// The week strip runs from Sunday 1 October, the festival named.
		assertEquals(shown.indexOf("国庆节"), shown.indexOf("1") + 1);

		List<View> arrows = new ArrayList<>();
		collect(a.getWindow().getDecorView(), ImageView.class, arrows);
		// Only clickable ImageViews are kept; in tree order, index 0 steps back one day and index
		// 1 steps forward, as the assertions below show.
		arrows.removeIf(v -> !v.hasOnClickListeners());
		arrows.get(1).performClick();
		assertTrue(texts(a).contains("农历八月十九\n星期二"));
		// Forward one day and then back two lands one day before the start, where a festival name
		// takes the place of the lunar date before the weekday.
		arrows.get(0).performClick();
		arrows.get(0).performClick();
		assertTrue(texts(a).contains("2023年\n10月1日"));
		assertTrue(texts(a).contains("国庆节\n星期日"));
	}

	@Test
	public void dayViewOpensTheMonthOfItsDate() {
		DateViewActivity a = start(DateViewActivity.class, null);
		text(a, "月视图").performClick();
		Intent month = shadowOf(a).getNextStartedActivity();
		assertEquals(MonthViewActivity.class.getName(), month.getComponent().getClassName());
		Calendar today = Calendar.getInstance();
		// With no extras the day screen shows today, so the month intent must carry today's day of
		// year and year as computed by the test's own Calendar.
		assertEquals(today.get(Calendar.DAY_OF_YEAR), month.getIntExtra("dayOfYear", 0));
		assertEquals(today.get(Calendar.YEAR), month.getIntExtra("year", 0));
		text(a, "退出").performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void monthGridJumpsToTheTappedDayAndFlingsToTheNextMonth() {
		Bundle b = new Bundle();
		b.putInt("year", 2024);
		b.putInt("dayOfYear", 41);
		MonthViewActivity a = start(MonthViewActivity.class, b);
		// text throws rather than returning null, so this line fails unless a view shows exactly
		// this year-month heading.
		text(a, "2024年2月");
		List<View> grids = new ArrayList<>();
		collect(a.getWindow().getDecorView(), GridLayout.class, grids);
		GridLayout grid = (GridLayout) grids.get(0);
		// 1 February 2024 is a Thursday: four blanks, then 29 days.
		assertEquals(4 + 29, grid.getChildCount());
		// Month cells join the day number and a festival name with a newline.
		assertTrue(texts(a).contains("10\n春节"));
		// The child index is the number of leading blanks plus the day minus one, so 4 + 9 is the
		// tenth day.
		grid.getChildAt(4 + 9).performClick();
		Intent jump = shadowOf(a).getNextStartedActivity();
		assertEquals(JumpDateActivity.class.getName(), jump.getComponent().getClassName());
		assertEquals(10, jump.getIntExtra("Day", 0));
		assertEquals(Calendar.FEBRUARY, jump.getIntExtra("Month", -1));
		assertEquals(2024, jump.getIntExtra("Year", 0));

		MotionEvent from = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0);
		MotionEvent to = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0);
		// onFling is called directly: a move from x 300 to x 100 with negative x velocity must
		// advance the grid one month.
		a.onFling(from, to, -1000, 0);
		text(a, "2024年3月");
	}

	@Test
	public void dateDialogKeepsTheDayWithinTheChosenMonth() {
		MonthViewActivity a = start(MonthViewActivity.class, null);
		text(a, "跳转").performClick();
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		TextView year = d.findViewById(R.id.year_to_choose);
		TextView month = d.findViewById(R.id.month_to_choose);
		TextView day = d.findViewById(R.id.day_to_choose);
		// The dialog starts at the current date, so the month is stepped down to the first month
		// and the day up to 31 before the month is increased.
		while (!month.getText().toString().equals("1月")) {
			d.findViewById(R.id.month_decrease).performClick();
		}
		while (!day.getText().toString().equals("31日")) {
			d.findViewById(R.id.day_increase).performClick();
		}
		d.findViewById(R.id.month_increase).performClick();
		int y = Integer.parseInt(year.getText().toString().replace("年", ""));
		// Gregorian leap rule: divisible by 4 and not by 100, unless also by 400; a year divisible
		// by 100 but not by 400 gives 28.
		int february = y % 4 == 0 && (y % 100 != 0 || y % 400 == 0) ? 29 : 28;
		assertEquals("2月", month.getText().toString());
		// Moving from day 31 into the second month clamps the day to that month's last day instead
		// of overflowing.
		assertEquals(february + "日", day.getText().toString());

		// The confirm button starts the day screen with the clamped date, the month passed
		// zero-based.
		d.findViewById(R.id.date_to_choose_leap).performClick();
		Intent jump = shadowOf(a).getNextStartedActivity();
		assertEquals(JumpDateActivity.class.getName(), jump.getComponent().getClassName());
		assertEquals(february, jump.getIntExtra("Day", 0));
		assertEquals(Calendar.FEBRUARY, jump.getIntExtra("Month", -1));
		assertEquals(y, jump.getIntExtra("Year", 0));
	}
}
