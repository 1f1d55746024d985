package com.alririx.calllog;

import android.content.res.Resources;
import android.provider.CallLog.Calls;

/** Gives the label of a call type (CallLog.Calls.TYPE). */
final class CallTypeHelper {
	private final CharSequence mIncoming;
	private final CharSequence mOutgoing;
	private final CharSequence mMissed;

	CallTypeHelper(Resources resources) {
		mIncoming = text(resources, "calllog_type_incoming");
		mOutgoing = text(resources, "calllog_type_outgoing");
		mMissed = text(resources, "calllog_type_missed");
	}

	/** The app's string of the given name; these strings have no field in R. */
	static CharSequence text(Resources resources, String name) {
		return resources.getText(resources.getIdentifier(name, "string", "com.alririx.launcher3"));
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
			return "";
		}
	}
}
