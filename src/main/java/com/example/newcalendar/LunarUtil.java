/*
 * Names what falls on a date by trying, in order, a fixed solar festival, a lunar festival, the
 * lunar new year's eve and then a solar term, and returns the first hit or "". Solar terms come
 * from the sun's longitude at the end of the day and at the end of the day before.
 */
package com.example.newcalendar;

import android.content.Context;

import com.umeng.fb.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/** Festivals and solar terms of a date. */
public class LunarUtil {
	/** Solar festivals, MMDD then the name. */
	private static final String[] SOLAR_FESTIVALS = { "0101元旦", "0214情人节", "0308妇女节",
			"0312植树节", "0501劳动节", "0504青年节", "0601儿童节", "0701建党节", "0801建军节",
			"0910教师节", "1001国庆节", "1225圣诞节" };
	/** Lunar festivals, lunar MMDD then the name. */
	private static final String[] LUNAR_FESTIVALS = { "0101春节", "0115元宵节", "0505端午节",
			"0707七夕", "0715中元节", "0815中秋节", "0909重阳节", "1208腊八节" };
	private static LunarUtil instance;
	private final Context context;

	private LunarUtil(Context context) {
		this.context = context;
	}

	public static synchronized LunarUtil getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new LunarUtil(app);
		}
		return instance;
	}

	/** The festival or the solar term that falls on the date, "" when there is none. */
	public String getFestivalChineseString(Calendar c) {
		String name = find(SOLAR_FESTIVALS, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		Lunar lunar = new Lunar(context, c);
		// Leap months are skipped, so a leap month that shares its number with a festival month
		// does not repeat the festival.
		if (name == null && !lunar.leap) {
			name = find(LUNAR_FESTIVALS, lunar.month, lunar.day);
		}
		if (name != null) {
			return name;
		}
		Calendar next = (Calendar) c.clone();
		next.add(Calendar.DATE, 1);
		Lunar tomorrow = new Lunar(context, next);
		// The check is made on the next day, so the eve is found whether the last month has 29 or
		// 30 days.
		if (tomorrow.month == 1 && tomorrow.day == 1 && !tomorrow.leap) {
			return "除夕";
		}
		// A term falls on the day when the sun passes a multiple of 15° during it.
		Calendar before = (Calendar) c.clone();
		before.add(Calendar.DATE, -1);
		int term = (int) (sunLongitude(c) / 15);
		if (term != (int) (sunLongitude(before) / 15)) {
			// term runs from 0 to 23, counting from 0°, and the array is read at (term + 5) % 24.
			// For example, term 19 (285°) reads index 0 and term 0 reads index 5.
			return context.getResources().getStringArray(R.array.sc_solar_terms)[(term + 5) % 24];
		}
		return "";
	}

	private static String find(String[] festivals, int month, int day) {
		// Month 5, day 4 gives the key "0504". The first entry that starts with it wins, and the
		// text after its four digits is returned.
		String key = String.format(Locale.US, "%02d%02d", month, day);
		for (String f : festivals) {
			if (f.startsWith(key)) {
				return f.substring(4);
			}
		}
		return null;
	}

	/**
	 * The sun's apparent longitude in degrees, 0 to 360, at the end of the date in China time
	 * (UTC+8); good to about 0.01°.
	 */
	static double sunLongitude(Calendar c) {
		Calendar end = new GregorianCalendar(TimeZone.getTimeZone("GMT+08:00"));
		end.clear();
		end.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) + 1);
		// Julian centuries since J2000.0.
		double t = (end.getTimeInMillis() / 86400000.0 - 10957.5) / 36525;
		double m = Math.toRadians(357.52911 + 35999.05029 * t);
		double l = 280.46646 + 36000.76983 * t + (1.914602 - 0.004817 * t) * Math.sin(m)
				+ 0.019993 * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m) - 0.00569
				- 0.00478 * Math.sin(Math.toRadians(125.04 - 1934.136 * t));
		// Java's % keeps the sign, so l = -30 gives -30, then 330.
		return (l % 360 + 360) % 360;
	}
}
