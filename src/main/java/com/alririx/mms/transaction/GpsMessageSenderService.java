package com.alririx.mms.transaction;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Takes com.android.mms.intent.action.SENDTO_GPS_MESSAGE (data smsto:number, the text in
 * EXTRA_TEXT), as GpsSosLocationService sends it, and sends the text through HimSmsManager.
 */
public class GpsMessageSenderService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		HimSmsManager.sendTextMessage(intent.getData().getSchemeSpecificPart(),
				intent.getStringExtra(Intent.EXTRA_TEXT));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
