/*
 * Shows a calendar page for a date passed in through the launching intent, reusing the view
 * builders inherited from DateViewActivity. onCreate moves the Day, Month and Year extras into the
 * inherited showCalendar before generateView runs, because the lunar view and the list are both
 * built from that calendar. The layout stacks a title bar, a fixed-height date strip and the lunar
 * view from top to bottom, with the list pinned to the bottom edge.
 */
package com.example.newcalendar;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.fb.R;

import java.util.Calendar;

public class JumpDateActivity extends DateViewActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("New Life", "oncreate");
		super.onCreate(savedInstanceState);
		// Without extras, showCalendar is left as the parent set it. Bundle.getInt returns 0 for a
		// missing key, so an absent Month yields January, because Calendar months count from 0.
		// Any month value that is passed must use that same numbering.
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			showCalendar.set(Calendar.DAY_OF_MONTH,
					mBundle.getInt("Day"));
			showCalendar.set(Calendar.MONTH,
					mBundle.getInt("Month"));
			showCalendar.set(Calendar.YEAR,
					mBundle.getInt("Year"));
		}
		setContentView(generateView());
	}

	@Override
	protected View generateView() {
		layout_main = new RelativeLayout(this);
		View topView = generateTopView();
		// The ids 200, 201 and 202 exist so that RelativeLayout.BELOW rules can name these
		// children. A view without an id cannot serve as an anchor.
		topView.setId(200);
		layout_main.addView(topView);
		RelativeLayout.LayoutParams datelp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				res.getDimensionPixelSize(R.dimen.dateview_height));
		datelp.bottomMargin = 0;
		datelp.addRule(RelativeLayout.BELOW, topView.getId());
		View dateView = generateDateView();
		dateView.setId(201);
		layout_main.addView(dateView, datelp);
		RelativeLayout.LayoutParams lunarlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lunarlp.addRule(RelativeLayout.BELOW, dateView.getId());
		lunarView = generateLunarView(showCalendar);
		layout_main.addView(lunarView, lunarlp);

		calendarlistLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The list is pinned to the bottom and added after the lunar view, so where the two
		// overlap the list is drawn on top.
		calendarlistLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		listLinearLayoutView = generateNewList(showCalendar);
		listLinearLayoutView.setId(202);
		layout_main.addView(listLinearLayoutView, calendarlistLp);
		return layout_main;
	}

	@Override
	protected View generateTopView() {
		RelativeLayout layout_top = new RelativeLayout(this);
		layout_top.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		layout_top.setBackgroundResource(R.drawable.toporienge);

		final TextView back = new TextView(this);
		back.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.lefttransparence));
		back.setText(getResources().getString(R.string.back));
		setWhite(back);
		back.setTextSize(22);
		back.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp_title_clock = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_title_clock.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				{
					finish();
				}
			}
		});
		layout_top.addView(back, lp_title_clock);

		TextView text = new TextView(this);
		RelativeLayout.LayoutParams layout_text = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout_text.addRule(RelativeLayout.CENTER_IN_PARENT);
		text.setText(getResources().getString(R.string.detail_calendar));
		text.setTextSize(32);
		text.setGravity(Gravity.CENTER);
		setBoldandWhite(text);
		layout_top.addView(text, layout_text);
		return layout_top;
	}
}
