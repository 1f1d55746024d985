/*
 * Settings screen that labels its left title text as a return key, closes itself on up navigation,
 * and accepts any fragment name.
 */
package com.alririx.settings;

import android.os.Bundle;

import com.umeng.fb.R;

public class SubSettings extends Settings {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setCustomLeftText(getString(R.string.key_return));
	}
	
	@Override
	public boolean onNavigateUp() {
		finish();
		return true;
	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
		return true;
	}

}
