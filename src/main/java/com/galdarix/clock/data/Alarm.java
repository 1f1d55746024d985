/*
 * Holds one alarm as plain public fields, read from and written to the alarms table and passed
 * between screens as a Parcelable. Equality and hashing use only id. DaysOfWeek packs the selected
 * weekdays into one int, the same value that is stored in the daysofweek column and in the parcel.
 */
package com.galdarix.clock.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.fb.R;

import java.util.Calendar;

/**
 * One alarm row. id stays below 0 until the row is stored. For a cook timer (type 2) hour and
 * minutes are the duration, mode 1/2 is screen on/off and status 1/2 is running/paused.
 */
public class Alarm implements Parcelable {
	public int id = -1;
	public int type;
	public int mode; // 1 只响一次, 2 每天, 其他 按星期
	public int hour;
	public int minutes;
	public int currentSeconds;
	public int status;
	public int alarmcounts;
	public int alarmcode;
	public boolean enabled;
	public boolean isdeletecheck;
	public String editname = "";
	public String editmsg = "";
	public DaysOfWeek daysOfWeek = new DaysOfWeek(0);

	public Alarm() {
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them. isdeletecheck is not in the
	 * parcel and comes back false.
	 */
	private Alarm(Parcel p) {
		id = p.readInt();
		type = p.readInt();
		mode = p.readInt();
		hour = p.readInt();
		minutes = p.readInt();
		currentSeconds = p.readInt();
		status = p.readInt();
		alarmcounts = p.readInt();
		alarmcode = p.readInt();
		enabled = p.readInt() == 1;
		editname = p.readString();
		editmsg = p.readString();
		daysOfWeek = new DaysOfWeek(p.readInt());
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(id);
		p.writeInt(type);
		p.writeInt(mode);
		p.writeInt(hour);
		p.writeInt(minutes);
		p.writeInt(currentSeconds);
		p.writeInt(status);
		p.writeInt(alarmcounts);
		p.writeInt(alarmcode);
		p.writeInt(enabled ? 1 : 0);
		p.writeString(editname);
		p.writeString(editmsg);
		p.writeInt(daysOfWeek.getCoded());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
		public Alarm createFromParcel(Parcel p) {
			return new Alarm(p);
		}

		public Alarm[] newArray(int size) {
			return new Alarm[size];
		}
	};

	@Override
	public boolean equals(Object o) {
		// Only id is compared, so two unsaved alarms (both with id -1) count as equal.
		return o instanceof Alarm && ((Alarm) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	/** The weekdays as bits: bit 0 is Monday, bit 6 is Sunday. */
	public static final class DaysOfWeek {
		private int mDays;

		public DaysOfWeek(int days) {
			mDays = days;
		}

		public int getCoded() {
			return mDays;
		}

		public boolean isSet(int day) {
			return (mDays & (1 << day)) != 0;
		}

		public void set(int day, boolean set) {
			if (set) {
				// For example, set(2, true) on 0b0001 gives 0b0101, and set(0, false) then gives
				// 0b0100.
				mDays |= (1 << day);
			} else {
				mDays &= ~(1 << day);
			}
		}

		/** The names of the set days, "" when none is set. */
		public String toString(Context context) {
			// Names are taken by the same index as the bits, so weeklist must start with Monday.
			String[] names = context.getResources().getStringArray(R.array.weeklist);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 7; i++) {
				if (isSet(i)) {
					if (sb.length() > 0) {
						sb.append(' ');
					}
					sb.append(names[i]);
				}
			}
			return sb.toString();
		}

		/** Days to add to c to reach the next set weekday; 0 when c's day is set or none is. */
		public int getNextAlarm(Calendar c) {
			if (mDays == 0) {
				return 0;
			}
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); adding 5 mod 7 maps Monday (2) to
			// 0 and Sunday (1) to 6.
			int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday = 0
			int n = 0;
			// For example, Friday (4) with only Monday set: n goes 0, 1, 2, 3, and (4 + 3) % 7 is
			// 0, so 3 is returned.
			while (!isSet((today + n) % 7)) {
				n++;
			}
			return n;
		}
	}
}
