/*
 * A two-page vertical lock screen that stacks its first two children and unlocks when the user
 * drags or flings up to the lower page. The top page holds the wallpaper, digit clock, dates,
 * charge text, optional unread-event view, SOS button, three pulsing rings and a bouncing arrow.
 * Touches go through onInterceptTouchEvent and onTouchEvent, which scroll the content and shift
 * the wallpaper's vertical offset. On release, snapToScreen either scrolls back to the top or runs
 * a background thread that moves the offset to 1 and calls the unlock callback. A receiver
 * registered in the constructor turns time and battery broadcasts into mHandler messages that
 * redraw the clock and charge text. onFinishInflate must run before onResume, because it builds
 * the arrow animator that startAnimation starts.
 */
package com.alririx.lockscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.alririx.lockscreen.unreadevent.LockscreenUnReadEventView;
import com.umeng.fb.R;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lays out and measures exactly two children, getChildAt(0) and getChildAt(1), each one full
 * screen tall, so the layout must supply both.
 */
@SuppressLint("NewApi")
public class LockscreenScrollLayout extends ViewGroup {
	/**
	 * Settings.System key read in onFinishInflate; with its default of 1 the unread-event view is
	 * inflated into the top page.
	 */
	private static final String INCOMING_INDICATOR_ON_LOCKSCREEN = "incoming_indicator_on_lockscreen";
	private static final String TAG = "ScrollLayout";
	public FrameLayout mFrameLayout;
	private LockscreenUnReadEventView unReadEventView;
	private ImageView mSlideArrow;
	private VelocityTracker mVelocityTracker;
	private int mDefaultScreen = 0;
	private int mTouchSlop;// 系统认为的最小滑动距离
	private Context mContext;
	private Scroller mScroller; // 竖直滑动到时候，可以在竖直方向上来回滑动
	public FrameLayout keyguardSlideCurrentPic;
	private FrameLayout keyguardSlideClock;
	/**
	 * Set once the shake countdown has been started and cleared whenever it is cancelled, so
	 * repeated sensor events do not restart the countdown.
	 */
	private boolean mShakeTimerStarted = false;
	/**
	 * When true, the arrow animator's end listener stops restarting it. The countdown's finish, an
	 * upward drag of more than 2 px and a scroll reaching 854 px set it; startAnimation clears it.
	 */
	private boolean mStopBouncer;
	private PowerManager mPowerManager;
	/**
	 * Shared instance handed out by getInstance.
	 */
	private static LockscreenScrollLayout mScrollLayout;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	public static int alpha=255;

	/**
	 * Two-second countdown with 100 ms ticks, started by the shake listener; only its finish has
	 * an effect.
	 */
	private mCountTimer mTimer = null;

	/**
	 * Lock screen draw from top to bottom this value is used to identify which
	 * Screen status it is.
	 */
	private int mCurScreen;// 当前在第几个screen

	/**
	 * Last finger Y, written by both onInterceptTouchEvent and onTouchEvent so that move deltas
	 * continue across the hand-off between them.
	 */
	private float mLastMotionY;
	/**
	 * Stays false until the first onResume, so the accelerometer listener is registered only from
	 * the second onResume on.
	 */
	private boolean mFirstTime = false;
	private int mTouchState = TOUCH_STATE_REST;
	private WallpaperManager wallpaperManager;

	/**
	 * Wallpaper vertical offset, as a fraction, at the moment of release; the unlock thread steps
	 * it up from there to 1.
	 */
	private float mResetWallpaperPosition;
	private Drawable wallpaperDrawable = null;
	private Bitmap bm = null;
	private AnimatorSet bouncer;
	private IBinder mWindowToken;

	/**
	 * Hour, minute and their tens and units digits; for example, 14:07 gives mDhour 1, mUhour 4,
	 * mDminute 0, mUminute 7.
	 */
	private int mHour;
	private int mMinute;
	private int mDminute;
	private int mUminute;
	private int mDhour;
	private int mUhour;
	private TextView mClock_code;
	private TextView mDecade_hour;
	private TextView mDecade_minute;
	private TextView mUnits_hour;
	private TextView mUnits_minute;
	/**
	 * Message codes 11 to 13 stay clear of 0 to 2, which mHandler uses as ring indexes.
	 */
	private final int UPDATE_DATE = 11;
	private final int UPDATE_BATTERY = 12;
	private TextView mLunarText;
	private TextView mTodayText;
	private TextView mChargeText;
	private final int STARTSOS=13;

	private RelativeLayout circleLayout;
	private ImageView circleImageView1;
	private ImageView circleImageView2;
	private ImageView circleImageView3;
	private AnimationSet animationSet;
	private ScaleAnimation scaleAnimation;
	private AlphaAnimation alphaAnimation;
	
	
	private boolean isWeatherAdopted = false;

	private boolean needStartCamera;

