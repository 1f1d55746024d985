/*
 * Holds process-wide launcher state in statics. setApplicationContext must run before getInstance,
 * because the icon cache is built from the stored context when the instance is first made. The
 * provider is not cached; each call looks it up through the content resolver.
 */
package com.alririx.launcher3;

import android.content.ContentProviderClient;
import android.content.Context;

/**
 * Launcher state shared by the launcher's parts: the application context, set once at start, the
 * icon cache and the launcher provider.
 */
public class LauncherAppState {
	private static Context sContext;
	private static LauncherAppState INSTANCE;

	private final IconCache mIconCache = new IconCache(sContext);

	public static void setApplicationContext(Context context) {
		sContext = context.getApplicationContext();
		// State made for another context is dropped.
		INSTANCE = null;
	}

	public static LauncherAppState getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new LauncherAppState();
		}
		return INSTANCE;
	}

	/**
	 * The launcher provider of this process, started by the resolver if it is not running yet;
	 * null before the application context is set.
	 */
	public static LauncherProvider getLauncherProvider() {
		if (sContext == null) {
			return null;
		}
		ContentProviderClient client = sContext.getContentResolver()
				.acquireContentProviderClient(LauncherSettings.AUTHORITY);
		if (client == null) {
			return null;
		}
		try {
			// getLocalContentProvider returns the provider object itself only when it runs in this
			// process, and null otherwise; the client is released right after.
			return (LauncherProvider) client.getLocalContentProvider();
		} finally {
			client.release();
		}
	}

	public IconCache getIconCache() {
		return mIconCache;
	}

	public void onTerminate() {
	}
}
