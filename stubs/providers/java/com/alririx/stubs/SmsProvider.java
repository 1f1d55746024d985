/*
 * Stand-in for the phone's SMS provider (content://sms), which Robolectric lacks: a small SQLite
 * provider with the columns the app uses (_id, thread_id, address, date, body, type, read, seen).
 * content://sms/inbox, /sent, /draft, /outbox, /failed and /queued hold the rows of that type
 * (1..6); content://sms/ID is one row. Changes notify content://sms.
 */
package com.alririx.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class SmsProvider extends ContentProvider {
	private static final Uri CONTENT_URI = Uri.parse("content://sms");
	private static final List<String> BOXES = Arrays.asList("inbox", "sent", "draft", "outbox", "failed", "queued");
	private static final int ALL = 0, BOX = 1, ONE = 2;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI("sms", null, ALL);
		MATCHER.addURI("sms", "#", ONE);
		MATCHER.addURI("sms", "*", BOX);
	}
	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
						+ " address TEXT, date INTEGER, body TEXT, type INTEGER DEFAULT 1,"
						+ " read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** The uri's own condition (box type or row id) joined with the caller's selection. */
	private String where(Uri uri, String selection) {
		String own;
		switch (MATCHER.match(uri)) {
		case ALL:
			own = null;
			break;
		case ONE:
			own = "_id=" + ContentUris.parseId(uri);
			break;
		case BOX:
			int box = BOXES.indexOf(uri.getLastPathSegment());
			if (box < 0) {
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			own = "type=" + (box + 1);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (TextUtils.isEmpty(selection)) {
			return own;
		}
		return own == null ? selection : own + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = mHelper.getReadableDatabase().query("sms", projection, where(uri, selection), selectionArgs,
				null, null, sortOrder == null ? "date DESC" : sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		if (MATCHER.match(uri) == BOX) {
			int box = BOXES.indexOf(uri.getLastPathSegment());
			if (box < 0) {
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			row.put("type", box + 1);
		} else if (MATCHER.match(uri) != ALL) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (!row.containsKey("date")) {
			row.put("date", System.currentTimeMillis());
		}
		// thread_id stays as the caller gave it, or null, unlike the phone's SMS provider, which
		// finds or makes a thread for the address.
		long id = mHelper.getWritableDatabase().insert("sms", null, row);
		notifyChange();
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = mHelper.getWritableDatabase().delete("sms", where(uri, selection), selectionArgs);
		// This notifies even when no row was deleted, where the phone's provider notifies only
		// when rows changed.
		notifyChange();
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = mHelper.getWritableDatabase().update("sms", values, where(uri, selection), selectionArgs);
		// This notifies even when no row was updated, where the phone's provider notifies only
		// when rows changed.
		notifyChange();
		return n;
	}

	@Override
	public String getType(Uri uri) {
		return MATCHER.match(uri) == ONE ? "vnd.android.cursor.item/sms" : "vnd.android.cursor.dir/sms";
	}

	private void notifyChange() {
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
	}
}
