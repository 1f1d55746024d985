/*
 * Detects shakes from the accelerometer and plays a ring sound when a registered OnShakeListener
 * agrees to open its help view. Callers call start() to look up the sensor, then register() to
 * receive events, and unregister() to stop. register() does nothing if start() found no
 * accelerometer, and a listener must be set before shakes arrive. onSensorChanged compares each
 * reading with the previous one, scales the per-axis change, and triggers at most once per second.
 * The MediaPlayer is static, shared by all instances.
 */
package com.alririx.mms.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class ShakeListener implements SensorEventListener {
	private String TAG = "ShakeListener";

	// taking + and - into consideration because we
	// might shake x,y,z values in different directions
	public static int LIMITED_LEVEL = 18;

	private SensorManager sensorManager;
	private Sensor sensor;

	public static MediaPlayer mediaPlayer;
	// the ring played when a shake opens the help view
	private static String SHAKE_HELPER_RING = "/system/media/audio/ui/Shake_helper.mp3";

	/**
	 * Time of the last accepted shake in milliseconds; starting at 0 lets the first shake pass the
	 * one-second gate.
	 */
	private long lastUpdateTime;
	private float lastX, lastY, lastZ;
	private Context mContext;
	private OnShakeListener onShakeListener;
	public boolean switchTag;
	// for a bigger shacking effect
	private final float[] mScale = new float[] { 2, 2.5f, 0.5f };

	public interface OnShakeListener {
		boolean onCreateHelpView();
	}

	public ShakeListener(Context c) {
		mContext = c;
	}

	public void start() {
		sensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Log.i(TAG, "getSystemService");
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

	}

	public void register() {
		switchTag = true;
		if (sensor != null && switchTag) {
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_UI);
			// Zeroing the previous reading makes the first event's delta the raw reading; with
			// gravity of about 9.8 on one axis the largest scaled delta is 2.5 × 9.8 × 0.45 ≈ 11,
			// below the threshold of 18.
			lastX = 0;
			lastY = 0;
			lastZ = 0;
			Log.i(TAG, "TYPE_ACCELEROMETER Sensor registered!");
		}
	}

	public void unregister() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			Log.i(TAG, "TYPE_ACCELEROMETER Sensor unregistered!");
		}
	}

	/**
	 * set the shake listener
	 * 
	 * @param listener
	 */
	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}	


	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis();
		// get the shake values;
		float deltaX = Math
				.round(mScale[0] * (event.values[0] - lastX) * 0.45f);
		float deltaY = Math
				.round(mScale[1] * (event.values[1] - lastY) * 0.45f);
		float deltaZ = Math
				.round(mScale[2] * (event.values[2] - lastZ) * 0.45f);

		// Stored whatever the outcome, so each delta measures change between consecutive events.
		lastX = event.values[0];
		lastY = event.values[1];
		lastZ = event.values[2];

		if (Math.abs(deltaX) > LIMITED_LEVEL
				|| Math.abs(deltaY) > LIMITED_LEVEL
				|| Math.abs(deltaZ) > LIMITED_LEVEL) {
			// filter the TIME burst shacks.
			if ((currentTime - lastUpdateTime) >= 1000 ) {
				// The gate moves before the listener is asked, so shakes within 1000 ms are
				// ignored even if the listener declines.
				lastUpdateTime = currentTime;
				Log.i(TAG, "Now going to Create Help View!");
				// set the status of shaking.
				if (onShakeListener.onCreateHelpView()) {
					// Sound plays only when onCreateHelpView returns true; any earlier player is
					// stopped and released first so only one player exists at a time.
					if (mediaPlayer != null) {
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
					}
					
					//initialize the MediaPlayer
					mediaPlayer = new MediaPlayer();
					//set the path of media player
					try {
						mediaPlayer.setDataSource(SHAKE_HELPER_RING);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					//the MediaPlayer must be prepared before start
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
					
					try {
						mediaPlayer.prepare();
						// Started only once prepared: an unprepared player throws on start.
						mediaPlayer.start();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} 
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Returns true only when the top activity of the most recent running task has exactly the
	 * class name given; getRunningTasks(1) limits the lookup to that one task.
	 */
	public boolean checkIfTopActivity(Context context, String classname) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		boolean flag = false;
		ComponentName componentInfo = taskInfo.get(0).topActivity;
		if (componentInfo != null) {
			String strClass = componentInfo.getClassName();
			Log.i(TAG, "The Top Activity  is Help Activity!!");
			flag = classname.equals(strClass);
		} else {
			Log.i(TAG, "The Top Activity is not Help Activity!");
		}
		return flag;
	}



}
