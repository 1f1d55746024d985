/*
 * Keeps every alarm kind in one SQLite table, alarms, in clock_alarms.db. Each row maps to an
 * Alarm field by field, through values() for writes and query() for reads. query() returns rows
 * ordered by hour, minutes and id, and the search methods add filters on top of it, one of them in
 * Java.
 */
package com.galdarix.clock.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The alarms of all kinds, one row each.
 */
public class AlarmDatabaseHelper extends SQLiteOpenHelper {
	private static final String TABLE = "alarms";

	public AlarmDatabaseHelper(Context context) {
		super(context, "clock_alarms.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
				+ " mode INTEGER, hour INTEGER, minutes INTEGER, daysofweek INTEGER, currentseconds INTEGER,"
				+ " status INTEGER, alarmcounts INTEGER, alarmcode INTEGER, enabled INTEGER,"
				+ " editname TEXT, editmsg TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * _id is left out, so inserts get the next autoincrement id and updates never change it.
	 * isdeletecheck is never stored.
	 */
	private static ContentValues values(Alarm a) {
		ContentValues v = new ContentValues();
		v.put("type", a.type);
		v.put("mode", a.mode);
		v.put("hour", a.hour);
		v.put("minutes", a.minutes);
		v.put("daysofweek", a.daysOfWeek.getCoded());
		v.put("currentseconds", a.currentSeconds);
		v.put("status", a.status);
		v.put("alarmcounts", a.alarmcounts);
		v.put("alarmcode", a.alarmcode);
		v.put("enabled", a.enabled ? 1 : 0);
		v.put("editname", a.editname);
		v.put("editmsg", a.editmsg);
		return v;
	}

	private ArrayList<Alarm> query(String where, String... args) {
		ArrayList<Alarm> list = new ArrayList<Alarm>();
		// Ordering by hour, minutes, then _id keeps the list in time-of-day order, with ties in
		// creation order.
		Cursor c = getReadableDatabase().query(TABLE, null, where, args, null, null, "hour, minutes, _id");
		// The try/finally closes the cursor even when a column lookup throws.
		try {
			while (c.moveToNext()) {
				Alarm a = new Alarm();
				a.id = c.getInt(c.getColumnIndexOrThrow("_id"));
				a.type = c.getInt(c.getColumnIndexOrThrow("type"));
				a.mode = c.getInt(c.getColumnIndexOrThrow("mode"));
				a.hour = c.getInt(c.getColumnIndexOrThrow("hour"));
				a.minutes = c.getInt(c.getColumnIndexOrThrow("minutes"));
				a.daysOfWeek = new Alarm.DaysOfWeek(c.getInt(c.getColumnIndexOrThrow("daysofweek")));
				a.currentSeconds = c.getInt(c.getColumnIndexOrThrow("currentseconds"));
				a.status = c.getInt(c.getColumnIndexOrThrow("status"));
				a.alarmcounts = c.getInt(c.getColumnIndexOrThrow("alarmcounts"));
				a.alarmcode = c.getInt(c.getColumnIndexOrThrow("alarmcode"));
				a.enabled = c.getInt(c.getColumnIndexOrThrow("enabled")) == 1;
				a.editname = c.getString(c.getColumnIndexOrThrow("editname"));
				a.editmsg = c.getString(c.getColumnIndexOrThrow("editmsg"));
				list.add(a);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Stores a new row; the alarm comes back with its id and its ring code (the id). */
	public Alarm addNewAlarm(Alarm alarm) {
		// insert returns the new row id, or -1 on error, in which case the update below matches no
		// row.
		alarm.id = (int) getWritableDatabase().insert(TABLE, null, values(alarm));
		alarm.alarmcode = alarm.id;
		// alarmcode equals the id, which is known only after the insert, hence the second write.
		updateAlarm(alarm);
		return alarm;
	}

	public int updateAlarm(Alarm alarm) {
		// Returns the number of rows changed, which is 0 when alarm.id has no row.
		return getWritableDatabase().update(TABLE, values(alarm), "_id = ?",
				new String[] { String.valueOf(alarm.id) });
	}

	public void deleteAlarm(int id) {
		getWritableDatabase().delete(TABLE, "_id = ?", new String[] { String.valueOf(id) });
	}

	public Alarm searchAlarmByID(int id) {
		List<Alarm> list = query("_id = ?", String.valueOf(id));
		return list.isEmpty() ? null : list.get(0);
	}

	public List<Alarm> getAllAlarm() {
		// A null where clause selects every row, ordered as in query().
		return query(null);
	}

	/** The enabled alarms set to ring at the same time of day as alarm, on today's weekday. */
	public ArrayList<Alarm> searchSameAlarm(Alarm alarm) {
		ArrayList<Alarm> list = query("enabled = 1 AND hour = ? AND minutes = ?",
				String.valueOf(alarm.hour), String.valueOf(alarm.minutes));
		Calendar today = Calendar.getInstance();
		// Removing from the end keeps the indexes of the items not yet visited valid.
		for (int i = list.size() - 1; i >= 0; i--) {
			// getNextAlarm is 0 when today's weekday is set or when no day is set, so alarms with
			// no days stay in the result.
			if (list.get(i).daysOfWeek.getNextAlarm(today) != 0) {
				list.remove(i);
			}
		}
		return list;
	}

	/** The enabled cook timers. */
	public ArrayList<Alarm> getAllCookAlarm() {
		return query("enabled = 1 AND type = ?", String.valueOf(ConstData.ALARM_TYPE_COOK));
	}
}
