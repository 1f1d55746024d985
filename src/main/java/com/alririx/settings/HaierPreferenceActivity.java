/*
 * Base preference-screen activity with custom title-bar helpers: a left label that acts as Back, a
 * title from the activity's title, and an optional view on the right. onCreate also clears the
 * padding of the container around the action bar's custom view when one is set. It turns off the
 * home-as-up arrow and the home button as well. Each helper does nothing when its view id is not
 * found in the current layout.
 */
package com.alririx.settings;

import android.app.ActionBar;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.fb.R;

public class HaierPreferenceActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		// The custom view is checked for null before its parent's padding is cleared.
		if (actionBar != null && actionBar.getCustomView() != null) {
		((View) actionBar.getCustomView().getParent()).setPadding(0, 0, 0, 0);
		}
		if(actionBar != null) {
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		}

		setCustomLeftText(getString(R.string.key_return));
		setCustomTitle();
	}

	/**
	 * The label's click calls onBackPressed, so it acts like the system Back key.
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
	 * Passing null hides the right container; otherwise the view is appended, so calling twice
	 * leaves both views in it.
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
