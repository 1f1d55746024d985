/*
 * Tests the lock screen: LockscreenLockService puts a system overlay into the window manager, and
 * broadcasts for screen off, calls, alarms, battery and keys show it, hide it or update it. The
 * tests find that overlay through the shadow window manager and read its texts and digit images.
 * They drive it with synthetic touches, insert rows into the call log and the SMS store, and set
 * the default time zone and the 12/24-hour setting. Time only advances through the paused
 * Choreographer and explicit looper steps, so every action is followed by idle() before anything
 * is checked.
 */
package com.alririx.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alririx.stubs.StandIns;
import com.example.newcalendar.Lunar;
import com.umeng.fb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LockscreenTest {
	/**
	 * Saved when the test object is created, so that tearDown can undo the time-zone change that
	 * hourAt makes.
	 */
	private final TimeZone mZone = TimeZone.getDefault();
	private Application app;
	private LockscreenLockService service;

	@Before
	public void setUp() {
		// The arrow bounces until a drag: frames run only as the test's clock moves on.
		ShadowChoreographer.setPaused(true);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(mZone);
	}

	/**
	 * Moves the main looper's clock forward by 100 ms and runs whatever is due by then, frames
	 * included.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private void startService() {
		// The start command (flags 0, start id 1) is what puts the overlay up; screenOffLocks
		// shows that create alone does not.
		service = Robolectric.buildService(LockscreenLockService.class).create().startCommand(0, 1).get();
		idle();
	}

	/** The lock overlay that the service has on screen, or null. */
	private ViewGroup overlay() {
		WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			// Windows from other contexts are skipped; the lock overlay is recognised by a
			// LockscreenScrollLayout as its first child.
			if (view.getContext() == service && ((ViewGroup) view).getChildAt(0) instanceof LockscreenScrollLayout) {
				return (ViewGroup) view;
			}
		}
		return null;
	}

	private String text(int id) {
		TextView view = (TextView) overlay().findViewById(id);
		// Returns null for a view that is GONE or INVISIBLE, so assertNull means the text is
		// hidden. It throws NullPointerException when no overlay is present.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// The service's posts can wait behind a frame that the ring pulse asked for while the
		// looper ran (its thread keeps its own time); each further step of the clock lets one pass.
		for (int i = 0; i < 3; i++) {
			idle();
		}
	}

	private void drag(int distance, long duration) throws InterruptedException {
		View layout = overlay().getChildAt(0);
		// The overlay may not be laid out yet; up to 50 steps of 100 ms give it time to get a
		// height.
		for (int i = 0; i < 50 && layout.getHeight() == 0; i++) {
			idle();
		}
		// The touch starts 60 px above the layout's bottom at x 160 and moves straight up in five
		// equal steps of distance and time. drag(250, 50) moves 50 px every 10 ms and lifts at 60
		// ms, which is a fling; drag(40, 400) moves 8 px every 80 ms and is too slow and short to
		// unlock.
		float y = layout.getHeight() - 60;
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, y, 0));
		for (int i = 1; i <= 5; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + duration * i / 5, MotionEvent.ACTION_MOVE, 160,
					y - distance * i / 5, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + duration + 10, MotionEvent.ACTION_UP, 160, y - distance, 0));
		// The unlock steps the wallpaper on its own thread before it reports.
		for (int i = 0; i < 40 && overlay() != null; i++) {
			Thread.sleep(50);
			idle();
		}
	}

	private void touchSos(int action) {
		View sos = overlay().findViewById(R.id.keyguard_sos);
		long t = SystemClock.uptimeMillis();
		// The touch lands at (10, 10) in the SOS view's own coordinates.
		sos.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
	}

	@Test
	public void launcherIconStartsTheLockServiceAndCloses() {
		LockscreenMainActivity activity = Robolectric.buildActivity(LockscreenMainActivity.class).setup().get();
		assertTrue(activity.isFinishing());
		assertEquals(new ComponentName(app, LockscreenLockService.class),
				shadowOf(app).getNextStartedService().getComponent());
	}

	@Test
	public void overlayShowsTimeDatesAndBattery() {
		startService();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) overlay().getLayoutParams();
		// The overlay uses a system window type, which lets it sit above apps.
		assertTrue(lp.type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW
				&& lp.type <= WindowManager.LayoutParams.LAST_SYSTEM_WINDOW);
		// Not a Note 2 on API 16, so the home key goes to the overlay.
		assertTrue((lp.flags & 0x80000000) != 0);
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so for example March gives 2 and shows as "3月".
		assertTrue(text(R.id.today_date).startsWith((now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日"));
		assertEquals("农历" + new Lunar(app, now), text(R.id.lunar_today_date));
		assertNotNull(overlay().findViewById(R.id.Units_minute).getBackground());

		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 87);
		broadcast(battery);
		// While charging, the text shows the level from EXTRA_LEVEL.
		assertEquals("正在充电 87%", text(R.id.keyguard_charge_number));
		battery.putExtra("status", BatteryManager.BATTERY_STATUS_FULL);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 100);
		broadcast(battery);
		assertEquals("已充满", text(R.id.keyguard_charge_number));
		battery.putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 15);
		// Discharging at level 15 shows the low-battery warning; at level 16 the text is hidden,
		// so the cut-off lies between the two.
		broadcast(battery);
		assertEquals("电量低，请充电", text(R.id.keyguard_charge_number));
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 16);
		broadcast(battery);
		assertNull(text(R.id.keyguard_charge_number));
	}

	@Test
	public void screenOffLocks() {
		// Without a start command the service only listens, so no overlay is up until the screen
		// goes off.
		service = Robolectric.buildService(LockscreenLockService.class).create().get();
		idle();
		assertNull(overlay());
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertNotNull(overlay());
	}

	@Test
	public void callHidesTheOverlayAndIdleBringsItBack() {
		startService();
		Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
		// A ringing call removes the overlay, and the IDLE state later puts it back.
		broadcast(call);
		assertNull(overlay());
		// No screen-off lock during the call.
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertNull(overlay());
		call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
		broadcast(call);
		assertNotNull(overlay());
	}

	@Test
	public void alarmStopHidesTheOverlay() {
		startService();
		broadcast(new Intent("com.alririx.broadcast.receiver.ALARM_STOP_ACTION"));
		assertNull(overlay());
	}

	@Test
	public void shortDragSnapsBackAndFlingUpUnlocks() throws Exception {
		startService();
		// A slow 40 px drag snaps back and leaves the overlay; a 250 px fling removes it without
		// starting any activity.
		drag(40, 400);
		assertNotNull(overlay());
		drag(250, 50);
		assertNull(overlay());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void holdingSosWhileUnlockingStartsTheSosScreen() throws Exception {
		startService();
		touchSos(MotionEvent.ACTION_DOWN);
		// Pressing SOS shows its layout, and unlocking while it is still held starts the SOS
		// activity.
		assertEquals(View.VISIBLE, overlay().findViewById(R.id.keyguard_sos_layout).getVisibility());
		drag(250, 50);
		Intent sos = shadowOf(app).getNextStartedActivity();
		assertEquals("com.alririx.gpssos.Gpssos", sos.getComponent().getClassName());

		// Let go before unlocking: no SOS.
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		touchSos(MotionEvent.ACTION_DOWN);
		touchSos(MotionEvent.ACTION_UP);
		drag(250, 50);
		assertNull(overlay());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void homeAndRecentKeysReachTheService() {
		startService();
		// Logs from earlier steps are cleared so that only the two key broadcasts are counted.
		ShadowLog.clear();
		Intent keys = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// The reason extra tells home from recent apps: "homekey" leads to the home log,
		// "recentapps" to the long-press log.
		keys.putExtra("reason", "homekey");
		broadcast(keys);
		keys.putExtra("reason", "recentapps");
		broadcast(keys);
		StringBuilder logs = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LockService")) {
			logs.append(item.msg).append(';');
		}
		assertEquals("onHomePressed before;onHomeLongPressed;", logs.toString());
	}

	@Test
	public void unreadCountsTakeNewMissedCallsAndUnreadSmsOnly() {
		StandIns.register();
		// This entry is dated a minute before the service starts, and it is not counted: the call
		// badge stays GONE.
		long before = System.currentTimeMillis() - 60000;
		insertCall(CallLog.Calls.MISSED_TYPE, 1, before);
		startService();
		assertEquals(View.GONE, overlay().findViewById(R.id.unread_call_event_view).getVisibility());
		long after = System.currentTimeMillis() + 1000;
		// Of the entries dated after the start, only the two new missed calls count. The old
		// missed call (NEW 0) and the incoming call do not, which gives 2.
		insertCall(CallLog.Calls.MISSED_TYPE, 1, after);
		insertCall(CallLog.Calls.MISSED_TYPE, 1, after);
		insertCall(CallLog.Calls.MISSED_TYPE, 0, after);
		insertCall(CallLog.Calls.INCOMING_TYPE, 1, after);
		// Only unread messages (read 0) dated after the start count: the read one and the one
		// dated a minute earlier are left out, which gives 1.
		insertSms(0, after);
		insertSms(1, after);
		insertSms(0, before);
		// The idle lets the service notice the inserted rows and update the badges.
		idle();
		assertEquals("2", text(R.id.unread_call_number));
		assertEquals("1", text(R.id.unread_sms_number));
	}

	private void insertCall(int type, int isNew, long date) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.NEW, isNew);
		values.put(CallLog.Calls.DATE, date);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	private void insertSms(int read, long date) {
		ContentValues values = new ContentValues();
		values.put("read", read);
		values.put("date", date);
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
	}

	@Test
	public void wallpaperOrTheDefaultOne() throws Exception {
		// Each inflate builds a fresh layout, so the background shows the wallpaper state at the
		// moment of inflation.
		View top = inflate().findViewById(R.id.keyguard_slide_top);
		// With no wallpaper set, the top area uses the lock screen's default drawable resource.
		assertEquals(R.drawable.lockscreen_default_wallpaper, shadowOf(top.getBackground()).getCreatedFromResId());
		Bitmap wallpaper = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		WallpaperManager.getInstance(app).setBitmap(wallpaper);
		top = inflate().findViewById(R.id.keyguard_slide_top);
		// Once a wallpaper is set, the background is a BitmapDrawable around that same bitmap
		// object.
		assertEquals(wallpaper, ((BitmapDrawable) top.getBackground()).getBitmap());
	}

	@Test
	public void sharedInstanceSnapsToTheUnlockedScreen() {
		LockscreenScrollLayout layout = LockscreenScrollLayout.getInstance(app);
		// setBottom gives the shared layout a height of 480 without a layout pass, so snapping has
		// a size to work with.
		layout.setBottom(480); // sized, with no screens in it
		layout.snapToScreen(1);
		// Snapping to screen 1 sets it as the current screen even when the layout holds no
		// screens.
		assertEquals(1, layout.getCurScreen());
	}

	private View inflate() {
		return LayoutInflater.from(app).inflate(R.layout.lockscreen_slide_view, null);
	}

	/** The hour digits shown at hh:30 local time; "-" stands for a hidden tens digit. */
	private String hourAt(int hour, String clock) {
		// utcMinutes is the time since UTC midnight, and offset is the zone offset in minutes that
		// makes local time hour:30, kept in [-720, 720). Example: at 14:10 UTC (850) with hour 9
		// (570): 570-850 = -280; -280 % 1440 = -280; +1440+720 = 1880; 1880 % 1440 = 440; 440-720
		// = -280. So the zone is UTC-4:40, and local time is 850-280 = 570, which is 9:30.
		long utcMinutes = System.currentTimeMillis() / 60000 % 1440;
		long offset = ((hour * 60 + 30 - utcMinutes) % 1440 + 1440 + 720) % 1440 - 720;
		TimeZone.setDefault(new SimpleTimeZone((int) offset * 60000, "test"));
		// TIME_12_24 is "24" or "12" and picks the clock mode the inflated layout shows.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, clock);
		View layout = inflate();
		View tens = layout.findViewById(R.id.Decade_hour);
		// Each digit is read back from its background resource; a hidden tens digit becomes "-".
		return (tens.getVisibility() == View.VISIBLE ? digit(tens) : "-") + digit(layout.findViewById(R.id.Units_hour))
				+ ":" + digit(layout.findViewById(R.id.Decade_minute)) + digit(layout.findViewById(R.id.Units_minute));
	}

	private static String digit(View view) {
		// Looks up which of the ten digit drawables the background was made from; "?" means none
		// of them.
		int id = shadowOf(view.getBackground()).getCreatedFromResId();
		int[] digits = { R.drawable.lockscreen_image0, R.drawable.lockscreen_image1, R.drawable.lockscreen_image2,
				R.drawable.lockscreen_image3, R.drawable.lockscreen_image4, R.drawable.lockscreen_image5,
				R.drawable.lockscreen_image6, R.drawable.lockscreen_image7, R.drawable.lockscreen_image8,
				R.drawable.lockscreen_image9 };
		for (int i = 0; i < digits.length; i++) {
			if (digits[i] == id) {
				return String.valueOf(i);
			}
		}
		return "?";
	}

	@Test
	public void hourDigitsAtMidnightAndNoonInBothClockModes() {
		// In 24-hour mode midnight shows as 00, and a one-digit hour hides its tens digit ("-9").
		assertEquals("00:30", hourAt(0, "24"));
		assertEquals("12:30", hourAt(12, "24"));
		assertEquals("-9:30", hourAt(9, "24"));
		// In 12-hour mode midnight and noon both show 12, and 23 shows 11.
		assertEquals("12:30", hourAt(0, "12"));
		assertEquals("12:30", hourAt(12, "12"));
		assertEquals("11:30", hourAt(23, "12"));
	}
}
