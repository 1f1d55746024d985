/*
 * Keeps the call-log projection and the column index of each entry in one place, so the query that
 * passes _PROJECTION and the reads in ContactInfo.fromCursor agree on every column.
 */
package com.alririx.calllog;

import android.provider.CallLog.Calls;

/**
 * The call-log columns that CallDetailActivity reads; ContactInfo.fromCursor reads them by the
 * indexes below.
 */
final class CallLogQuery {

	static final String[] _PROJECTION = new String[] {
			Calls.NUMBER,
			Calls.DATE,
			Calls.DURATION,
			Calls.TYPE,
			Calls.COUNTRY_ISO,
			Calls.GEOCODED_LOCATION,
			Calls.CACHED_NAME,
			Calls.CACHED_NUMBER_TYPE,
			Calls.CACHED_NUMBER_LABEL,
			Calls.CACHED_LOOKUP_URI,
			Calls.CACHED_FORMATTED_NUMBER,
	};

	/**
	 * Each index is the position of its column in _PROJECTION; inserting or moving a column there
	 * means renumbering every index from that point on.
	 */
	static final int NUMBER = 0;
	static final int DATE = 1;
	static final int DURATION = 2;
	static final int CALL_TYPE = 3;
	static final int COUNTRY_ISO = 4;
	static final int GEOCODED_LOCATION = 5;
	static final int CACHED_NAME = 6;
	static final int CACHED_NUMBER_TYPE = 7;
	static final int CACHED_NUMBER_LABEL = 8;
	static final int CACHED_LOOKUP_URI = 9;
	static final int CACHED_FORMATTED_NUMBER = 10;

	private CallLogQuery() {
	}
}
