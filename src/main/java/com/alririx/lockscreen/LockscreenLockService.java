/*
 * Runs a started background service that keeps the system keyguard disabled and shows its own
 * full-screen lock view as a window added through the WindowManager instead. Broadcasts drive the
 * lock. Screen off adds the overlay again. A phone-state change or an alarm stop removes it. A SIM
 * PIN request removes it and re-enables the system keyguard. The launcher-change broadcasts pause
 * and resume re-locking. Every add or removal of the overlay runs in a runnable posted to
 * mLockUnlockHandler, and mFrameLayout is non-null exactly while the overlay is attached.
 */
package com.alririx.lockscreen;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.umeng.fb.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LockscreenLockService extends Service {
	private FrameLayout mFrameLayout;
	private LockscreenScrollLayout mCustomLockView;
	private WindowManager wm;
	private String TAG = "LockService";
	/**
	 * Set when an active call removed a shown overlay, so that the idle phone state can add it
	 * back.
	 */
	private boolean isLockscreenWhenPhoneCalling = false;
	private boolean isPhoneCalling = false;
	/**
	 * Starts true; an alarm start locks only while it is true and then clears it, and an alarm
	 * stop sets it true again only if an overlay was showing.
	 */
	private boolean isLockscreenWhenAlarming = true;
	private boolean isNeedPINUnlock = false;
	private boolean isChangeLauncher = false;
	/**
	 * OR-ed into the overlay's window flags in createLockScreen unless isNote2API16Phone returns
	 * true.
	 */
	private static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
	private KeyguardManager mKeyguardManager;
	/**
	 * Created once in onCreate and disabled there; re-enabled on a SIM PIN request, on a
	 * launcher-change start and in onDestroy.
	 */
	private KeyguardManager.KeyguardLock mKeyguardLock;
	
	private LockscreenKeyWatchListener mKeyWatcher;
	
	// Lock and unlock work is posted through this handler
	private Handler mLockUnlockHandler;
	
	/**
	 * Only logs; screen on never changes lock state.
	 */
	private BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				Log.i(TAG, "SCREEN_ON");
			}
		}
	};
	private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				Log.i(TAG, "SCREEN_OFF");
				Log.i("isChangeLauncher","isChangeLauncher="+isChangeLauncher);
				// Re-locking on screen off is skipped while a call is active, a SIM PIN is pending
				// or a launcher change is under way.
				if(!isPhoneCalling&&!isNeedPINUnlock&&!isChangeLauncher){
					// The keyguard is re-enabled, the receiver's thread sleeps 25 ms, and the
					// keyguard is disabled again before the overlay is requested.
					mKeyguardLock.reenableKeyguard();
					try {
						Thread.sleep(25);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mKeyguardLock.disableKeyguard();
					createLockScreen();
					
					// The home screen is started too, but only on the matching devices and only
					// when this package holds the preferred home activity.
					if(isNote2API16Phone 	()&&(isMyLauncherDefault())){
						startLauncher(context);
					}
				}
			}
		}
	};
	private BroadcastReceiver mPhoneStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null || !action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				return;
			}
			Log.d("LockService", "(mFrameLayout != null)=" + (mFrameLayout != null));
			// Any phone-state broadcast marks a call as active; only the idle state further down
			// clears the flag.
			isPhoneCalling = true;
			// A shown overlay is removed for the call, and the flag set in the posted runnable
			// lets the idle state restore it.
			if (mFrameLayout != null) {
				mLockUnlockHandler.post(new Runnable() {
					@Override
					public void run() {
						isLockscreenWhenPhoneCalling = true;
						screenUnLock();
					}
				});
			}
			// Defaults to "state"; reflection replaces it with the internal
			// PhoneConstants.STATE_KEY value when that can be read, and any failure keeps the
			// default.
			String STATE_KEY = "state";
			try {
				Class aClass = Class.forName("com.android.internal.telephony.PhoneConstants");
				Field field = aClass.getField("STATE_KEY");
				STATE_KEY = field.get(null).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (intent.getStringExtra(STATE_KEY).equals(TelephonyManager.EXTRA_STATE_IDLE)) {
				// The overlay is recreated after the call only if the call removed it, which keeps
				// a device that was unlocked before the call unlocked afterwards.
				if (isLockscreenWhenPhoneCalling) {
					mLockUnlockHandler.post(new Runnable() {
						@Override
						public void run() {
							createLockScreen();
						}
					});
					isLockscreenWhenPhoneCalling = false;
				}
				isPhoneCalling = false;
			}
		}
	};

	private BroadcastReceiver mAlarmStartActionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.alririx.broadcast.receiver.ALARM_START_ACTION")) {
				Log.i(TAG, "ALARM_START_ACTION");
				if (isLockscreenWhenAlarming) {
					createLockScreen();
					isLockscreenWhenAlarming = false;
				}
			}
		}
	};

	private BroadcastReceiver mAlarmStopActionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.alririx.broadcast.receiver.ALARM_STOP_ACTION")) {
				Log.i(TAG, "ALARM_STOP_ACTION");
				// With no overlay showing, the next alarm start will not lock; with one showing,
				// the overlay is removed and the next alarm start may lock again.
				if (mFrameLayout == null) {
					isLockscreenWhenAlarming = false;
				} else {
					isLockscreenWhenAlarming = true;
					screenUnLock();
				}
			}
		}
	};
	
	private BroadcastReceiver mSimStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.SIM_STATE_CHANGED")) {
				Log.i(TAG, "SIM_STATE_CHANGED");
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
				int simState = tm.getSimState();  
				switch (simState) {
		        // A PIN request removes the overlay and hands the screen to the system keyguard.
		        // isNeedPINUnlock then blocks re-locking until the SIM reports READY.
		        case TelephonyManager.SIM_STATE_PIN_REQUIRED:   
					isNeedPINUnlock = true;
					screenUnLock();
		            mKeyguardLock.reenableKeyguard();
		            break;  
		        case TelephonyManager.SIM_STATE_READY:
					isNeedPINUnlock = false;
		            break;  
		        default:  
		            break;  
				}
			}
		}
	};
	
	private BroadcastReceiver mStartChangeLauncherActionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.alririx.broadcast.receiver.START_CHANGE_LAUCNHER_ACTION")) {
				Log.i(TAG, "START_CHANGE_LAUCNHER_ACTION");
				// Blocks both the screen-off re-lock and the lock posted by onStart until the
				// matching stop broadcast arrives.
				isChangeLauncher = true;
				mKeyguardLock.reenableKeyguard();
			}
		}
	};
	private BroadcastReceiver mStopChangeLauncherActionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.alririx.broadcast.receiver.STOP_CHANGE_LAUCNHER_ACTION")) {
				Log.i(TAG, "STOP_CHANGE_LAUCNHER_ACTION");
				isChangeLauncher = false;
				// Repeats the re-enable, 25 ms sleep and disable cycle unless a SIM PIN is
				// pending; no overlay is added here.
				if(!isNeedPINUnlock){
					mKeyguardLock.reenableKeyguard();
					try {
						Thread.sleep(25);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mKeyguardLock.disableKeyguard();
				}
			}
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "LockService onCreate");
		// Created on the thread running onCreate; all overlay changes and the receivers' posted
		// work are serialized through it.
		mLockUnlockHandler = new Handler();

		IntentFilter mScreenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		registerReceiver(mScreenOnReceiver, mScreenOnFilter);

		IntentFilter mScreenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenOffReceiver, mScreenOffFilter);

		IntentFilter mPhoneStateFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		registerReceiver(mPhoneStateReceiver, mPhoneStateFilter);

		IntentFilter mAlarmStartActionFilter = new IntentFilter("com.alririx.broadcast.receiver.ALARM_START_ACTION");
		registerReceiver(mAlarmStartActionReceiver, mAlarmStartActionFilter);

		IntentFilter mAlarmStopActionFilter = new IntentFilter("com.alririx.broadcast.receiver.ALARM_STOP_ACTION");
		registerReceiver(mAlarmStopActionReceiver, mAlarmStopActionFilter);
		
		IntentFilter mSimStateFilter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
		registerReceiver(mSimStateReceiver, mSimStateFilter);
		
		IntentFilter mStartChangeLauncherFilter = new IntentFilter("com.alririx.broadcast.receiver.START_CHANGE_LAUCNHER_ACTION");
		registerReceiver(mStartChangeLauncherActionReceiver, mStartChangeLauncherFilter);
		
		IntentFilter mStopChangeLauncherFilter = new IntentFilter("com.alririx.broadcast.receiver.STOP_CHANGE_LAUCNHER_ACTION");
		registerReceiver(mStopChangeLauncherActionReceiver, mStopChangeLauncherFilter);
		
		mKeyguardManager = (KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE);
		mKeyguardLock = mKeyguardManager.newKeyguardLock("");  
        // Keeps the system keyguard off for as long as the service runs, so the overlay is the
        // only lock the user sees.
        mKeyguardLock.disableKeyguard();
        
		mKeyWatcher = new LockscreenKeyWatchListener(this);
		mKeyWatcher.setOnHomePressedListener(new LockscreenKeyWatchListener.OnHomePressedListener() {
			@Override
			public void onHomePressed(Context context) {
				Log.e(TAG, "onHomePressed before");
			}

			@Override
			public void onHomeLongPressed() {
				Log.e(TAG, "onHomeLongPressed");
			}

			@Override
			public void onGlobalPressed() {
				if (mFrameLayout != null) {
					mLockUnlockHandler.post(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}
		});
		// Watching runs until onDestroy calls stopWatch.
		mKeyWatcher.startWatch();

		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Every start request posts a lock. createLockScreen returns early when an overlay exists,
		// so repeated starts still attach only one window.
		mLockUnlockHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "onStart");
				if(!isChangeLauncher){
					createLockScreen();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The watcher and the receivers are stopped first, so no broadcast can request a new
		// overlay during shutdown. An exception at any step skips every step after it.
		try {
			Log.i(TAG, "ondestroy");
			// Unregister receivers
			mKeyWatcher.stopWatch();
			unregisterReceiver(mScreenOnReceiver);
			unregisterReceiver(mScreenOffReceiver);
			unregisterReceiver(mPhoneStateReceiver);
			unregisterReceiver(mAlarmStartActionReceiver);
			unregisterReceiver(mAlarmStopActionReceiver);
			unregisterReceiver(mSimStateReceiver);
			unregisterReceiver(mStartChangeLauncherActionReceiver);
			unregisterReceiver(mStopChangeLauncherActionReceiver);

			// UnLock Screen
			screenUnLock();
			// The system keyguard comes back before the service asks to be started again.
			mKeyguardLock.reenableKeyguard();

			// Restart Service
			startService(new Intent(this, LockscreenLockService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Disables status bar expansion, notification icons and system info through the hidden StatusBarManager.
	 */
	public void forbidNotify() {
		try {
			Object service = getSystemService("statusbar");
			Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
			if (service != null) {
				Field[] status = statusbarManager.getDeclaredFields();

				// Each constant starts at zero, so a field that is not found adds no bit to the
				// combined mask.
				int disable_expand_state = 0;
				int disable_notification_icons_state = 0;
				int disable_system_info_state = 0;
				for (int m = 0; m < status.length; m++) {
					boolean isStatic = Modifier.isStatic(status[m].getModifiers());
					if (isStatic) {
						if ("DISABLE_EXPAND".equals(status[m].getName())) {
							disable_expand_state = Integer.parseInt(status[m].get(null).toString());
						} else if ("DISABLE_NOTIFICATION_ICONS".equals(status[m].getName())) {
							disable_notification_icons_state = Integer.parseInt(status[m].get(null).toString());
						} else if ("DISABLE_SYSTEM_INFO".equals(status[m].getName())) {
							disable_system_info_state = Integer.parseInt(status[m].get(null).toString());
						}
					}
				}

				// Combines whichever disable bits were found; if only DISABLE_EXPAND was read, the
				// mask is just that bit.
				int state = disable_expand_state | disable_notification_icons_state | disable_system_info_state;
				Method expand = statusbarManager.getMethod("disable", int.class);
				expand.setAccessible(true);
				expand.invoke(service, state);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void createLockScreen() {
		Log.i("createLockScreen", "createLockScreen");
		mLockUnlockHandler.post(new Runnable() {
			@Override
			public void run() {
				// Returns early while an overlay is attached, which makes repeated lock requests
				// add no second window.
				if (mFrameLayout != null) {
					return;
				}

				mFrameLayout = new FrameLayout(LockscreenLockService.this);

				LayoutInflater inflater = LayoutInflater.from(LockscreenLockService.this);
				mCustomLockView = (LockscreenScrollLayout) inflater.inflate(R.layout.lockscreen_slide_view, null);
				// The view's unlock callback ends in screenUnLock, which detaches this overlay.
				mCustomLockView.setUnLockCallBack(mCallback);

				mFrameLayout.addView(mCustomLockView);
				int mLayoutParamsFlags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
						| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
				mLayoutParamsFlags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
				if(!isNote2API16Phone	()){
				mLayoutParamsFlags |= FLAG_HOMEKEY_DISPATCHED;
				}
				
				mLayoutParamsFlags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
				int uiOptions;
				uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;

				// A full-screen, translucent window of type TYPE_SYSTEM_ERROR, layered over other
				// apps, that also carries FLAG_DISMISS_KEYGUARD.
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
						mLayoutParamsFlags, PixelFormat.TRANSLUCENT);
				
				mFrameLayout.setSystemUiVisibility(uiOptions);
				wm.addView(mFrameLayout, lp);

			}
		});
	}

	private void screenUnLock() {
		mLockUnlockHandler.post(new Runnable() {
			@Override
			public void run() {
				// Does nothing when no overlay is shown. The view's receivers are unregistered
				// before the window is removed, and nulling mFrameLayout lets createLockScreen
				// attach a new one.
				if (mFrameLayout != null) {
					mCustomLockView.unRegistReceiver();
					wm.removeView(mFrameLayout);
					mFrameLayout = null;
				}
			}
		});
	}

	/**
	 * Sends the lock view's unlock event to screenUnLock.
	 */
	private UnLockCallback mCallback = new UnLockCallback() {
		@Override
		public void onUnLock() {
			screenUnLock();
		}
	};
	
	// True on Samsung Note 2 models running API 16, and when SystemProperties cannot be reached
	private boolean isNote2API16Phone(){
		boolean isNeedEnable=true;
		try {
            // The SystemProperties call's result is discarded; it only decides whether the device
            // checks below run at all.
            Class<?> c = Class.forName("android.os.SystemProperties");
            c.getMethod("get",String.class, String.class)
                    .invoke(null, "gsm.version.baseband", "no message");
            
            int SDKInt = Build.VERSION.SDK_INT;
            boolean isSamsung = Build.BRAND.contains("samsung");
            // Matches by substring, so any model name containing one of these codes counts.
            boolean isNote2 = Build.MODEL.contains("N7100") || Build.MODEL.contains("N7108") || Build.MODEL.contains("N7102")  || Build.MODEL.contains("N719");
            boolean isAPI16 = SDKInt == Build.VERSION_CODES.JELLY_BEAN;
            Log.i("isNote2API16Phone","Build.DISPLAY="+Build.DISPLAY);
            Log.i(TAG,"isSamsung="+isSamsung);
            Log.i(TAG,"isNote2="+isNote2);
            Log.i(TAG,"isAPI16="+isAPI16);
            if((isNote2 && isSamsung && isAPI16)){
            	isNeedEnable=true;
            }else {
            	isNeedEnable=false;
            }
            
        } catch (Exception e) {
            
        }
		return isNeedEnable;
    }
	
	 private void startLauncher(Context context){
   	  Intent intent = new Intent();
         intent.setAction("android.intent.action.MAIN");
         // Needed because the context here belongs to a service, not an activity.
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.addCategory("android.intent.category.HOME");
         context.startActivity(intent);
     }
	 
	 /**
	  * Returns true if any preferred MAIN/HOME activity belongs to this package; an empty result
	  * returns false.
	  */
	 boolean isMyLauncherDefault() {
         final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
         filter.addCategory(Intent.CATEGORY_HOME);

         List<IntentFilter> filters = new ArrayList<IntentFilter>();
         filters.add(filter);

         final String myPackageName = getPackageName();
         List<ComponentName> activities = new ArrayList<ComponentName>();
         final PackageManager packageManager = getPackageManager();

         // You can use name of your package here as third argument
         packageManager.getPreferredActivities(filters, activities, null);

         for (ComponentName activity : activities) {
             if (myPackageName.equals(activity.getPackageName())) {
                 return true;
             }
         }
         return false;
     }

	/**
	 * Implemented by mCallback and handed to the lock view, whose unlock ends in screenUnLock.
	 */
	public interface UnLockCallback {
		public void onUnLock();
	}
}
