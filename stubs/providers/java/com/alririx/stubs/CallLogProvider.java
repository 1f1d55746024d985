/*
 * Stand-in for the phone's call log provider (content://call_log/calls), which Robolectric lacks:
 * a small SQLite ContentProvider with the call-log columns that the code reads.
 */
package com.alririx.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog.Calls;

public class CallLogProvider extends ContentProvider {
	private static final String TABLE = "calls";
	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		// A null database name gives an in-memory database, so calls last only as long as this
		// provider does, unlike the phone's persistent call log.
		mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (" + Calls._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ Calls.NUMBER + " TEXT, " + Calls.DATE + " INTEGER, " + Calls.DURATION + " INTEGER, "
						+ Calls.TYPE + " INTEGER, " + Calls.NEW + " INTEGER DEFAULT 1, "
						+ Calls.COUNTRY_ISO + " TEXT, " + Calls.GEOCODED_LOCATION + " TEXT, "
						+ Calls.CACHED_NAME + " TEXT, " + Calls.CACHED_NUMBER_TYPE + " INTEGER DEFAULT 0, "
						+ Calls.CACHED_NUMBER_LABEL + " TEXT, " + Calls.CACHED_LOOKUP_URI + " TEXT, "
						+ Calls.CACHED_FORMATTED_NUMBER + " TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** The selection for calls/ID: the row's id, ANDed with the caller's selection. */
	private static String where(Uri uri, String selection) {
		// Any URI with two or more path segments is treated as calls/ID, and no URI is rejected
		// here.
		if (uri.getPathSegments().size() < 2) {
			return selection;
		}
		String id = Calls._ID + " = " + ContentUris.parseId(uri);
		return selection == null ? id : id + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor c = mHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
				selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), Calls.CONTENT_URI);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
		getContext().getContentResolver().notifyChange(Calls.CONTENT_URI, null);
		return ContentUris.withAppendedId(Calls.CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = mHelper.getWritableDatabase().update(TABLE, values, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(Calls.CONTENT_URI, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = mHelper.getWritableDatabase().delete(TABLE, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(Calls.CONTENT_URI, null);
		return n;
	}

	@Override
	public String getType(Uri uri) {
		return uri.getPathSegments().size() < 2 ? Calls.CONTENT_TYPE : Calls.CONTENT_ITEM_TYPE;
	}
}
