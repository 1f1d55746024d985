/*
 * Checks AlarmReceiver's scheduling and ring handling against Robolectric's alarm manager,
 * telephony and main looper. Alarms are stored through AlarmDatabaseHelper, and the receiver is
 * then run by its static methods or by broadcasts. The test reads back the scheduled
 * PendingIntent, the started activity or service, and the updated rows. The static ring state in
 * ConstData and AlarmRingActivity.thisA is reset before every test.
 */
package com.galdarix.clock.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.galdarix.clock.data.Alarm;
import com.galdarix.clock.data.AlarmDatabaseHelper;
import com.galdarix.clock.data.ConstData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmDatabaseHelper adh = new AlarmDatabaseHelper(app);
	/**
	 * Shadow of the system alarm manager, used to read what the receiver scheduled and to fire it
	 * by hand.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@Before
	public void reset() {
		ConstData.alarmNowCode = 0;
		ConstData.alarmWaitList.clear();
		ConstData.SOS_STATE = false;
		AlarmRingActivity.thisA = null;
	}

	/**
	 * Stores an enabled alarm at the hour and minute of at, ticking each weekday index given in
	 * days; with no days, none is ticked.
	 */
	private Alarm add(int type, int mode, Calendar at, int... days) {
		Alarm a = new Alarm();
		a.type = type;
		a.mode = mode;
		a.hour = at.get(Calendar.HOUR_OF_DAY);
		a.minutes = at.get(Calendar.MINUTE);
		a.enabled = true;
		for (int d : days) {
			a.daysOfWeek.set(d, true);
		}
		return adh.addNewAlarm(a);
	}

	/**
	 * Converts Calendar's Sunday-first DAY_OF_WEEK (1 to 7) to the alarm's Monday-first index (0
	 * to 6), shifted by plusDays. For example, Monday is 2, and (2+5+0)%7 = 0; Sunday is 1, giving
	 * 6.
	 */
	private static int weekday(Calendar c, int plusDays) {
		return (c.get(Calendar.DAY_OF_WEEK) + 5 + plusDays) % 7;
	}

	@Test
	public void schedulesTheNearestAlarmCountingTheDaysToItsWeekday() {
		Calendar inOneHour = Calendar.getInstance();
		inOneHour.add(Calendar.HOUR_OF_DAY, 1);
		Calendar inTwoHours = Calendar.getInstance();
		inTwoHours.add(Calendar.HOUR_OF_DAY, 2);
		// 一小时后那个钟点，但只在三天后的那个星期响；每天的闹钟两小时后就响
		add(3, 3, inOneHour, weekday(inOneHour, 3));
		// The weekday alarm's next ring is about three days off, so the daily alarm two hours away
		// is the nearer one and must be the alarm scheduled.
		Alarm daily = add(6, 2, inTwoHours, 0, 1, 2, 3, 4, 5, 6);

		AlarmReceiver.scheduleAlarm(app);

		ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
		Intent fired = shadowOf(next.operation).getSavedIntent();
		assertEquals(daily.id, fired.getIntExtra("alarm_id", 0));
		// Compared in whole minutes, because alarms keep only hour and minute while the Calendar
		// also holds seconds and milliseconds.
		assertEquals(inTwoHours.getTimeInMillis() / 60000, next.triggerAtTime / 60000);
	}

	@Test
	public void ringOfAOnceAlarmDisablesIt() {
		Calendar now = Calendar.getInstance();
		Alarm once = add(1, 1, now);
		Alarm daily = add(3, 2, now, 0, 1, 2, 3, 4, 5, 6);
		AlarmReceiver.updateAlarmByIDAfterRing(once.id, app);
		AlarmReceiver.updateAlarmByIDAfterRing(daily.id, app);
		// The mode-1 alarm is disabled after one ring, and that ring is counted; the mode-2 alarm
		// set for every day stays enabled.
		assertFalse(adh.searchAlarmByID(once.id).enabled);
		assertEquals(1, adh.searchAlarmByID(once.id).alarmcounts);
		assertTrue(adh.searchAlarmByID(daily.id).enabled);
	}

	@Test
	public void alarmDuringACallRingsWhenTheCallEnds() {
		int[] state = {TelephonyManager.CALL_STATE_OFFHOOK};
		Binder binder = new Binder();
		// Registers a phone service whose getCallState answers from state[0]; every other call
		// returns a plain Binder, which is enough for asBinder.
		ShadowServiceManager.addBinderService("phone", ITelephony.class, (ITelephony) Proxy.newProxyInstance(
				ITelephony.class.getClassLoader(), new Class<?>[] {ITelephony.class},
				(proxy, method, args) -> method.getName().equals("getCallState") ? state[0] : binder));
		Alarm alarm = add(3, 1, Calendar.getInstance());
		app.sendBroadcast(new Intent("com.galdarix.clock.alarm.ring").putExtra("alarm_id", alarm.id));
		shadowOf(Looper.getMainLooper()).idle();
		// While off-hook, the ring broadcast opens no screen and starts AlarmPhoneListenerService
		// instead, which is built here so it can listen.
		assertNull(shadowOf(app).getNextStartedActivity());
		Robolectric.buildService(AlarmPhoneListenerService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1);

		state[0] = TelephonyManager.CALL_STATE_IDLE;
		// Setting the shadow's call state notifies the registered phone-state listeners, which is
		// how the service learns the call has ended and opens the ring screen.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent ring = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmRingActivity.class.getName(), ring.getComponent().getClassName());
		assertEquals(alarm.id, ring.getIntExtra("alarm_id", 0));
	}

	@Test
	public void finishedCookTimerRingsOnceAndStopsTheTick() throws Exception {
		Alarm cook = new Alarm();
		cook.type = 2;
		cook.enabled = true;
		// A running timer with one second left.
		cook.status = 1;
		cook.currentSeconds = 1;
		cook = adh.addNewAlarm(cook);
		// The broadcast makes the receiver schedule a tick that repeats every 1000 ms.
		app.sendBroadcast(new Intent("add.cook.timer.action"));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm tick = alarms.peekNextScheduledAlarm();
		assertEquals(1000, tick.interval);

		// More ticks than the one second left, so a timer that has finished is also ticked again.
		for (int i = 0; i < 3; i++) {
			tick.operation.send();
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent ring = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmRingActivity.class.getName(), ring.getComponent().getClassName());
		assertEquals(cook.id, ring.getIntExtra("alarm_id", 0));
		// Only one ring screen was started.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(adh.searchAlarmByID(cook.id).enabled);
		// The finished timer is disabled and its repeating tick cancelled.
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
