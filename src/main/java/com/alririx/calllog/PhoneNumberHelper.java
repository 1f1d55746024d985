/*
 * Classifies call-log numbers and picks the text to display for them. The three sentinel strings
 * mark numbers that can be neither dialed nor messaged, and getDisplayNumber swaps them for
 * resource labels. canSendSmsTo builds on canPlaceCallsTo, so any rule added there also limits
 * messaging.
 */
package com.alririx.calllog;

import android.content.res.Resources;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.umeng.fb.R;

/**
 * Rules for the numbers in the call log. The call log stores "-1" for an unknown caller, "-2"
 * for a private number and "-3" for a payphone.
 */
final class PhoneNumberHelper {
	private static final String UNKNOWN_NUMBER = "-1";
	private static final String PRIVATE_NUMBER = "-2";
	private static final String PAYPHONE_NUMBER = "-3";

	private final Resources mResources;

	PhoneNumberHelper(Resources resources) {
		mResources = resources;
	}

	/** A real number that is not an emergency number; the detail screen dials none other. */
	boolean canPlaceCallsTo(String number) {
		// For "-2" the chain stops at the private check. A null or empty number stops at the first
		// test, so isEmergencyNumber only sees numbers that are not sentinels.
		return !TextUtils.isEmpty(number) && !UNKNOWN_NUMBER.equals(number)
				&& !PRIVATE_NUMBER.equals(number) && !PAYPHONE_NUMBER.equals(number)
				&& !isEmergencyNumber(number);
	}

	/** Numbers that can be called, except SIP addresses. */
	boolean canSendSmsTo(String number) {
		return canPlaceCallsTo(number) && !isSipNumber(number);
	}

	/**
	 * Each check tests for empty first, so null or "" gives false without calling
	 * PhoneNumberUtils.
	 */
	boolean isEmergencyNumber(String number) {
		return !TextUtils.isEmpty(number) && PhoneNumberUtils.isEmergencyNumber(number);
	}

	boolean isVoicemailNumber(String number) {
		return !TextUtils.isEmpty(number) && PhoneNumberUtils.isVoiceMailNumber(number);
	}

	boolean isSipNumber(String number) {
		return !TextUtils.isEmpty(number) && PhoneNumberUtils.isUriNumber(number);
	}

	/** The label of an unknown, private or payphone number; else the formatted number, else the number. */
	CharSequence getDisplayNumber(String number, CharSequence formattedNumber) {
		if (TextUtils.isEmpty(number) || UNKNOWN_NUMBER.equals(number)) {
			return mResources.getText(R.string.calllog_number_unknown);
		}
		if (PRIVATE_NUMBER.equals(number)) {
			return mResources.getText(R.string.calllog_number_private);
		}
		if (PAYPHONE_NUMBER.equals(number)) {
			return mResources.getText(R.string.calllog_number_payphone);
		}
		// For "5551234" with formatted text "555-1234", the formatted text is shown; when the
		// formatted text is empty, the raw number is shown.
		return TextUtils.isEmpty(formattedNumber) ? number : formattedNumber;
	}
}
