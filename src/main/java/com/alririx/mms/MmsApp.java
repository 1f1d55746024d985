package com.alririx.mms;

import android.app.Application;
import android.util.Log;

import com.alririx.mms.data.Contact;

/**
 * The application of the com.alririx.mms process. LauncherApplication extends it and calls its
 * onCreate only in that process.
 */
public class MmsApp extends Application {
	private static final String TAG = "MmsApp";

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		MmsConfig.init(this);
		Contact.init(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.d(TAG, "onTerminate");
	}
}
