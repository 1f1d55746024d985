package com.alririx.launcher3;

import android.content.Context;

/**
 * Launcher state shared by the launcher's parts: the application context, set once at start.
 */
public class LauncherAppState {
	private static Context sContext;
	private static LauncherAppState INSTANCE;

	public static void setApplicationContext(Context context) {
		sContext = context.getApplicationContext();
	}

	public static LauncherAppState getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new LauncherAppState();
		}
		return INSTANCE;
	}

	public void onTerminate() {
	}
}
