/*
 * Configures analytics, starts LockscreenLockService and finishes at once, so launching the app
 * only starts the lock service.
 */
package com.alririx.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.R;

public class LockscreenMainActivity extends UmengBaseActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//设置统计的Appkey和Channel
		AnalyticsConfig.setAppkey("YOUR_UMENG_APPKEY");
		AnalyticsConfig.setChannel("Channel ID");
		//打开统计SDK调试模式
		MobclickAgent.setDebugMode(true);

		//启动Service
    	startService(new Intent(this,LockscreenLockService.class));

		// Finishes inside onCreate, so the activity never stays on screen.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home and Menu are consumed by returning true. Back is only logged and returns false, so
        // its default handling still runs.
        switch (keyCode) {
			case KeyEvent.KEYCODE_HOME:
				Log.i("KeyEvent", "KEYCODE_HOME");
				return true;
			case KeyEvent.KEYCODE_BACK:
				Log.i("KeyEvent", "KEYCODE_BACK");
				break;
			case KeyEvent.KEYCODE_MENU:
				Log.i("KeyEvent", "KEYCODE_MENU");
				return true;
        default:
            break;
        }
        return false;
    }


}
