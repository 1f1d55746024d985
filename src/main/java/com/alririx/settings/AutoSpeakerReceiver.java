/*
 * Turns the speakerphone on or off when a call goes off-hook, following a stored auto-loudspeaker
 * setting. onReceive acts only on phone-state broadcasts and reads the call state. On off-hook it
 * starts a background thread that reads the setting, waits one second and then applies it through
 * AudioManager. The setting is read from this app's preferences first and, if it is false there,
 * from a separate launcher package's preferences.
 */
package com.alririx.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class AutoSpeakerReceiver extends BroadcastReceiver {
	private String TAG = "AutoSpeakerReceiver";
	private Context  mContext;
	/**
	 * Lock shared by the threads this receiver instance starts, so their read, wait and apply
	 * steps do not overlap.
	 */
	private  Object  mObject = new Object();

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		String action = intent.getAction();
		Log.d(TAG, action);
		//获取电话状态
		if ("android.intent.action.PHONE_STATE".equals(action)) {
			String state_key = "state";
			// If the hidden constant cannot be read by reflection, the plain "state" key set above
			// is kept as the extra's name.
			try {
				// 通过反射读取隐藏的 PhoneConstants.STATE_KEY
				state_key = Class.forName("com.android.internal.telephony.PhoneConstants")
						.getField("STATE_KEY").get(null).toString();
			}catch (Exception e){
				e.printStackTrace();
			}

			Log.d(TAG, " state="+intent.getStringExtra(state_key) );
			if(intent.getStringExtra(state_key).equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){

			    final  AudioManager audioManager  = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				Log.d(TAG, "setSpeakerphoneOn");
				//getAutoLoudspeakerStatus() 为true 时，打开免提模式，否则正常；
				new Thread()
				{
					public  void run(){
						synchronized (mObject) {
							boolean isAutoLoudspeaker = getAutoLoudspeakerStatus(mContext);
							Log.d(TAG, "isAutoLoudspeaker="+isAutoLoudspeaker );
						    try {
								sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						    // Also called with false, so a disabled setting turns the speaker off
						    // rather than leaving it as it was.
						    audioManager.setSpeakerphoneOn(isAutoLoudspeaker);
						}
					}
				}.start();
			}
		}
	}

	/**
	 * Returns true if either preference store holds the string "true"; the launcher's store is
	 * read only when this app's store gives false or lacks the key.
	 */
	private  boolean getAutoLoudspeakerStatus(Context activityContext){
		SharedPreferences preferences = activityContext.getSharedPreferences("YiYueSettings",
				Context.MODE_MULTI_PROCESS);
		boolean isAutoLoudspeaker = Boolean.parseBoolean(preferences.getString("auto_loudspeaker_status", "false"));
		if(!isAutoLoudspeaker) {
			Context context = null;
			try {
				context = activityContext.getApplicationContext()
						.createPackageContext("com.alririx.launcher3", Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (context != null) {
				preferences = context.getSharedPreferences("YiYueSettings",
						Context.MODE_MULTI_PROCESS);
				isAutoLoudspeaker = Boolean.parseBoolean(preferences.getString("auto_loudspeaker_status", "false"));
			}
		}
		return isAutoLoudspeaker;
	}
}
