/*
 * Stand-in for the phone's SMS service ("isms"), which Robolectric lacks: SmsManager asks it for
 * the SMS subscription before it splits a text, and throws "Sms is not supported" without it.
 * Every call gets the default answer (subscription 0); Robolectric's SmsManager shadow records
 * the texts that are sent.
 */
package com.alririx.stubs;

import com.android.internal.telephony.ISms;

import org.robolectric.shadows.ShadowServiceManager;

public class SmsServiceStandIn {

	public static void register() {
		ShadowServiceManager.addBinderService("isms", ISms.class, () -> null);
	}
}
