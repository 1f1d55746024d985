/*
 * Holds back an alarm ring while a phone call is in progress and rings it once the call ends.
 * onStartCommand stores the Alarm parcel and records the call state at start. The call-state
 * listener registered in onCreate waits for a change to idle that differs from that state, then
 * after 900 ms re-sends the ring broadcast with the same alarm. sendStartAlarmBroadcast stops the
 * service, and onDestroy unregisters the listener.
 */
package com.galdarix.clock.alarm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.galdarix.clock.data.Alarm;

public class AlarmPhoneListenerService extends Service {
	
	private Alarm mAlarm;
	private Handler mHandler = new Handler();
	private TelephonyManager mTelephonyManager;
	private ITelephony mTelephonyService;
	private int mCurrentCallState;
	
	@Override
	public void onCreate() {
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyService = ITelephony.Stub.asInterface(ServiceManager.getService(Context.TELEPHONY_SERVICE));
		
		// The listener is live before onStartCommand sets mAlarm, so a hang-up reported that early
		// is dropped by the null check in the posted Runnable.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	@Override
	public void onDestroy() {
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Only AlarmReceiver.startPhoneListenerService supplies this extra. A start without it
		// stops the service at once.
		mAlarm = intent.getParcelableExtra("intent.extra.alarm");
		if (mAlarm == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		try {
			if (null != mTelephonyService) {
				// If the telephony binder is missing, the field keeps its default 0. That equals
				// CALL_STATE_IDLE, so an idle callback never counts as a hang-up.
				mCurrentCallState = mTelephonyService.getCallState();
			}
			Log.v("AlarmPhoneListenerService", "CallState="+mCurrentCallState);
		} catch (RemoteException ex) {
			Log.v("AlarmPhoneListenerService", "Catch exception when getPreciseCallState: ex = " + ex.getMessage());
		}
		
		// If the process is killed, the system restarts the service with the same intent, so the
		// pending alarm is not lost.
		return START_REDELIVER_INTENT;
	}

	private void sendStartAlarmBroadcast() {
		Intent startAlarm = new Intent("com.galdarix.clock.alarm.ring");
		startAlarm.putExtra("intent.extra.alarm", mAlarm);
		sendBroadcast(startAlarm);
		Log.v("AlarmPhoneListenerService", "AlarmPhoneListenerService sendStartAlarmBroadcast");
		// Stopping here ends the listener through onDestroy, so one hang-up rings the alarm once.
		stopSelf();
	}
	
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged (int state, String incomingNumber) {
			// Call hang up.
			if (state == TelephonyManager.CALL_STATE_IDLE 
					&& state != mCurrentCallState) {
				Log.v("AlarmPhoneListenerService", "state == TelephonyManager.CALL_STATE_IDLE && state != mCurrentCallState");
				// The 900 ms delay runs on the main-thread Handler. The alarm is checked again
				// inside the Runnable.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (null != mAlarm) {
							sendStartAlarmBroadcast();
						}
					}
				}, 900);
			}
		}
	};
}
