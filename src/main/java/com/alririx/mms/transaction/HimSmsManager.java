package com.alririx.mms.transaction;

import android.content.Context;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * The app's SMS sender. init keeps the application context; texts go out through SmsManager.
 */
public class HimSmsManager {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Sends the text to the address, in as many parts as SmsManager needs. */
	public static void sendTextMessage(String address, String text) {
		SmsManager manager = SmsManager.getDefault();
		ArrayList<String> parts = manager.divideMessage(text);
		manager.sendMultipartTextMessage(address, null, parts, null, null);
	}
}
