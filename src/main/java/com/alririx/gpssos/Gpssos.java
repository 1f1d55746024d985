/*
 * Runs a full-screen SOS alarm that shows over the lock screen. It keeps the screen awake, loops a
 * siren on the ring stream whose volume climbs every three seconds, blinks the screen and camera
 * torch on a timer, and starts GpsSosLocationService with emergency contact numbers. Setup runs in
 * onCreate and runs again in onResume only after onStop has torn everything down; mOnStopState
 * links the two. Timers post messages to one main-thread Handler, which drives the volume ramp,
 * the blink and the one-minute auto exit. Release, exit and low-battery broadcasts end or reduce
 * the alarm.
 */
package com.alririx.gpssos;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.i18n.phonenumbers.NumberParseException;
import com.android.i18n.phonenumbers.PhoneNumberUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.R;

import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Gpssos extends Activity  implements SurfaceHolder.Callback {
	/**
	 * gpssosReceiver listens for these actions; either one closes the torch, stops the siren and
	 * finishes the activity.
	 */
	private static final String ACTION_SOS_RELEASE = "android.gpssos.action.sos_release";
	private static final String ACTION_GPSSOS_EXIT = "android.gpssos.action.gpssos_exit";

	private String TAG = "GpsSos";
	private View mBlueView;

	private SurfaceHolder mSurHolder;

	// order audio focus attribute
	// mute other music player
	private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener =
			new AudioManager.OnAudioFocusChangeListener() {
				public void onAudioFocusChange(int focusChange) {
					// audio focus changes are ignored
				}
			};

	/**
	 * Message codes for mHandler: one volume ramp step, one blink tick, and the automatic exit.
	 */
	private final static int VOLUME_CONTROL_TIMER = 1001;
	private final static int START_FLASHlIGHT_TIMER = 1002;
	private final static int AUTO_EXIT_SOS_TIMER = 1003;

	/**
	 * Static, so one ramp timer is shared by every instance; volumeControlTimer cancels any
	 * earlier one before it schedules a new one.
	 */
	private static Timer mVCTimer = null;

	// FlashlightTimer, smooth flashlight timer
	private static Timer FlashlightTimer = null;
	private SharedPreferences mPreferences;
	private PowerManager.WakeLock wakeLock;
	private Parameters cameraParameters;

	// Check camera opened
	private boolean isFlashlightOn = false;
	/**
	 * 0 lets OpenFlashlight and FlashlightOnOff use the camera and 1 blocks them. CloseFlashlight
	 * and KillCameraApp set it to 1 and onResume clears it.
	 */
	private int isFlashlightDisabled = 0;
	/**
	 * Blink delay in tenths of a second, because startFlashlightTimer multiplies it by 100: 15
	 * gives 1500 ms, 20 is used after the gallery app was stopped, and 10 is used once the first
	 * blink tick has run.
	 */
	private int time = 15;


	// Play alarm
	private int volume = 3;
	private MediaPlayer mMediaPlayer=null;
	private GpsSosLocationService  AGpsLocationRunning=null;
	private Context mContext=null;
	private AudioManager audioManager=null;
	private boolean mIsRunning = false;
	/**
	 * Read from TelephonyManager in onCreate and onResume; IsRunningEnabled refuses to start the
	 * service unless it equals SIM_STATE_READY.
	 */
	private int simState = 0;
	/**
	 * ContactId holds the ids read from preferences. Contact holds the valid numbers, compacted so
	 * it has no null entries, and is passed to the service as the contact extra.
	 */
	private String[] ContactId = null;
	private String[] Contact = null;
	private int contactSize = 0;

	// camera
	private Camera camera = null;
	private Timer mAutoExitSosTimer = null;
	private static final String[] CALLER_ID_PROJECTION = new String[] {
		Phone._ID,
		Phone.NUMBER,
		Phone.LABEL,
		Phone.DISPLAY_NAME
	};
	/**
	 * True between onStop and the next onResume; it tells onResume to rebuild everything onStop
	 * released.
	 */
	private boolean mOnStopState = false;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Umeng analytics
		AnalyticsConfig.setAppkey("YOUR_UMENG_APPKEY");
		AnalyticsConfig.setChannel("Channel ID");
		MobclickAgent.setDebugMode(true);

		setContentView(R.layout.activity_gpssos);

		mContext = getApplicationContext();
		mOnStopState = false;

		// Show when lock screen
		getWindow ().addFlags (WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// These flags let the alarm appear over the keyguard and light the screen even when the
		// device was locked or asleep.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		// keep the screen on and wake it up
		PowerManager pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
		// A full wake lock that also wakes the device; it is held until onStop releases it.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP,TAG);
		wakeLock.acquire();

		// flashlight view
		mBlueView = findViewById(R.id.blue_view);

		SurfaceView surView = (SurfaceView) findViewById(R.id.camera_preview);
		mSurHolder = surView.getHolder();
		// Registering the callback lets surfaceCreated store the holder that the camera preview is
		// drawn to.
		mSurHolder.addCallback(this);

		sendCloseSystemWindows(mContext, "globalactions");
		// Runs before the camera is first opened. If the gallery app is found, this also disables
		// the torch and lengthens the first blink delay to 2000 ms.
		KillCameraApp(mContext);

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		simState = telephonyManager.getSimState();

		// Display owner information
		displayOwnerInfo();
		// Flash Light play alarm
		playAlarmRing();
		// open camera,display and open flashlight timer
		startFlashlightTimer(time);

		IntentFilter intentFilter = new IntentFilter();
		if (intentFilter != null) {
			intentFilter.addAction(ACTION_SOS_RELEASE);
			intentFilter.addAction(ACTION_GPSSOS_EXIT);
			intentFilter.addAction("android.intent.action.BATTERY_LOW");
		}
		// onStop unregisters this receiver, and onResume registers it again with the same three
		// actions.
		registerReceiver(gpssosReceiver, intentFilter);

		// start gps sos service
		startGpssosService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Call this method in each onResume() of an Activity
		MobclickAgent.onResume(this);

		// Only a return after onStop rebuilds state. The first onResume after onCreate skips this
		// block because mOnStopState starts false.
		if (mOnStopState) {

			mOnStopState = false;
			// Reset so the torch can be reopened, since CloseFlashlight in onStop set this to 1.
			isFlashlightDisabled = 0;

			// keep the screen on and wake it up
			PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
			wakeLock.acquire();

			SurfaceView surView = (SurfaceView) findViewById(R.id.camera_preview);
			mSurHolder = surView.getHolder();
			// CloseFlashlight cleared mSurHolder, so the holder is fetched again here.
			mSurHolder.addCallback(this);

			sendCloseSystemWindows(mContext, "globalactions");
			KillCameraApp(mContext);

			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			simState = telephonyManager.getSimState();

			// Display owner information
			displayOwnerInfo();
			// Flash Light play alarm
			playAlarmRing();
			// open camera,display and open flashlight timer
			startFlashlightTimer(time);

			IntentFilter intentFilter = new IntentFilter();
			if (intentFilter != null) {
				intentFilter.addAction(ACTION_SOS_RELEASE);
				intentFilter.addAction(ACTION_GPSSOS_EXIT);
				intentFilter.addAction("android.intent.action.BATTERY_LOW");
			}
			registerReceiver(gpssosReceiver, intentFilter);

			// start gps sos service
			startGpssosService();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Call this method in each onPause() of an Activity
		MobclickAgent.onPause(this);
	}

	/**
	 * Stops the location service only if isServiceRunning finds it, then finishes; onStop then
	 * releases the camera, siren, timers and wake lock.
	 */
	public void onClickListenerForCancleButton(View v){
		// stop GpsSosLocationService
		if (isServiceRunning(mContext, GpsSosLocationService.class.getName())) {
			Intent intent = new Intent(this, GpsSosLocationService.class);
			stopService(intent);
		}
		finish();
	}

	private void sendCloseSystemWindows(Context context,String reason) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Keeps the holder that OpenFlashlight binds the camera preview to.
		mSurHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}


	private void OpenFlashlight()
	{
		// Stops the gallery app first; if it was running, isFlashlightDisabled becomes 1 and the
		// camera is not opened on this call.
		KillCameraApp(mContext);
		// Check camera opened
		if (isFlashlightDisabled == 0)
		{
			try {
				// A failure here is only printed, which can leave camera or cameraParameters null;
				// FlashlightOnOff checks both and then skips the flash change.
				camera = Camera.open();
				camera.setPreviewDisplay(mSurHolder);
				camera.startPreview();
				cameraParameters = camera.getParameters();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void CloseFlashlight()
	{
		// Cancelling the blink timer first stops later ticks from reopening the camera after it is
		// released.
		if (FlashlightTimer != null) {
			FlashlightTimer.cancel();
			FlashlightTimer = null;
		}
		if (camera != null) {

			isFlashlightOn = false;
			// Setting 1 keeps FlashlightOnOff from opening the camera again until onResume resets
			// it.
			isFlashlightDisabled = 1;
			if (cameraParameters != null) {
				cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(cameraParameters);
			}

			camera.stopPreview();
			camera.release();
			camera=null;
			mSurHolder = null;
		}
	}

	private void FlashlightOnOff(boolean onOrOff)
	{
		// The camera is opened lazily on the first blink tick, not in onCreate.
		if (camera == null) {
			OpenFlashlight();
		}
		if (isFlashlightDisabled == 0 && camera != null && cameraParameters!= null)
		{
			if (onOrOff) {
				cameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
				camera.setParameters(cameraParameters);
			}
			else {
				cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(cameraParameters);
			}
		}
	}

	// force-stop the gallery/camera app so the camera can be opened here
	private void KillCameraApp(Context context) {
		ActivityManager am = null;
		am=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans up to 1000 running tasks for one whose base activity belongs to the gallery
		// package.
		List<ActivityManager.RunningTaskInfo> tasks=am.getRunningTasks(1000);
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if (task.baseActivity.getPackageName().equals("com.android.gallery3d"))
			{
				try {
					Class activityManagerClass = Class
							.forName("android.app.ActivityManager");
					// forceStopPackage is looked up and invoked by reflection; if the lookup or
					// call fails, the error is only printed.
					Method forceStopPackage = activityManagerClass.getMethod(
							"forceStopPackage", new Class[] { String.class });

					forceStopPackage.invoke(am,
							new Object[] { "com.android.gallery3d" });
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Whether or not the stop worked, the torch is disabled for this run and the blink
				// delay becomes 20, which is 2000 ms per tick.
				isFlashlightDisabled = 1;
				time = 20;
			}
		}
	}

	// show host information
	private void displayOwnerInfo(){
		String info_name, info_phone, info_addr;
		SharedPreferences mReadPreferences;
		try {
			// Reads owner details from another package's host_info preferences. Any failure, such
			// as that package being absent, leaves all three fields empty.
			mReadPreferences = mContext.createPackageContext("com.alririx.launcher3",
					Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences(
					"host_info", Context.MODE_MULTI_PROCESS);

			info_name = mReadPreferences.getString("host_name", "");
			info_phone = mReadPreferences.getString("host_phone", "");
			info_addr = mReadPreferences.getString("host_address", "");
			Log.d(TAG, String.format("owner: %s %s %s", info_name, info_phone, info_addr));
		} catch (Exception e) {
			info_name = "";
			info_phone = "";
			info_addr = "";
		}

		// Each empty field falls back to the owner_unset string before it is formatted into its
		// description line.
		final String unset = mContext.getString(R.string.owner_unset);
		if (TextUtils.isEmpty(info_name))
			info_name = unset;
		if (TextUtils.isEmpty(info_phone))
			info_phone = unset;
		if (TextUtils.isEmpty(info_addr))
			info_addr = unset;

		String infoName = mContext.getString(R.string.owner_name_description, info_name);
		TextView nameView = (TextView) findViewById(R.id.owner_name_description);
		nameView.setText(infoName);

		String infoTel = mContext.getString(R.string.owner_tel_description, info_phone);
		TextView telView = (TextView) findViewById(R.id.owner_tel_description);
		telView.setText(infoTel);

		String infoAddr = mContext.getString(R.string.owner_addr_description, info_addr);
		TextView addrView = (TextView) findViewById(R.id.owner_addr_description);
		addrView.setText(infoAddr);
	}

    /* Check the service is running or not */
	private boolean isServiceRunning(Context mContext,String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager)
				mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList
				= activityManager.getRunningServices(30);
		if (!(serviceList.size()>0)) {
			return false;
		}
		for ( int i=0; i<serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)!=true) {
				isRunning = false;
			} else {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	private void abandonAudioFocus()
	{
		if (null != audioManager) {
			audioManager.abandonAudioFocus(mAudioFocusListener);
		}
	}

	private void requestAudioFocus()
	{
		// Requests transient focus on the ring stream. audioManager must already be set, which
		// playAlarmRing does before calling this.
		audioManager.requestAudioFocus(mAudioFocusListener,
				AudioManager.STREAM_RING,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}

	// order play ringtone
	private void playAlarmRing(){
		try {
			audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			mMediaPlayer = new MediaPlayer();
			if (null != audioManager && null != mMediaPlayer) {
				// order audio focus attribute
				// mute other music player
				requestAudioFocus();

				// Starts the ring stream at volume 3; the timer started below raises it one step
				// every three seconds.
				audioManager.setStreamVolume(AudioManager.STREAM_RING,volume,0);
				AssetFileDescriptor af=getAssets().openFd("sos.mp3");
				FileDescriptor fd = af.getFileDescriptor();
				// The asset is played from its offset and length inside the shared file
				// descriptor; the descriptor is closed once the data source is set.
				mMediaPlayer.setDataSource(fd, af.getStartOffset(), af.getLength());
				af.close();
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				// Looping keeps the siren playing until StopAlarmRing.
				mMediaPlayer.setLooping(true);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				volumeControlTimer();
			}
		} catch (Exception e) {
			// Any failure leaves the siren silent and skips the volume ramp, because the ramp
			// starts only after a successful start.
			Log.e(TAG, "error loading sound for alert");
		}
	}

	private void StopAlarmRing(){
		// Nulling the player makes a second call do nothing, for example when the receiver and
		// then onStop both call this.
		if (mMediaPlayer!=null)
		{
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer=null;
		}
	}

	private void startFlashlightTimer(int time)
	{
		// Only one blink timer exists; any pending one is cancelled before the next single tick is
		// scheduled.
		if (FlashlightTimer != null) {
			FlashlightTimer.cancel();
			FlashlightTimer = null;
		}
		FlashlightTimer = new Timer();
		FlashlightTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The tick runs on the timer thread, so it only posts a message; the camera and
				// view work happens in mHandler on the main thread.
				mHandler.sendMessage(Message.obtain(mHandler, START_FLASHlIGHT_TIMER));
			}
		}, time * 100);
	}

	private void volumeControlTimer() {
		// Each call schedules one tick 3000 ms ahead, and the handler re-arms it, which gives a
		// repeating ramp.
		if (mVCTimer != null) {
			mVCTimer.cancel();
			mVCTimer = null;
		}
		mVCTimer = new Timer();
		mVCTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.sendMessage(Message.obtain(mHandler, VOLUME_CONTROL_TIMER));
			}
		}, 3000);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case VOLUME_CONTROL_TIMER:
				{
					// raise the ring volume step by step up to the maximum
					if (audioManager != null) {
						// Example with a maximum of 7: the volume goes 4, 5, 6, 7 in three-second
						// steps, and at 7 the timer just scheduled is cancelled, which ends the
						// ramp.
						int maxVol =audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
						volume =volume+1;
						// Re-armed before the limit check, so the cancel below can remove the tick
						// that was just scheduled.
						volumeControlTimer();
						if (volume >= maxVol) {
							volume = maxVol;
							if (mVCTimer != null) {
								mVCTimer.cancel();
								mVCTimer = null;
							}
						}
						Log.v(TAG, "maxVol=" + maxVol + "--setStreamVolume= " + volume);

						audioManager.setStreamVolume( AudioManager.STREAM_RING,volume,0);
					}
					break;
				}
				case START_FLASHlIGHT_TIMER:
					// Each tick flips the state: a red screen with the torch off, or a black
					// screen with the torch on.
					if (isFlashlightOn) {
						isFlashlightOn = false;
						mBlueView.setBackgroundColor(0xffff0000);
						FlashlightOnOff(false);
					} else {
						isFlashlightOn = true;
						mBlueView.setBackgroundColor(0xff000000);
						FlashlightOnOff(true);
					}
					// Scheduled with the current time before time is set to 10. The first two
					// intervals use the starting delay (1500 ms, or 2000 ms after the gallery app
					// was stopped), and every later interval is 1000 ms.
					startFlashlightTimer(time);
					time = 10;
					break;
				case AUTO_EXIT_SOS_TIMER:
					// Sent one minute after the service starts. Finishing leads to onStop, which
					// stops the service and releases the resources.
					finish();
					break;
			}
		}
	};

	private final BroadcastReceiver gpssosReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.v(TAG, "--gpssosReceiver= " + action);

			// Release and exit both clean up at once and finish; onStop then runs the rest of the
			// teardown.
			if (ACTION_SOS_RELEASE.equals(action) || ACTION_GPSSOS_EXIT.equals(action) ) {
				// Close Flashlight
				CloseFlashlight();
				// Alarm ring
				StopAlarmRing();
				finish();
			} else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
				Log.v(TAG, "--gpssosReceiver=ACTION_BATTERY_LOW ");
				// On low battery the torch and blink timer stop and the screen stays red, while
				// the siren and service keep running.
				CloseFlashlight();
				mBlueView.setBackgroundColor(0xffff0000);
			}
		}
	};

	private final boolean isAirplaneModeOn() {
		// Airplane mode moved from Settings.System to Settings.Global in API 17, so the lookup
		// depends on the SDK level; a missing value counts as off.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			return Settings.System.getInt(mContext.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) == 1;
		else {
			return Settings.Global.getInt(mContext.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
		}
	}

	private String  GetContactsNumbers(String contact_id){
		String contactnumber = null;
		if (contact_id == null)
			return null;
		// The id must parse as a long; the selection matches the phone rows of that contact.
		String select = "("+Phone.CONTACT_ID+"="+Long.valueOf(contact_id)+")";
		String[] projection = new String[] {
				Phone.NUMBER,
				Phone.DISPLAY_NAME,
		};
		Cursor cur = getContentResolver().query(Phone.CONTENT_URI,projection , select, null, null);
		if(cur==null){
			return null;
		}
		try {
			// Only the first matching number is used.
			if(cur.moveToFirst()){
				contactnumber =cur.getString(cur.getColumnIndex(Phone.NUMBER));
				Log.i(TAG, "number=" + contactnumber);
			}
		} finally {
			cur.close();
		}
		// A number that does not validate for the detected country is dropped and null is
		// returned, the same result as no number at all.
		if(isValidNumberForCountryISO(mContext, contactnumber, getCurrentCountryISO(mContext)))
		{
			return contactnumber;
		}
		else
		{
			Log.i(TAG, "invalid number=" + contactnumber);
			return null;
		}
	}

	private void UpdateContactsNumbers(int contactSize, int iSize, String[] Number)
	{
		// Copies the non-null numbers, in order, into a new Contact array of contactSize entries.
		// Example: Number [a, null, c] with contactSize 2 gives Contact [a, c].
		int k = 0;
		Contact = new String[contactSize];
		for (int i = 0; i < iSize; i++)
		{

			if (Number[i] != null)
			{
				Contact[k] = Number[i];
				k++;
			}
		}

	}

	private int GetContactSize(){
		int mContactSize=0;
		try {
			mPreferences = createPackageContext("com.alririx.launcher3",
					Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences(
					"emergency_contact", Context.MODE_MULTI_PROCESS);

			// Stores the saved count in the field. On any failure the method returns 0, which
			// IsRunningEnabled treats as no contacts.
			this.contactSize = mPreferences.getInt("contactsSize", 0);
		} catch (Exception e) {
			Log.i(TAG,"error can't get contact information!");
			return mContactSize;
		}

		Log.i(TAG, "-Read  contactSize ="+this.contactSize);

		if (this.contactSize != 0)
		{
			ContactId= new String[this.contactSize];
			String[] Number=new String [this.contactSize];
			HashMap<Integer,String[]>mHMContacts =new HashMap<Integer,String[]>();
			// Index i maps to the preference key contactId<i>; the key table covers indexes 0 to
			// 4.
			mHMContacts = ContactsKEYS(mHMContacts);
			for (int i = 0; i<this.contactSize;i++)
			{
				ContactId[i] = mPreferences.getString(mHMContacts.get(i)[0],null);
				Number[i] = GetContactsNumbers(ContactId[i]);
				Log.d(TAG, String.format("Number%d: %s", i, Number[i]));

				if(Number[i]!=null)
				{
					mContactSize++;
				}
			}

			// Sync contactSize value
			if (this.contactSize > mContactSize)
			{
				UpdateContactsNumbers(mContactSize, this.contactSize, Number);
				this.contactSize = mContactSize;
			}
			else
			{
				Contact=new String[this.contactSize];
				for (int i = 0; i<this.contactSize;i++)
				{
					Contact[i] = Number[i];
				}
			}
			mContactSize = this.contactSize;

		}
		return mContactSize;

	}

	private boolean IsRunningEnabled() {
		boolean startRun = false;

		// The checks run in order, so contacts are read and Contact is filled only when the SIM is
		// ready and airplane mode is off.
		if(simState != TelephonyManager.SIM_STATE_READY)
		{
			Log.i(TAG, "SIM card is not ready, value = " +simState);
		}else if(isAirplaneModeOn())
		{
			Log.i(TAG," Air plane Mode On.");
		}else if(GetContactSize() == 0){
			Log.i(TAG,"Contacts number is empty !.");
		}else{
			startRun = true;
		}
		return startRun;
	}

	public String getCurrentCountryISO(Context context){
		// The country detector service is reached by name and reflection; any failure, including a
		// missing service, is printed and null is returned.
		Object detector = context.getSystemService("country_detector");
		String str = null;
		try{
			Object locale = detector.getClass().getMethod("detectCountry").invoke(detector);
			Object country = locale.getClass().getMethod("getCountryIso").invoke(locale);
			str = country.toString();

		}catch(Exception e){
			e.printStackTrace();
		}
		return str;
	}

	public boolean isValidNumberForCountryISO(Context context, String number, String countrIso) {
		boolean isValid = false;
		try {
			// Parses the number for the region and checks that it is valid there; a parse failure
			// is logged and counts as invalid.
			isValid = PhoneNumberUtil.getInstance().isValidNumberForRegion(PhoneNumberUtil.getInstance().parse(number, countrIso), countrIso);
		} catch (NumberParseException e) {
			Log.d(TAG, "catch NumberParseException, exception info = " + e.toString());		
		}		
		return isValid;		
	}

	private HashMap<Integer,String[]> ContactsKEYS(HashMap<Integer,String[]> m)
	{

		// Each entry lists the preference keys for one contact slot; GetContactSize reads only the
		// first key, the contact id.
		m.put(0,new String[] { "contactId0", "name0", "number0"});
		m.put(1,new String[] { "contactId1", "name1", "number1"});
		m.put(2,new String[] { "contactId2", "name2", "number2"});
		m.put(3,new String[] { "contactId3", "name3", "number3"});
		m.put(4,new String[] { "contactId4", "name4", "number4"});

		return m;
	}

	private void startGpssosService()
	{
		// The clock holds its alarms until onStop's alarm_wait.
		mContext.sendBroadcast(new Intent("android.intent.action.sos_running"));
		// Contact Location Address
		if (!isServiceRunning(mContext, GpsSosLocationService.class.getName()))
		{
			// The service receives the compacted Contact array that IsRunningEnabled filled
			// through GetContactSize. If any check fails, neither the service nor the auto-exit
			// timer is started.
			if (IsRunningEnabled())
			{
				Intent intent = new Intent(this, GpsSosLocationService.class);
				intent.putExtra("contact", Contact);
				startService(intent);

				mAutoExitSosTimer=new Timer();
				// After 60000 ms the handler finishes the activity.
				mAutoExitSosTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						mHandler.sendMessage(Message.obtain(mHandler, AUTO_EXIT_SOS_TIMER));
					}

				}, 1*60*1000);

			}
		} else {
			Log.i(TAG, " Location Address Service is Running!");
		}
	}

	private void stopGpssosService()
	{
		// stop GpsSosLocationService
		Intent intent = new Intent(this, GpsSosLocationService.class);
		stopService(intent);
	}

	@Override
	protected void onStop(){
		super.onStop();
		// Marks the teardown so onResume rebuilds the alarm if the activity comes back.
		mOnStopState = true;
		// stop GpsSosLocationService
		stopGpssosService();
		// Announces the end of the SOS run; it pairs with the sos_running broadcast in
		// startGpssosService.
		mContext.sendBroadcast(new Intent("android.intent.action.alarm_wait"));

		if (mAutoExitSosTimer!=null) {
			mAutoExitSosTimer.cancel();
			mAutoExitSosTimer=null;
		}

		if (mVCTimer != null) {
			mVCTimer.cancel();
			mVCTimer = null;
		}

		// order audio focus attribute
		// mute other music player
		abandonAudioFocus();

		// Alarm ring
		StopAlarmRing();
		// Closing the torch also cancels the blink timer and sets isFlashlightDisabled, which
		// onResume clears.
		CloseFlashlight();
		try {
			unregisterReceiver(gpssosReceiver);
			wakeLock.release();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();

	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
