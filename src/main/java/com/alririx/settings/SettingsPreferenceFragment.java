/*
 * Base of the settings pages; finish() acts like the back key on the hosting activity.
 */
package com.alririx.settings;

import android.preference.PreferenceFragment;

/**
 * Base of the settings pages shown in Settings and SubSettings. finish() closes the page.
 */
public class SettingsPreferenceFragment extends PreferenceFragment {

	public void finish() {
		getActivity().onBackPressed();
	}
}
