/*
 * Formats a call time relative to a given now.
 */
package com.alririx.calllog;

import android.content.Context;
import android.text.format.DateUtils;

/** Formats the parts of a call's details. */
final class PhoneCallDetailsHelper {

	PhoneCallDetailsHelper(Context context) {
	}

	/** The call's time relative to now, such as "3 minutes ago" or "yesterday". */
	String getRelativeTimeString(long date, long now) {
		// The minute is the smallest unit allowed here, so a difference of a few seconds is not
		// shown in seconds.
		return DateUtils.getRelativeTimeSpanString(date, now, DateUtils.MINUTE_IN_MILLIS,
				DateUtils.FORMAT_ABBREV_RELATIVE).toString();
	}
}
