package com.alririx.lockscreen.unreadevent;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.fb.R;

/**
 * The lock screen's line of missed calls and unread messages that came in after the base time.
 * It counts them again whenever the call log or the messages change.
 */
public class LockscreenUnReadEventView extends LinearLayout {
	private static final Uri SMS_URI = Uri.parse("content://sms");
	private static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");

	private long mQueryBaseTime;
	private boolean mRegistered = false;

	private ContentObserver mObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			refreshUnReadNumber();
		}
	};

	public LockscreenUnReadEventView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void updateQueryBaseTimeAndRefreshUnReadNumber(long baseTime) {
		mQueryBaseTime = baseTime;
		if (!mRegistered) {
			ContentResolver resolver = getContext().getContentResolver();
			resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, mObserver);
			resolver.registerContentObserver(SMS_URI, true, mObserver);
			mRegistered = true;
		}
		refreshUnReadNumber();
	}

	public void unRegistReceiver() {
		if (mRegistered) {
			getContext().getContentResolver().unregisterContentObserver(mObserver);
			mRegistered = false;
		}
	}

	private void refreshUnReadNumber() {
		String base = String.valueOf(mQueryBaseTime);
		int calls = count(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW
				+ " = ? AND " + CallLog.Calls.DATE + " > ?",
				new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1", base });
		int sms = count(SMS_INBOX_URI, "read = ? AND date > ?", new String[] { "0", base });
		showNumber(R.id.unread_call_event_view, R.id.unread_call_number, calls);
		showNumber(R.id.unread_sms_event_view, R.id.unread_sms_number, sms);
	}

	private int count(Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = getContext().getContentResolver().query(uri, new String[] { "_id" }, selection,
				selectionArgs, null);
		if (cursor == null) {
			return 0;
		}
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	private void showNumber(int eventViewId, int numberId, int number) {
		((TextView) findViewById(numberId)).setText(String.valueOf(number));
		findViewById(eventViewId).setVisibility(number > 0 ? View.VISIBLE : View.GONE);
	}
}
