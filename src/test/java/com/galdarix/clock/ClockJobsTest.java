/*
 * Drives the clock screens end to end under Robolectric. Each test builds activities and services
 * from the intents the previous screen started, clicks their views and runs the main looper. It
 * then checks both the views and the rows stored through AlarmDatabaseHelper. next() takes the
 * last started activity and launches it, while ring() walks one ring from the screen to the sound
 * service to shutdown. Timed behaviour is reached by moving the paused main looper's clock by set
 * durations, and the static ring state shared by every screen is cleared before each test.
 */
package com.galdarix.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.lockscreen.LockscreenLockService;
import com.galdarix.clock.alarm.AlarmRingActivity;
import com.galdarix.clock.alarm.TimerRingService;
import com.galdarix.clock.data.Alarm;
import com.galdarix.clock.data.AlarmDatabaseHelper;
import com.galdarix.clock.data.ConstData;
import com.galdarix.clock.shake.HelpViewActivity;
import com.umeng.fb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClockJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmDatabaseHelper adh = new AlarmDatabaseHelper(app);
	/**
	 * Every ShadowMediaPlayer created during a test, in creation order; ring() reads the last one
	 * to find the player the ring service just opened.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void reset() {
		// ConstData's fields and AlarmRingActivity.thisA are static, so a ring code, queued alarm
		// or ring screen left by an earlier test would otherwise change what the next ring does.
		ConstData.alarmNowCode = 0;
		ConstData.alarmWaitList.clear();
		ConstData.SOS_STATE = false;
		AlarmRingActivity.thisA = null;
		// The listener is set before any screen is built, so every player a screen or service
		// creates is recorded.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/**
	 * Runs only the main-looper tasks that are already due; it does not move the clock, so delayed
	 * posts such as countdown ticks stay pending.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idling after the click lets work posted by the click handler, such as a started activity or
	 * a dialog, happen before the test looks.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * Takes and removes the next activity the given screen started and checks that it targets cls.
	 * It then builds that activity from the same intent through create, start and resume, so
	 * extras pass through unchanged. It fails if nothing was started.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Stores an alarm with the given type, hour and enabled flag, mode 2 and every other field at
	 * its default, and returns the row as saved so its id can be used.
	 */
	private Alarm add(int type, int hour, boolean enabled) {
		Alarm a = new Alarm();
		a.type = type;
		a.mode = 2;
		a.hour = hour;
		a.enabled = enabled;
		return adh.addNewAlarm(a);
	}

	@Test
	public void addsAClockAlarmWithItsMessageAndWeekdays() {
		// Walks the whole add flow: picker, message screen, time editor and day picker, each built
		// from the intent the previous one started.
		AddClockActivity picker = Robolectric.buildActivity(AddClockActivity.class).setup().get();
		click(picker, R.id.idClockAlarmTableItem);
		EditMsgActivity msg = next(picker, EditMsgActivity.class);
		((EditText) msg.findViewById(R.id.nameET)).setText("晨练");
		((EditText) msg.findViewById(R.id.msg_text)).setText("去公园");
		click(msg, R.id.idAddAlarmTV);
		// Peeked rather than taken, so the same intent can be handed back to msg as the request
		// answered by the edit screen; the next line then consumes it.
		Intent editIntent = shadowOf(msg).peekNextStartedActivity();
		ActivityController<EditAlarmActivity> edit = Robolectric.buildActivity(EditAlarmActivity.class,
				shadowOf(msg).getNextStartedActivity()).setup();
		// The new alarm starts at hour 0, so one step gives the hour 1 that is checked on the
		// saved row.
		click(edit.get(), R.id.idIncreaseHourIV);
		click(edit.get(), R.id.idDaysOfWeekRL);
		SelectDaysActivity days = next(edit.get(), SelectDaysActivity.class);
		ListView list = (ListView) days.findViewById(android.R.id.list);
		// Positions count from Monday, so ticking 0 and 2 gives the label "周一 周三" checked below.
		list.setItemChecked(0, true);
		list.setItemChecked(2, true);
		click(days, R.id.idAddAlarmTV);
		// The days label is read only after the editor is paused and resumed, the point at which
		// it shows the days picked on the other screen.
		edit.pause().resume();
		assertEquals("周一 周三", ((TextView) edit.get().findViewById(R.id.idDaysOfWeekTV)).getText().toString());
		click(edit.get(), R.id.idAddAlarmTV);

		assertEquals(1, shadowOf(edit.get()).getResultCode());
		// Robolectric does not pass results between separately built activities, so the editor's
		// result code 1 is delivered to msg by hand; msg then finishes with the same code.
		shadowOf(msg).receiveResult(editIntent, 1, null);
		assertTrue(msg.isFinishing());
		assertEquals(1, shadowOf(msg).getResultCode());
		Alarm saved = adh.getAllAlarm().get(0);
		assertEquals("晨练", saved.editname);
		assertEquals("去公园", saved.editmsg);
		assertEquals(1, saved.hour);
		// Picking weekdays moves the saved mode off both 1 and 2.
		assertTrue(saved.enabled && saved.mode != 1 && saved.mode != 2);
		assertTrue(saved.daysOfWeek.isSet(0) && saved.daysOfWeek.isSet(2) && !saved.daysOfWeek.isSet(1));
	}

	@Test
	public void smsBodyBecomesTheMessageOfANewClockAlarm() {
		Intent intent = new Intent().setClassName("com.alririx.launcher3", "com.galdarix.clock.EditMsgActivity")
				.putExtra("sms_body", "明天三点开会");
		// The text in the sms_body extra fills the message box before anything is typed.
		EditMsgActivity msg = Robolectric.buildActivity(EditMsgActivity.class, intent).setup().get();
		assertEquals("明天三点开会", ((EditText) msg.findViewById(R.id.msg_text)).getText().toString());
		click(msg, R.id.idAddAlarmTV);
		Intent edit = shadowOf(msg).getNextStartedActivity();
		assertEquals("明天三点开会", edit.getStringExtra("edit_msg"));
		// The editor is asked for an alarm of type 1, the same type the stored clock alarms use.
		assertEquals(1, edit.getIntExtra("alarm_type", 0));
	}

	@Test
	public void listShowsAlarmsOpensTheirEditorsAndDeletes() {
		Alarm medicine = add(3, 9, true);
		Alarm cook = add(2, 0, true);
		add(6, 10, false);
		MainClockActivity main = Robolectric.buildActivity(MainClockActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(android.R.id.list);
		// The disabled alarm is still listed, so the count is 3.
		assertEquals(3, list.getAdapter().getCount());

		list.performItemClick(null, 0, 0); // 00:00 cook timer, running
		assertEquals(cook.id, next(main, CookAlarmActivity.class).getIntent().getIntExtra("alarm_id", 0));
		// Row 1 is the 9 o'clock medicine alarm; it opens EditAlarmActivity holding that row,
		// while the cook row opens CookAlarmActivity.
		list.performItemClick(null, 1, 0);
		EditAlarmActivity edit = next(main, EditAlarmActivity.class);
		assertEquals(medicine.id, edit.alarm.id);

		// In delete mode a row click marks the row instead of opening an editor, and idAddAlarmTV
		// confirms; the medicine row then leaves both the list and the database.
		click(main, R.id.idTitleMenuEditTV);
		assertTrue(main.isListViewDeleteMode);
		list.performItemClick(null, 1, 0);
		click(main, R.id.idAddAlarmTV);
		assertFalse(main.isListViewDeleteMode);
		assertEquals(2, list.getAdapter().getCount());
		assertNull(adh.searchAlarmByID(medicine.id));
	}

	@Test
	public void editsTheNameAndMessageOfAStoredClockAlarm() {
		Alarm a = add(1, 7, true);
		// Passing alarm_id makes the screen edit that stored row; saving writes it back and
		// finishes without opening the time editor.
		Intent intent = new Intent(app, EditMsgActivity.class).putExtra("alarm_id", a.id);
		EditMsgActivity msg = Robolectric.buildActivity(EditMsgActivity.class, intent).setup().get();
		((EditText) msg.findViewById(R.id.nameET)).setText("吃早饭");
		click(msg, R.id.idAddAlarmTV);
		assertTrue(msg.isFinishing());
		assertEquals("吃早饭", adh.searchAlarmByID(a.id).editname);
	}

	@Test
	public void hourStepIn12HourModeMovesTheLabelWithTheHour() {
		// Switches the system time format to 12-hour, so the editor shows an AM/PM label.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
		Alarm late = add(3, 23, true);
		Intent intent = new Intent(app, EditAlarmActivity.class).putExtra("new_or_edit", 2).putExtra("alarm_id", late.id);
		EditAlarmActivity edit = Robolectric.buildActivity(EditAlarmActivity.class, intent).setup().get();
		// Hour 23 plus one wraps to 0, and the label moves to AM with it; the saved hour is 0.
		click(edit, R.id.idIncreaseHourIV);
		assertEquals(app.getString(R.string.time_am), ((TextView) edit.findViewById(R.id.idEditAmPm)).getText().toString());
		click(edit, R.id.idAddAlarmTV);
		assertEquals(0, adh.searchAlarmByID(late.id).hour);
	}

	@Test
	public void backKeyLeavesAnEditedAlarmAsItWas() {
		Alarm a = add(3, 9, true);
		Intent intent = new Intent(app, EditAlarmActivity.class).putExtra("new_or_edit", 2).putExtra("alarm_id", a.id);
		EditAlarmActivity edit = Robolectric.buildActivity(EditAlarmActivity.class, intent).setup().get();
		// Raises the hour to 10 on screen only; back finishes without writing, so the row stays at
		// 9.
		click(edit, R.id.idIncreaseHourIV);
		edit.onBackPressed();
		assertTrue(edit.isFinishing());
		assertEquals(9, adh.searchAlarmByID(a.id).hour);
	}

	@Test
	public void cookScreenStopsTickingWhenClosedAndClosesWhenItsTimerIsDeleted() {
		Alarm cook = add(2, 0, true);
		// A running timer with 60 seconds left, so the screen starts its per-second ticks.
		cook.currentSeconds = 60;
		adh.updateAlarm(cook);
		Intent intent = new Intent(app, CookAlarmActivity.class).putExtra("alarm_id", cook.id);
		ActivityController<CookAlarmActivity> closed = Robolectric.buildActivity(CookAlarmActivity.class, intent).setup();
		closed.pause().stop().destroy();
		// The tick handler is private, so it is read by reflection; after destroy it must hold no
		// message 1, or a closed screen would keep ticking.
		Handler ticks = ReflectionHelpers.getField(closed.get(), "timeHandle");
		assertFalse(ticks.hasMessages(1));

		CookAlarmActivity open = Robolectric.buildActivity(CookAlarmActivity.class, intent).setup().get();
		// With the row deleted under an open screen, the tick one second later finds no timer and
		// finishes the screen.
		adh.deleteAlarm(cook.id);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(open.isFinishing());
	}

	@Test
	public void cookTimerWarnsAtZeroThenCountsDownAndCloses() {
		Intent intent = new Intent(app, EditCookActivity.class).putExtra("alarm_type", 2);
		EditCookActivity cook = Robolectric.buildActivity(EditCookActivity.class, intent).setup().get();
		// Starting at 00:00 shows the countdown warning dialog and opens no screen.
		click(cook, R.id.idStartTV);
		TextView warning = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
		assertEquals(app.getString(R.string.string_countdown_time), warning.getText().toString());
		assertNull(shadowOf(cook).getNextStartedActivity());

		// One minute step gives 01:00, so this time the countdown screen opens.
		click(cook, R.id.idIncreaseMinuteIV);
		click(cook, R.id.idStartTV);
		CookAlarmActivity count = next(cook, CookAlarmActivity.class);
		TextView times = (TextView) count.findViewById(R.id.idEditTimes);
		assertEquals("01:00", times.getText().toString());
		Alarm row = adh.getAllCookAlarm().get(0);
		row.currentSeconds = 0; // AlarmReceiver 的计时走完了
		adh.updateAlarm(row);
		// The next tick reads the zeroed row, shows 00:00 and finishes the screen with result code
		// 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("00:00", times.getText().toString());
		assertTrue(count.isFinishing());
		assertEquals(3, shadowOf(count).getResultCode());
	}

	/**
	 * Rings one alarm from start to end and returns the sound it played. The ring screen must show
	 * text, start TimerRingService and get the service's newest player playing. After I-know it
	 * must finish, stop the service, silence the player and reset alarmNowCode to 0.
	 */
	private Uri ring(Alarm alarm, String text) {
		Intent intent = new Intent(app, AlarmRingActivity.class).putExtra("alarm_id", alarm.id);
		ActivityController<AlarmRingActivity> ring = Robolectric.buildActivity(AlarmRingActivity.class, intent).setup();
		assertEquals(text, ((TextView) ring.get().findViewById(R.id.idAlarmInfoTextTV)).getText().toString());
		// Robolectric records the start of the sound service but does not run it, so the service
		// is built here from the same intent.
		Intent service = shadowOf(app).getNextStartedService();
		ServiceController<TimerRingService> sc = Robolectric.buildService(TimerRingService.class, service)
				.create().startCommand(0, 1);
		// The player the service created is the last one recorded by the listener set in reset().
		ShadowMediaPlayer player = players.get(players.size() - 1);
		assertTrue(player.isReallyPlaying());

		click(ring.get(), R.id.idIKnowIV);
		assertTrue(ring.get().isFinishing());
		// The stop request for the service is checked only after the screen is torn down.
		ring.pause().stop().destroy();
		assertEquals(TimerRingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Destroying the service is what must release the player.
		sc.destroy();
		assertFalse(player.isReallyPlaying());
		assertEquals(0, ConstData.alarmNowCode);
		return player.getSourceUri();
	}

	@Test
	public void ringShowsTheKindPlaysItsSoundUntilIKnow() {
		// ShadowMediaPlayer cannot prepare a source that has no registered MediaInfo, so both
		// possible sounds are registered first with a length of 500 ms.
		Uri medicineSound = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.medicine);
		Uri alarmTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, medicineSound), new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, alarmTone), new ShadowMediaPlayer.MediaInfo(500, 0));
		Alarm medicine = add(3, 9, true);
		// Mode 1 makes the alarm ring once: after its ring it is disabled.
		medicine.mode = 1;
		adh.updateAlarm(medicine);
		Alarm clock = add(1, 7, true);
		clock.editname = "晨练";
		adh.updateAlarm(clock);

		// The medicine alarm shows the take-medicine text and plays its own raw sound. The type-1
		// alarm shows its editname, plays the default alarm tone and has its ring count raised to
		// 1.
		assertEquals(medicineSound, ring(medicine, app.getString(R.string.string_take_medicine)));
		assertFalse(adh.searchAlarmByID(medicine.id).enabled);
		assertEquals(alarmTone, ring(clock, "晨练"));
		assertEquals(1, adh.searchAlarmByID(clock.id).alarmcounts);
	}

	@Test
	public void ringClosedEarlyLeavesTheNextRingScreenUp() {
		Alarm first = add(3, 9, true);
		Alarm second = add(4, 9, true);
		// Queues the second alarm as waiting while the first one rings.
		ConstData.alarmWaitList.add(second);
		ActivityController<AlarmRingActivity> ring = Robolectric.buildActivity(AlarmRingActivity.class,
				new Intent(app, AlarmRingActivity.class).putExtra("alarm_id", first.id)).setup();
		// 100 seconds of looper time lets any timed work of the ring screen run before I-know is
		// pressed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		click(ring.get(), R.id.idIKnowIV);
		ring.pause().stop().destroy();
		// Closing the first screen starts a ring screen for the queued alarm.
		Intent nextRing = shadowOf(app).getNextStartedActivity();
		assertEquals(second.id, nextRing.getIntExtra("alarm_id", 0));
		AlarmRingActivity secondScreen = Robolectric.buildActivity(AlarmRingActivity.class, nextRing).setup().get();
		// Teardown of the first screen must not clear thisA once the second screen has set it; 100
		// seconds later it still points at the second screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		assertSame(secondScreen, AlarmRingActivity.thisA);
	}

	@Test
	public void theLockScreenThatARingHidComesBackAfterIKnow() {
		// The lock's arrow bounces: its frames run only as the clock moves on.
		ShadowChoreographer.setPaused(true);
		LockscreenLockService lock = Robolectric.buildService(LockscreenLockService.class).create().startCommand(0, 1).get();
		assertTrue(locked(lock));
		// The ring screen gets no window: its frames would hold the lock's posts back.
		ActivityController<AlarmRingActivity> ring = Robolectric.buildActivity(AlarmRingActivity.class,
				new Intent(app, AlarmRingActivity.class).putExtra("alarm_id", add(3, 9, true).id)).create().start().resume();
		// While a ring screen is up, the lock's view is not in the window manager.
		assertFalse(locked(lock));
		click(ring.get(), R.id.idIKnowIV);
		ring.pause().stop().destroy();
		// After I-know and teardown, the lock's view is attached again.
		assertTrue(locked(lock));
	}

	/**
	 * Reports whether the window manager holds a view whose context is the lock service. It first
	 * moves the clock 100 ms so the lock's posted add and remove calls run.
	 */
	private boolean locked(LockscreenLockService lock) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (view.getContext() == lock) return true;
		}
		return false;
	}

	@Test
	public void shakeOpensTheHelp() {
		// Shake is enabled through the YiYueSettings preference as the string "true", and the
		// shake sound's path is registered so its player can prepare.
		app.getSharedPreferences("YiYueSettings", 0).edit().putString("shake_enable_status", "true").commit();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/system/media/audio/ui/Shake_helper.mp3"),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added before the main screen starts, so the screen finds an accelerometer
		// to listen to.
		sensors.addSensor(accelerometer);
		MainClockActivity main = Robolectric.buildActivity(MainClockActivity.class).setup().get();
		// A reading of 30 on the x axis counts as a shake and opens the help screen.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 30f, 0f, 0f }).build());
		HelpViewActivity help = next(main, HelpViewActivity.class);
		assertNotNull(help.findViewById(R.id.helptxtview03));
	}
}
