/*
 * Loads the alarm named by alarm_id and shows the seven weekdays as a multiple-choice list,
 * checked from its DaysOfWeek bits. OK writes the checks back with the matching mode; the back
 * button leaves the row unchanged.
 */
package com.galdarix.clock;

import static android.R.id.*;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.clock.data.Alarm;
import com.galdarix.clock.data.AlarmDatabaseHelper;
import com.umeng.fb.R;

/******
 * @Function 选择闹钟 alarm_id 响铃的星期，保存为按星期模式
 ******/
public class SelectDaysActivity extends UmengBaseActivity implements View.OnClickListener {
	private AlarmDatabaseHelper adh;
	private Alarm alarm;
	private ListView daysList;
	private TextView tvOk;
	private View mBackFL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_days);
		getActionBar().hide();
		adh = new AlarmDatabaseHelper(this);
		// Without the extra the id is 0, and when there is no row for the id the screen closes at
		// once.
		alarm = adh.searchAlarmByID(getIntent().getIntExtra("alarm_id", 0));
		if (alarm == null) {
			finish();
			return;
		}
		daysList = (ListView) findViewById(list);
		daysList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		daysList.setAdapter(new ArrayAdapter<String>(this, R.layout.select_days_multichoice,
				getResources().getStringArray(R.array.weeklist)));
		for (int i = 0; i < 7; i++) {
			// List row i maps to DaysOfWeek bit i, with Monday as bit 0.
			daysList.setItemChecked(i, alarm.daysOfWeek.isSet(i));
		}
		tvOk = (TextView) findViewById(R.id.idAddAlarmTV);
		tvOk.setOnClickListener(this);
		View bar = findViewById(R.id.title_layout);
		((TextView) bar.findViewById(R.id.action_bar_title)).setText(R.string.select_days);
		mBackFL = bar.findViewById(R.id.idTitleMenuBackFL);
		mBackFL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == tvOk) {
			boolean any = false;
			for (int i = 0; i < 7; i++) {
				// All seven bits are written, so unchecking a day clears it.
				alarm.daysOfWeek.set(i, daysList.isItemChecked(i));
				any |= daysList.isItemChecked(i);
			}
			// 没选任何一天时就只响一次
			alarm.mode = any ? 3 : 1;
			adh.updateAlarm(alarm);
		}
		// Both buttons close the screen; only OK has saved anything.
		finish();
	}
}
