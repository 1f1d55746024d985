/*
 * Detects a shake from accelerometer readings, and when the registered callback reports that a
 * help view was created, plays a system shake sound. Callers set an OnShakeListener, call start to
 * find the sensor, then call register. Register subscribes only when a shake switch, read from
 * another package's shared preferences, is on. A static MediaPlayer shared by all instances keeps
 * only one shake sound playing at a time.
 */
package com.galdarix.clock.shake;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
	private OnShakeListener onShakeListener;

	private Context mContext;

	private long lastUpdateTime;
	private float lastX;
	private float lastY;
	private float lastZ;

	private SensorManager sensorManager;
	private Sensor sensor;

	/**
	 * Per-axis gains for x, y and z. Together with the 0.45 factor in onSensorChanged, they make
	 * the y axis the most sensitive and z the least.
	 */
	private final float[] mScale = new float[] { 2f, 2.5f, 0.5f };
	/**
	 * Threshold for the rounded, scaled change on a single axis between two consecutive readings.
	 */
	public static int LIMITED_LEVEL = 18;
	public static MediaPlayer mediaPlayer;
	private static String SHAKE_HELPER_RING = "/system/media/audio/ui/Shake_helper.mp3";
	private final String SHARED_PREFERENCES_NAME = "YiYueSettings";
	private final String SHAKE_ENABLE_STATUS = "shake_enable_status";
	public boolean switchTag;

	public ShakeListener(Context context) {
		super();
		mContext = context;
	}

	public void start() {
		sensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Log.i(TAG, "getSystemService");
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
	}
    
	
	/**
	 * @return whether shake function is on or off
	 */
	
	@SuppressWarnings("deprecation")
	private boolean getShakeEnableStatus() {
		// The switch is stored as a string in another package's preferences. If that package can't
		// be opened or the key is missing, shaking stays disabled.
		Context c = null;
		try {
			c = mContext.getApplicationContext().createPackageContext("com.alririx.launcher3", Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		boolean switchTag = true;
		if(c != null)
		{
			SharedPreferences sharedPreferences = c.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
	        String statusString = sharedPreferences.getString(SHAKE_ENABLE_STATUS, "false");
	        switchTag = Boolean.parseBoolean(statusString);
		} else {
			switchTag = false;
		}
       
        return switchTag;
	}

	public void register() {
		
		//Get Shake Switch Status;
		switchTag = getShakeEnableStatus();
		
		// The last readings are zeroed so the first event measures from rest. Gravity alone, about
		// 9.8 on one axis, scales to at most 11 (on y), which is below the threshold.
		if (sensor != null && switchTag) {
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_UI);
			lastX = 0f;
			lastY = 0f;
			lastZ = 0f;
			Log.i(TAG, "TYPE_ACCELEROMETER Sensor registered!");
		}
	}

	public void unregister() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			Log.i(TAG, "TYPE_ACCELEROMETER Sensor unregistered!");
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void onSensorChanged(SensorEvent event) {

		// Each axis change is scaled and rounded, and a reading counts once the rounded value
		// exceeds 18. The raw change must therefore reach about 20.6 on x, 16.5 on y (16.5 × 2.5 ×
		// 0.45 ≈ 18.56, which rounds to 19) or 82.2 on z.
		float x = Math
				.round((event.values[0] - lastX) * mScale[0] * (0.45f));
		float y = Math
				.round((event.values[1] - lastY) * mScale[1] * (0.45f));
		float z = Math
				.round((event.values[2] - lastZ) * mScale[2] * (0.45f));

		lastX = event.values[0];
		lastY = event.values[1];
		lastZ = event.values[2];

		if (Math.abs(x) > LIMITED_LEVEL || (Math.abs(y) > LIMITED_LEVEL)
				|| (Math.abs(z) > LIMITED_LEVEL)) {
			long currentUpdateTime = System.currentTimeMillis();
			// A shake less than a second after the last accepted one is ignored, so at most one
			// help view is requested per second.
			if (currentUpdateTime - lastUpdateTime >= 1000L) {
				lastUpdateTime = currentUpdateTime;
				Log.i(TAG, "Now going to Create Help View!");
				// The callback must be set before the sensor is registered, because it is called
				// here without a null check.
				if (onShakeListener.onCreateHelpView()) {
					
					// A player left from an earlier shake, in this or another instance, is stopped
					// and released before a new one is created.
					if (mediaPlayer != null) {
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
					}
					mediaPlayer = new MediaPlayer();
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
					// Played on the ring stream, so the ring volume sets how loud it is.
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

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Callback for a detected shake. Returning true means a help view was shown and the shake
	 * sound should play.
	 */
	public interface OnShakeListener {
		public boolean onCreateHelpView();
	}

	/**
	 * Reports whether the given class name matches the top activity of the most recent running
	 * task, as returned by getRunningTasks(1).
	 */
	public boolean checkIfTopActivity(Context context, String activityName) {
		boolean isTopRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskinfo = activityManager
				.getRunningTasks(1);
		ComponentName topActivity = runningTaskinfo.get(0).topActivity;
		String strTopRunning = null;
		boolean ret = false;
		if (topActivity != null) {
			strTopRunning = topActivity.getClassName();
			Log.i(TAG, "The Top Activity  is Help Activity!!");
			ret = activityName.equals(strTopRunning);
			isTopRunning = ret;
		} else {
			isTopRunning = ret;
			Log.i(TAG, "The Top Activity is not Help Activity!");
		}
		return isTopRunning;
	}
}