	/**
	 * Digit images indexed by the digit value 0 to 9, used for each clock position.
	 */
	private int[] imageId = { R.drawable.lockscreen_image0, R.drawable.lockscreen_image1,
			R.drawable.lockscreen_image2, R.drawable.lockscreen_image3, R.drawable.lockscreen_image4,
			R.drawable.lockscreen_image5, R.drawable.lockscreen_image6, R.drawable.lockscreen_image7,
			R.drawable.lockscreen_image8, R.drawable.lockscreen_image9 };
	/**
	 * Runs on the looper of the constructing thread; the ring thread, the broadcast receiver and
	 * the unlock thread post here so that view changes happen on that thread.
	 */
	private Handler mHandler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Cases 0 to 2 restart one ring's pulse each; the ring layout is made transparent
			// while a drag is in progress (startRoll).
			case 0:
				doAnim(circleImageView1);
				if(!startRoll){
				circleLayout.setAlpha(255);
				}else{
					circleLayout.setAlpha(0);
				}
				break;
			case 1:
				doAnim(circleImageView2);
				if(!startRoll){
					circleLayout.setAlpha(255);
					}else{
						circleLayout.setAlpha(0);
					}
				break;
			case 2:
				doAnim(circleImageView3);
				if(!startRoll){
					circleLayout.setAlpha(255);
					}else{
						circleLayout.setAlpha(0);
					}
				break;
			case UPDATE_DATE:
				updateScrollLayoutTimeDate();
				break;
			case UPDATE_BATTERY:
				// arg1 and arg2 carry the battery status and level filled in by
				// mTimeBroadcastReceiver.
				final int status = msg.arg1;
				final int level = msg.arg2;
				updateBatteryDesplay(status,level);
				break;
				 case STARTSOS:
					 // Sent by the unlock thread when SOS was held during unlock. It hides the
					 // overlay and then starts the explicit SOS component as a new task.
					 keyguardSosLayout.setVisibility(View.INVISIBLE);
					 Intent mIntent = new Intent(Intent.ACTION_MAIN);
					 mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					 ComponentName cn = new ComponentName("com.alririx.launcher3", "com.alririx.gpssos.Gpssos");
					 mIntent.setComponent(cn);
					 mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					 mContext.startActivity(mIntent);
					 break;
			}
		}
	};
	
	/**
	 * Calls getBitmapToLockWallpaper through reflection because it is not part of the public
	 * WallpaperManager API; if the lookup or call fails, the Throwable is printed and no toast
	 * appears.
	 */
	private void SetLockWallPaper(){
		try {
			  Class clz=wallpaperManager.getClass();
			  Method sWPMMethod=clz.getMethod("getBitmapToLockWallpaper");
			  Bitmap mWallpaper = (Bitmap)sWPMMethod.invoke(wallpaperManager);
			  Toast.makeText(mContext, "锁屏壁纸设置成功", Toast.LENGTH_SHORT).show();
			  } catch (Throwable e) {
			  e.printStackTrace();
			  }
	}

	/**
	 * Looks the clock views up again on every call, then fills the four digit images from the
	 * current time and sets the lunar and calendar date strings.
	 */
	private void updateScrollLayoutTimeDate() {
		boolean is24 = DateFormat.is24HourFormat(mContext);
		SimpleDateFormat sdf1;
		keyguardSlideClock = (FrameLayout) findViewById(R.id.keyguard_slide_clock_text);
		mDecade_hour = (TextView) keyguardSlideClock.findViewById(R.id.Decade_hour);
		mUnits_hour = (TextView) keyguardSlideClock.findViewById(R.id.Units_hour);
		mDecade_minute = (TextView) keyguardSlideClock.findViewById(R.id.Decade_minute);
		mUnits_minute = (TextView) keyguardSlideClock.findViewById(R.id.Units_minute);
		mClock_code = (TextView) keyguardSlideClock.findViewById(R.id.clock_code);
		mLunarText = (TextView) keyguardSlideClock.findViewById(R.id.lunar_today_date);
		mTodayText = (TextView) keyguardSlideClock.findViewById(R.id.today_date);
		try {
			// 24-hour path: the hour and minute are cut from an "HH:mm:ss" string at characters
			// 0–2 and 3–5; "09:05:30" gives hour 9 and minute 5.
			if (is24) {
				sdf1 = new SimpleDateFormat("HH:mm:ss");
				String hour = sdf1.format(Calendar.getInstance().getTime());
				mHour = Integer.valueOf(hour.substring(0, 2));
				mMinute = Integer.valueOf(hour.substring(3, 5));
				mDhour = mHour / 10;
				mUhour = mHour % 10;
				mDminute = mMinute / 10;
				mUminute = mMinute % 10;
				mClock_code.setBackgroundResource(R.drawable.lockscreen_image10);
				mUnits_minute.setBackgroundResource(imageId[mUminute]);
				mDecade_minute.setBackgroundResource(imageId[mDminute]);
				// A nonzero hour with tens digit 0 hides the tens image, so 9 shows as "9"; hour 0
				// in 24-hour mode shows "00".
				if (mHour != 0) {
					mUnits_hour.setBackgroundResource(imageId[mUhour]);
					if (mDhour != 0) {
						mDecade_hour.setVisibility(View.VISIBLE);
						mDecade_hour.setBackgroundResource(imageId[mDhour]);
					} else {
						mDecade_hour.setVisibility(View.GONE);
					}
				} else {
					mDecade_hour.setVisibility(View.VISIBLE);
					mUnits_hour.setBackgroundResource(imageId[0]);
					mDecade_hour.setBackgroundResource(imageId[0]);
				}
			} else {
				// Calendar.HOUR runs 0 to 11, so both noon and midnight arrive here as 0.
				mHour = Calendar.getInstance().get(Calendar.HOUR);
				mMinute = Calendar.getInstance().get(Calendar.MINUTE);
				mDhour = mHour / 10;
				mUhour = mHour % 10;
				mDminute = mMinute / 10;
				mUminute = mMinute % 10;
				mClock_code.setBackgroundResource(R.drawable.lockscreen_image10);
				mUnits_minute.setBackgroundResource(imageId[mUminute]);
				mDecade_minute.setBackgroundResource(imageId[mDminute]);
				if (mHour != 0) {
					mUnits_hour.setBackgroundResource(imageId[mUhour]);
					if (mDhour != 0) {
						mDecade_hour.setVisibility(View.VISIBLE);
						mDecade_hour.setBackgroundResource(imageId[mDhour]);
					} else {
						mDecade_hour.setVisibility(View.GONE);
					}
				} else {
					// In 12-hour mode, hour 0 is drawn as "12" by using image 1 for the tens and
					// image 2 for the units.
					mDecade_hour.setVisibility(View.VISIBLE);
					mUnits_hour.setBackgroundResource(imageId[2]);
					mDecade_hour.setBackgroundResource(imageId[1]);
				}
			}
			// Both strings come from LockscreenChinaDate; any exception in this block is
			// swallowed, leaving the previous clock and dates on screen.
			String mLunardate = LockscreenChinaDate.lunar_today();
			String mTodaydate = LockscreenChinaDate.today();
			mLunarText.setText(mLunardate);
			mTodayText.setText(mTodaydate);
		} catch (Exception e) {
		}
	}
	/**
	 * Battery percentage below which the low-battery text shows while not charging.
	 */
	private static final int LOW_BATTERY_THRESHOLD = 16;
	private void updateBatteryDesplay(int status,int level) {
		mChargeText = (TextView) findViewById(R.id.keyguard_charge_number);
			// While charging or full, the text from getChargeInfo is shown. Otherwise level 15
			// shows the low-battery string and level 16 hides the text.
			if(status == BatteryManager.BATTERY_STATUS_CHARGING 
	                      || status == BatteryManager.BATTERY_STATUS_FULL){
			mChargeText.setVisibility(View.VISIBLE);
			Log.i("obtainMessage", "levelaaaaaaa="+level);
			mChargeText.setText(getChargeInfo(status, level));
			} else {
				if(level < LOW_BATTERY_THRESHOLD){
					mChargeText.setVisibility(View.VISIBLE);
					mChargeText.setText(getContext().getString(R.string.keyguard_low_battery));
				}else{
					mChargeText.setVisibility(View.INVISIBLE);
				}
			}
	}
	
	/**
	 * Creates one instance on the first call, using the two-argument constructor with no
	 * attributes; later calls ignore their context and return that instance.
	 */
	public static LockscreenScrollLayout getInstance(Context context){
		Log.i("getInstance", "getInstance");
		if(mScrollLayout == null){
			mScrollLayout = new LockscreenScrollLayout(context, null);
		}
		return mScrollLayout;
	}

	public void startCameraIfNeeded() {
		// Starts the camera launcher component as a new task only when needStartCamera is set.
		if (needStartCamera) {
			Intent intent = new Intent();
			ComponentName comp = new ComponentName("com.android.gallery3d", "com.android.camera.CameraLauncher");
			intent.setComponent(comp);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			mContext.startActivity(intent);
		}
	}

	/**
	 * to tell whether launcher is at top
	 */
	public Boolean isLauncherBottom() {
		// Asks for up to two running tasks and compares the first task's top activity class with
		// the launcher class name; a SecurityException or an empty list yields false.
		ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		String runningActivity = null;
		String mainName = "com.android.launcher2.Launcher";
		List<RunningTaskInfo> runningTasks;
		try {
			runningTasks = manager.getRunningTasks(2);
		} catch (SecurityException e) {
			return false;
		}
		if (runningTasks != null && !runningTasks.isEmpty()) {
			RunningTaskInfo cinfo = runningTasks.get(0);
			if (cinfo != null) {
				runningActivity = manager.getRunningTasks(2).get(0).topActivity.getClassName();
			}
		}
		return mainName.equals(runningActivity) ? true : false;
	}

	/**
	 * Only the (Context, AttributeSet) constructor sets up the context field, scroller, receiver,
	 * services and timer; this one and the three-argument one call the superclass alone.
	 */
	public LockscreenScrollLayout(Context context) {
		super(context);
	}

	public LockscreenScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	//KeyGuard SOS图标及布局
	private ImageView keyGuardSOS;
	/**
	 * Overlay shown while the SOS button is held.
	 */
	private RelativeLayout keyguardSosLayout;
	/**
	 * True from SOS press until release, snap-back or unlock; the unlock thread reads it to decide
	 * whether to launch SOS.
	 */
	private boolean isTouchSOS = false;
	@SuppressLint("NewApi")
	public LockscreenScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mScroller = new Scroller(mContext);
		mCurScreen = mDefaultScreen;
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("android.intent.action.SCREEN_ON");
		mIntentFilter.addAction("android.intent.action.TIME_TICK");
		mIntentFilter.addAction("android.intent.action.BATTERY_CHANGED");
		// BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current battery
		// state at once. The flag below lets unRegistReceiver avoid unregistering twice.
		mContext.registerReceiver(mTimeBroadcastReceiver, mIntentFilter);
		timeBroadcastReceiverRegistered = true;
		shakeSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		mTimer = new mCountTimer(2000, 100);
		wallpaperManager = WallpaperManager.getInstance(mContext);
	}

	/**
	 * Only onFinish matters: after two uninterrupted seconds it sets mStopBouncer, so the arrow
	 * halts at the end of its current run.
	 */
	public class mCountTimer extends CountDownTimer {

		public mCountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			mStopBouncer = true;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A null or non-bitmap wallpaper leaves bm null and falls through to the bundled default
		// background.
		wallpaperDrawable = wallpaperManager.getDrawable();
		// Without a bitmap wallpaper the default one below is used.
		int lockScreenWidth = wallpaperDrawable == null ? 0 : wallpaperDrawable.getIntrinsicWidth();
		int lockScreenHeight = wallpaperDrawable == null ? 0 : wallpaperDrawable.getIntrinsicHeight();
		bm = wallpaperDrawable instanceof BitmapDrawable ? ((BitmapDrawable) wallpaperDrawable).getBitmap() : null;
		mFrameLayout = (FrameLayout) findViewById(R.id.keyguard_slide_top);
			if(bm!=null){
				Drawable imagebakground = new BitmapDrawable(getResources(),bm);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { 
					mFrameLayout.setBackground(imagebakground);    
				}else {
					mFrameLayout.setBackgroundDrawable(imagebakground);
				}
				// The new BitmapDrawable already holds the bitmap, so the field reference is
				// dropped.
				bm = null;
			}else{
				mFrameLayout.setBackgroundResource(R.drawable.lockscreen_default_wallpaper);
				bm = null;
			}
		updateScrollLayoutTimeDate();
		updateDefaultView();
		if (Settings.System.getInt(mContext.getContentResolver(), INCOMING_INDICATOR_ON_LOCKSCREEN, 1) == 1) {
			Log.i("onAttachedToWindow", "Settings.System.getInt(mContext.getContentResolve");
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// With attachToRoot true, the returned view is mFrameLayout itself, so the following
			// findViewById searches inside it.
			View unreadView = inflater.inflate(R.layout.lockscreen_mtk_unread_event_view, mFrameLayout, true);
			unReadEventView = (LockscreenUnReadEventView) unreadView.findViewById(R.id.unread_event_view);
			unReadEventView.setVisibility(View.VISIBLE);
			unReadEventView.updateQueryBaseTimeAndRefreshUnReadNumber(System.currentTimeMillis());
		}
		// initAnimation must precede startAnimation, which calls bouncer.isRunning and would fail
		// on a null animator.
		initAnimation();
		startAnimation();
		// The three rings start invisible and only appear through the pulses that mHandler starts.
		circleLayout = (RelativeLayout) findViewById(R.id.circle_layout);
		circleImageView1 = (ImageView) findViewById(R.id.circle_iv1);
		circleImageView1.setVisibility(View.INVISIBLE);
		circleImageView1.setBackgroundResource(R.drawable.mtk_ic_lockscreen_handle_pressed);
		circleImageView2 = (ImageView) findViewById(R.id.circle_iv2);
		circleImageView2.setVisibility(View.INVISIBLE);
		circleImageView2.setBackgroundResource(R.drawable.mtk_ic_lockscreen_handle_pressed);
		circleImageView3 = (ImageView) findViewById(R.id.circle_iv3);
		circleImageView3.setVisibility(View.INVISIBLE);
		circleImageView3.setBackgroundResource(R.drawable.mtk_ic_lockscreen_handle_pressed);
		// Sends ring indexes 0, 1 and 2 through one-shot Timers, sleeping 2 s after each. Each
		// ring therefore pulses every 6 s, matching doAnim's 6000 ms duration. The loop ends once
		// animNeedStop is set on detach or unlock.
		new Thread() {
			public void run() {
			while (animNeedStop == false) {
					for (int i = 0; i < 3; i++) {
						final Timer timer = new Timer();
						// A fresh Message is obtained for every send because a Message cannot be
						// queued twice.
						final Message message = Message.obtain();
							message.what = i;
							timer.schedule(new TimerTask() {
								public void run() {
										mHandler.sendMessage(message);
										// One task per Timer, so its thread ends with it.
										timer.cancel();
								}
							}, 0);
								try {
									sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
					}
			 }
			}
		}.start();

		keyGuardSOS = (ImageView) findViewById(R.id.keyguard_sos);
		keyguardSosLayout = (RelativeLayout) findViewById(R.id.keyguard_sos_layout);
	
		// Press shows the SOS overlay and release hides it; both return true so the release is
		// delivered. Cancel returns false and leaves the overlay as it is.
		keyGuardSOS.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				int action = event.getAction();
				boolean handled = false;
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if(!isTouchSOS){
						keyguardSosLayout.setVisibility(View.VISIBLE);
						isTouchSOS = true;
					}
					handled = true;
					break;
				case MotionEvent.ACTION_UP:
					if(isTouchSOS){
						keyguardSosLayout.setVisibility(View.INVISIBLE);
						isTouchSOS = false;
					}
					handled = true;
					break;
				case MotionEvent.ACTION_CANCEL:
				}
				return handled;
			}
		});
	}

	private void updateDefaultView() {
		keyguardSlideCurrentPic = (FrameLayout) findViewById(R.id.keyguard_slide_current_pic);

	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
	}

	public void initAnimation() {
		// Moves the arrow 25 px up in 100 ms, lets it bounce back down over 600 ms, then holds it
		// for 10 ms at startY. startY is the arrow's Y when this method runs.
		int partialHeight;
		mSlideArrow = (ImageView) findViewById(R.id.keyguard_slide_slide_arrow);
		partialHeight = 25;
		final int startY = (int) mSlideArrow.getY();
		// 动画Start
		bouncer = new AnimatorSet();
		ObjectAnimator bounceAnim = ObjectAnimator.ofFloat(mSlideArrow, "translationY", new float[] { -partialHeight + startY, startY })
				.setDuration(600);
		bounceAnim.setInterpolator(new BounceInterpolator());
		ObjectAnimator bounceAnimUp = ObjectAnimator.ofFloat(mSlideArrow, "translationY", new float[] { startY, startY - partialHeight })
				.setDuration(100);
		bounceAnimUp.setInterpolator(new DecelerateInterpolator());
		ObjectAnimator resetAnim = ObjectAnimator.ofFloat(mSlideArrow, "translationY", new float[] { startY, startY }).setDuration(10);

		// Up, then the bounce down, then the reset.
		bouncer.play(resetAnim).after(bounceAnim);
		bouncer.play(bounceAnim).after(bounceAnimUp);

		// Each cycle takes about 710 ms; unless mStopBouncer is set, it restarts after a 700 ms
		// delay, looping indefinitely.
		bouncer.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator anim) {

				super.onAnimationEnd(anim);
				if (!mStopBouncer) {
					bouncer.setStartDelay(700);
					bouncer.start();
				}
			}
		});
	}

	private void startAnimation() {
		// Clears the stop flag; the isRunning check keeps a call during a cycle from restarting
		// that cycle.
		mStopBouncer = false;
		if (!bouncer.isRunning())
			bouncer.start();
	}

	// 继承Viewgroup类，做扩展，需要在onLayout()方法中增加布局的逻辑处理
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places the top child at 0..h and the second directly below at h..2h, both sized like the
		// top child; for example, h 1920 puts the lower page at 1920–3840. A GONE top child means
		// neither child is laid out.
		int childTop = 0;
		View childViewTop = getChildAt(0);
		View childViewBottom = getChildAt(1);

		int childHeight = childViewTop.getMeasuredHeight(); // 获得自控件的高度
		int childWidth = childViewTop.getMeasuredWidth();// 获得自控件宽度

		if (childViewTop.getVisibility() != View.GONE) {
			childViewTop.layout(0, 0, childWidth, childHeight);
			childTop += childHeight;
			if (childViewBottom.getVisibility() != View.GONE) {
				childViewBottom.layout(0, childTop, childWidth, childTop + childHeight);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Both children get the parent's specs, so each measures one screen. While no drag is
		// under way, the scroll is re-pinned to the current page so a layout pass does not jump.
		getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
		getChildAt(1).measure(widthMeasureSpec, heightMeasureSpec);
		if (!isMoved) {
			scrollTo(0, mCurScreen * height);
		}
	}

	public void snapToDestination() {
		int screenHeight = getHeight();
		Log.i("devuser", "--screenheight---" + screenHeight);

		// Rounds to the nearest page: with height 1000, scrollY 499 gives (499+500)/1000 = 0, and
		// scrollY 500 gives 1.
		int destScreen = (getScrollY() + screenHeight / 2) / screenHeight;
		snapToScreen(destScreen);
		Log.i(TAG, "4");
	}

	/**
	 * Invoked from the unlock thread, not the UI thread, once the wallpaper offset reaches 1.
	 */
	private LockscreenLockService.UnLockCallback mCallback;

	public void setUnLockCallBack(LockscreenLockService.UnLockCallback callBack) {
		mCallback = callBack;
	}

	// 手指抬起的时候，快速滑到某个区
	public void snapToScreen(int whichScreen) {

		// Clamps to 0 or 1, since only two pages exist.
		whichScreen = Math.max(0, Math.min(whichScreen, 1));
		if (whichScreen == 1) {
			Log.i("SNAP_VELOCITY", "whichScreen == 1");
			isScrolling = true;
			// Steps the offset by 0.05 every 25 ms until it reaches 1; starting at 0.3 that takes
			// about 14 steps, roughly 350 ms. It then resets the field to 0, calls the unlock
			// callback, queues SOS if held, and stops the ring thread.
			new Thread() {
				@SuppressWarnings({ "unused", "static-access" })
				@Override
				public void run() {
					while (mResetWallpaperPosition < 1f) {
						// The final step is pinned to exactly 1 instead of overshooting.
						if (mResetWallpaperPosition > 0.95f)
							handleUpdateWallpaperPosition(1f);
						else
							handleUpdateWallpaperPosition(mResetWallpaperPosition + 0.05f);
						try {
							mResetWallpaperPosition = mResetWallpaperPosition + 0.05f;
							this.sleep(25);
						} catch (InterruptedException e) {
							Log.e(TAG, "InterruptedException", e);
						}
					}
					if (mResetWallpaperPosition >= 1f) {
						mResetWallpaperPosition = 0f;
						if (mCallback != null) {
							mCallback.onUnLock();
						}
						if(isTouchSOS){
							 // Routed through mHandler so that the overlay change and
							 // startActivity run on the handler's thread.
							 mHandler.sendEmptyMessage(STARTSOS);
							 isTouchSOS = false;
						}
						animNeedStop = true;
					}
				}
			}.start();
		} else {
			Log.i("SNAP_VELOCITY", "else");
			 // Snapping back to the top drops a held SOS and returns the wallpaper offset to 0.
			 if(isTouchSOS){
				 keyguardSosLayout.setVisibility(View.INVISIBLE);
				 isTouchSOS = false;
			 }
			isScrolling = false;
			resetWallpaper();
		}

		// 每次调用snapToScreen的时候修改一次mScroller的值
		// 只有当前位置与定位的位置不相等的时候，才进行滑动
		if (getScrollY() != (getHeight() * whichScreen)) {
			final int delta = (getHeight() * whichScreen) - getScrollY();// 根据屏幕的划分状态，判断scrollY的数值
			// 进行解锁的拖动
			if (whichScreen == 1) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, Math.abs(delta) * 2);
			}
			// The duration is twice the distance in milliseconds (600 px takes 1200 ms);
			// invalidate starts the computeScroll cycle that moves the view.
			mScroller.startScroll(0, getScrollY(), 0, delta, Math.abs(delta) * 2);
			mCurScreen = whichScreen;
			invalidate();
		}
		Log.i(TAG, "3");
	}

	public void setToScreen(int whichScreen) {
		// Jumps straight to the page with no animation, wallpaper motion or unlock.
		whichScreen = Math.max(0, Math.min(whichScreen, 1));
		mCurScreen = whichScreen;
		scrollTo(0, getHeight() * whichScreen);
	}

	public int getCurScreen() {
		return mCurScreen;
	}
	private boolean isAttached = false;
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.i("getInstance", "onAttachedToWindow");
		// The window token is needed for setWallpaperOffsets; the offset starts at 0 for each
		// attach.
		mWindowToken = getWindowToken();
		resetWallpaper();
		isAttached = true;
	}

	private boolean timeBroadcastReceiverRegistered = false;

	public void unRegistReceiver() {
		try {
			// If the unread-event view was never inflated, the exception from the next call is
			// caught and printed.
			if (timeBroadcastReceiverRegistered) {
				mContext.unregisterReceiver(mTimeBroadcastReceiver);
				timeBroadcastReceiverRegistered = false;
			}
			unReadEventView.unRegistReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// Clearing the token turns later wallpaper offset calls into no-ops. A detached view is
		// never shown again, so its ring pulses stop too.
		mWindowToken = null;
		animNeedStop = true;
	}

	public BroadcastReceiver mTimeBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context, Intent intent) {
			String action = intent.getAction();
			// Time ticks and screen-on requests a clock redraw through mHandler, not directly, so
			// the views change on the handler's thread.
			if (action != null && action.equals(Intent.ACTION_TIME_TICK) || action.equals(Intent.ACTION_SCREEN_ON)) {
				mHandler.obtainMessage(UPDATE_DATE).sendToTarget();
			} else if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				// Broadcasts the launcher state-change action with state true.
				Intent hideLauncherIntent = new Intent("com.android.launcher2.Launcher.action_change");
				hideLauncherIntent.putExtra("com.android.launcher2.Launcher.state", true);
				mContext.sendBroadcast(hideLauncherIntent);
			} else if (action != null && action.equals(Intent.ACTION_BATTERY_CHANGED)){
				int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
                        BatteryManager.BATTERY_HEALTH_UNKNOWN);
                Log.i("obtainMessage", "level="+level);
                Log.i("obtainMessage", "status="+status);
				// A new Message per broadcast carries the status in arg1 and the level in arg2.
				final Message message = new Message();
				message.what = UPDATE_BATTERY;
				message.arg1 = status;
				message.arg2 = level;
				mHandler.sendMessage(message);
			}
		};
	};

	private boolean isScrolling;

	@Override
	public void computeScroll() {
		// 调用startScroll的时候scroller.computeScrollOffset()返回true，
		if (mScroller.computeScrollOffset()) {
			// 不断更新他的scrollX,scrolly
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// 强制重新绘制.这是系统每16ms drawing scheduled的时候调用的函数.
			postInvalidate();
			// These are fixed pixel thresholds, independent of the view height: from 800 px on,
			// the launcher state-change action is broadcast with state false on every frame, and
			// from 854 px the arrow stops.
			if(mScroller.getCurrY()>=800){
			Intent intent = new Intent("com.android.launcher2.Launcher.action_change");
			intent.putExtra("com.android.launcher2.Launcher.state", false);
			mContext.sendBroadcast(intent);
			}
			if(mScroller.getCurrY()>=854){
				mStopBouncer=true;
			}
		}

	}

	/**
	 * -1 means no drag origin; resetWallpaper restores it.
	 */
	private float mDownY = -1f;
	/**
	 * True only during ACTION_MOVE; onMeasure and the shake listener check it.
	 */
	private boolean isMoved = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		final int action = event.getAction();
		final float y = event.getY(0);
		final float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			isMoved = false;
			// A press while a snap is still running leaves handled false, so the gesture is not
			// consumed.
			if (mScroller.isFinished()) {
				mDownY = y;
				mLastMotionY = y;
				// A press in the upper half leaves handled false, so the gesture is not consumed;
				// a press in the lower half consumes it.
				if (mLastMotionY < getHeight() / 2) {

				} else if (mLastMotionY >= getHeight() / 2) {
					handled = true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			isMoved = true;
			// Positive when the finger moves up. The wallpaper offset is the total drag over 842
			// times 0.9, so a 421 px upward drag gives 0.45.
			int deltaY = (int) (mLastMotionY - y);
			if (!isScrolling)
				handleUpdateWallpaperPosition((mDownY - y) / 842.0f * 0.9f);

			if (deltaY > 2)
				mStopBouncer = true;
			mLastMotionY = y;
			// Upward moves always scroll the content; downward moves scroll only while scrollY is
			// above 0.
			if (deltaY >= 0) {
				scrollBy(0, deltaY);
			} else if (deltaY < 0) {

				if (getScrollY() > 0) {

					scrollBy(0, deltaY);
				} else {

					scrollBy(0, 0);
				}
			}

			// Makes mHandler hide the ring layout at its next pulse until the finger lifts.
			startRoll = true;

			handled = true;
			break;
		case MotionEvent.ACTION_UP:
			isMoved = false;
			startAnimation();
			if (!isScrolling)
				mResetWallpaperPosition = ((mDownY - y) / 842.0f * 0.9f);
			final VelocityTracker velocityTracker = mVelocityTracker;
			// Units are pixels per 500 ms, so SNAP_VELOCITY 600 equals 1200 px/s; upward flings
			// are negative.
			velocityTracker.computeCurrentVelocity(500);
			int velocityY = (int) velocityTracker.getYVelocity();
			Log.i("SNAP_VELOCITY", "velocityY =" + velocityY);
			Log.i("SNAP_VELOCITY", "-SNAP_VELOCITY=" + (-SNAP_VELOCITY));
			Log.i("SNAP_VELOCITY", "velocityY < -SNAP_VELOCITY=" + (velocityY < (-SNAP_VELOCITY)));
			Log.i("SNAP_VELOCITY", "mLastMotionY=" + mLastMotionY);

			startRoll = false;
			if (velocityY > SNAP_VELOCITY && mCurScreen > 0) {
				// a fast downward fling on the lower screen does not snap back
			} else if (velocityY < (-SNAP_VELOCITY) && mCurScreen < 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			// Recycled after each gesture; the next event obtains a new tracker.
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mTouchState = TOUCH_STATE_REST;
			handled = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel jumps back to the top without animation, restarts the arrow and resets the
			// wallpaper offset.
			mTouchState = TOUCH_STATE_REST;
			resetTouch();
			scrollTo(0, 0);
			handled = true;
			break;
		// A second finger going down or up settles the view on the nearest page.
		case MotionEvent.ACTION_POINTER_2_DOWN:
			snapToDestination();
			handled = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			snapToDestination();
			handled = true;
			break;
		default:
			handled = true;
		}
		return handled;
	}
	private void doAnim(ImageView view) {
		// Grows a ring from 0.8 to 1.7 around its centre while fading it to transparent over 6 s;
		// the shared animation fields are replaced on every call.
		scaleAnimation = new ScaleAnimation(0.8f, 1.7f, 0.8F, 1.7F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		scaleAnimation.setRepeatCount(0);
		scaleAnimation.setDuration(6000);
		alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setRepeatCount(0);
		alphaAnimation.setDuration(6000);
		animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(6000);
		view.setAnimation(animationSet);
		view.startAnimation(animationSet);
	}

	private void handleUpdateWallpaperPosition(float position) {
		// A null token, before attach or after detach, turns this into a no-op; x stays 0 and only
		// the vertical offset moves.
		if (mWindowToken != null) {
			wallpaperManager.setWallpaperOffsets(mWindowToken, 0.0f, position);
		}
	}

	private void resetTouch() {
		startAnimation();
		resetWallpaper();
	}

	private void resetWallpaper() {
		mDownY = -1f;
		if (mWindowToken != null) {
			Log.i("getInstance", "resetWallpaper");
			wallpaperManager.setWallpaperOffsets(mWindowToken, 0.0f, 0.0f);
		}
		Log.i("onWindowFocusChanged", "resetWallpaper");
	}

	private static final int SNAP_VELOCITY = 600;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once a drag has been claimed, every later move is taken from the children.
		if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}
		final float y = ev.getY(); // 手指的触摸位置
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			// 没有动画执行的话，touchState一直保持TOUCH_STATE_REST即0 false
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;// 只能在scroll的时候运行
			break;

		case MotionEvent.ACTION_MOVE:
			final int yDiff = (int) Math.abs(mLastMotionY - y);
			// Movement beyond the system touch slop claims the gesture, and the rest goes to
			// onTouchEvent.
			if (yDiff > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		default:
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	public void reset() {

	}

	private SensorManager shakeSensorManager;
	SensorEvent event;
	SensorEventListener sensorShakeListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent sensorEvent) {
			// Starts the countdown once when x-axis acceleration exceeds 8.5 m/s² with the screen
			// on and no drag. mShakeTimerStarted keeps repeated events from restarting it.
			if (Math.abs(sensorEvent.values[0]) > 8.5 && !isMoved) {
				boolean bScreenOn = mPowerManager.isScreenOn();
				if (bScreenOn && !mShakeTimerStarted) {
					mTimer.start();
					mShakeTimerStarted = true;
				} else if (!bScreenOn) {
					if (mTimer != null) {
						mTimer.cancel();
					}
					mShakeTimerStarted = false;
				}
			}

			// Any reading below 8.5 or an active drag cancels the countdown, so it finishes only
			// after 2 s of readings that stay above 8.5.
			if ((Math.abs(sensorEvent.values[0]) < 8.5) | isMoved) {
				if (mTimer != null) {
					mTimer.cancel();
				}
				mShakeTimerStarted = false;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public void onPause() {
		// Stops shake detection; onResume registers it again.
		if (shakeSensorManager != null) {
			shakeSensorManager.unregisterListener(sensorShakeListener);
		}
	}

	public void onResume(int reason) {
		// Refreshes the clock, allows wallpaper tracking on the next drag and restarts the arrow
		// animation.
		mHandler.obtainMessage(UPDATE_DATE).sendToTarget();
		isScrolling = false;
		final PowerManager systemService = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);

		startAnimation();
		// With weather adopted and the screen on, this only clears isAttached.
		if (isWeatherAdopted && systemService.isScreenOn()) {
			if (isAttached) {
				isAttached = false;
			}
		}

		if (mFirstTime) {
			if (shakeSensorManager != null)
				shakeSensorManager.registerListener(sensorShakeListener,
						shakeSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
		mFirstTime = true;
		Log.i("onWindowFocusChanged", "onResume");
	}

	/**
	 * Requests no input.
	 */
	public boolean needsInput() {

		return false;
	}

	/**
	 * These three calls have no effect.
	 */
	public void showUsabilityHint() {

	}

	public void showBouncer(int duration) {

	}

	public void hideBouncer(int duration) {

	}

	/**
	 * Read in onResume together with the screen state.
	 */
	public void setWeatherAnimAdopted(boolean isAdopted) {
		isWeatherAdopted = isAdopted;
	}

	private boolean isTimeOuted = false;

	public void setFetchWeatherTimeout(boolean timeouted) {
		isTimeOuted = timeouted;
	}

	private CharSequence getChargeInfo(int status, int level) {
		// While charging below 100%, returns the plugged-in string, a space, the formatted level
		// and "%"; with full status or level 100, returns the charged string.
		return status != BatteryManager.BATTERY_STATUS_FULL && level != 100
				? getContext().getString(R.string.keyguard_plugged_in)
						+ " "
						+ getContext().getString(R.string.lockscreen_battery_short, level) + "%"
				: getContext().getString(R.string.keyguard_charged);
	}
	/**
	 * Volatile because the UI and unlock threads write it while the ring thread reads it.
	 */
	private volatile boolean animNeedStop= false;
	/**
	 * Written by onTouchEvent during a drag and read by mHandler when it handles ring pulses.
	 */
	private boolean startRoll = false;
}
