/*
 * Shows a single-day page: a top bar, a large Gregorian date with arrows to step one day back or
 * forward, lunar and cyclical text for that day, and a bottom strip holding the Sunday-started
 * week around it. Everything is derived from the shared showCalendar field. generateView builds
 * the whole tree, while the arrows mutate showCalendar and call refreshView, which rewrites the
 * date and lunar texts in place and swaps in a rebuilt week strip. onCreate must load the string
 * arrays and labels before generateView runs, because every builder reads them. onNewIntent resets
 * the date from extras and rebuilds everything.
 */
package com.example.newcalendar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.R;

import java.util.Calendar;

public class DateViewActivity extends UmengBaseActivity {
	/**
	 * Date currently shown; the arrows and onNewIntent change it in place, and every view builder
	 * reads it.
	 */
	public Calendar showCalendar = Calendar.getInstance();
	RelativeLayout layout_main=null;
	View lunarView = null;
	/**
	 * Kept as fields so refreshView can change their text without rebuilding; they stay null until
	 * generateDateView and generateLunarView have run.
	 */
	TextView dateTextView = null,lunarTextView = null,ganzhiTextView = null;
	String[] ganStrings = null, zhiStrings = null;
	String[] numberStrings = null,weekStrings = null;
	String dayIndexString = null,monthIndexsString = null,yearIndexString = null;
	String quitString = null,calendarsString = null,lunarString = null;
	/**
	 * Day-of-year of showCalendar, stored by generateNewList.
	 */
	int today;
	View listLinearLayoutView = null;
	/**
	 * Highlight date for the week cells; generateNewList resets it to showCalendar's year and
	 * day-of-year before the cells are built.
	 */
	Calendar pickcolorCalendar = Calendar.getInstance();
	LunarUtil lunarUtil = null;
	RelativeLayout.LayoutParams calendarlistLp = null;
	RelativeLayout relativeLayout = null;
	LinearLayout calendarList = null;
	RelativeLayout.LayoutParams rlcalendarlist = null;
	Resources res = null;
	
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		AnalyticsConfig.setAppkey("YOUR_UMENG_APPKEY");
		AnalyticsConfig.setChannel("Channel ID");
		MobclickAgent.setDebugMode(true); 
		
		// These arrays and labels must be loaded before generateView, since the builders and
		// getWeekString index into them.
		res = getResources();
		ganStrings = res.getStringArray(R.array.tiangan);
		zhiStrings = res.getStringArray(R.array.dizhi);
		numberStrings = res.getStringArray(R.array.numbers_array);
		weekStrings = res.getStringArray(R.array.week_array);
		dayIndexString = res.getString(R.string.lunar_day);
		monthIndexsString = res.getString(R.string.lunar_month);
		yearIndexString = res.getString(R.string.lunar_year);
		quitString = res.getString(R.string.quit);
		calendarsString = res.getString(R.string.calendartop);
		lunarString = res.getString(R.string.lunar_radio_text);
		
		lunarUtil = LunarUtil.getInstance(this);
		setContentView(generateView());
		
