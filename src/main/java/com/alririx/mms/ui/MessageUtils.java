/*
 * Builds the display text for a message time with DateUtils. It picks the date and time parts from
 * fullFormat and from whether the time falls on today's calendar day in the default time zone.
 */
package com.alririx.mms.ui;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * Helpers of the SMS screens.
 */
public class MessageUtils {

	/**
	 * The time of a message: the full date and time when fullFormat is set, else the time alone
	 * for today's messages and the date alone for older ones.
	 */
	public static String formatTimeStampString(Context context, long when, boolean fullFormat) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(when);
		Calendar now = Calendar.getInstance();
		int flags = DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_CAP_AMPM;
		if (fullFormat) {
			flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR;
		} else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			// Today means the same year and the same day of year, so a message from yesterday
			// evening, or from this date last year, shows only its date.
			flags |= DateUtils.FORMAT_SHOW_TIME;
		} else {
			flags |= DateUtils.FORMAT_SHOW_DATE;
		}
		return DateUtils.formatDateTime(context, when, flags);
	}
}
