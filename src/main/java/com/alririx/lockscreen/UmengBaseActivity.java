package com.alririx.lockscreen;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Base activity of the lock screen: reports each resume and pause to the Umeng analytics.
 */
public class UmengBaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
