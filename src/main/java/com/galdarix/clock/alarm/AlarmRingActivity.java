/*
 * Shows the ringing alarm full screen, over the lock screen, while a full wake lock keeps the
 * screen on. It loads the alarm by id, marks its alarmcode as ringing and starts TimerRingService
 * with a "type:id" string. The screen closes on the button, a pre-shutdown broadcast or a
 * 180-second timeout. onDestroy stops the sound, releases the lock and either opens the next
 * queued alarm or sets alarmNowCode back to 0. The static thisA points at the instance on screen
 * and is cleared on every way out.
 */
package com.galdarix.clock.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.clock.UmengBaseActivity;
import com.galdarix.clock.data.Alarm;
import com.galdarix.clock.data.AlarmDatabaseHelper;
import com.galdarix.clock.data.AlarmListAdapter;
import com.galdarix.clock.data.ConstData;
import com.umeng.fb.R;

public class AlarmRingActivity extends UmengBaseActivity implements View.OnClickListener {

	public static AlarmRingActivity thisA = null;
	private AlarmDatabaseHelper adh;
	private ImageView ivAlarmType;
	private TextView tvIKnow;
	private TextView tvTime;
	private TextView tvInfo;
	private Alarm alarm;
	private PowerManager.WakeLock wl;
	private Intent ringIntent;
	
	/**
	 * In seconds; handle receives message 1 after 180 × 1000 = 180000 ms.
	 */
	private int MAX_RING_TIME = 180;
	
	private PowerOffReceiver por = new PowerOffReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Sent before the window is built, as the stop half of the pair whose start broadcast goes
		// out in onDestroy.
		stopServiceForLockscreen();
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            						|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.alarm_ring);
		PowerManager activeMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on now. The lock is held until onDestroy releases
		// it.
		wl=activeMgr.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "Haier Clock");
		wl.acquire();

		adh = new AlarmDatabaseHelper(this);
		Intent alarmIntent = getIntent();
		// The rest of onCreate reads the alarm's fields, so the id must match a stored row.
		alarm = adh.searchAlarmByID(alarmIntent.getIntExtra("alarm_id",0));
		ivAlarmType = (ImageView) findViewById(R.id.idAlarmTypeImageIV);
		tvIKnow = (TextView) findViewById(R.id.idIKnowIV);
		tvTime = (TextView) findViewById(R.id.idAlarmTimeTextTV);
		tvInfo = (TextView) findViewById(R.id.idAlarmInfoTextTV);
		tvIKnow.setOnClickListener(this);
		
		ivAlarmType.setImageResource(ConstData.getTypeImage(alarm.type));
		tvTime.setText(AlarmListAdapter.getHourMinute(this,alarm));
	
		
		// Clock alarms show their user-given name; other types show their type text.
		if(alarm.type == ConstData.ALARM_TYPE_CLCOK)
			tvInfo.setText(alarm.editname);
		else
			tvInfo.setText(ConstData.getStringTypeInfo(alarm.type));
		
		// While this code is non-zero, AlarmReceiver queues new alarms instead of starting another
		// ring screen.
		ConstData.alarmNowCode = alarm.alarmcode;
		
		ringIntent=new Intent(this,TimerRingService.class);
		ringIntent.putExtra("alarm_type", alarm.type+":"+alarm.id);
		startService(ringIntent);
		handle.sendEmptyMessageDelayed(1, this.MAX_RING_TIME * 1000);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ACTION_PRE_SHUTDOWN");
		registerReceiver(por, filter);
		
		thisA = this;
	}


	/**
	 * Any message finishes the activity; only the timeout sends one.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {	
			thisA = null;
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		if (v == tvIKnow) {
			thisA = null;
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// Volume keys step the alarm stream by one, kept within 0 and its maximum; at the maximum,
		// volume up leaves it there. Returning true consumes every key, so Back cannot close the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			int lOldVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_ALARM);
			if (lOldVolume > 0) {
				lOldVolume--;
			} else {
				lOldVolume = 0;
			}
			mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM,
					lOldVolume, AudioManager.FLAG_SHOW_UI);

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			int hOldVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_ALARM);
			int maxMusicVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
			if (hOldVolume < maxMusicVolume) {
				hOldVolume++;
			} else {
				hOldVolume = maxMusicVolume;
			}
			mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM,
					hOldVolume, AudioManager.FLAG_SHOW_UI);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Without this, a timeout still pending could reach a destroyed activity.
		handle.removeMessages(1);
		unregisterReceiver(por);
		stopService(ringIntent);
		wl.release();
		thisA = null;
		// The lock screen that stopServiceForLockscreen hid comes back; a next ring hides it again.
		sendBroadcast(new Intent("com.alririx.broadcast.receiver.ALARM_START_ACTION"));

		// The next queued alarm opens a new ring screen unless SOS is active. With no next alarm,
		// nothing is marked ringing and the ring service is told to stop.
		if (ConstData.alarmWaitList.size() > 0 && !ConstData.SOS_STATE) {
			Alarm alarm = ConstData.alarmWaitList.get(0);
			ConstData.alarmWaitList.remove(0);
			Intent intent = new Intent(this, AlarmRingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("alarm_id", alarm.id);
			startActivity(intent);
			ConstData.alarmNowCode = alarm.alarmcode;
		} else {
			ConstData.alarmNowCode = 0;
			sendBroadcast(new Intent(
					"android.intent.action.TimerRingService.stop"));
		}
		super.onDestroy();
	}
	
	/**
	 * Broadcast to stop service
	 * **/
	private void stopServiceForLockscreen() {
		Intent intent = new Intent();
		intent.setAction("com.alririx.broadcast.receiver.ALARM_STOP_ACTION");
		sendBroadcast(intent);
	}
	
	/**
	 * Finishing on pre-shutdown lets onDestroy release the wake lock and stop the sound before
	 * power-off.
	 */
	public class PowerOffReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			
			if("android.intent.action.ACTION_PRE_SHUTDOWN".equals(action))
			{
				thisA = null;
				finish();
			}
		}
	}

}
