/*
 * Checks Gregorian-to-lunar conversion by building Lunar objects from GregorianCalendar dates and
 * comparing the printed lunar date, the year stem-branch with its zodiac animal, and the month
 * stem-branch against known values, including leap months and the days where the lunar year or the
 * solar month changes. Festival and solar-term names come from LunarUtil's singleton, which
 * returns an empty string on ordinary days.
 */
package com.example.newcalendar;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class LunarTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private Lunar lunar(int year, int month, int day) {
		// Callers pass a one-based month while GregorianCalendar wants a zero-based one, hence
		// month - 1.
		return new Lunar(context, new GregorianCalendar(year, month - 1, day));
	}

	/** Lunar date, year stem-branch and animal, month stem-branch. */
	private String all(int year, int month, int day) {
		Lunar l = lunar(year, month, day);
		// toString gives the lunar month and day, and the year stem-branch and animal are joined
		// without a space.
		return l + " " + l.cyclical() + l.animalsYear() + " " + l.getganzhiMonth();
	}

	private String festival(int year, int month, int day) {
		return LunarUtil.getInstance(context).getFestivalChineseString(new GregorianCalendar(year, month - 1, day));
	}

	@Test
	public void convertsKnownDates() {
		assertEquals("正月初一 甲辰龙 丙寅", all(2024, 2, 10));
		assertEquals("八月十七 癸卯兔 辛酉", all(2023, 10, 1));
	}

	@Test
	public void convertsAcrossALeapMonth() {
		// Consecutive days around a leap month: the leap month's days carry a prefix, and the
		// month stem-branch changes partway through that month, not at its start or end.
		assertEquals("二月三十 癸卯兔 乙卯", all(2023, 3, 21));
		assertEquals("闰二月初一 癸卯兔 乙卯", all(2023, 3, 22));
		assertEquals("闰二月廿九 癸卯兔 丙辰", all(2023, 4, 19));
		assertEquals("三月初一 癸卯兔 丙辰", all(2023, 4, 20));
	}

	@Test
	public void convertsAcrossYearBoundaries() {
		// The lunar year turns at 正月初一, the solar months at 立春 and 小寒.
		assertEquals("腊月廿四 癸卯兔 乙丑", all(2024, 2, 3));
		assertEquals("腊月廿五 癸卯兔 丙寅", all(2024, 2, 4));
		assertEquals("腊月三十 癸卯兔 丙寅", all(2024, 2, 9));
		assertEquals("冬月十九 癸卯兔 甲子", all(2023, 12, 31));
		assertEquals("冬月二十 癸卯兔 甲子", all(2024, 1, 1));
		assertEquals("冬月廿五 癸卯兔 乙丑", all(2024, 1, 6));
	}

	@Test
	public void namesEachKindOfDay() {
		Lunar l = lunar(2024, 2, 10);
		// Days 10, 20 and 30 have their own names, and days from 21 on use a different tens prefix
		// from days 11 to 19.
		assertEquals("初十 十一 二十 廿一 三十", l.getChinaDayString(10) + " " + l.getChinaDayString(11) + " "
				+ l.getChinaDayString(20) + " " + l.getChinaDayString(21) + " " + l.getChinaDayString(30));
	}

	@Test
	public void findsFestivalsAndSolarTerms() {
		assertEquals("国庆节", festival(2023, 10, 1));
		assertEquals("春节", festival(2024, 2, 10));
		assertEquals("除夕", festival(2024, 2, 9));
		assertEquals("中秋节", festival(2024, 9, 17));
		assertEquals("立春", festival(2024, 2, 4));
		assertEquals("冬至", festival(2024, 12, 21));
		// An ordinary day yields an empty string, not null.
		assertEquals("", festival(2024, 12, 22));
		// 闰九月初九 is no 重阳节.
		assertEquals("闰九月初九", lunar(2014, 11, 1).toString());
		// The ninth day of a leap ninth month gets no festival, so the festival lookup must tell
		// leap months from regular ones.
		assertEquals("", festival(2014, 11, 1));
	}
}
