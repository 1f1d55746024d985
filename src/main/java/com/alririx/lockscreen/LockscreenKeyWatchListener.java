package com.alririx.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the home key, the recent-apps key and the global-actions dialog. The system closes its
 * dialogs for each of them and names the cause in the broadcast's "reason" extra.
 */
public class LockscreenKeyWatchListener {
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
	private static final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";

	private Context mContext;
	private OnHomePressedListener mListener;
	private IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			if (reason == null || mListener == null) {
				return;
			}
			if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
				mListener.onHomePressed(context);
			} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
				mListener.onHomeLongPressed();
			} else if (reason.equals(SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS)) {
				mListener.onGlobalPressed();
			}
		}
	};

	public LockscreenKeyWatchListener(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		mContext.registerReceiver(mReceiver, mFilter);
	}

	public void stopWatch() {
		mContext.unregisterReceiver(mReceiver);
	}

	public interface OnHomePressedListener {
		void onHomePressed(Context context);

		void onHomeLongPressed();

		void onGlobalPressed();
	}
}
