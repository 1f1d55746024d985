/*
 * Test helpers that write a raw contact with one name row and one phone row through the
 * application's content resolver, and that clear EmergencyContact's static preferences field.
 */
package com.alririx.settings.sos;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.ContactsContract;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: contacts with one phone each in the contacts stand-in, and a fresh EmergencyContact. */
public class ContactRows {

	public static long add(String name, String number) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(ContactsContract.RawContacts.ACCOUNT_NAME, "phone");
		// The new raw contact's id is the last path segment of the returned URI; it links both
		// data rows and is returned as the id that callers pass to EmergencyContact.
		long raw = Long.parseLong(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values).getLastPathSegment());
		String[][] rows = {{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name},
				{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number}};
		for (String[] row : rows) {
			values = new ContentValues();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
			values.put(ContactsContract.Data.MIMETYPE, row[0]);
			// DATA1 holds the display name for the name row and the number for the phone row.
			values.put(ContactsContract.Data.DATA1, row[1]);
			resolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}
		return raw;
	}

	/** EmergencyContact keeps its prefs in a static; each test starts as a new process would. */
	public static void freshProcess() {
		ReflectionHelpers.setStaticField(EmergencyContact.class, "mPreferences", null);
	}
}
