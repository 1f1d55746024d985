/*
 * Builds the SOS settings screen from its preference XML and loads EmergencyContact's stored
 * preferences when created.
 */
package com.alririx.settings.sos;

import android.os.Bundle;

import com.alririx.settings.SettingsPreferenceFragment;
import com.umeng.fb.R;

public class SOSSettings extends SettingsPreferenceFragment {
	private static final String TAG="SOSSettings";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		addPreferencesFromResource(R.xml.sos_settings);	
		EmergencyContact.GetSharedPreferences(getActivity());
	}
}
