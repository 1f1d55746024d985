/*
 * Exercises AlarmDatabaseHelper's row handling and Alarm.DaysOfWeek's weekday arithmetic. Rows are
 * added, read back, deleted and filtered, and the day set is checked against a fixed Wednesday.
 */
package com.galdarix.clock.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmDatabaseHelperTest {
	private final AlarmDatabaseHelper adh = new AlarmDatabaseHelper(RuntimeEnvironment.getApplication());

	/**
	 * Builds an unsaved alarm; mode, days and the other fields keep their defaults.
	 */
	static Alarm alarm(int type, int hour, int minutes, boolean enabled) {
		Alarm a = new Alarm();
		a.type = type;
		a.hour = hour;
		a.minutes = minutes;
		a.enabled = enabled;
		return a;
	}

	@Test
	public void newRowGetsIdAndRingCodeAndKeepsItsFields() {
		Alarm a = alarm(1, 7, 30, true);
		a.mode = 3;
		a.editname = "晨练";
		a.daysOfWeek.set(0, true);
		a.daysOfWeek.set(2, true);
		// Adding a second row first gives two ring codes to compare.
		Alarm b = adh.addNewAlarm(alarm(3, 9, 0, true));
		a = adh.addNewAlarm(a);
		assertTrue(a.id > 0);
		assertNotEquals(0, a.alarmcode);
		assertNotEquals(a.alarmcode, b.alarmcode);

		Alarm back = adh.searchAlarmByID(a.id);
		assertEquals("晨练", back.editname);
		// A message that was never set reads back as an empty string.
		assertEquals("", back.editmsg);
		assertEquals(3, back.mode);
		assertEquals(a.alarmcode, back.alarmcode);
		assertTrue(back.daysOfWeek.isSet(0) && back.daysOfWeek.isSet(2) && !back.daysOfWeek.isSet(1));

		adh.deleteAlarm(a.id);
		assertNull(adh.searchAlarmByID(a.id));
		// Only the row added as b remains.
		assertEquals(1, adh.getAllAlarm().size());
	}

	@Test
	public void cookListHoldsOnlyEnabledCookTimers() {
		// Cook timers are type 2; the disabled timer and the enabled type-3 row are left out.
		Alarm running = adh.addNewAlarm(alarm(2, 0, 1, true));
		adh.addNewAlarm(alarm(2, 0, 5, false));
		adh.addNewAlarm(alarm(3, 0, 1, true));
		List<Alarm> cook = adh.getAllCookAlarm();
		assertEquals(1, cook.size());
		assertEquals(running, cook.get(0));
	}

	@Test
	public void sameAlarmsAreEnabledAtThatTimeAndDueToday() {
		Alarm a = adh.addNewAlarm(alarm(1, 8, 0, true));
		Alarm daily = alarm(3, 8, 0, true);
		for (int i = 0; i < 7; i++) {
			daily.daysOfWeek.set(i, true);
		}
		daily = adh.addNewAlarm(daily);
		Alarm otherDay = alarm(4, 8, 0, true);
		// Calendar's Sunday-first day plus 6, mod 7, gives tomorrow's Monday-first index. On a
		// Monday, for example, (2+6)%7 = 1, which is Tuesday, so this alarm is not due today.
		otherDay.daysOfWeek.set((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 6) % 7, true);
		adh.addNewAlarm(otherDay);
		adh.addNewAlarm(alarm(5, 8, 0, false));
		adh.addNewAlarm(alarm(6, 8, 1, true));
		// Only enabled alarms at 8:00 that are due today match: the alarm with no weekdays and the
		// daily one. The rows at 8:01, the disabled row and the tomorrow-only row do not.
		List<Alarm> same = adh.searchSameAlarm(a);
		assertEquals(2, same.size());
		assertTrue(same.contains(a) && same.contains(daily));
	}

	@Test
	public void nextAlarmCountsDaysToTheNextSetWeekday() {
		Alarm.DaysOfWeek days = new Alarm.DaysOfWeek(0);
		Calendar wednesday = new GregorianCalendar(2026, Calendar.DECEMBER, 16);
		// An empty set returns 0.
		assertEquals(0, days.getNextAlarm(wednesday));
		days.set(0, true); // Monday
		// From Wednesday the next Monday is 5 days on. With Wednesday set the result is 0, and
		// with Monday and Sunday set it is 4, the nearer Sunday.
		assertEquals(5, days.getNextAlarm(wednesday));
		days.set(2, true); // Wednesday
		assertEquals(0, days.getNextAlarm(wednesday));
		days.set(2, false);
		days.set(6, true); // Sunday
		assertEquals(4, days.getNextAlarm(wednesday));
		assertEquals("周一 周日", days.toString(RuntimeEnvironment.getApplication()));
		// An empty set renders as an empty label.
		assertFalse(new Alarm.DaysOfWeek(0).toString(RuntimeEnvironment.getApplication()).length() > 0);
	}
}
