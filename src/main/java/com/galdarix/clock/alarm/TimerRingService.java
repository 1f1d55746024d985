/*
 * Each start command parses the alarm type and id from its extra. It replaces any playing sound
 * with a looping alarm-stream player for that type's ringtone, then marks the alarm as rung and
 * schedules the next one. The sound plays until the service is stopped, when onDestroy releases
 * the player.
 */
package com.galdarix.clock.alarm;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.galdarix.clock.data.ConstData;

import java.io.IOException;

/**
 * Plays the ringing alarm's sound until the service is stopped. Extra "alarm_type" is "type:id";
 * the alarm is marked as rung and the next alarm is scheduled.
 */
public class TimerRingService extends Service {
	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String extra = intent == null ? null : intent.getStringExtra("alarm_type");
		if (extra == null) {
			return START_NOT_STICKY;
		}
		String[] parts = extra.split(":");
		// "2:15" gives type 2 and id 15; a value without ':' or with non-digits throws.
		int type = Integer.parseInt(parts[0]);
		int id = Integer.parseInt(parts[1]);
		// A second start releases the first player, so only one sound loops at a time.
		stopPlayer();
		int sound = ConstData.getAlarmSound(type);
		// 闹钟类型没有自己的铃声，用系统默认闹铃
		Uri uri = sound == 0 ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
				: Uri.parse("android.resource://" + getPackageName() + "/" + sound);
		player = new MediaPlayer();
		try {
			player.setDataSource(this, uri);
			player.setAudioStreamType(AudioManager.STREAM_ALARM);
			player.setLooping(true);
			player.prepare();
			player.start();
		} catch (IOException e) {
			// A sound that cannot load is only logged; the alarm is still marked as rung and the
			// next one is scheduled.
			Log.e("TimerRingService", "cannot play " + uri, e);
		}
		AlarmReceiver.updateAlarmByIDAfterRing(id, this);
		AlarmReceiver.scheduleAlarm(this);
		return START_NOT_STICKY;
	}

	private void stopPlayer() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
	}

	@Override
	public void onDestroy() {
		stopPlayer();
		super.onDestroy();
	}
}
