/*
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig: keeps the app key and channel that the
 * app sets; nothing is sent anywhere.
 */
package com.umeng.analytics;

public class AnalyticsConfig {
	private static String sAppkey;
	private static String sChannel;

	public static void setAppkey(String appkey) {
		sAppkey = appkey;
	}

	public static void setChannel(String channel) {
		sChannel = channel;
	}
}