		Log.d("KKK","onCreate: dp="+px2dip(this, 86));
	}
	
	protected void onStart(){
		super.onStart();
		Log.d("Sad","onSTART");
		
	}
	protected void onRestart(){
		super.onRestart();
		Log.d("Sad","onRestart");
	}
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		Log.d("Sad","onNewINtent");
		// setIntent makes the following getIntent return this new intent instead of the one that
		// first started the activity.
		this.setIntent(intent);
		Intent newIntent = getIntent();
		Bundle bundle = newIntent.getExtras();
		if(bundle!=null){
			// Missing keys read as 0, and a lenient Calendar rolls out-of-range fields into
			// neighbouring months when it next computes them.
			showCalendar.set(Calendar.DAY_OF_MONTH, bundle.getInt("Day"));
			showCalendar.set(Calendar.MONTH, bundle.getInt("Month"));
			showCalendar.set(Calendar.YEAR, bundle.getInt("Year"));
		}else{
			Log.d("Sad","Date--bundle is null");
		}
		// The whole tree is rebuilt, replacing the content view and reassigning the text-view
		// fields that refreshView uses.
		setContentView(generateView());
	}
   
	protected View generateView(){
		layout_main = new RelativeLayout(this);
		layout_main.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
    	// The fixed ids 100, 101 and 102 let the BELOW rules anchor each section to the one above
    	// it.
    	View topView = generateTopView();
    	topView.setId(100);
    	layout_main.addView(topView);
    	
		View dateView = generateDateView();
		dateView.setId(101);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				res.getDimensionPixelSize(R.dimen.dateview_height));
		lp.addRule(RelativeLayout.BELOW, topView.getId());
		layout_main.addView(dateView,lp);
		
		RelativeLayout.LayoutParams lunarlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lunarlp.addRule(RelativeLayout.BELOW, dateView.getId());
		// The lunar section fills all space under the date view; the week strip is added after it
		// and aligned to the bottom, so it draws over the lunar section's lower part.
		lunarView = generateLunarView(showCalendar);
		layout_main.addView(lunarView,lunarlp);
		
		calendarlistLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		listLinearLayoutView = generateNewList(showCalendar);
		listLinearLayoutView.setId(102);
		calendarlistLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout_main.addView(listLinearLayoutView, calendarlistLp);
		
		return layout_main;
	}
    
    protected void setBoldandWhite(TextView textView){
    	setBold(textView);
    	setWhite(textView);
    }
    protected void setBold(TextView textView){
    	textView.getPaint().setFakeBoldText(true);
    }
    protected void setWhite(TextView textView){
    	textView.setTextColor(Color.WHITE);
    }
    
    protected View generateTopView(){
    	LinearLayout layouttop = new LinearLayout(this);
    	layouttop.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    	layouttop.setBackgroundDrawable(res.getDrawable(R.drawable.toporienge));
    	
    	TextView backTextView = new TextView(this);
    	backTextView.setText(quitString);
    	backTextView.setTextSize(22);
    	setWhite(backTextView);
		backTextView.setGravity(Gravity.CENTER);
		backTextView.setBackgroundResource(R.drawable.lefttransparence);
		backTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// Back closes this activity, returning to the previous screen on the back stack.
		backTextView.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v){
	    		finish();
	    	}
	    });
    	
    	TextView monthText = new TextView(this);
    	monthText.setText(calendarsString);
    	monthText.setTextSize(32);
    	setBoldandWhite(monthText);
    	monthText.setGravity(Gravity.CENTER);
    	// Weight 1 lets the title take the width left between the two wrap-content buttons.
    	monthText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1));
    	
    	TextView monView = new TextView(this);
    	monView.setText(R.string.month_view);
    	monView.setTextSize(22);
    	monView.setTextColor(Color.WHITE);
		monView.setGravity(Gravity.CENTER);
		monView.setBackgroundResource(R.drawable.righttransparence);
		monView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
    	monView.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v){
    			Intent intentMonth = new Intent();
    			// The shown date is passed as day-of-year plus year rather than as month and day.
    			intentMonth.setClassName(DateViewActivity.this, "com.example.newcalendar.MonthViewActivity");
    			Bundle bundle = new Bundle();
    			bundle.putInt("dayOfYear", showCalendar.get(Calendar.DAY_OF_YEAR));
    		   	bundle.putInt("year", showCalendar.get(Calendar.YEAR));
    		   	intentMonth.putExtras(bundle);
    			startActivity(intentMonth);
    		}
    	});
    	
    	
    	layouttop.addView(backTextView);
		layouttop.addView(monthText);
		layouttop.addView(monView);
    	return layouttop;
    }
    
    protected View generateDateView(){
    	RelativeLayout relativeLayout = new RelativeLayout(this);
    	
    	
		relativeLayout.setBackgroundResource(R.drawable.bigorienge);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				res.getDimensionPixelSize(R.dimen.dateview_height)));
		
		dateTextView = new TextView(this);
		// The base size is 48 dip; the span below shrinks the year line to 30 dip, and the
		// negative spacing pulls the two lines closer.
		dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,48);
		dateTextView.setLineSpacing(-10, 1);
		dateTextView.setGravity(Gravity.CENTER);
		setBoldandWhite(dateTextView);
		String datetext = getYearString(showCalendar)+"\n"+getMonthDayString(showCalendar);
		SpannableString sp = new SpannableString(datetext);
		
		sp.setSpan(new AbsoluteSizeSpan(30,true), 0, getYearString(showCalendar).length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		dateTextView.setText(sp);
		RelativeLayout.LayoutParams rlnew = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlnew.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relativeLayout.addView(dateTextView, rlnew);
		
		int arrowWidth = res.getDimensionPixelSize(R.dimen.arrow_width);
		ImageView leftarrow = new ImageView(this);
	    leftarrow.setImageResource(R.drawable.leftarrow);
	    leftarrow.setScaleType(ImageView.ScaleType.CENTER);
		RelativeLayout.LayoutParams rlleft = new RelativeLayout.LayoutParams(
				arrowWidth, LayoutParams.MATCH_PARENT);
		rlleft.addRule(RelativeLayout.CENTER_VERTICAL);
		leftarrow.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
		    	// add, unlike set, carries across month and year boundaries, so stepping back from
		    	// the first of a month reaches the previous month's last day; the right arrow gets
		    	// the same carrying by adding to DAY_OF_YEAR.
		    	showCalendar.add(Calendar.DAY_OF_MONTH, -1);
		    	refreshView(showCalendar);
		    }
		});
		relativeLayout.addView(leftarrow, rlleft);
		
		ImageView rightarrow = new ImageView(this);
		rightarrow.setImageResource(R.drawable.rightarrow);
		RelativeLayout.LayoutParams rlright = new RelativeLayout.LayoutParams(
				arrowWidth, LayoutParams.MATCH_PARENT);
		rlright.addRule(RelativeLayout.CENTER_VERTICAL);
		rlright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightarrow.setScaleType(ImageView.ScaleType.CENTER);
		rightarrow.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				showCalendar.add(Calendar.DAY_OF_YEAR, 1);
				refreshView(showCalendar);
			}
		});
		relativeLayout.addView(rightarrow,rlright);
		
		return relativeLayout;
    }
    
    private void refreshView(Calendar showCalendar){
    	// Requires generateDateView and generateLunarView to have run, since it writes into their
    	// text views; only the week strip is rebuilt.
    	String datetext = getYearString(showCalendar)+"\n"+getMonthDayString(showCalendar);
    	SpannableString sp = new SpannableString(datetext);
    	sp.setSpan(new AbsoluteSizeSpan(30, true), 0, getYearString(showCalendar).length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		dateTextView.setText(sp);
		String newlunar = null;
		Lunar lunar = new Lunar(this,showCalendar);
		String lunarUtilString = lunarUtil.getFestivalChineseString(showCalendar);
		// A non-empty festival string replaces the lunar label prefix plus lunar date, the same
		// choice generateLunarView makes.
		if(lunarUtilString.length()==0){
			newlunar = lunarString+lunar.toString();
		}else{
			newlunar = lunarUtilString;
		}
		lunarTextView.setText(newlunar+"\n"+getWeekString(showCalendar));
		ganzhiTextView.setText(lunar.cyclical()+lunar.animalsYear()+yearIndexString+
				lunar.getganzhiMonth()+monthIndexsString+getDayGanzhi(showCalendar));
		
		// The old strip is removed first, then the new one is added with the shared calendarlistLp
		// so it stays bottom-aligned and no second copy remains.
		layout_main.removeView(listLinearLayoutView);
		listLinearLayoutView = generateNewList(showCalendar);
		layout_main.addView(listLinearLayoutView,calendarlistLp);

    }
    protected View generateLunarView(Calendar showCalendar){
    	// Inflates the lunar section and stores its two text views in fields that refreshView
    	// later rewrites.
    	RelativeLayout lunarLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.lunar_layout, null);
    	
    	Lunar lunar = new Lunar(this, showCalendar);
    	lunarTextView = (TextView) lunarLayout.findViewById(R.id.lunar_and_week);
    	String lunarUtilString = lunarUtil.getFestivalChineseString(showCalendar);
    	String newlunar = null;
		if(lunarUtilString.length() == 0){     
			newlunar = lunarString + lunar.toString();
		}else{
			newlunar = lunarUtilString;
		}
    	lunarTextView.setTextSize(32);
    	setBold(lunarTextView);
    	lunarTextView.setLineSpacing(-5, 1);
    	lunarTextView.setText(newlunar+"\n"+getWeekString(showCalendar));
    	lunarTextView.setGravity(Gravity.CENTER_HORIZONTAL);
    	
    	ganzhiTextView = (TextView) lunarLayout.findViewById(R.id.ganzhiText);
    	// Joins lunar.cyclical(), animalsYear() and getganzhiMonth() with the year and month
    	// labels between them, then the day text from getDayGanzhi.
    	ganzhiTextView.setText(lunar.cyclical()+lunar.animalsYear()+yearIndexString+
    			lunar.getganzhiMonth()+monthIndexsString+getDayGanzhi(showCalendar));
    	ganzhiTextView.setTextSize(22);
    	return lunarLayout;
    }
    
    private String getYearString(Calendar c){
		int year = c.get(Calendar.YEAR);
		return year+yearIndexString;
    }
    private String getMonthDayString(Calendar c){
		// Calendar.MONTH is zero-based, so month index 4 is shown as 5.
		int month = c.get(Calendar.MONTH)+1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		return month+monthIndexsString+day+dayIndexString;
    }
    private String getWeekString(Calendar c){
    	int weekday = c.get(Calendar.DAY_OF_WEEK);
    	String weekString = null;
    	// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so the index is the weekday minus one
    	// and weekStrings must hold seven names starting with Sunday.
    	switch(weekday){
    	case Calendar.SUNDAY:
    		weekString = weekStrings[0]; break;
    	case Calendar.MONDAY:
    		weekString = weekStrings[1]; break;
    	case Calendar.TUESDAY:
    		weekString = weekStrings[2]; break;
    	case Calendar.WEDNESDAY:
    		weekString = weekStrings[3]; break;
    	case Calendar.THURSDAY:
    		weekString = weekStrings[4]; break;
    	case Calendar.FRIDAY:
    		weekString = weekStrings[5]; break;
    	case Calendar.SATURDAY:
    		weekString = weekStrings[6]; ;
    	}
    	return weekString;
    }
   
    protected View generateNewList(Calendar showCalendar) {
		relativeLayout = new RelativeLayout(this);
		// Total height is the header plus the week row; the separator images below use this same
		// height so they span both.
		int layoutHeight = res.getDimensionPixelSize(R.dimen.month_head_height)+
				res.getDimensionPixelSize(R.dimen.month_calendarList_height);
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight));
		View calendarHeader = generateCalendarHeader();
		calendarHeader.setId(201);
		
		// pickcolorCalendar must be set before generateCalendarList, because each cell is compared
		// with it to choose the highlighted one.
		today = showCalendar.get(Calendar.DAY_OF_YEAR);
		pickcolorCalendar.set(Calendar.YEAR, showCalendar.get(Calendar.YEAR));
		pickcolorCalendar.set(Calendar.DAY_OF_YEAR,today);
		calendarList = (LinearLayout) generateCalendarList(showCalendar);
		
		int calendarListHeight = res.getDimensionPixelSize(R.dimen.month_calendarList_height);
		rlcalendarlist = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,calendarListHeight);
		rlcalendarlist.addRule(RelativeLayout.BELOW, 201);
		
		relativeLayout.addView(calendarHeader);
		relativeLayout.addView(calendarList,rlcalendarlist);
		
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		
		LinearLayout.LayoutParams imagelp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
				layoutHeight);
		
		LinearLayout contain = new LinearLayout(this);
		contain.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// one vertical separator line per weekday column
	    for(int i=1;i<=7;i++){
			ImageView verticalLine = new ImageView(this);
			verticalLine.setImageResource(R.drawable.bottomverticle);
			verticalLine.setLayoutParams(imagelp);
			
			verticalLine.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout lineView = new LinearLayout(this);
			lineView.setGravity(Gravity.LEFT);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
					LayoutParams.WRAP_CONTENT,1);
			lineView.setLayoutParams(lp);
			lineView.addView(verticalLine);
			
			contain.addView(lineView);
			}
	    
		// Added last so the separator lines draw over the header and week row rather than under
		// them.
		relativeLayout.addView(contain);
		return relativeLayout;
	}
    
  
	private View generateCalendarList(Calendar showCalendar) {
		LinearLayout layoutRow = new LinearLayout(this);
		float calendarListHeight = res.getDimension(R.dimen.month_calendarList_height);
		layoutRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)calendarListHeight));
		layoutRow.setOrientation(LinearLayout.HORIZONTAL);
		// A fresh calendar receives only year and day-of-year, so setSunday and the daily add
		// below move this copy and leave showCalendar untouched.
		Calendar listCalendar = Calendar.getInstance();
		listCalendar.set(Calendar.YEAR, showCalendar.get(Calendar.YEAR));
		listCalendar.set(Calendar.DAY_OF_YEAR, showCalendar.get(Calendar.DAY_OF_YEAR));
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int columnWidth = mDisplayMetrics.widthPixels/7;
		// After this the loop yields Sunday through Saturday of the shown week; a week starting
		// before the first day of the year reaches back into the previous year.
		setSunday(listCalendar);
		for(int i=0;i<7;i++){
			View dayCellView = generateCalendarCellView(listCalendar, true);
			dayCellView.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1));
			layoutRow.addView(dayCellView);
			if(listCalendar.get(Calendar.DAY_OF_YEAR) == pickcolorCalendar.get(Calendar.DAY_OF_YEAR)){
				dayCellView.setBackgroundResource(R.drawable.bottomorige);
			}
			listCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return layoutRow;
	}
    
    public View generateCalendarCellView(Calendar c,Boolean show){
    	RelativeLayout layoutCell = (RelativeLayout) getLayoutInflater().inflate(R.layout.calendar_cell,null);
    	layoutCell.setGravity(Gravity.CENTER);
    	TextView sunDate = (TextView) layoutCell.findViewById(R.id.sundate);
    	sunDate.setTextSize(22);
    	setBold(sunDate);
    	TextView lunarDate = (TextView) layoutCell.findViewById(R.id.lunardate);
    	
    	// Also used to read lunar.day, which picks between the day name and the month name below.
    	Lunar lunar = new Lunar(this, c);
    	// With show false the inflated cell is returned without any text set by this method.
    	if(show){
    		sunDate.setText(String.valueOf(c.get(Calendar.DATE)));
    		lunarDate.setText(lunar.getChinaDayString(lunar.day));
    		if(lunar.day == 1){
    			lunarDate.setText(lunar.getLunarMonthIndex());
    		}
    		if(lunarUtil.getFestivalChineseString(c).length()!=0){
    			lunarDate.setText(lunarUtil.getFestivalChineseString(c));
    		}
    		// Both day-of-year and year must equal pickcolorCalendar; a match turns both texts
    		// white on the highlight background.
    		if(pickcolorCalendar.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)&&
    				pickcolorCalendar.get(Calendar.YEAR) == c.get(Calendar.YEAR)){
    			layoutCell.setBackgroundResource(R.drawable.bottomorige);
    			setBoldandWhite(sunDate);
    			setWhite(lunarDate);
    		}
    	}
    	return layoutCell;
    }
    // moves the calendar back to the Sunday that starts its week
    private void setSunday(Calendar c){
    	// Subtracts DAY_OF_WEEK minus one days: Sunday stays, Wednesday goes back 3, Saturday back
    	// 6.
    	switch(c.get(Calendar.DAY_OF_WEEK)){
    	case Calendar.SUNDAY:
    		break;
    	case Calendar.MONDAY:
    		c.add(Calendar.DATE, -1); break;
    	case Calendar.TUESDAY:
    		c.add(Calendar.DATE, -2); break;
    	case Calendar.WEDNESDAY:
    		c.add(Calendar.DATE, -3); break;
    	case Calendar.THURSDAY:
    		c.add(Calendar.DATE, -4); break;
    	case Calendar.FRIDAY:
    		c.add(Calendar.DATE, -5); break;
    	case Calendar.SATURDAY:
    		c.add(Calendar.DATE, -6); break;
    	}
    }
    private View generateCalendarHeader() {
		LinearLayout linearLayout = new LinearLayout(this);
		int layoutHeight = res.getDimensionPixelSize(R.dimen.month_head_height);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, layoutHeight));
		linearLayout.setBackgroundResource(R.drawable.bottomgraylist);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setPadding(2, 0, 2, 0);
		// Sunday-first order, matching the week row from generateCalendarList.
		String[] week = { res.getString(R.string.sunday),
				res.getString(R.string.monday), res.getString(R.string.tuesday),
				res.getString(R.string.wednesday),
				res.getString(R.string.thursday),
				res.getString(R.string.friday),
				res.getString(R.string.saturday)};

		for (int i = 0; i < 7; i++) {
			LinearLayout.LayoutParams rl1 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1);
			TextView day = new TextView(this);
			// Label ids run from 31 to 37.
			day.setId(i + 31);
			day.setText(week[i]);
			day.setGravity(Gravity.CENTER);
			day.setTextSize(26);
			linearLayout.addView(day, rl1);
		}
		
		LinearLayout totalLayout = new LinearLayout(this);
		totalLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		totalLayout.setOrientation(LinearLayout.VERTICAL);
		// The weekday row is wrapped between two stretched horizontal line images, one above and
		// one below.
		ImageView horizental01 = new ImageView(this);
		horizental01.setScaleType(ScaleType.FIT_XY);
		LinearLayout.LayoutParams h01 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		horizental01.setImageResource(R.drawable.horizentalline);
		ImageView horizental02 = new ImageView (this);
		horizental02.setScaleType(ScaleType.FIT_XY);
		horizental02.setImageResource(R.drawable.horizentalline);
		LinearLayout.LayoutParams h02 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT
);
		totalLayout.addView(horizental01,h01);
		totalLayout.addView(linearLayout);
		totalLayout.addView(horizental02,h02);
		return totalLayout;
	}
	public static int px2dip(Context context,float pxValue){
		// Divides by density and adds 0.5 before truncating, rounding positive values to the
		// nearest dip: 86 px at density 1.5 gives 57.33 + 0.5 = 57.83, truncated to 57.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue/scale +0.5f);
	}
	private String getDayGanzhi(Calendar calendar){
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		// min12 is 0 for even zero-based months and 6 for odd ones, chosen before January and
		// February are renumbered below.
		int min12 = 6;
		if(month%2 == 0){
			min12 = 0;
		}
		// January and February count as zero-based months 12 and 13 of the previous year, so M
		// becomes 13 or 14.
		if(month==0 || month == 1){
			year--;
			month+=12;
		}
		// Splits the year into century and remainder: year 1999 gives C = 19 and y = 99.
		int C = year/100;
		int y = year - 100*C;
		int M = month + 1;
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		// Java evaluates 3*(M+1)/5 left to right as (3*(M+1))/5 in integer division; for a January
		// day M is 13, giving 42/5 = 8.
		int G = (4*C + C/4 + 5*y + y/4 + 3*(M+1)/5 + d - 3) ;
		int Z = (8*C + C/4 + 5*y + y/4 + 3*(M+1)/5 + d + 7 +  (min12));
	    int g = G%10;
	    int z = Z%12;
	    // Remainders of 0 become 10 and 12, so g-1 indexes 0 to 9 and z-1 indexes 0 to 11;
	    // ganStrings needs ten entries and zhiStrings twelve.
	    if(g == 0){
	    	g =10;
	    }
	    if(z==0){
	    	z = 12;
	    }
	    return ganStrings[g-1]+zhiStrings[z-1] + dayIndexString;
	}
    
}
