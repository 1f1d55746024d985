/*
 * Stand-in for the phone's country detector service ("country_detector"), which Robolectric
 * serves without a country. It answers as the platform's detector does without a location fix:
 * the network's country, else the SIM's, else the locale's.
 */
package com.alririx.stubs;

import android.content.Context;
import android.location.Country;
import android.location.ICountryDetector;
import android.location.ICountryListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.Locale;

public class CountryDetectorStandIn extends ICountryDetector.Stub {

	public static void register() {
		ShadowServiceManager.addBinderService("country_detector", ICountryDetector.class,
				new CountryDetectorStandIn());
	}

	@Override
	public Country detectCountry() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (!TextUtils.isEmpty(tm.getNetworkCountryIso())) {
			return new Country(tm.getNetworkCountryIso(), Country.COUNTRY_SOURCE_NETWORK);
		}
		if (!TextUtils.isEmpty(tm.getSimCountryIso())) {
			return new Country(tm.getSimCountryIso(), Country.COUNTRY_SOURCE_SIM);
		}
		return new Country(Locale.getDefault().getCountry(), Country.COUNTRY_SOURCE_LOCALE);
	}

	/**
	 * Listeners are dropped and never called back, unlike the platform's detector, which tells its
	 * listeners when the country changes.
	 */
	@Override
	public void addCountryListener(ICountryListener listener) {
	}

	@Override
	public void removeCountryListener(ICountryListener listener) {
	}
}
