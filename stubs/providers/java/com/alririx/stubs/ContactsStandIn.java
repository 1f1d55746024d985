/*
 * Stand-in for the phone's contacts provider (authorities "com.android.contacts" and the old
 * "contacts"), which Robolectric lacks: a small SQLite ContentProvider with only the URIs and
 * columns that the app's code uses. Raw contacts hold the account; data rows hold a mimetype and
 * data1..data5/data15 (names, phones, photos, the phone-book widget's mimetype "11" flag rows).
 * Each raw contact is its own contact (contact_id = raw contact _id); its display name is its
 * first name row, and the sort keys are that name. Served: raw_contacts[/#], data[/#],
 * data/phones[/#], contacts[/#], contacts/#/photo, contacts/#/display_photo (openFile),
 * phone_lookup/<number> (matched with PhoneNumberUtils.compare) and contacts/people/#.
 */
package com.alririx.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ContactsStandIn extends ContentProvider {
	private static final String PHONE = "'vnd.android.cursor.item/phone_v2'";
	private static final String NAME = "'vnd.android.cursor.item/name'";
	private static final String PHOTO = "'vnd.android.cursor.item/photo'";
	private static final int RAW = 1, RAW_ID = 2, DATA = 3, DATA_ID = 4, PHONES = 5, PHONES_ID = 6,
			CONTACTS = 7, CONTACTS_ID = 8, CONTACT_PHOTO = 9, DISPLAY_PHOTO = 10, LOOKUP = 11,
			PEOPLE = 12, PEOPLE_ID = 13;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String a = "com.android.contacts";
		MATCHER.addURI(a, "raw_contacts", RAW);
		MATCHER.addURI(a, "raw_contacts/#", RAW_ID);
		MATCHER.addURI(a, "data", DATA);
		MATCHER.addURI(a, "data/#", DATA_ID);
		MATCHER.addURI(a, "data/phones", PHONES);
		MATCHER.addURI(a, "data/phones/#", PHONES_ID);
		MATCHER.addURI(a, "contacts", CONTACTS);
		MATCHER.addURI(a, "contacts/#", CONTACTS_ID);
		MATCHER.addURI(a, "contacts/#/photo", CONTACT_PHOTO);
		MATCHER.addURI(a, "contacts/#/display_photo", DISPLAY_PHOTO);
		MATCHER.addURI(a, "phone_lookup/*", LOOKUP);
		MATCHER.addURI("contacts", "people", PEOPLE);
		MATCHER.addURI("contacts", "people/#", PEOPLE_ID);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// A null database name gives an in-memory database, so contacts exist only while this
		// provider lives, unlike the phone's stored contacts.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " account_name TEXT, account_type TEXT,"
						+ " aggregation_mode INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0)");
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL, data1 TEXT, data2 TEXT,"
						+ " data3 TEXT, data4 TEXT, data5 TEXT, data15 BLOB)");
				db.execSQL("CREATE VIEW view_raw AS SELECT *, display_name AS sort_key,"
						+ " display_name AS sort_key_alt FROM (SELECT r.*, r._id AS contact_id,"
						+ " (SELECT data1 FROM data n WHERE n.raw_contact_id = r._id AND n.mimetype = " + NAME
						+ " ORDER BY n._id LIMIT 1) AS display_name,"
						+ " (SELECT _id FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = " + PHOTO
						+ " AND p.data15 NOT NULL ORDER BY p._id LIMIT 1) AS photo_id,"
						+ " EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = " + PHONE
						+ ") AS has_phone_number, CAST(r._id AS TEXT) AS lookup FROM raw_contacts r)");
				db.execSQL("CREATE VIEW view_contacts AS SELECT _id, display_name, sort_key, sort_key_alt,"
						+ " photo_id, has_phone_number, lookup, CASE WHEN photo_id NOT NULL THEN"
						+ " 'content://com.android.contacts/contacts/' || _id || '/display_photo' END AS photo_uri,"
						+ " CASE WHEN photo_id NOT NULL THEN 'content://com.android.contacts/contacts/' || _id"
						+ " || '/photo' END AS photo_thumb_uri FROM view_raw WHERE deleted = 0");
				db.execSQL("CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id,"
						+ " d.mimetype AS mimetype, d.data1 AS data1, d.data2 AS data2, d.data3 AS data3,"
						+ " d.data4 AS data4, d.data5 AS data5, d.data15 AS data15, c._id AS contact_id,"
						+ " r.account_name AS account_name, r.account_type AS account_type, c.display_name AS"
						+ " display_name, c.sort_key AS sort_key, c.sort_key_alt AS sort_key_alt, c.photo_id AS"
						+ " photo_id, c.photo_uri AS photo_uri, c.photo_thumb_uri AS photo_thumb_uri, c.lookup AS"
						+ " lookup, c.has_phone_number AS has_phone_number FROM data d JOIN raw_contacts r ON"
						+ " r._id = d.raw_contact_id JOIN view_contacts c ON c._id = r._id");
				db.execSQL("CREATE VIEW view_people AS SELECT _id, display_name, display_name AS name,"
						+ " (SELECT data1 FROM data p WHERE p.raw_contact_id = c._id AND p.mimetype = " + PHONE
						+ " ORDER BY p._id LIMIT 1) AS number FROM view_contacts c");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// data/# and phone_lookup URIs give null here, while the platform provider answers data/#
		// with that data row's own mimetype.
		switch (MATCHER.match(uri)) {
		case RAW: return "vnd.android.cursor.dir/raw_contact";
		case RAW_ID: return "vnd.android.cursor.item/raw_contact";
		case DATA: return "vnd.android.cursor.dir/data";
		case PHONES: return "vnd.android.cursor.dir/phone_v2";
		case PHONES_ID: return "vnd.android.cursor.item/phone_v2";
		case CONTACTS: return "vnd.android.cursor.dir/contact";
		case CONTACTS_ID: return "vnd.android.cursor.item/contact";
		case CONTACT_PHOTO: case DISPLAY_PHOTO: return "image/jpeg";
		case PEOPLE: return "vnd.android.cursor.dir/person";
		case PEOPLE_ID: return "vnd.android.cursor.item/person";
		default: return null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String view;
		String where = null;
		String id = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : null;
		switch (MATCHER.match(uri)) {
		case RAW_ID: where = "_id = " + ContentUris.parseId(uri); // fall through
		case RAW: view = "view_raw"; break;
		case DATA_ID: where = "_id = " + ContentUris.parseId(uri); // fall through
		case DATA: view = "view_data"; break;
		case PHONES_ID: where = "_id = " + ContentUris.parseId(uri); // fall through
		case PHONES: view = "view_data"; where = and("mimetype = " + PHONE, where); break;
		case CONTACTS_ID: where = "_id = " + Long.parseLong(id); // fall through
		case CONTACTS: view = "view_contacts"; break;
		case CONTACT_PHOTO:
			view = "view_data";
			where = "contact_id = " + Long.parseLong(id) + " AND mimetype = " + PHOTO;
			break;
		case PEOPLE_ID: where = "_id = " + ContentUris.parseId(uri); // fall through
		case PEOPLE: view = "view_people"; break;
		case LOOKUP: return lookup(uri.getLastPathSegment(), projection);
		default: throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return helper.getReadableDatabase().query(view, projection, and(where, selection), args, null, null,
				sortOrder);
	}

	/** The phone rows whose number matches, as PhoneLookup columns. */
	private Cursor lookup(String number, String[] projection) {
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT contact_id AS _id, display_name,"
				+ " data1 AS number, data2 AS type, data3 AS label, lookup, photo_id, photo_uri,"
				+ " photo_thumb_uri, _id AS data_id FROM view_data WHERE mimetype = " + PHONE
				+ " ORDER BY _id", null);
		String[] cols = projection != null ? projection : c.getColumnNames();
		MatrixCursor result = new MatrixCursor(cols);
		while (c.moveToNext()) {
			if (PhoneNumberUtils.compare(number, c.getString(2))) {
				Object[] row = new Object[cols.length];
				for (int i = 0; i < cols.length; i++) {
					row[i] = c.getString(c.getColumnIndexOrThrow(cols[i]));
				}
				result.addRow(row);
			}
		}
		c.close();
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		long id;
		switch (MATCHER.match(uri)) {
		case RAW: id = db.insertOrThrow("raw_contacts", "account_name", values); break;
		case DATA: id = db.insertOrThrow("data", null, values); break;
		default: throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		changed();
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		String[] target = target(uri, selection);
		int n = helper.getWritableDatabase().update(target[0], values, target[1], args);
		changed();
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		String[] target = target(uri, selection);
		SQLiteDatabase db = helper.getWritableDatabase();
		int n = db.delete(target[0], target[1], args);
		db.delete("data", "raw_contact_id NOT IN (SELECT _id FROM raw_contacts)", null);
		changed();
		return n;
	}

	/** The table and the where clause that pick the rows a write to this URI means. */
	private String[] target(Uri uri, String selection) {
		switch (MATCHER.match(uri)) {
		case RAW_ID: selection = and("_id = " + ContentUris.parseId(uri), selection); // fall through
		case RAW: return new String[] {"raw_contacts", "_id IN (SELECT _id FROM view_raw"
				+ (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection) + ")"};
		case DATA_ID: selection = and("_id = " + ContentUris.parseId(uri), selection); // fall through
		case DATA: return new String[] {"data", "_id IN (SELECT _id FROM view_data"
				+ (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection) + ")"};
		default: throw new IllegalArgumentException("Cannot change " + uri);
		}
	}

	/** contacts/#/display_photo: the contact's photo row, as a file. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		int match = MATCHER.match(uri);
		if (match != DISPLAY_PHOTO && match != CONTACT_PHOTO) {
			throw new FileNotFoundException(uri.toString());
		}
		Cursor c = query(uri.buildUpon().path("contacts/" + uri.getPathSegments().get(1) + "/photo").build(),
				new String[] {"data15"}, null, null, "_id");
		byte[] photo = c.moveToFirst() ? c.getBlob(0) : null;
		c.close();
		if (photo == null) {
			throw new FileNotFoundException(uri.toString());
		}
		try {
			File file = File.createTempFile("photo", ".jpg", getContext().getCacheDir());
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(photo);
			}
			ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			file.delete();
			return fd;
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
	}

	private void changed() {
		Context context = getContext();
		context.getContentResolver().notifyChange(Uri.parse("content://com.android.contacts"), null);
	}

	private static String and(String a, String b) {
		if (TextUtils.isEmpty(a)) {
			return b;
		}
		return TextUtils.isEmpty(b) ? a : "(" + a + ") AND (" + b + ")";
	}
}
