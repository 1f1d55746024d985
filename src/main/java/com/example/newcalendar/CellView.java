/*
 * Builds one calendar day cell: a container holding a text view whose first line is the Gregorian
 * day number and whose second line is a lunar label. The cell gets a highlight background and
 * white text when its date matches the calendar passed to setPickcolor, which is the current
 * moment until set.
 */
package com.example.newcalendar;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.fb.R;

import java.util.Calendar;

public class CellView  {
	int yearForDate,monthForDate,dayForDate;
	LunarUtil lunarUtil = null;
	Calendar pickcolorCalendar = Calendar.getInstance();
	
	public void setPickcolor(Calendar c){
		pickcolorCalendar = c;
	}
	
	public View generateCalendarCellView(Context context,Calendar c,Boolean show,
			LinearLayout.LayoutParams lpCell){
		LinearLayout contain = new LinearLayout(context);
		lunarUtil = LunarUtil.getInstance(context);
		Lunar lunar = new Lunar(context,c);
		
		TextView cellTextView = new TextView(context);
		cellTextView.setLayoutParams(lpCell);
		
		yearForDate = c.get(Calendar.YEAR);
		monthForDate = c.get(Calendar.MONTH);
		dayForDate = c.get(Calendar.DAY_OF_MONTH);
			
		if(show){	
			cellTextView.setTextSize(14);
			String sunString = String.valueOf(c.get(Calendar.DATE));
			// Label priority is the lunar day name, then the lunar month name on lunar day 1, then
			// any non-empty festival string, each overriding the one before.
			String lunarString = lunar.getChinaDayString(lunar.day);
			if(lunar.day == 1){
				lunarString = lunar.getLunarMonthIndex();
			}
			if(lunarUtil.getFestivalChineseString(c).length()!=0){
				lunarString = lunarUtil.getFestivalChineseString(c);
			}
			String text = sunString + "\n" + lunarString;
			if(pickcolorCalendar.get(Calendar.DATE) == c.get(Calendar.DATE)&&
					pickcolorCalendar.get(Calendar.MONTH) == c.get(Calendar.MONTH) &&
					pickcolorCalendar.get(Calendar.YEAR) == c.get(Calendar.YEAR)){
				cellTextView.setBackgroundResource(R.drawable.bottomorige);
				cellTextView.setTextColor(Color.WHITE);
			}
			SpannableString sp = new SpannableString(text);
			// Spans cover only the day-number characters, so a two-digit day makes indices 0 to 2
			// bold at 30 pixels while the lunar line keeps the 14 sp base.
			sp.setSpan(new AbsoluteSizeSpan(30), 0, sunString.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, sunString.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			cellTextView.setText(sp);
	    	    
	    cellTextView.setGravity(Gravity.CENTER);
		}
		// When show is false the text view is added empty, giving a blank placeholder cell.
		contain.addView(cellTextView);
	    return contain;
	}
}
