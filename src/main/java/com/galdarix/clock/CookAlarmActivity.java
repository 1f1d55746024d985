/*
 * Shows the remaining time of one cook timer, refreshed once a second from its database row, and
 * lets the user pause or resume it and choose whether the screen stays on. onCreate loads the row
 * by the alarm_id extra, applies its stored mode and status to the controls, posts the first tick
 * and sends the add.cook.timer.action broadcast. Each tick reloads the row into the shared alarm
 * field and redraws the time. Clicks write status or mode back through that same field. The screen
 * closes with result 3 when the time reaches zero or back is pressed, and closes without a result
 * if the row disappears.
 */
package com.galdarix.clock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.clock.alarm.AlarmRingActivity;
import com.galdarix.clock.data.Alarm;
import com.galdarix.clock.data.AlarmDatabaseHelper;
import com.galdarix.clock.data.ConstData;
import com.umeng.fb.R;

/******
 * @Function 烹饪定时器
 ******/
public class CookAlarmActivity extends UmengBaseActivity implements View.OnClickListener
{
    private RelativeLayout rlScreenON; // 屏幕常亮不熄屏
    private RelativeLayout rlScreenOFF; // 屏幕正常息屏

    private TextView tvPause; // 停止或是开始

    /**
     * True while the timer runs, mirroring alarm.status == 1. The pause button flips it.
     */
    public boolean isStart = true; // 是否是开始状态

    // 上面的返回按钮
    private FrameLayout mBackFL;

    // 悬浮框
    private View actionBar;

    private ImageView ivScreenON; // 屏幕常亮不熄屏

    private ImageView ivScreenOFF; // 屏幕正常息屏

    private TextView tvTimes; // 剩余的时间

    /**
     * Held only in screen-on mode, meaning any mode other than 2, so the screen stays lit, though
     * dimmed, while the timer is shown. It is released on switching to screen-off mode and in
     * onDestroy.
     */
    private PowerManager.WakeLock wl;

    /** 从数据库中查检所得的对象 */
    public Alarm alarm;

    private AlarmDatabaseHelper adh;

    // 用于显示时分秒的剩余数字
    private int currentHour = 0;

    private int currentMinute = 0;

    private int currentSecond = 0;

    /**
     * Re-reads the row once a second, and only one tick message is pending at a time. If the row
     * has been deleted, the loop stops without rescheduling and the screen closes.
     */
    private Handler timeHandle = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            /** 先查数据库，排除闹钟可能被意外删除 */
            alarm = adh.searchAlarmByID(alarm.id);
            if (alarm != null)
            {
                // currentSeconds is only read here and never decremented, so the display changes
                // only when something else updates the row. Example: 3725 seconds gives 1 hour and
                // a remainder of 3725 % 3600 = 125, which is 2 minutes and 5 seconds, shown as
                // 01:02:05.
                int allSeconds = alarm.currentSeconds;
                if (allSeconds <= 0)
                {
                    currentHour = 0;
                    currentMinute = 0;
                    currentSecond = 0;
                    updateTimesView();

                    // This is the same result code the back button sets, so both ways of leaving
                    // report the same result.
                    setResult(3);
                    CookAlarmActivity.this.finish();
                }
                else
                {
                    currentHour = allSeconds / 3600;
                    int tempSeconds = allSeconds % 3600;
                    currentMinute = tempSeconds / 60;
                    currentSecond = tempSeconds % 60;
                    updateTimesView();

                    timeHandle.sendEmptyMessageDelayed(1, 1000);
                }
            }
            else
            {
                CookAlarmActivity.this.finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cook_alarm);
        getActionBar().hide();

        adh = new AlarmDatabaseHelper(this);

        // A missing alarm_id extra falls back to id 0. An unknown id ends the activity before any
        // view or wake lock is set up.
        alarm = adh.searchAlarmByID(getIntent().getIntExtra("alarm_id", 0));
        if (alarm == null)
        {
            finish();
            return;
        }

        currentHour = alarm.hour;
        currentMinute = alarm.minutes;

