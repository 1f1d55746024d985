/*
 * Detects shakes from the accelerometer, asks a callback to open a help view, and plays a sound on
 * the ring stream when the callback returns true. Call start() first to look up the sensor, then
 * register() to receive readings and unregister() to stop; setOnShakeListener must come before the
 * first shake. Each reading is compared with the previous one per axis, and accepted shakes are
 * throttled to one per second.
 */
package com.galdarix.naxun.classes;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class ShakeListener implements SensorEventListener
{
	/**
	 * A scaled, rounded per-axis change must exceed this to count as a shake; being public and
	 * static, it is shared by every instance.
	 */
	public static int LIMITED_LEVEL = 18;
	
	/**
	 * Static, so every instance shares one player.
	 */
	public static MediaPlayer mediaPlayer;
    private static String SHAKE_HELPER_RING="/system/media/audio/ui/Shake_helper.mp3";
   
    private OnShakeListener onShakeListener;
	private Context mContext;
	
	/**
	 * Weights for X, Y and Z; with the extra 0.45 factor each axis gets 0.9, 1.125 and 0.225 per
	 * unit of change.
	 */
	private final float[] mScale = new float[] { 2.0f, 2.5f, 0.5f };

	
	private float lastX;// 上次传感器得到的X数值
	private float lastY;
	private float lastZ;
	
	
	private SensorManager sensorManager;
	private Sensor sensor;// 加速度传感器
	private String TAG="ShakeListener";
	
	private long lastUpdateTime;// 上一次检测时间 

	public ShakeListener(Context context)
	{
		this.mContext = context;
	}
	
	/**
	 * 得到系统传感器服务，并获得加速度传感器
	 */
	public void start()
	{
		sensorManager=(SensorManager)
		mContext.getSystemService(Context.SENSOR_SERVICE);
		if(sensorManager!=null)
		{
			Log.i(TAG, "getSystemService");
			sensor = sensorManager.getDefaultSensor(
					Sensor.TYPE_ACCELEROMETER);
		}
	}

	public boolean switchTag;
	
	/**
	 * 注册传感器
	 */
	public void register()
	{
		switchTag = true;
		
		if (sensor != null&&switchTag==true)
		{
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_UI);
			
			// reset the last sensor values when registering
			lastX = 0;
			lastY = 0;
			lastZ = 0;
			Log.i(TAG, "TYPE_ACCELEROMETER Sensor registered!");
		}
	}

	/**
	 * 取消注册
	 */
	public void unregister()
	{
		if(sensorManager!=null)
		{
			// 取消监听器
			sensorManager.unregisterListener(this);
			Log.i(TAG, "TYPE_ACCELEROMETER Sensor unregistered!");
		}
}

	
	/**
	 * 设置摇一摇监听器
	 */
	public void setOnShakeListener(OnShakeListener listener)
	{
		this.onShakeListener = listener;
	}

	/**
	 * shake检测事件监听器
	 */
	public interface OnShakeListener
	{
		/**
		 * 回调方法
		 */
		boolean onCreateHelpView();
	}


	@Override
	public void onSensorChanged(SensorEvent event)
	{
		 //给一个缩放值0.45，减少误差
		 float deltaX = Math.round(mScale[0] * (event.values[0] - lastX) * 0.45f);
		 float deltaY = Math.round(mScale[1] * (event.values[1] - lastY) * 0.45f);
		 float deltaZ = Math.round(mScale[2] * (event.values[2] - lastZ) * 0.45f);
		 
		  // Save new values 
		   lastX = event.values[0];
		   // Values are saved before the threshold test, so each reading is compared only with the
		   // one just before it.
		   lastY = event.values[1];
		   lastZ = event.values[2];
		 
		   boolean invalidShakeLevel = false;    
		   // Example on X: a change of 21 gives round(2.0 × 21 × 0.45) = round(18.9) = 19 > 18, a
		   // shake; a change of 20 gives 18, not one.
		   if ((Math.abs(deltaX)) > LIMITED_LEVEL || (Math.abs(deltaY)) > LIMITED_LEVEL || (Math.abs(deltaZ)) > LIMITED_LEVEL)
		    {
		         invalidShakeLevel = true;
		     }
		   
		 if(invalidShakeLevel == true)
	     {
		   long currentUpdateTime = System.currentTimeMillis();//获取当前的系统时间
	       // lastUpdateTime starts at 0, so the first shake always passes; later ones within 1000
	       // ms of the last accepted shake are dropped.
	       long timeInterval = currentUpdateTime - lastUpdateTime;
	       // 1秒内只响应一次摇晃
	       if (timeInterval < 1000)
	           return;
	       
	       lastUpdateTime = currentUpdateTime; // update the lastupdatetime to now
	       Log.i(TAG,"Now going to Create Help View!");
	       boolean ifShakeHelperOn=onShakeListener.onCreateHelpView();
	       
	       if(ifShakeHelperOn)
	       {
	    	   // A player left from an earlier shake is stopped and released before a new one
	    	   // replaces it in the shared field.
	    	   if(mediaPlayer!=null)
		       {
		    	   mediaPlayer.stop();
		           mediaPlayer.release();
		           mediaPlayer = null;
		       }
	    	   mediaPlayer = new MediaPlayer();
		       try
		       {
		            // Exceptions are only printed; prepare still runs and throws, so start is skipped.
		            mediaPlayer.setDataSource(SHAKE_HELPER_RING);
		       }
		       catch (IllegalArgumentException e1)
		       {
		           e1.printStackTrace();
		       }
		       catch (SecurityException e1)
		       {
		           e1.printStackTrace();
		       }
		       catch (IllegalStateException e1)
		       {
		           e1.printStackTrace();
		       }
		       catch (IOException e1)
		       {
		           e1.printStackTrace();
		       }
		       // Must be set before prepare for the stream type to take effect.
		       mediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_RING);
		       try
		       {
		           mediaPlayer.prepare();
		           // Started only once prepared: an unprepared player throws on start.
		           mediaPlayer.start();
		       }
		       catch (IllegalStateException e)
		       {
		           e.printStackTrace();
		       }
		       catch (IOException e)
		       {
		           e.printStackTrace();
		       }  
	       }
		       
	       	     
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
    
    /**
     * Checks whether the given class is the top activity of the running task.
     */
    public boolean checkIfTopActivity(Context context,String nameOfView) 
    { 
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1); 
        // getRunningTasks(1) returns the most recent task; its top activity's class name is
        // compared with nameOfView, which must be fully qualified.
        ComponentName componentInfo = taskInfo.get(0).topActivity; 
        if(componentInfo != null){
        	String strClass = componentInfo.getClassName();
        	Log.i(TAG, "The Top Activity  is Help Activity!!");
            return nameOfView.equals(strClass); 
        }
        else 
        {
        	Log.i(TAG, "The Top Activity is not Help Activity!");
            return false;  
        }
        
        
    }  
}
