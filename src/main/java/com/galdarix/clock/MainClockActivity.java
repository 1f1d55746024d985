/*
 * Lists every alarm from AlarmDatabaseHelper through AlarmListAdapter, in one of two modes. In
 * normal mode a tap opens the right editor. In delete mode taps mark rows and the bottom button
 * deletes the marked ones. setDeleteMode keeps the labels and the list in step, reloading rows
 * from the database each time. A ShakeListener started in onCreate is registered only while the
 * screen is in front.
 */
package com.galdarix.clock;

import static android.R.id.*;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.clock.alarm.AlarmReceiver;
import com.galdarix.clock.data.Alarm;
import com.galdarix.clock.data.AlarmDatabaseHelper;
import com.galdarix.clock.data.AlarmListAdapter;
import com.galdarix.clock.data.ConstData;
import com.galdarix.clock.shake.HelpViewActivity;
import com.galdarix.clock.shake.ShakeListener;
import com.umeng.fb.R;

/******
 * @Function 闹钟列表：添加、打开编辑、删除；摇一摇打开帮助
 ******/
public class MainClockActivity extends UmengBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ShakeListener.OnShakeListener {

	/**
	 * Kept across onResume, which reapplies it and so reloads the list after other screens have
	 * changed alarms.
	 */
	public boolean isListViewDeleteMode = false;
	private AlarmDatabaseHelper adh;
	private AlarmListAdapter adapter;
	private TextView tvAdd;
	private FrameLayout mBackFL;
	private TextView mEditTV;
	private ShakeListener shakeListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock_main);
		getActionBar().hide();
		adh = new AlarmDatabaseHelper(this);
		adapter = new AlarmListAdapter(this);
		ListView alarmList = (ListView) findViewById(list);
		alarmList.setAdapter(adapter);
		alarmList.setOnItemClickListener(this);
		tvAdd = (TextView) findViewById(R.id.idAddAlarmTV);
		tvAdd.setOnClickListener(this);

		View bar = findViewById(R.id.title_layout);
		((TextView) bar.findViewById(R.id.action_bar_title)).setText(R.string.type_clock);
		mBackFL = (FrameLayout) bar.findViewById(R.id.idTitleMenuBackFL);
		mBackFL.setOnClickListener(this);
		bar.findViewById(R.id.idTitleMenuEditFL).setVisibility(View.VISIBLE);
		mEditTV = (TextView) bar.findViewById(R.id.idTitleMenuEditTV);
		mEditTV.setOnClickListener(this);

		shakeListener = new ShakeListener(this);
		shakeListener.setOnShakeListener(this);
		shakeListener.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setDeleteMode(isListViewDeleteMode);
		shakeListener.register();
	}

	@Override
	protected void onPause() {
		// Unregistered before super.onPause, so no shake reaches a paused screen.
		shakeListener.unregister();
		super.onPause();
	}

	private void setDeleteMode(boolean on) {
		isListViewDeleteMode = on;
		mEditTV.setText(on ? R.string.cancel : R.string.delete);
		tvAdd.setText(on ? R.string.delete : R.string.key_add_alarm);
		// Reloading builds new Alarm objects, so every delete mark is cleared whenever the mode
		// changes or the screen resumes.
		adapter.alarms = adh.getAllAlarm();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == mBackFL) {
			if (isListViewDeleteMode) {
				setDeleteMode(false);
			} else {
				finish();
			}
		} else if (v == mEditTV) {
			setDeleteMode(!isListViewDeleteMode);
		} else if (v == tvAdd) {
			if (isListViewDeleteMode) {
				// The marked rows are deleted first; scheduleAlarm then runs once, with the table
				// already pruned.
				for (Alarm alarm : adapter.alarms) {
					if (alarm.isdeletecheck) {
						adh.deleteAlarm(alarm.id);
					}
				}
				AlarmReceiver.scheduleAlarm(this);
				setDeleteMode(false);
			} else {
				startActivity(new Intent(this, AddClockActivity.class));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes adapter.alarms, the list last loaded into the adapter.
		Alarm alarm = adapter.alarms.get(position);
		if (isListViewDeleteMode) {
			// A mark lives only on the in-memory Alarm and is never stored.
			alarm.isdeletecheck = !alarm.isdeletecheck;
			adapter.notifyDataSetChanged();
			return;
		}
		Intent intent;
		if (alarm.type == ConstData.ALARM_TYPE_COOK) {
			// 正在计时的烹饪定时器打开倒计时界面，否则重新设置时长
			intent = new Intent(this, alarm.enabled ? CookAlarmActivity.class : EditCookActivity.class);
		} else {
			intent = new Intent(this, EditAlarmActivity.class);
		}
		// Sends new_or_edit 2 plus alarm_id; a new alarm from EditMsgActivity gets 1 and no id.
		intent.putExtra("new_or_edit", 2);
		intent.putExtra("alarm_id", alarm.id);
		startActivity(intent);
	}

	@Override
	public boolean onCreateHelpView() {
		startActivity(new Intent(this, HelpViewActivity.class));
		return true;
	}
}