        wl = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "Haier Clock");

        actionBar = findViewById(R.id.idCookAlarmLayout);
        rlScreenON = (RelativeLayout) findViewById(R.id.idOnlyOnceRL);
        rlScreenOFF = (RelativeLayout) findViewById(R.id.idEveryDayRL);

        ivScreenON = (ImageView) findViewById(R.id.idOnlyOnceIV);
        ivScreenOFF = (ImageView) findViewById(R.id.idEveryDayIV);

        // 初始化下面的单选按钮
        if (alarm.mode == 2)
        {
            ivScreenON.setImageResource(R.drawable.list_delete_uncheck);
            ivScreenOFF.setImageResource(R.drawable.list_delete_check);
        }
        else
        {
            ivScreenON.setImageResource(R.drawable.list_delete_check);
            ivScreenOFF.setImageResource(R.drawable.list_delete_uncheck);
            wl.acquire();
        }

        tvPause = (TextView) findViewById(R.id.idPauseAlarmTV);
        tvTimes = (TextView) findViewById(R.id.idEditTimes);

        rlScreenON.setOnClickListener(this);
        rlScreenOFF.setOnClickListener(this);
        tvPause.setOnClickListener(this);

        isStart = true;

        setupActionBar(actionBar);
        isStart = (alarm.status == 1); // 如果当前时开启的
        if (isStart)
        {
            tvPause.setText(getString(R.string.pause));
        }
        else
        {
            tvPause.setText(getString(R.string.start));
        }
        // The first tick is posted rather than run inline, so it runs after onCreate returns and
        // then reschedules itself every second.
        timeHandle.sendEmptyMessage(1);

        // 启动timer服务
        sendBroadcast(new Intent("add.cook.timer.action"));
    }

    private void setupActionBar(View v)
    {
        TextView mActionBarTitle = (TextView) v.findViewById(R.id.action_bar_title);
        mActionBarTitle.setText(ConstData.getStringType(alarm.type));

        mBackFL = (FrameLayout) v.findViewById(R.id.idTitleMenuBackFL);
        mBackFL.setOnClickListener(this);
    }

    protected void onResume()
    {
        super.onResume();

        // 如果有闹钟需要显示，那么在列表界面就不显示了，还跳回来复查什么
        if (null != AlarmRingActivity.thisA)
        {
            Intent intent = new Intent(this, AlarmRingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == mBackFL)
        {
            // 在异常退出的情况下直接在列表中直接刷新UI
            setResult(3);
            this.finish();
        }
        else if (v == tvPause)
        {
            // Pausing only writes status 2 to the row. The tick loop keeps running and shows
            // whatever currentSeconds the row holds.
            isStart = !isStart;
            if (isStart)
            {
                tvPause.setText(getString(R.string.pause));

                alarm.status = 1;
                adh.updateAlarm(alarm);
            }
            else
            {
                tvPause.setText(getString(R.string.start));

                alarm.status = 2;

                adh.updateAlarm(alarm);
            }
        }
        else if (v == rlScreenON)
        {
            // 屏幕常亮，不熄屏
            if (!wl.isHeld())
            {
                wl.acquire();
            }
            ivScreenON.setImageResource(R.drawable.list_delete_check);
            ivScreenOFF.setImageResource(R.drawable.list_delete_uncheck);
            alarm.mode = 1;
            adh.updateAlarm(alarm);
        }
        else if (v == rlScreenOFF)
        {
            // 正常息屏
            if (wl.isHeld())
            {
                wl.release();
            }
            ivScreenON.setImageResource(R.drawable.list_delete_uncheck);
            ivScreenOFF.setImageResource(R.drawable.list_delete_check);
            alarm.mode = 2;
            adh.updateAlarm(alarm);
        }
    }

    /**
     * @函数功能: 更新剩余时间
     * @入口参数:
     * @返回类型: void
     */
    private void updateTimesView()
    {
        // 自行拼写时间
        String timeText = "";
        // Hours appear only when non-zero, so 0 h 4 min 7 s shows as 04:07, while 1 h 2 min 5 s
        // shows as 01:02:05. Each field below 10 gets one leading zero.
        if (currentHour > 0)
        {
            if (currentHour < 10)
            {
                timeText += "0" + currentHour;
            }
            else
            {
                timeText += String.valueOf(currentHour);
            }
            timeText += ":";
        }

        if (currentMinute < 10)
        {
            timeText += "0" + currentMinute;
        }
        else
        {
            timeText += String.valueOf(currentMinute);
        }
        timeText += ":";

        if (currentSecond < 10)
        {
            timeText += "0" + currentSecond;
        }
        else
        {
            timeText += String.valueOf(currentSecond);
        }

        tvTimes.setText(timeText);
    }

    @Override
    protected void onDestroy()
    {
        // 闹钟不存在时 onCreate 提前结束，wl 未创建
        if (wl != null && wl.isHeld())
        {
            wl.release();
        }
        // Removing the pending tick stops the loop from querying the database or finishing an
        // activity that is already destroyed.
        timeHandle.removeMessages(1);
        super.onDestroy();
    }
}
