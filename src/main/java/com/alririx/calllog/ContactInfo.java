/*
 * Copies one call-log cursor row into a plain mutable record. The column positions come from
 * CallLogQuery, so the cursor must have been queried with its _PROJECTION in that order.
 */
package com.alririx.calllog;

import android.database.Cursor;
import android.net.Uri;

import com.alririx.calllog.utils.UriUtils;

/** One call-log entry with the contact details cached in it. */
final class ContactInfo {
	public Uri lookupUri;
	public String number;
	public String formattedNumber;
	public String name;
	public int nNumberTypeId;
	public String label;
	public String countryIso;
	public String geocode;
	public int type;
	public long date;
	public long duration;

	/** Reads the row the cursor stands on, queried with CallLogQuery._PROJECTION. */
	static ContactInfo fromCursor(Cursor c) {
		ContactInfo info = new ContactInfo();
		info.number = c.getString(CallLogQuery.NUMBER);
		info.date = c.getLong(CallLogQuery.DATE);
		info.duration = c.getLong(CallLogQuery.DURATION);
		info.type = c.getInt(CallLogQuery.CALL_TYPE);
		info.countryIso = c.getString(CallLogQuery.COUNTRY_ISO);
		info.geocode = c.getString(CallLogQuery.GEOCODED_LOCATION);
		info.name = c.getString(CallLogQuery.CACHED_NAME);
		info.nNumberTypeId = c.getInt(CallLogQuery.CACHED_NUMBER_TYPE);
		info.label = c.getString(CallLogQuery.CACHED_NUMBER_LABEL);
		// The lookup URI is stored as text and is turned back into a Uri here, so lookupUri is the
		// only field not copied exactly as read.
		info.lookupUri = UriUtils.parseUriOrNull(c.getString(CallLogQuery.CACHED_LOOKUP_URI));
		info.formattedNumber = c.getString(CallLogQuery.CACHED_FORMATTED_NUMBER);
		return info;
	}
}
