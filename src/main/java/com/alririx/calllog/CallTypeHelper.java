/*
 * Maps a CallLog.Calls.TYPE value to a label that is read from string resources once, when the
 * helper is built.
 */
package com.alririx.calllog;

import android.content.res.Resources;
import android.provider.CallLog.Calls;

import com.umeng.fb.R;

/** Gives the label of a call type (CallLog.Calls.TYPE). */
final class CallTypeHelper {
	private final CharSequence mIncoming;
	private final CharSequence mOutgoing;
	private final CharSequence mMissed;

	CallTypeHelper(Resources resources) {
		mIncoming = resources.getText(R.string.calllog_type_incoming);
		mOutgoing = resources.getText(R.string.calllog_type_outgoing);
		mMissed = resources.getText(R.string.calllog_type_missed);
	}

	CharSequence getCallTypeText(int callType) {
		switch (callType) {
		case Calls.INCOMING_TYPE:
			return mIncoming;
		case Calls.OUTGOING_TYPE:
			return mOutgoing;
		case Calls.MISSED_TYPE:
			return mMissed;
		default:
			// Any type other than the three gets an empty label rather than null, so a caller can
			// show the result without a null check.
			return "";
		}
	}
}
