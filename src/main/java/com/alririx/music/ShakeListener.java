/*
 * Detects shakes from the accelerometer and, when a host-supplied callback reports it opened a
 * view, plays a short sound on the ring stream. start() must run first to get the sensor manager
 * and sensor. register() then subscribes only if the sensor exists and a shake flag read from
 * another package's shared preferences is true, and unregister() removes the subscription. Each
 * reading is compared with the previous one, scaled per axis and rounded. A change above
 * LIMITED_LEVEL on any axis, at least one second after the last trigger, calls the callback. The
 * static mediaPlayer is shared by every instance and replaced each time a sound plays.
 */
package com.alririx.music;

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

/**
* <p>
*      抖动时对应的处理类，主要监听抖动动作，如果发生晃动动作，
* 则调用传入的监听器的onCreateHelpView()方法。
*      首先通过调用start()方法进行传感器绑定，然后调用setOnShakeListener()
* 方法实现ShakeListener.OnShakeListener抖动事件监听器监听抖动事件，
* 调用register()方法开始监听抖动，调用unregister()方法解除监听。
*      ShakeListener.OnShakeListener中有一个回调方法onCreateHelpView()，
* 当发生抖动事件时，OnShakeListener会将其通知给注册者。
*  </p>
* */
public class ShakeListener implements SensorEventListener {
	private Context mContext;
	private String TAG = "ShakeListener";

	//各轴的灵敏度系数，mScale[0] 表示x轴，mScale[1]表示y轴，mScale[2]表示z轴
	private final float[] mScale = { 2f, 2.5f, 0.5f };

	/**
	 * Previous reading per axis, zeroed on each register, so the first event after registering is
	 * measured against zero: resting gravity of 9.8 on x gives 2*9.8*0.45 = 8.82, rounded to 9,
	 * which stays under 18.
	 */
	private float lastX;
	private float lastY;
	private float lastZ;

	/**
	 * Wall-clock millis of the last trigger; it starts at 0, so the first shake over the threshold
	 * passes the one-second gap.
	 */
	private long lastUpdateTime;

	private SensorManager sensorManager;
	private Sensor sensor;

	private  final String  SHARED_PREFERENCES_NAME = "YiYueSettings";
	private  final String  SHAKE_ENABLE_STATUS = "shake_enable_status";
	public  static MediaPlayer mediaPlayer;
	/**
	 * Threshold compared with the rounded, scaled change; being public static, one value is shared
	 * by all instances.
	 */
	public  static int LIMITED_LEVEL = 18;
	public  boolean switchTag;
	private static  String SHAKE_HELPER_RING = "/system/media/audio/ui/Shake_helper.mp3";

	public ShakeListener(Context context) {
		mContext=context;
	}

	/*start（）方法进行传感器绑定*/
	public void start() {
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Log.i(TAG, "getSystemService");
			// 取得系统加速度感应器对象
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
	}

	/**
	 * Reads the flag as a string from the preferences of a separate launcher package opened with
	 * CONTEXT_IGNORE_SECURITY; if that package is not found, or the stored string is not "true",
	 * the result is false.
	 */
	private boolean getShakeEnableStatus(){
		Context  context = null;
		try {
			context = mContext.getApplicationContext()
					.createPackageContext("com.alririx.launcher3",Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		boolean shake_enable_status = false;
		if(context != null){
			SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
				Context.MODE_MULTI_PROCESS);
		    shake_enable_status = Boolean.parseBoolean(preferences.getString(SHAKE_ENABLE_STATUS,"false"));
		}

		return shake_enable_status;
	}

	public void register() {
		// The flag is read again on each register call, so a changed setting takes effect at the
		// next register.
		switchTag = getShakeEnableStatus();
		// 注册摇震动监听器，并开启sensor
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
		// 解除传感器监听
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			Log.i(TAG, "TYPE_ACCELEROMETER Sensor unregistered!");
		}
	}

	public interface OnShakeListener
	{
		/**
		 * 当发生抖动事件时，OnShakeListener会将其通知给注册者。
		 * 返回值代表是否已弹出视图
		 * @return boolean
		 */
		boolean onCreateHelpView();
	}

	private OnShakeListener onShakeListener;

	public void setOnShakeListener(OnShakeListener onShakeListener) {
		this.onShakeListener = onShakeListener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		//各轴变化量乘以灵敏度系数和0.45，调整晃动的灵敏度
		float deltaX = Math.round(mScale[0] * (x - lastX) * 0.45f);
		float deltaY = Math.round(mScale[1] * (y - lastY) * 0.45f);
		// Z has the smallest factor: a jump of 25 gives 0.5*25*0.45 = 5.625, rounded to 6, while
		// the same jump on x gives 22.5, rounded to 23, which is above 18.
		float deltaZ = Math.round(mScale[2] * (z - lastZ) * 0.45f);
		// Stored after the deltas are computed, and also for readings that do not trigger, so each
		// event is compared with the one right before it.
		lastX = x;
		lastY = y;
		lastZ = z;

		//任一轴变化量超过阈值，且距上次触发不少于1秒
		if (Math.abs(deltaX) > LIMITED_LEVEL || Math.abs(deltaY) > LIMITED_LEVEL || Math.abs(deltaZ) > LIMITED_LEVEL )
		{
			long currentUpdateTime = System.currentTimeMillis();
			// Readings over the threshold that arrive within 1000 ms of the last trigger are
			// dropped without calling the callback.
			if (currentUpdateTime - lastUpdateTime >= 1000) {
				lastUpdateTime = currentUpdateTime;
				Log.i(TAG, "Now going to Create Help View!");
				// Sound plays only when the callback returns true. Any earlier player is stopped
				// and released first, so at most one player is kept in the static field.
				if(onShakeListener.onCreateHelpView()) {
					if (mediaPlayer != null) {
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
					}
					mediaPlayer = new MediaPlayer();
					try {
						// Errors while setting the source are only logged, and the code carries on
						// to the stream type and prepare.
						mediaPlayer.setDataSource(SHAKE_HELPER_RING);
					} catch (IllegalArgumentException e1) {
						e1.printStackTrace();
					} catch (SecurityException e1) {
						e1.printStackTrace();
					} catch (IllegalStateException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					// Set before prepare so playback uses the ring stream and its volume.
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
	 * Asks ActivityManager for the most recent task and compares its top activity's class name
	 * with activityName; the result is true only on an exact match and false when no top activity
	 * is reported.
	 */
	public boolean checkIfTopActivity(Context activityContext,String activityName){
		ActivityManager am = (ActivityManager) activityContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		boolean isTopActivity = false;
		ComponentName cinfo = list.get(0).topActivity;
		if (cinfo != null) {
			String strClass = cinfo.getClassName();
			Log.i(TAG, "The Top Activity  is Help Activity!!");
			if (activityName.equals(strClass)) {
				isTopActivity = true;
			}
		}
		else {
			Log.i(TAG, "The Top Activity is not Help Activity!");
		}
		return isTopActivity;
	}

}
