/*
 * Base activity that turns off the action bar's home-as-up arrow and fills a custom title bar. The
 * bar has a left label that acts as Back, a title taken from the activity's title, and an optional
 * view on the right. Each helper looks up its view by id and does nothing when the current layout
 * lacks that view.
 */
package com.alririx.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.fb.R;

public class HaierActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		if(actionBar != null) {
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		}
		setCustomLeftText(getString(R.string.key_return));
		setCustomTitle();
	}

	/**
	 * The label's click calls onBackPressed, so it behaves like the system Back key.
	 */
	public void setCustomLeftText(CharSequence txt) {
		TextView textview = (TextView) (findViewById(R.id.cust_left));
		if (textview != null) {
			textview.setText(txt);
			textview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});
		}
	}

	public void setCustomTitle() {
		TextView textview = (TextView) (findViewById(R.id.cust_title));
		if (textview != null) {
			textview.setText(getTitle());
		}
	}

	/**
	 * Passing null hides the right container; a TextView is given the title-button background
	 * before it is added. Views are appended, not replaced, so repeated calls leave several views
	 * in the container.
	 */
	public void setCustomRight(View view) {
		FrameLayout frame = (FrameLayout) (findViewById(R.id.custom_right));
		if (frame != null) {
			if (view != null) {
				frame.setVisibility(View.VISIBLE);
				frame.setPadding(0, 0, 0, 0);
				if (view instanceof TextView) {
					view.setBackgroundResource(R.drawable.title_right_bg);
				}
				frame.addView(view);
			}
			else {
				frame.setVisibility(View.GONE);
			}
		}
	}
}
