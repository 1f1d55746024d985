/*
 * Shows name and message fields for an alarm. With alarm_id, the row is loaded, edited and written
 * back. Otherwise OK passes the texts to EditAlarmActivity as a new clock alarm, and when that
 * screen reports result 1, this one also closes with result 1.
 */
package com.galdarix.clock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.clock.data.Alarm;
import com.galdarix.clock.data.AlarmDatabaseHelper;
import com.galdarix.clock.data.ConstData;
import com.umeng.fb.R;

/******
 * @Function 闹钟的名称和提醒内容。带 alarm_id 时修改该闹钟；否则（新建，或短信的 sms_body）
 *           接着到 EditAlarmActivity 设置时间
 ******/
public class EditMsgActivity extends UmengBaseActivity implements View.OnClickListener {
	private AlarmDatabaseHelper adh;
	private Alarm alarm;
	private EditText etName;
	private EditText etMsg;
	private TextView tvOk;
	private View mBackFL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_msg);
		getActionBar().hide();
		adh = new AlarmDatabaseHelper(this);
		etName = (EditText) findViewById(R.id.nameET);
		etMsg = (EditText) findViewById(R.id.msg_text);
		tvOk = (TextView) findViewById(R.id.idAddAlarmTV);
		tvOk.setOnClickListener(this);
		View bar = findViewById(R.id.title_layout);
		((TextView) bar.findViewById(R.id.action_bar_title)).setText(R.string.key_edit_clock_msg);
		mBackFL = bar.findViewById(R.id.idTitleMenuBackFL);
		mBackFL.setOnClickListener(this);

		if (getIntent().hasExtra("alarm_id")) {
			alarm = adh.searchAlarmByID(getIntent().getIntExtra("alarm_id", 0));
			// The id no longer has a row, so there is nothing to edit.
			if (alarm == null) {
				finish();
				return;
			}
			etName.setText(alarm.editname);
			etMsg.setText(alarm.editmsg);
		} else if (getIntent().getStringExtra("sms_body") != null) {
			etMsg.setText(getIntent().getStringExtra("sms_body"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBackFL) {
			finish();
		} else if (v == tvOk) {
			if (alarm != null) {
				alarm.editname = etName.getText().toString();
				alarm.editmsg = etMsg.getText().toString();
				// Only the name and message are written; the alarm's time is left as stored.
				adh.updateAlarm(alarm);
				finish();
			} else {
				Intent intent = new Intent(this, EditAlarmActivity.class);
				// new_or_edit 1 asks for a new alarm; MainClockActivity sends 2 together with
				// alarm_id for an existing one.
				intent.putExtra("alarm_type", ConstData.ALARM_TYPE_CLCOK);
				intent.putExtra("new_or_edit", 1);
				intent.putExtra("edit_name", etName.getText().toString());
				intent.putExtra("edit_msg", etMsg.getText().toString());
				// onActivityResult looks only at the result code; request code 4 is never checked.
				startActivityForResult(intent, 4);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 闹钟已保存：本界面也关闭，并告诉 AddClockActivity
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
	}
}
