/*
 * Converts a solar date to the Chinese calendar once, in the constructor, through ICU's
 * ChineseCalendar. It keeps the cycle year, month, leap flag and day, plus a copy of the solar
 * date. The string methods then build names from string arrays. The month's stem-branch is worked
 * out from the sun's longitude rather than from the lunar month.
 */
package com.example.newcalendar;

import android.content.Context;
import android.content.res.Resources;
import android.icu.util.ChineseCalendar;

import com.umeng.fb.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The lunar date of a solar date: lunar month and day, the year's stem-branch and animal, and the
 * month's stem-branch.
 */
public class Lunar {
	/** Year within the 60-year cycle, 1 (甲子) to 60. */
	int year;
	/** Lunar month, 1 to 12. */
	int month;
	boolean leap;
	/** Lunar day, 1 to 30. */
	int day;
	private final Calendar solar;
	private final Resources res;

	public Lunar(Context context, Calendar c) {
		res = context.getResources();
		solar = (Calendar) c.clone();
		// The date is rebuilt at local midnight, so the time of day in c plays no part.
		ChineseCalendar cc = new ChineseCalendar(new GregorianCalendar(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).getTime());
		year = cc.get(ChineseCalendar.YEAR);
		// ChineseCalendar counts months from 0, so 1 is added.
		month = cc.get(ChineseCalendar.MONTH) + 1;
		leap = cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
		day = cc.get(ChineseCalendar.DAY_OF_MONTH);
	}

	/** 初一 .. 初十, 十一 .. 二十, 廿一 .. 三十. */
	public String getChinaDayString(int day) {
		String[] tens = res.getStringArray(R.array.tens_prefix_array);
		String[] numbers = res.getStringArray(R.array.numbers_array);
		if (day % 10 == 0) {
			// Whole tens: day 10 gives tens[0] + numbers[9] and day 20 gives numbers[1] +
			// numbers[9]. Other days, such as 15, give tens[1] + numbers[4].
			return (day == 10 ? tens[0] : numbers[day / 10 - 1]) + numbers[9];
		}
		return tens[day / 10] + numbers[day % 10 - 1];
	}

	/** The lunar month's name, e.g. 正月, 闰二月, 腊月. */
	public String getLunarMonthIndex() {
		return (leap ? "闰" : "") + res.getStringArray(R.array.lunar_month_array)[month - 1]
				+ res.getString(R.string.lunar_month);
	}

	@Override
	public String toString() {
		return getLunarMonthIndex() + getChinaDayString(day);
	}

	/** The year's stem and branch, e.g. 甲辰. */
	public String cyclical() {
		return ganzhi(year - 1);
	}

	public String animalsYear() {
		return res.getStringArray(R.array.animals)[(year - 1) % 12];
	}

	/** The month's stem and branch; the months begin at the solar terms 立春, 惊蛰, ... */
	public String getganzhiMonth() {
		// Months since 立春 (sun at 315°), 0 = 寅月.
		int m = (int) ((LunarUtil.sunLongitude(solar) + 45) % 360 / 30);
		int solarYear = solar.get(Calendar.YEAR);
		// In January and February, months 10 and 11 (sun from 255° to 315°) belong to the cycle
		// that began at the previous year's 立春.
		if (solar.get(Calendar.MONTH) <= Calendar.FEBRUARY && m >= 10) {
			solarYear--;
		}
		// 寅月 of 2024 is 丙寅, number 2 of the cycle.
		return ganzhi((solarYear * 12 + m + 14) % 60);
	}

	private String ganzhi(int n) {
		return res.getStringArray(R.array.tiangan)[n % 10] + res.getStringArray(R.array.dizhi)[n % 12];
	}
}
