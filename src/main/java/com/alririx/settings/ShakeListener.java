/*
 * Detects phone shakes from accelerometer readings and, once a listener agrees, plays a helper
 * sound on the ring stream. Callers call start() to look up the sensor, then register() to begin
 * receiving events, and unregister() to stop them. A listener should be set before register(),
 * because every shake that passes the checks calls it. Each sensor event is compared with the
 * previous reading, and a shake is accepted at most once per second. One MediaPlayer is shared by
 * all instances, and the old player is released before each new one is created.
 */
package com.alririx.settings;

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
	private SensorManager sensorManager;
	private Sensor sensor;
	
	private Context mContext;
	private long lastUpdateTime;
	private OnShakeListener onShakeListener;
	private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Per-axis weights for X, Y and Z. Combined with the 0.45 factor in onSensorChanged, a change
     * of 1 unit scores 0.9 on X, 1.125 on Y and 0.225 on Z.
     */
    private final float[] mScale = new float[]{2, 2.5f, 0.5f};
    /**
     * An axis score must be strictly greater than this for the reading to count as a shake.
     */
    public static int LIMITED_LEVEL = 18;
    public boolean switchTag;   //用于确定是否启用摇一摇功能
    
    private static String SHAKE_HELPER_RING = "/system/media/audio/ui/Shake_helper.mp3";
    /**
     * Static, so one player is shared across instances. It is replaced on every accepted shake.
     */
    public static MediaPlayer mediaPlayer;

	public interface OnShakeListener {
		public boolean onCreateHelpView();
	}

	public ShakeListener(Context c) { 
		mContext = c;
	}

	// 开始  
	public void start() {
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Log.i(TAG,"getSystemService");
			// 获取加速度传感器 
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
	}

	// 注册
	public void register() {
			switchTag = true;
			if (sensor != null && switchTag) {
			// 注册listener，第三个参数是检测的精确度 
				
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
			// Resets the baseline, so the first event after registering is measured against zero.
			// Resting gravity, about 9.8 on Z, only scores round(2.2) = 2 and does not trigger.
			lastX = lastY = lastZ = 0;
			Log.i(TAG, "TYPE_ACCELEROMETER Sensor registered!");
		}
	} 

	// 取消注册
	public void unregister() { 
		// 取消listener 
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			Log.i(TAG, "TYPE_ACCELEROMETER Sensor unregistered!");
		}
	} 

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	// 重力感应器感应获得变化数据  
	public void onSensorChanged(SensorEvent event) {
		float co = 0.45f;
		// Worked example on X: a change of 21 gives round(21 × 0.9) = round(18.9) = 19, which is
		// over 18. A change of 20 gives exactly 18, which is not. Z needs a change of roughly 82
		// before its score goes over the limit.
		float deltaX = Math.round((event.values[0] - lastX) * mScale[0] * co);
		float deltaY = Math.round((event.values[1] - lastY) * mScale[1] * co);
		float deltaZ = Math.round((event.values[2] - lastZ) * mScale[2] * co);
		// The baseline moves on every event, so each delta is the change since the last reading,
		// not since the last shake.
		lastX = event.values[0];
		lastY = event.values[1];
		lastZ = event.values[2];
		if ((Math.abs(deltaX) > LIMITED_LEVEL) || (Math.abs(deltaY) > LIMITED_LEVEL) || (Math.abs(deltaZ) > LIMITED_LEVEL)) 
		{
			long currentUpdateTime = System.currentTimeMillis();
			// 两次检测的时间间隔
			long timeInterval = currentUpdateTime - lastUpdateTime;
			
			// Limits shakes to one per second. lastUpdateTime starts at 0, so the first shake
			// always passes.
			if (timeInterval < 1000)
				return;
			lastUpdateTime = currentUpdateTime;
			
			Log.i(TAG, "Now going to Create Help View!");
			// The sound plays only when the listener reports that it created the help view.
			if (onShakeListener.onCreateHelpView()) {
				if (mediaPlayer != null) {
					mediaPlayer.stop();;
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

	// 当传感器精度改变时回调该方法，Do nothing.  
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	/**
	 * Compares the class name of the front task's top activity with classname. Returns false when
	 * that top activity is null.
	 */
	public boolean checkIfTopActivity(Context context,String classname){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		ComponentName componentInfo = taskInfo.get(0).topActivity;
		boolean flag = false;
		
		if(componentInfo != null){
			String strClass = componentInfo.getClassName();
			Log.i(TAG,"The Top Activity  is Help Activity!!");
			if(classname.equals(strClass)){
				flag = true;
			}
		}else{
			Log.i(TAG,"The Top Activity is not Help Activity!");
		}
		return flag;
	}

	 
}
