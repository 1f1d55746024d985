/*
 * Presents a table of six timer kinds and opens the matching editor to create a new timer of the
 * chosen kind. Every table item and the back frame send their clicks to the single onClick. It
 * records the kind in selectType and then launches an editor: the clock kind goes to
 * EditMsgActivity, the cook kind to EditCookActivity and the remaining kinds to EditAlarmActivity.
 * The editor is started for a result, and a result code of 1 closes this screen too. Whenever this
 * screen resumes while AlarmRingActivity.thisA is set, it forwards to the ringing screen.
 */
package com.galdarix.clock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.galdarix.clock.alarm.AlarmRingActivity;
import com.galdarix.clock.data.ConstData;
import com.umeng.fb.R;

/******
 * @Function 定时器 添加内容选择界面
 ******/
public class AddClockActivity extends UmengBaseActivity implements View.OnClickListener
{

    private TableLayout tlAlarmType;

    // 各个类型的表格元素
    private LinearLayout llClockAlarmTableItem; // 闹钟图标表格
    private LinearLayout llCookAlarmTableItem; // 烹饪图标表格
    private LinearLayout llMedicineAlarmTableItem; // 服药图标表格
    private LinearLayout llInjectionAlarmTableItem; // 注射图标表格
    private LinearLayout llChildAlarmTableItem; // 宝宝图标表格
    private LinearLayout llMilkAlarmTableItem; // 牛奶图标表格

    private LinearLayout tempTableItem; // 当前选中的元素

    /**
     * Holds one of the ConstData alarm type constants, with 0 meaning nothing has been picked yet.
     * It is never reset after a launch, so it keeps the last choice until another item is tapped.
     */
    private int selectType = 0; // 选中的类型，0 表示未选中

    // 上面的返回按钮
    private FrameLayout mBackFL;

    private View actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_type_table);
        // The layout supplies its own bar, idAddClockLayout, with a title and a back frame, so the
        // platform action bar is hidden.
        getActionBar().hide();

        tlAlarmType = (TableLayout) findViewById(R.id.idAlarmTypeTable);
        llClockAlarmTableItem = (LinearLayout) findViewById(R.id.idClockAlarmTableItem);
        llCookAlarmTableItem = (LinearLayout) findViewById(R.id.idCookAlarmTableItem);
        llMedicineAlarmTableItem = (LinearLayout) findViewById(R.id.idMedicineAlarmTableItem);
        llInjectionAlarmTableItem = (LinearLayout) findViewById(R.id.idInjectionAlarmTableItem);
        llChildAlarmTableItem = (LinearLayout) findViewById(R.id.idChildAlarmTableItem);
        llMilkAlarmTableItem = (LinearLayout) findViewById(R.id.idMilkAlarmTableItem);

        actionBar = findViewById(R.id.idAddClockLayout);

        // 为每个可点击元素添加点击事件
        llClockAlarmTableItem.setOnClickListener(this);
        llCookAlarmTableItem.setOnClickListener(this);
        llMedicineAlarmTableItem.setOnClickListener(this);
        llInjectionAlarmTableItem.setOnClickListener(this);
        llChildAlarmTableItem.setOnClickListener(this);
        llMilkAlarmTableItem.setOnClickListener(this);

        tempTableItem = llClockAlarmTableItem;
        setupActionBar(actionBar);

    }

    private void setupActionBar(View v)
    {
        TextView mActionBarTitle = (TextView) v.findViewById(R.id.action_bar_title);
        mActionBarTitle.setText(R.string.key_add_alarm);

        mBackFL = (FrameLayout) v.findViewById(R.id.idTitleMenuBackFL);

        mBackFL.setOnClickListener(this);
    }

    /****** 
     * @Function 有闹钟正在响铃时跳转到响铃界面
     * @see android.app.Activity#onResume() 
     ******/ 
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
        if (v==mBackFL)
        {
            this.finish();
        }
        else
        {
            // Views are matched by reference against the stored items. A view matching none of
            // them leaves selectType unchanged, so the launch below reuses the previous choice, or
            // does nothing if no choice has been made.
            if (v == llClockAlarmTableItem)
            {
                // 点击了闹钟
                selectType = ConstData.ALARM_TYPE_CLCOK;
            }
            else if (v == llCookAlarmTableItem)
            {
                // 点击了烹饪
                selectType = ConstData.ALARM_TYPE_COOK;
            }
            else if (v == llMedicineAlarmTableItem)
            {
                // 点击了服药
                selectType = ConstData.ALARM_TYPE_MEDICINE;
            }
            else if (v == llInjectionAlarmTableItem)
            {
                // 点击了注射
                selectType = ConstData.ALARM_TYPE_INJECTION;
            }
            else if (v == llChildAlarmTableItem)
            {
                // 点击了宝宝
                selectType = ConstData.ALARM_TYPE_CHIILD;
            }
            else if (v == llMilkAlarmTableItem)
            {
                // 点击了牛奶
                selectType = ConstData.ALARM_TYPE_MILK;
            }
            startSelectTypeEditActivity();
        }
    }

    /****** 
     * @Function 启动选择类型的编辑页面，
     ******/ 
    private void startSelectTypeEditActivity()
    {
        // 任意选中了后续的流程完全一样，区别在于传值不同
        if (selectType != 0)
        {
            Intent intent;
            if(selectType == ConstData.ALARM_TYPE_CLCOK)
            {
                intent = new Intent(AddClockActivity.this,EditMsgActivity.class);
            }
            else if(selectType == ConstData.ALARM_TYPE_COOK)
            {
                intent = new Intent(AddClockActivity.this,EditCookActivity.class);
            }
            else
            {
                intent = new Intent(AddClockActivity.this,EditAlarmActivity.class);
            }
            // Every editor receives the kind as alarm_type and new_or_edit set to 1 for a new
            // timer. Request code 4 is not checked when the result comes back.
            intent.putExtra("alarm_type", selectType);
            intent.putExtra("new_or_edit", 1); // 1是新建
            this.startActivityForResult(intent, 4);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is tested, so any child returning 1 closes this screen. Other codes
        // keep it open to pick again, including RESULT_CANCELED (0) from a plain back press.
        switch (resultCode)
        {
            case 1:// 在编辑界面中按下确定按钮
                AddClockActivity.this.finish();
                break;
            default:
                break;
        }
    }
}
