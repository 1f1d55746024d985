package com.alririx.lockscreen;

import android.app.ActivityThread;

import com.example.newcalendar.Lunar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Today's date for the lock screen: the solar date with its weekday, and the lunar date that the
 * calendar's Lunar gives.
 */
public class LockscreenChinaDate {

	public static String today() {
		return new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(Calendar.getInstance().getTime());
	}

	public static String lunar_today() {
		return "农历" + new Lunar(ActivityThread.currentApplication(), Calendar.getInstance());
	}
}
