package com.alririx.mms.transaction;

import android.content.Context;

/**
 * The app's SMS sender. init keeps the application context; texts go out through SmsManager.
 */
public class HimSmsManager {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
