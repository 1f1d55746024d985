/*
 * Lets the user set the time and repeat mode of an alarm, either building a new one or editing one
 * loaded by id through AlarmDatabaseHelper. The alarm field is the shared state: onCreate fills it
 * from the intent or the database, onResume reloads it by id so that changes saved by
 * SelectDaysActivity or EditMsgActivity appear, and onClick edits it. Most taps write the alarm to
 * the database at once, and a new alarm is inserted the first time another screen needs its id.
 * Backing out of a new alarm deletes any row already inserted. The OK button enables the alarm,
 * saves it and calls AlarmReceiver.scheduleAlarm. Hours are stored as 0 to 23 and shown in 12-hour
 * form only when the device is not set to 24-hour time.
 */
package com.galdarix.clock;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.galdarix.clock.alarm.AlarmReceiver;
import com.galdarix.clock.alarm.AlarmRingActivity;
import com.galdarix.clock.data.Alarm;
import com.galdarix.clock.data.AlarmDatabaseHelper;
import com.galdarix.clock.data.ConstData;
import com.umeng.fb.R;

public class EditAlarmActivity extends UmengBaseActivity implements
		View.OnClickListener {
	private AlarmDatabaseHelper adh;
	public Alarm alarm;
	/**
	 * Set only when an existing alarm is opened for editing; on back it is written to the database
	 * again through updateAlarm before leaving.
	 */
	private Alarm alarmBackup = null;
	private TextView mActionBarTitle;
	private FrameLayout mEditFL;
	private FrameLayout mBackFL;
	private TextView mEditTV;
	private TextView tvOne;
	private TextView tvTwo;
	private TextView tvDaysOfWeek;
	private RelativeLayout rlOnlyOnce;
	private RelativeLayout rlEveryDay;
	private RelativeLayout rlDaysOfWeek;
	private ImageView ivOnlyOnce;
	private ImageView ivEveryDay;
	private TextView tvAdd;
	private ImageView ivIncreaseHour;
	private ImageView ivIncreaseMinute;
	private ImageView ivIncreaseAmPm;
	private ImageView ivDecreaseHour;
	private ImageView ivDecreaseMinute;
	private ImageView ivDecreaseAmPm;
	private TextView tvHour;
	private TextView tvMinute;
	private TextView tvAmPm;
	private RelativeLayout rlAmPm;
	private TableLayout editAlarmTable;
	private View actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_alarm);
		getActionBar().hide();
		adh = new AlarmDatabaseHelper(this);
		// "new_or_edit": 1 = new alarm, 2 = edit existing alarm
		if (getIntent().getIntExtra("new_or_edit", 1) == 1) {
			alarm = new Alarm();
			alarm.type = getIntent().getIntExtra("alarm_type", ConstData.ALARM_TYPE_CLCOK);
			// New alarms start in mode 1, the same value the only-once row sets.
			alarm.mode = 1;
			if(alarm.type == ConstData.ALARM_TYPE_CLCOK){
				alarm.editname=getIntent().getStringExtra("edit_name");
				alarm.editmsg=getIntent().getStringExtra("edit_msg");
			}
		} else {
			// With no id in the intent the lookup uses 0; a null result closes the screen before
			// any view lookup, so the rest of onCreate can rely on alarm being set.
			alarm = adh.searchAlarmByID((getIntent().getIntExtra("alarm_id", 0)));
			if (alarm == null) {
				finish();
				return;
			}
			alarmBackup = alarm;
		}

		tvOne = (TextView) findViewById(R.id.idOneTV);
		tvTwo = (TextView) findViewById(R.id.idTwoTV);
		tvDaysOfWeek = (TextView) findViewById(R.id.idDaysOfWeekTV);
		rlOnlyOnce = (RelativeLayout) findViewById(R.id.idOnlyOnceRL);
		rlEveryDay = (RelativeLayout) findViewById(R.id.idEveryDayRL);
		rlDaysOfWeek = (RelativeLayout) findViewById(R.id.idDaysOfWeekRL);
		ivOnlyOnce = (ImageView) findViewById(R.id.idOnlyOnceIV);
		ivEveryDay = (ImageView) findViewById(R.id.idEveryDayIV);
		tvAdd = (TextView) findViewById(R.id.idAddAlarmTV);
		tvHour = (TextView) findViewById(R.id.idEditHour);
		tvMinute = (TextView) findViewById(R.id.idEditMinute);
		tvAmPm = (TextView) findViewById(R.id.idEditAmPm);
		rlAmPm = (RelativeLayout) findViewById(R.id.idEditAmPmRL);
		editAlarmTable = (TableLayout) findViewById(R.id.idEditAlarmTable);
		ivIncreaseHour = (ImageView) findViewById(R.id.idIncreaseHourIV);
		ivIncreaseMinute = (ImageView) findViewById(R.id.idIncreaseMinuteIV);
		ivIncreaseAmPm = (ImageView) findViewById(R.id.idIncreaseAmPmIV);
		ivDecreaseHour = (ImageView) findViewById(R.id.idDecreaseHourIV);
		ivDecreaseMinute = (ImageView) findViewById(R.id.idDecreaseMinuteIV);
		ivDecreaseAmPm = (ImageView) findViewById(R.id.idDecreaseAmPmIV);
		actionBar = findViewById(R.id.idEditAlarmLayout);

		// 根据AlarmTime显示时间
		updateHourView();
		updateMinuteView();
		updateAmPmView();

		rlOnlyOnce.setOnClickListener(this);
		rlEveryDay.setOnClickListener(this);
		rlDaysOfWeek.setOnClickListener(this);
		tvAdd.setOnClickListener(this);
		ivIncreaseHour.setOnClickListener(this);
		ivIncreaseMinute.setOnClickListener(this);
		ivIncreaseAmPm.setOnClickListener(this);
		ivDecreaseHour.setOnClickListener(this);
		ivDecreaseMinute.setOnClickListener(this);
		ivDecreaseAmPm.setOnClickListener(this);
		// Runs last because the title depends on alarm.type and alarm.editname, which are set
		// above.
		setupActionBar(actionBar);
	}

	private void setupActionBar(View v) {
		mActionBarTitle = (TextView) v.findViewById(R.id.action_bar_title);
		// A clock-type alarm with a non-empty editname shows its own name; every other case shows
		// the type label from ConstData.
		if(alarm.type==ConstData.ALARM_TYPE_CLCOK && !alarm.editname.equals(""))
			mActionBarTitle.setText(alarm.editname);
		else
			mActionBarTitle.setText(ConstData.getStringType(alarm.type));

		// The title's edit item is shown only for clock alarms opened in edit mode (new_or_edit ==
		// 2).
		if (alarm.type == ConstData.ALARM_TYPE_CLCOK&&getIntent().getIntExtra("new_or_edit", 1) == 2) {
			mEditFL = (FrameLayout) v.findViewById(R.id.idTitleMenuEditFL);
			mEditFL.setVisibility(View.VISIBLE);
			mEditTV = (TextView) v.findViewById(R.id.idTitleMenuEditTV);
			mEditTV.setVisibility(View.VISIBLE);
			mEditTV.setText(R.string.key_edit_clock_msg);
			mEditTV.setOnClickListener(this);
		}

		mBackFL = (FrameLayout) v.findViewById(R.id.idTitleMenuBackFL);
		mBackFL.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While AlarmRingActivity.thisA is non-null, returning to this screen brings the ringing
		// screen to the front.
		if (AlarmRingActivity.thisA != null) {
			Intent intent = new Intent(EditAlarmActivity.this,
					AlarmRingActivity.class);
			startActivity(intent);
		}

		// A positive id means the alarm is stored, so reloading picks up the days, name or message
		// written by the screens this one opens with that id.
		if (alarm.id > 0) {
			alarm = adh.searchAlarmByID(alarm.id);
		}
		
		if(alarm.type==ConstData.ALARM_TYPE_CLCOK && !alarm.editname.equals(""))
			mActionBarTitle.setText(alarm.editname);
		else
			mActionBarTitle.setText(ConstData.getStringType(alarm.type));
		
		// Mode 2 checks every day and mode 1 only once; any other value leaves both rows
		// unchecked.
		if (alarm.mode == 2) {
			ivOnlyOnce.setImageResource(R.drawable.list_delete_uncheck);
			ivEveryDay.setImageResource(R.drawable.list_delete_check);
		} else if (alarm.mode == 1) {
			ivOnlyOnce.setImageResource(R.drawable.list_delete_check);
			ivEveryDay.setImageResource(R.drawable.list_delete_uncheck);
		} else {
			ivOnlyOnce.setImageResource(R.drawable.list_delete_uncheck);
			ivEveryDay.setImageResource(R.drawable.list_delete_uncheck);
		}

		// A null or empty day string falls back to the select_days prompt.
		final String days = alarm.daysOfWeek.toString(this);
		if (days == null || days.length() == 0) {
			tvDaysOfWeek.setText(R.string.select_days);
		} else {
			tvDaysOfWeek.setText(days);
		}
		// The AM/PM view and hour view rerun here because each reads the 24-hour setting again.
		updateAmPmView();
		updateHourView();
	}

	@Override
	public void onBackPressed() {
		// The back key leaves as the title's back does.
		onClick(mBackFL);
	}

	@Override
	public void onClick(View view) {
		if (view == mBackFL) {
			// 判断退出的是新建还是编辑的
			if (getIntent().getIntExtra("new_or_edit", 1) == 1 && alarm.id > 0) {
				// 退出新建删除alarm
				adh.deleteAlarm(alarm.id);
			}
			// When editing, the field is set back to alarmBackup and that alarm is saved before
			// the screen closes.
			if (alarmBackup != null) {
				alarm = alarmBackup;
				adh.updateAlarm(alarm);
			}
			finish();
		} else if (view == tvAdd) {
			// 点击OK 更新alarm
			alarm.alarmcounts = 0;
			alarm.enabled = true;
			// In 12-hour mode the hour is brought in line with the AM/PM label before saving; for
			// example, hour 3 with PM shown becomes 15.
			if (!DateFormat.is24HourFormat(this)) {
				updateAlarmHour();
			}
			
			// An empty name or message is given a default string before saving.
			if(alarm.editname.equals(""))
				alarm.editname=getString(R.string.type_clock);
			if(alarm.editmsg.equals(""))
				alarm.editmsg=getString(R.string.string_setting_alarm);
			// A negative id marks an alarm that is not stored yet; addNewAlarm's return value
			// replaces the field, so later steps use the stored alarm and its id.
			if (alarm.id < 0) {
				alarm = adh.addNewAlarm(alarm);
			} else {
				adh.updateAlarm(alarm);
			}
			// Scheduling is done after the database write; result code 1 tells the caller the
			// alarm was saved.
			AlarmReceiver.scheduleAlarm(this);
			setResult(1);
			finish();
		}else if (view == mEditTV){
			// 点击抬头“编辑” 更新自定义闹钟的name msg
			Intent intent = new Intent(EditAlarmActivity.this, EditMsgActivity.class);
	        // EditMsgActivity gets the alarm only by id, so an unstored alarm is inserted first.
	        if (alarm.id<0){
				alarm = adh.addNewAlarm(alarm);
			}
	        intent.putExtra("alarm_id", alarm.id);
	        startActivity(intent);
       	}else if (view == rlOnlyOnce) {
			if (alarm.mode != 1) {
				ivOnlyOnce.setImageResource(R.drawable.list_delete_check);
				ivEveryDay.setImageResource(R.drawable.list_delete_uncheck);
				alarm.mode = 1;
				tvDaysOfWeek.setText(R.string.select_days);
				// Only once clears all seven day flags; the every-day branch below sets all seven.
				for (int j = 0; j < 7; j++) {
					alarm.daysOfWeek.set(j, false);
				}
				adh.updateAlarm(alarm);
			}
		} else if (view == rlEveryDay) {
			if (alarm.mode != 2) {
				ivOnlyOnce.setImageResource(R.drawable.list_delete_uncheck);
				ivEveryDay.setImageResource(R.drawable.list_delete_check);
				alarm.mode = 2;
				tvDaysOfWeek.setText(R.string.select_days);
				for (int j = 0; j < 7; j++) {
					alarm.daysOfWeek.set(j, true);
				}
				adh.updateAlarm(alarm);
			}
		} else if (view == rlDaysOfWeek) {
			Intent intent = new Intent(EditAlarmActivity.this,
					SelectDaysActivity.class);
			// Inserting first gives SelectDaysActivity a real id to load; onResume reloads the
			// alarm with the chosen days.
			if (alarm.id < 0) {
				alarm = adh.addNewAlarm(alarm);
			}
			intent.putExtra("alarm_id", alarm.id);
			startActivity(intent);
		} else if (view == ivIncreaseHour) {
			// The hour wraps within 0 to 23, and every step is written to the database at once.
			// The AM/PM label follows the hour, so 11 PM plus one is 12 AM (midnight).
			if (alarm.hour == 23) {
				alarm.hour = 0;
			} else {
				alarm.hour++;
			}
			updateHourView();
			updateAmPmView();
			adh.updateAlarm(alarm);
		} else if (view == ivIncreaseMinute) {
			// Minutes wrap from 59 to 0 and from 0 to 59 without carrying into the hour.
			if (alarm.minutes == 59) {
				alarm.minutes = 0;
			} else {
				alarm.minutes++;
			}
			updateMinuteView();
			adh.updateAlarm(alarm);
		} else if (view == ivIncreaseAmPm) {
			// The AM/PM arrows flip the label first and then shift the hour to match it; for
			// example, hour 9 with AM shown becomes PM and hour 21.
			updateAmPmTextView();
			updateAlarmHour();
			adh.updateAlarm(alarm);
		} else if (view == ivDecreaseHour) {
			if (alarm.hour == 0) {
				alarm.hour = 23;
			} else {
				alarm.hour--;
			}
			updateHourView();
			updateAmPmView();
			adh.updateAlarm(alarm);
		} else if (view == ivDecreaseMinute) {
			if (alarm.minutes == 0) {
				alarm.minutes = 59;
			} else {
				alarm.minutes--;
			}
			updateMinuteView();
			adh.updateAlarm(alarm);
		} else if (view == ivDecreaseAmPm) {
			updateAmPmTextView();
			updateAlarmHour();
			adh.updateAlarm(alarm);
		}
	}

	/**
	 * In 24-hour mode the AM/PM column and its arrows are hidden and the table gets the plain
	 * background; otherwise hours 12 to 23 are labelled PM and 0 to 11 AM.
	 */
	private void updateAmPmView() {
		if (DateFormat.is24HourFormat(this)) {
			rlAmPm.setVisibility(View.GONE);
			ivIncreaseAmPm.setVisibility(View.GONE);
			ivDecreaseAmPm.setVisibility(View.GONE);
			editAlarmTable.setBackgroundResource(R.drawable.edit_alarm_table_bk);
		} else {
			rlAmPm.setVisibility(View.VISIBLE);
			ivIncreaseAmPm.setVisibility(View.VISIBLE);
			ivDecreaseAmPm.setVisibility(View.VISIBLE);
			editAlarmTable.setBackgroundResource(R.drawable.edit_alarm_table_ampm_bk);
			if (alarm.hour >= 12) {
				tvAmPm.setText(getString(R.string.time_pm));
			} else {
				tvAmPm.setText(getString(R.string.time_am));
			}
		}
	}

	/**
	 * Changes only the label; the hour is adjusted afterwards by updateAlarmHour, which reads this
	 * label.
	 */
	private void updateAmPmTextView() {
		if (tvAmPm.getText().equals(getString(R.string.time_am))) {
			tvAmPm.setText(getString(R.string.time_pm));
		} else {
			tvAmPm.setText(getString(R.string.time_am));
		}
	}

	/**
	 * Moves the 0 to 23 hour into the half of the day named by the label: under PM an hour below
	 * 12 gains 12, and under AM an hour of 12 or more loses 12, so 12 becomes 0.
	 */
	private void updateAlarmHour() {
		if (tvAmPm.getText().equals(getString(R.string.time_pm))) {
			if (alarm.hour < 12) {
				alarm.hour += 12;
			}
		} else {
			if (alarm.hour >= 12) {
				alarm.hour -= 12;
			}
		}
	}

	/**
	 * In 12-hour mode hour 0 shows as 12 and 13 to 23 as 1 to 11, while 12 stays 12; values below
	 * 10 get a leading zero, so 7 shows as 07.
	 */
	private void updateHourView() {
		int hourView = alarm.hour;
		if (!DateFormat.is24HourFormat(this)) {
			if (hourView == 0) {
				hourView = 12;
			} else if (hourView > 12) {
				hourView = hourView - 12;
			}
		}
		if (hourView < 10) {
			tvHour.setText("0" + hourView);
		} else {
			tvHour.setText(String.valueOf(hourView));
		}
	}

	/**
	 * Always two digits; for example, 5 shows as 05.
	 */
	private void updateMinuteView() {
		if (alarm.minutes < 10) {
			tvMinute.setText("0" + alarm.minutes);
		} else {
			tvMinute.setText(String.valueOf(alarm.minutes));
		}
	}
}
