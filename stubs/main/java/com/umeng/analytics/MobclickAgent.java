/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent: a plain stand-in that keeps the calls the
 * app makes and reports nothing to any service.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static boolean sDebug;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void onResume(Context context) {
		log("onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		log("onPause " + context.getClass().getName());
	}

	/**
	 * Only writes a debug log line here, while Umeng's agent records the page visit for its
	 * statistics.
	 */
	public static void onPageStart(String page) {
		log("onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		log("onPageEnd " + page);
	}

	private static void log(String message) {
		if (sDebug) {
			Log.d(TAG, message);
		}
	}
}
