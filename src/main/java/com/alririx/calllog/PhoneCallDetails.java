/*
 * Holds one call's values, set once by the constructor. The String parameters are kept in
 * CharSequence fields, and the URIs are stored as given, null included.
 */
package com.alririx.calllog;

import android.net.Uri;

/** The details of one call that the call detail screen shows. */
final class PhoneCallDetails {
	public final CharSequence number;
	public final CharSequence formattedNumber;
	public final String countryIso;
	public final String geocode;
	public final int callType;
	public final long date;
	public final long duration;
	public final CharSequence name;
	public final int numberType;
	public final CharSequence numberLabel;
	public final Uri contactUri;
	public final Uri photoUri;

	/**
	 * Parameters follow the field order. Swapping two neighbouring String arguments, such as
	 * number and formattedNumber, still compiles, so callers must keep the order.
	 */
	PhoneCallDetails(String number, String formattedNumber, String countryIso, String geocode,
			int callType, long date, long duration, String name, int numberType, String numberLabel,
			Uri contactUri, Uri photoUri) {
		this.number = number;
		this.formattedNumber = formattedNumber;
		this.countryIso = countryIso;
		this.geocode = geocode;
		this.callType = callType;
		this.date = date;
		this.duration = duration;
		this.name = name;
		this.numberType = numberType;
		this.numberLabel = numberLabel;
		this.contactUri = contactUri;
		this.photoUri = photoUri;
	}
}
