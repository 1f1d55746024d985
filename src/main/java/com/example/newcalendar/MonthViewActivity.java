/*
 * Shows one month as a grid of day cells under a weekday row and a year-month title, lets a
 * horizontal swipe move one month at a time, and offers a dialog for stepping to any date.
 * onCreate sizes rows and columns from the screen, then generateNewView builds the title bar,
 * weekday row, day grid and a line overlay. generateNewCalendarRow rebuilds only the grid, walking
 * the shared listCalendar cursor that getCalendarStartDate must first reset to day 1. Touches on
 * day cells and on the activity both feed one GestureDetector, whose onFling shifts showCalendar
 * and swaps the grid. The dialog keeps its own yearValue, monthValue and dayValue, stepped by
 * arrow buttons within 1970–2036 and sent to JumpDateActivity on confirm.
 */
package com.example.newcalendar;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.umeng.fb.R;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Acts as its own GestureDetector listener and as the click listener of the title bar's
 * month_top_leap view, which opens the date dialog.
 */
public class MonthViewActivity extends UmengBaseActivity implements
        OnGestureListener, OnClickListener {

    /**
     * Month on screen; the grid uses only its year and month, and onCreate may move it to the year
     * and day of year passed in the intent extras.
     */
    public Calendar showCalendar = Calendar.getInstance();// 日期对象
    public boolean show = true;
    Calendar maxDate = Calendar.getInstance();
    /**
     * Cursor advanced one day per cell while a grid is built; after a build it rests on the first
     * day of the following month.
     */
    Calendar listCalendar = Calendar.getInstance();
    GestureDetector detector = null;// 手势
    LinearLayout layoutCalendarrow = null;
    /**
     * Handed to every CellView through setPickcolor.
     */
    Calendar todayCalendar = Calendar.getInstance();

    /** 显示月份标题 */
    TextView monthTopNumber = null;

    RelativeLayout layoutCalendar = null;
    LunarUtil lunarUtil = null;// 阴历类的引用

    // 返回
    String backString = null;
    // 水平和垂直间距
    int verticalGap,horizonGap;

    /**
     * Searched with Arrays.binarySearch using month numbers 1–12, so both arrays must be sorted
     * ascending for the lookups to be correct.
     */
    int[]bigMonthArray,smallMonthArray;

    // 添加加载calendar row
    View calendaRow = null;
    /**
     * Kept so onFling can re-add each rebuilt grid at the same place below the weekday row.
     */
    RelativeLayout.LayoutParams rowLP = null;
    RelativeLayout layoutmain;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化字符串 string
        res = getResources();
        backString = res.getString(R.string.back);
        year = res.getString(R.string.year);
        month = res.getString(R.string.month);
        day = res.getString(R.string.calendar_day);

        // 初始化屏幕长和宽，确定virtical gap和vertical gap
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // verticalGap is a seventh of the screen width and serves as column width and vertical
        // line spacing, e.g. 1080 px gives 154 px; horizonGap splits the height left after the
        // action bar over seven rows, the weekday row plus six week rows.
        verticalGap = mDisplayMetrics.widthPixels / 7;
        horizonGap = (mDisplayMetrics.heightPixels - res
                .getDimensionPixelSize(R.dimen.actionbar_height)) / 7;

        //获取数组
        bigMonthArray = res.getIntArray(R.array.big_month);
        smallMonthArray = res.getIntArray(R.array.small_month);

        lunarUtil = LunarUtil.getInstance(this);
        detector = new GestureDetector(this, this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Extras are optional; without them the month of the current date is shown.
        if (bundle != null) {
            int year = bundle.getInt("year");
            int dayOfYear = bundle.getInt("dayOfYear");
            showCalendar.set(Calendar.YEAR, year);
            // DAY_OF_YEAR is set after YEAR so the day is placed within that year, e.g. year 2024
            // and dayOfYear 60 give 29 February 2024.
            showCalendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
        }

        // Created once and reused; its content view is set again on every open in onClick.
        dateSetDialog = new Dialog(this,R.style.MmsDialogCustom);

        // Needs the gaps and the res strings set above, since the layout code reads them.
        setContentView(generateNewView());

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    TextView yearTextView, monthTextView, dayTextView;
    TextView myTextView = null;
    Resources res = null;
    SpannableString mySpannableString;// 序列型的文字
    String myString;// set span text.
    String myNumber;
    String year = null, month = null, day = null;
    String monthNumber, dayNumber;
    Dialog dateSetDialog = null;
    /**
     * Dialog state: yearValue stays in 1970–2036, monthValue is 1-based (1–12), dayValue is the
     * day of month; all three are reset to today whenever the dialog opens.
     */
    int yearValue;

    int monthValue;
    int dayValue;

    // 显示数字加单位，并对 [length, length2) 区间的文字设置字号
    private void setMyText(TextView myTextView, String string, int number,
                           int length, int length2) {
        // The number is written first, so with length set to its digit count and length2 one more,
        // the span covers just the first character after the digits; length2 must not exceed the
        // combined text length or setSpan throws.
        myNumber = String.valueOf(number);
        myString = myNumber + string;
        mySpannableString = new SpannableString(myString);
        // AbsoluteSizeSpan's int constructor takes pixels, so this character is drawn at 26 px
        // whatever the screen density.
        mySpannableString.setSpan(new AbsoluteSizeSpan(26), length, length2,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        myTextView.setText(mySpannableString);
    }

    TextView leapTextView = null;
    ImageView yearIncrease = null;

    ImageView monthIncrease = null;
    ImageView dayIncrease = null;
    ImageView yearDecrease = null;
    ImageView monthDecrease = null;
    ImageView dayDecrease = null;

    @Override
    public void onClick(View v) {
        // Setting the content on each open yields fresh views, which is why every view below is
        // looked up and rebound every time.
        dateSetDialog.setContentView(R.layout.date_to_choose_new);
        dateSetDialog.show();

        Calendar leapCalendar = Calendar.getInstance();
        // Starts from today's date, not from the month on screen; MONTH is zero-based, hence the
        // +1.
        yearValue = leapCalendar.get(Calendar.YEAR);
        monthValue = leapCalendar.get(Calendar.MONTH) + 1;
        dayValue = leapCalendar.get(Calendar.DATE);

        // 设置TextView的文字内容
        yearTextView = (TextView) dateSetDialog
                .findViewById(R.id.year_to_choose);
        // Year callers pass 4 and 5, which assumes four digits, and the 1970–2036 wrap keeps that
        // true.
        setMyText(yearTextView, year, yearValue, 4, 5);

        monthTextView = (TextView) dateSetDialog
                .findViewById(R.id.month_to_choose);
        monthNumber = String.valueOf(monthValue);
        setMyText(monthTextView, month, monthValue, monthNumber.length(),
                monthNumber.length() + 1);

        dayTextView = (TextView) dateSetDialog.findViewById(R.id.day_to_choose);
        dayNumber = String.valueOf(dayValue);
        setMyText(dayTextView, day, dayValue, dayNumber.length(),
                dayNumber.length() + 1);

        // 设置six个Imagview
        MyOnClickListenner myOnClickListenner = new MyOnClickListenner();

        yearIncrease = (ImageView) dateSetDialog
                .findViewById(R.id.year_increase);
        yearIncrease.setOnClickListener(myOnClickListenner);

        yearDecrease = (ImageView) dateSetDialog
                .findViewById(R.id.year_decrease);
        yearDecrease.setOnClickListener(myOnClickListenner);

        monthIncrease = (ImageView) dateSetDialog
                .findViewById(R.id.month_increase);
        monthIncrease.setOnClickListener(myOnClickListenner);

        monthDecrease = (ImageView) dateSetDialog
                .findViewById(R.id.month_decrease);
        monthDecrease.setOnClickListener(myOnClickListenner);

        dayIncrease = (ImageView) dateSetDialog.findViewById(R.id.day_increase);
        dayIncrease.setOnClickListener(myOnClickListenner);

        dayDecrease = (ImageView) dateSetDialog.findViewById(R.id.day_decrease);
        dayDecrease.setOnClickListener(myOnClickListenner);

        leapTextView = (TextView) dateSetDialog
                .findViewById(R.id.date_to_choose_leap);
        // This view confirms the choice and opens JumpDateActivity.
        leapTextView.setOnClickListener(myOnClickListenner);

        TextView leapCancleTextView = (TextView) dateSetDialog
                .findViewById(R.id.date_to_choose_cancle);
        leapCancleTextView.setOnClickListener(myOnClickListenner);

    }

    /**
     * dateSetDialog 中各按钮的点击处理
     *
     * @see android.view.View.OnClickListener
     */
    class MyOnClickListenner implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Each arrow branch changes the state and then redraws every text whose value it may
            // have changed.
            switch (v.getId()) {
                case R.id.year_increase:
                    yearValue++;
                    // Years wrap around: 2036 + 1 gives 1970, and 1970 - 1 gives 2036 in the
                    // decrease branch.
                    if (yearValue > 2036) {
                        yearValue = 1970;
                    }
                    setMyText(yearTextView, year, yearValue, 4, 5);
                    // Clamps a day the new year lacks, e.g. 29 February 2024 stepped to 2025
                    // becomes 28 February.
                    fitDayToMonth();
                    break;

                case R.id.month_increase:
                    monthValue++;
                    // Month overflow carries into the year: December 2036 + 1 becomes January
                    // 1970.
                    if (monthValue > 12) {
                        monthValue = 1;
                        yearValue++;
                        if (yearValue > 2036) {
                            yearValue = 1970;
                        }
                    }
                    monthNumber = String.valueOf(monthValue);
                    setMyText(monthTextView, month, monthValue,
                            monthNumber.length(), monthNumber.length() + 1);

                    setMyText(yearTextView, year, yearValue, 4, 5);
                    fitDayToMonth();
                    break;

                case R.id.day_increase:
                    dayValue++;
                    // binarySearch returns a non-negative index only when the month is present, so
                    // these flags tell which list, if either, holds the month; a month in neither
                    // list is limited only by the February check below.
                    int bigResult = Arrays.binarySearch(bigMonthArray, monthValue);
                    int smallResult = Arrays.binarySearch(smallMonthArray, monthValue);
                    if (bigResult >= 0) {// 查找的数在数组之中
                        if (dayValue > 31) {
                            dayValue = 1;
                            monthValue++;
                            if (monthValue > 12) {
                                monthValue = 1;
                                yearValue++;
                                if (yearValue > 2036) {
                                    yearValue = 1970;
                                }
                            }
                        }
                    }
                    // A month in smallMonthArray rolls over after 30 without touching the year.
                    if (smallResult >= 0) {

                        if (dayValue > 30) {
                            dayValue = 1;
                            monthValue++;
                        }
                    }
                    // 二月，需要判定是否是闰年
                    if (monthValue == 2) {

                        // Gregorian rule: divisible by 4 but not by 100, or by 400; within
                        // 1970–2036 the only century year, 2000, is leap.
                        if (((yearValue % 4 == 0) && (yearValue % 100 != 0))
                                || (yearValue % 400 == 0)) {//闰年
                            if (dayValue > 29) {
                                dayValue = 1;
                                monthValue++;
                            }

                        } else {
                            if (dayValue > 28) {
                                dayValue = 1;
                                monthValue++;
                            }

                        }
                    }
                    // All three texts are rewritten because a carry can change month and year as
                    // well as day; the result is already a valid day, so fitDayToMonth is not
                    // needed.
                    dayNumber = String.valueOf(dayValue);
                    monthNumber = String.valueOf(monthValue);
                    setMyText(dayTextView, day, dayValue, dayNumber.length(),
                            dayNumber.length() + 1);
                    setMyText(monthTextView, month, monthValue,
                            monthNumber.length(), monthNumber.length() + 1);

                    setMyText(yearTextView, year, yearValue, 4, 5);
                    break;

                case R.id.year_decrease:
                    yearValue--;
                    if (yearValue < 1970) {
                        yearValue = 2036;
                    }
                    setMyText(yearTextView, year, yearValue, 4, 5);
                    fitDayToMonth();
                    break;

                case R.id.month_decrease:
                    monthValue--;
                    if (monthValue < 1) {
                        monthValue = 12;
                        yearValue--;
                        if (yearValue < 1970) {
                            yearValue = 2036;
                        }
                    }
                    monthNumber = String.valueOf(monthValue);
                    setMyText(monthTextView, month, monthValue,
                            monthNumber.length(), monthNumber.length() + 1);

                    setMyText(yearTextView, year, yearValue, 4, 5);
                    fitDayToMonth();
                    break;

                case R.id.day_decrease:
                    dayValue--;
                    // On day 1 of January the month is set to 13 so the lookups below search 12,
                    // December, and the roll-back branch can detect the year change.
                    if ((monthValue - 1) <= 0 && dayValue < 1) {
                        monthValue = 13;// 防止Arrays.binarySearch()返回负数
                    }
                    // These lookups use the previous month, whose length is the day to roll back
                    // to.
                    int bigResult2 = Arrays.binarySearch(bigMonthArray, (monthValue - 1));
                    int smallResult2 = Arrays.binarySearch(smallMonthArray, (monthValue - 1));
                    if (bigResult2 >= 0) {// 查找的数在数组之中
                        if (dayValue < 1) {
                            dayValue = 31;
                            monthValue--;
                            // monthValue reaches 12 here only when coming from 13, a roll back out
                            // of January, so the year drops: 1 January 2024 becomes 31 December
                            // 2023.
                            if (monthValue == 12) {
                                yearValue--;
                                if (yearValue < 1970) {
                                    yearValue = 2036;
                                }
                            }
                        }

                    }
                    if (smallResult2 >= 0) {
                        if (dayValue < 1) {
                            dayValue = 30;
                            monthValue--;
                        }

                    }
                    // Rolling back into February uses the leap rule, e.g. 1 March 2024 becomes 29
                    // February and 1 March 2023 becomes 28 February.
                    if ((monthValue - 1) == 2) {
                        if (((yearValue % 4 == 0) && (yearValue % 100 != 0))
                                || (yearValue % 400 == 0)) {
                            if (dayValue < 1) {
                                dayValue = 29;
                                monthValue--;
                            }

                        } else {
                            if (dayValue < 1) {
                                dayValue = 28;
                                monthValue--;
                            }

                        }
                    }
                    dayNumber = String.valueOf(dayValue);
                    monthNumber = String.valueOf(monthValue);
                    setMyText(dayTextView, day, dayValue, dayNumber.length(),
                            dayNumber.length() + 1);
                    setMyText(monthTextView, month, monthValue,
                            monthNumber.length(), monthNumber.length() + 1);
                    setMyText(yearTextView, year, yearValue, 4, 5);
                    break;
                case R.id.date_to_choose_leap:
                    Intent leapIntent = new Intent();
                    Bundle leapBundle = new Bundle();
                    leapBundle.putInt("Year", yearValue);
                    // Month is sent zero-based like Calendar.MONTH, while Year and Day go as shown
                    // in the dialog.
                    leapBundle.putInt("Month", monthValue - 1);
                    leapBundle.putInt("Day", dayValue);
                    leapIntent.putExtras(leapBundle);
                    // The target is named by a string, so it must match JumpDateActivity's full
                    // class name.
                    leapIntent.setClassName(MonthViewActivity.this,
                            "com.example.newcalendar.JumpDateActivity");
                    startActivity(leapIntent);
                    dateSetDialog.dismiss();
                    break;

                case R.id.date_to_choose_cancle:
                    dateSetDialog.dismiss();
                    break;
                default:
                    break;
            }
        }

    }

    // A day that the chosen month lacks becomes its last day: 1月31日, month +1, gives 2月29日 or 2月28日.
    private void fitDayToMonth() {
        // Day 1 is set together with the zero-based month so a lenient Calendar cannot roll over
        // before the maximum is read, as it would with February and day 31.
        Calendar c = Calendar.getInstance();
        c.set(yearValue, monthValue - 1, 1);
        dayValue = Math.min(dayValue, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayNumber = String.valueOf(dayValue);
        // Only the day text is redrawn; callers redraw month and year themselves.
        setMyText(dayTextView, day, dayValue, dayNumber.length(), dayNumber.length() + 1);
    }

    private View generateNewView() {
        // A RelativeLayout root lets each part below be placed with BELOW rules.
        layoutmain = new RelativeLayout(this);
        LinearLayout.LayoutParams layoutmainLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutmain.setLayoutParams(layoutmainLP);

        // 是整个view 的header
        RelativeLayout layouttop = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.month_top, null);

        monthTopNumber = (TextView) layouttop
                .findViewById(R.id.month_top_number);
        monthTopNumber.setText(topMonthString(showCalendar));
        setBoldandWhite(monthTopNumber);

        // set textview back

        TextView backTextView = (TextView) layouttop
                .findViewById(R.id.month_top_back);
        setWhite(backTextView);

        backTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(MonthViewActivity.this,
                        "com.example.newcalendar.DateViewActivity");
                startActivity(intent);
            }

        });

        TextView leapTextView = (TextView) layouttop
                .findViewById(R.id.month_top_leap);
        setWhite(leapTextView);

        leapTextView.setOnClickListener(this);

        layoutmain.addView(layouttop);

        RelativeLayout.LayoutParams headerLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, horizonGap);
        // The weekday row goes under the inflated title bar, whose view id is month_top.
        headerLP.addRule(RelativeLayout.BELOW, R.id.month_top);
        View calendarHeader = generateClendarHeader();
        // A fixed id lets the grid below be placed BELOW this row.
        calendarHeader.setId(10);
        layoutmain.addView(calendarHeader, headerLP);// 星期X

        // The grid spans six rows, enough for the most cells a month needs: 6 blanks + 31 days =
        // 37 of 42 slots.
        rowLP = new LayoutParams(LayoutParams.MATCH_PARENT, horizonGap * 6);
        rowLP.addRule(RelativeLayout.BELOW, calendarHeader.getId());

        calendaRow = generateNewCalendarRow(showCalendar);
        layoutmain.addView(calendaRow, rowLP);// 日期

        // The line overlay is added after the grid so it draws on top; it also sits below
        // month_top and spans seven rows, covering the weekday row and grid.
        View lineView = setLine();
        // The cast holds because setLine gives its root RelativeLayout.LayoutParams.
        LayoutParams lpLine = (LayoutParams) lineView
                .getLayoutParams();
        lpLine.addRule(RelativeLayout.BELOW, R.id.month_top);
        layoutmain.addView(lineView, lpLine);
        return layoutmain;
    }

    /**
     * 显示焦点放在星期之间的虚线
     */
    private View setLine() {
        RelativeLayout lineLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams lpLine = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, horizonGap * 7);
        lineLayout.setLayoutParams(lpLine);

        //垂直方向上得line
        for (int i = 1; i < 7; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.verticalline);
            imageView.setScaleType(ScaleType.FIT_XY);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lp2.topMargin = 0;
            lp2.leftMargin = verticalGap * i;
            lineLayout.addView(imageView, lp2);
        }
        //水平方向上的line
        for (int i = 1; i < 7; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.horizentalline);
            imageView.setScaleType(ScaleType.FIT_XY);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Horizontal lines sit at i × horizonGap; the first divides the weekday row from the
            // grid, the rest divide week rows.
            lp2.topMargin = horizonGap * i;
            lp2.leftMargin = 0;
            lineLayout.addView(imageView, lp2);
        }
        return lineLayout;
    }

    /**
     * 绘制日月年与星期上得星期栏
     */
    private View generateClendarHeader() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, horizonGap));
        linearLayout.setPadding(2, 0, 2, 0);
        linearLayout.setBackgroundResource(R.drawable.graysquare);

        // Width 0 with weight 1 gives each of the seven labels an equal share of the row.
        LinearLayout.LayoutParams rl1 = new LinearLayout.LayoutParams(
                0, horizonGap, 1);
        TextView tv1 = new TextView(this);
        tv1.setId(31);
        // Sunday comes first to match Calendar.DAY_OF_WEEK, where SUNDAY is 1, which the
        // blank-cell count in generateNewCalendarRow relies on.
        tv1.setText(res.getString(R.string.sunday));// 星期日
        tv1.setGravity(Gravity.CENTER);
        // setTextSize(float) is in sp, so these labels scale with the user's font setting.
        tv1.setTextSize(26f);
        linearLayout.addView(tv1, rl1);


        LinearLayout.LayoutParams rl2 = new LinearLayout.LayoutParams(
                0, horizonGap, 1);
        TextView tv2 = new TextView(this);
        tv2.setId(32);
        tv2.setText(res.getString(R.string.monday));// 星期一
        tv2.setGravity(Gravity.CENTER);
        tv2.setTextSize(26f);
        linearLayout.addView(tv2, rl2);

        LinearLayout.LayoutParams rl3 = new LinearLayout.LayoutParams(
                0, horizonGap, 1);
        TextView tv3 = new TextView(this);
        tv3.setId(33);
        tv3.setText(res.getString(R.string.tuesday));// 星期二
        tv3.setGravity(Gravity.CENTER);
        tv3.setTextSize(26f);
        linearLayout.addView(tv3, rl3);

        LinearLayout.LayoutParams rl4 = new LinearLayout.LayoutParams(
                0, horizonGap, 1);
        TextView tv4 = new TextView(this);
        tv4.setId(34);
        tv4.setText(res.getString(R.string.wednesday));// 星期三
        tv4.setGravity(Gravity.CENTER);
        tv4.setTextSize(26f);
        linearLayout.addView(tv4, rl4);

        LinearLayout.LayoutParams rl5 = new LinearLayout.LayoutParams(
                0, horizonGap, 1);
        TextView tv5 = new TextView(this);
        tv5.setId(35);
        tv5.setText(res.getString(R.string.thursday));// 星期四
        tv5.setGravity(Gravity.CENTER);
        tv5.setTextSize(26f);
        linearLayout.addView(tv5, rl5);

        LinearLayout.LayoutParams rl6 = new LinearLayout.LayoutParams(
                0, horizonGap, 1);
        TextView tv6 = new TextView(this);
        tv6.setId(36);
        tv6.setText(res.getString(R.string.friday));// 星期五
        tv6.setGravity(Gravity.CENTER);
        tv6.setTextSize(26f);
        linearLayout.addView(tv6, rl6);

        LinearLayout.LayoutParams rl7 = new LinearLayout.LayoutParams(
                0, horizonGap, 1);
        TextView tv7 = new TextView(this);
        tv7.setId(37);
        tv7.setText(res.getString(R.string.saturday));// 星期六
        tv7.setGravity(Gravity.CENTER);
        tv7.setTextSize(26f);
        linearLayout.addView(tv7, rl7);

        return linearLayout;
    }

    /**
     * 绘制当月的日子
     * @param showCalendar
     */
    private View generateNewCalendarRow(Calendar showCalendar) {
        GridLayout gridLayout = new GridLayout(this);
        gridLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        gridLayout.setAlignmentMode(GridLayout.UNDEFINED);
        // With seven columns and horizontal order, cells fill left to right and wrap, so each day
        // lands under its weekday.
        gridLayout.setColumnCount(7);// set column of gridlayout
        gridLayout.setRowCount(7);// 设置行
        gridLayout.setOrientation(GridLayout.HORIZONTAL);// 水平方向

        // Must run before the loop, because it resets listCalendar to day 1 of the shown month.
        int first = getCalendarStartDate(showCalendar);// 第一个存在多少个gridview
        LinearLayout.LayoutParams lpCell = new LinearLayout.LayoutParams(
                verticalGap, horizonGap);
        lpCell.setMargins(0, 0, 0, 0);
        //绘制占位
        for (int i = 1; i < first; i++) {
            TextView textview = new TextView(this);
            gridLayout.addView(textview);
        }
        //添加日期
        int dayOfMonth = showCalendar
                .getActualMaximum(Calendar.DAY_OF_MONTH); // 获取月份天数
        for (int i = 0; i < dayOfMonth; i++) {
            final CellView cellView = new CellView();
            cellView.setPickcolor(todayCalendar);
            // The cell reads listCalendar before this iteration advances it; cellView is final so
            // the click listener can read its date fields later.
            View view1 = cellView.generateCalendarCellView(this,
                    listCalendar, true, lpCell);
            view1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClassName(getApplicationContext(),
                            "com.example.newcalendar.JumpDateActivity");
                    Bundle bundle = new Bundle();
                    bundle.putInt("Day", cellView.dayForDate);
                    bundle.putInt("Month", cellView.monthForDate);
                    bundle.putInt("Year", cellView.yearForDate);
                    intent.putExtras(bundle); // 利用bundle传值
                    startActivity(intent);

                }

            });

            MyTouchListenner myTouchListenner = new MyTouchListenner();
            // Touches on a cell are passed on to the gesture detector so a fling that starts over
            // a cell still changes the month.
            view1.setOnTouchListener(myTouchListenner);
            gridLayout.addView(view1);
            // Adding one DAY_OF_YEAR rolls over month and year ends, so after the loop the cursor
            // is on day 1 of the next month.
            listCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return gridLayout;
    }

    /**
     * 将listCalendar置为本月第一天，并返回该天是星期几
     * @param showCalendar
     */
    private int getCalendarStartDate(Calendar showCalendar) {
        // Year and month are copied and the day ends as 1, so the result depends only on the shown
        // month.
        listCalendar
                .set(Calendar.YEAR, showCalendar.get(Calendar.YEAR));
        listCalendar.set(Calendar.MONTH,
                showCalendar.get(Calendar.MONTH));
        listCalendar.set(Calendar.DATE,
                showCalendar.get(Calendar.DATE));
        listCalendar.set(Calendar.DATE, 1);
        // 1 is Sunday through 7 Saturday, which is also the column of day 1 counted from 1.
        int first = listCalendar.get(Calendar.DAY_OF_WEEK); // 本月第一天是星期几
        return first;
    }

    private String topMonthString(Calendar c) {
        String topMonthString = null;
        int yearM = c.get(Calendar.YEAR);
        // MONTH is zero-based, so March 2024 is shown as "2024年3月".
        int monthM = c.get(Calendar.MONTH) + 1;
        String year = null;
        String month = null;
        year = yearM + "年";
        month = monthM + "月";
        topMonthString = year + month;
        return topMonthString;
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // First point minus last point: a finger moving left more than 70 px shows the next month,
        // one moving right more than 70 px the previous; both tests cannot pass at once.
        if (e1.getX() - e2.getX() > 70) {// 滑动向右 next month
            Log.d("Gesture", "omFling Right");
            layoutmain.removeView(calendaRow);
            // Calendar.add clamps the day, e.g. 31 January 2024 + 1 month gives 29 February; the
            // grid uses only year and month anyway.
            showCalendar.add(Calendar.MONTH, 1);
            monthTopNumber.setText(topMonthString(showCalendar));
            // Only the grid is swapped; title and weekday row stay, and rowLP puts the new grid
            // where the old one was.
            calendaRow = generateNewCalendarRow(showCalendar);
            layoutmain.addView(calendaRow, rowLP);
            layoutmain.invalidate();
        }
        if (e2.getX() - e1.getX() > 70) {// 向左 last month
            layoutmain.removeView(calendaRow);
            showCalendar.add(Calendar.MONTH, -1);
            monthTopNumber.setText(topMonthString(showCalendar));
            calendaRow = generateNewCalendarRow(showCalendar);
            layoutmain.addView(calendaRow, rowLP);
            layoutmain.invalidate();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
                            float arg3) {
        // Returning true reports scroll events as consumed.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Handles touches that reach the activity, such as those on areas outside the day cells.
        return detector.onTouchEvent(event);
    }

    class MyTouchListenner implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Sets and clears the pressed state for feedback, and passes down, move and up on so
            // the detector sees a whole gesture.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setPressed(true);
                    detector.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    Log.i("cat", "CCCCCCCCCCCCCCCC");
                    detector.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    detector.onTouchEvent(event);
                    break;
            }
            // Returning false leaves the event to the view's own handling, so the cell's click
            // listener still fires.
            return false;
        }
    }

    /**
     * set bold and white color text
     *
     * @param textview
     */
    protected void setBoldandWhite(TextView textview) {
        setBold(textview);
        setWhite(textview);
    }

    /**
     * set text into bold
     *
     * @param textview
     */
    protected void setBold(TextView textview) {
        // Bold is faked by the Paint rather than by choosing a bold typeface.
        textview.getPaint().setFakeBoldText(true);
    }

    /**
     * set text into white color
     *
     * @param textview
     */
    protected void setWhite(TextView textview) {
        textview.setTextColor(Color.WHITE);
    }
}
