/*
 * Lets the user set an hours-and-minutes countdown for a cook-type alarm and pick one of two
 * screen rows, which are stored in alarm.mode as 1 (screen-on row) or 2 (screen-off row). The
 * arrows and rows change only the in-memory alarm. Nothing is written until Start, which rejects a
 * zero time with a dialog, converts the time to seconds and saves or inserts the alarm. It then
 * opens CookAlarmActivity with the stored id. When CookAlarmActivity returns result code 3 this
 * screen finishes with result 1, and back finishes with result 2.
 */
package com.galdarix.clock;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.clock.alarm.AlarmRingActivity;
import com.galdarix.clock.data.Alarm;
import com.galdarix.clock.data.AlarmDatabaseHelper;
import com.galdarix.clock.data.ConstData;
import com.umeng.fb.R;

public class EditCookActivity extends UmengBaseActivity implements
		View.OnClickListener {
	private AlarmDatabaseHelper adh;
	public Alarm alarm;
	private FrameLayout mBackFL;
	private TextView tvScreenOn;
	private TextView tvScreenOff;
	private RelativeLayout rlScreenOn;
	private RelativeLayout rlScreenOff;
	private ImageView ivScreenOn;
	private ImageView ivScreenOff;
	private TextView tvStart;
	private ImageView ivIncreaseHour;
	private ImageView ivIncreaseMinute;
	private ImageView ivDecreaseHour;
	private ImageView ivDecreaseMinute;
	private TextView tvHour;
	private TextView tvMinute;
	/**
	 * A new dialog is built each time Start is pressed with a zero time.
	 */
	private Dialog mCountdownDialog = null;
	private View actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_cook_alarm);
		getActionBar().hide();
		adh = new AlarmDatabaseHelper(this);
		// "new_or_edit": 1 = new alarm, otherwise edit existing alarm
		if (getIntent().getIntExtra("new_or_edit", 1) == 1) {
			alarm = new Alarm();
			alarm.mode = 1;
			alarm.type = getIntent().getIntExtra("alarm_type", ConstData.ALARM_TYPE_CLCOK);
			if (alarm.type == ConstData.ALARM_TYPE_COOK) {
				// A new countdown starts at 00:00, which Start rejects until it is changed.
				alarm.hour = 0;
				alarm.minutes = 0;
			} else
				return;
		} else {
			// With no id in the intent the lookup uses 0; a null result closes the screen.
			alarm = adh.searchAlarmByID(getIntent().getIntExtra("alarm_id", 0));
			if (alarm == null) {
				finish();
				return;
			}
		}

		actionBar = findViewById(R.id.idEditCookLayout);
		
		rlScreenOn = (RelativeLayout) findViewById(R.id.idScreenOnRL);
		rlScreenOff = (RelativeLayout) findViewById(R.id.idScreenOffRL);
		tvScreenOn = (TextView) findViewById(R.id.idScreenOnTV);
		tvScreenOff = (TextView) findViewById(R.id.idScreenOffTV);
		ivScreenOn = (ImageView) findViewById(R.id.idScreenOnIV);
		ivScreenOff = (ImageView) findViewById(R.id.idScreenOffIV);
		// Mode 2 checks the screen-off row; any other value checks the screen-on row.
		if (alarm.mode == 2) {
			ivScreenOn.setImageResource(R.drawable.list_delete_uncheck);
			ivScreenOff.setImageResource(R.drawable.list_delete_check);
		} else {
			ivScreenOn.setImageResource(R.drawable.list_delete_check);
			ivScreenOff.setImageResource(R.drawable.list_delete_uncheck);
		}
		tvStart = (TextView) findViewById(R.id.idStartTV);
		tvHour = (TextView) findViewById(R.id.idEditHour);
		tvMinute = (TextView) findViewById(R.id.idEditMinute);
		// 根据CookAlarmTime显示时间
		updateHourView();
		updateMinuteView();
		ivIncreaseHour = (ImageView) findViewById(R.id.idIncreaseHourIV);
		ivIncreaseMinute = (ImageView) findViewById(R.id.idIncreaseMinuteIV);
		ivDecreaseHour = (ImageView) findViewById(R.id.idDecreaseHourIV);
		ivDecreaseMinute = (ImageView) findViewById(R.id.idDecreaseMinuteIV);

		rlScreenOn.setOnClickListener(this);
		rlScreenOff.setOnClickListener(this);
		tvStart.setOnClickListener(this);
		ivIncreaseHour.setOnClickListener(this);
		ivIncreaseMinute.setOnClickListener(this);
		ivDecreaseHour.setOnClickListener(this);
		ivDecreaseMinute.setOnClickListener(this);
		setupActionBar(actionBar);
	}

	private void setupActionBar(View v) {
		TextView mActionBarTitle = (TextView) v
				.findViewById(R.id.action_bar_title);
		mActionBarTitle.setText(ConstData.getStringType(alarm.type));

		mBackFL = (FrameLayout) v.findViewById(R.id.idTitleMenuBackFL);
		mBackFL.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While AlarmRingActivity.thisA is non-null, returning here brings the ringing screen to
		// the front.
		if (AlarmRingActivity.thisA != null) {
			Intent intent = new Intent(EditCookActivity.this,
					AlarmRingActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View view) {
		if (view == mBackFL) {
			// Result code 2 tells the caller the screen was left through back.
			setResult(2);
			finish();
		} else if (view == tvStart) {
			// A zero countdown is rejected with a dialog, and nothing is saved.
			if (alarm.hour == 0 && alarm.minutes == 0) {
				buildDialog(view);
			} else {
				alarm.alarmcounts = 0;
				alarm.enabled = true;
				// Total countdown in seconds; for example, 1 hour 30 minutes gives 3600 + 1800 =
				// 5400.
				alarm.currentSeconds = alarm.hour
						* 60 * 60 + alarm.minutes
						* 60;
				alarm.status = 1;
				// A negative id means the alarm is not stored yet; addNewAlarm's result replaces
				// the field so the id passed to CookAlarmActivity is the stored one.
				if (alarm.id < 0) {
					alarm = adh.addNewAlarm(alarm);
				} else {
					adh.updateAlarm(alarm);
				}

				Intent i = new Intent(EditCookActivity.this,
						CookAlarmActivity.class);
				i.putExtra("alarm_id", alarm.id);
				// Request code 6; onActivityResult below acts on the result code alone.
				startActivityForResult(i, 6);
			}
		} else if (view == rlScreenOn) {
			// Each row acts only when switching from the other mode, so tapping the row that is
			// already checked does nothing.
			if (alarm.mode == 2) {
				ivScreenOn.setImageResource(R.drawable.list_delete_check);
				ivScreenOff.setImageResource(R.drawable.list_delete_uncheck);
				alarm.mode = 1;
			}
		} else if (view == rlScreenOff) {
			if (alarm.mode == 1) {
				ivScreenOn.setImageResource(R.drawable.list_delete_uncheck);
				ivScreenOff.setImageResource(R.drawable.list_delete_check);
				alarm.mode = 2;
			}
		} else if (view == ivIncreaseHour) {
			// The hour wraps within 0 to 23 with no carry into or out of the minutes.
			if (alarm.hour == 23) {
				alarm.hour = 0;
			} else {
				alarm.hour++;
			}
			updateHourView();
		} else if (view == ivIncreaseMinute) {
			// Minutes wrap within 0 to 59 without touching the hour.
			if (alarm.minutes == 59) {
				alarm.minutes = 0;
			} else {
				alarm.minutes++;
			}
			updateMinuteView();
		} else if (view == ivDecreaseHour) {
			if (alarm.hour == 0) {
				alarm.hour = 23;
			} else {
				alarm.hour--;
			}
			updateHourView();
		} else if (view == ivDecreaseMinute) {
			if (alarm.minutes == 0) {
				alarm.minutes = 59;
			} else {
				alarm.minutes--;
			}
			updateMinuteView();
		}
	}

	/**
	 * Shows the zero-time message, and the dialog's delete button, when the layout has one, only
	 * dismisses it.
	 */
	private void buildDialog(View v) {
		mCountdownDialog = new Dialog(this, R.style.AlarmDialogCustom);
		mCountdownDialog.setContentView(R.layout.alarm_dialog);
		TextView tv_message = (TextView) mCountdownDialog
				.findViewById(R.id.message);
		tv_message.setText(R.string.string_countdown_time);
		mCountdownDialog.show();
		Button mButton = (Button) mCountdownDialog.findViewById(R.id.delete);
		if (mButton != null) {
			mButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mCountdownDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Hours are shown as 0 to 23 with no 12-hour form, padded with a leading zero below 10.
	 */
	private void updateHourView() {
		if (alarm.hour < 10) {
			tvHour.setText("0" + alarm.hour);
		} else {
			tvHour.setText(String.valueOf(alarm.hour));
		}
	}

	private void updateMinuteView() {
		if (alarm.minutes < 10) {
			tvMinute.setText("0" + alarm.minutes);
		} else {
			tvMinute.setText(String.valueOf(alarm.minutes));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 3 from CookAlarmActivity acts: this screen then finishes with result 1,
		// and any other code leaves it open.
		switch (resultCode) {
		case 3:
			setResult(1);
			finish();
			break;
		default:
			break;
		}
	}
}
