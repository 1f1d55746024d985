package com.alririx.mms.data;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * A phone number and the name the phone's contacts give it. Contacts are cached by number; when
 * the phone's contacts change, the cached names are looked up again and the listeners hear of
 * each contact whose name changed (on the thread that reports the change).
 */
public class Contact {
	public interface UpdateListener {
		void onUpdate(Contact updated);
	}

	private static Context sContext;
	private static final HashMap<String, Contact> sCache = new HashMap<String, Contact>();
	private static final HashSet<UpdateListener> sListeners = new HashSet<UpdateListener>();

	private final String mNumber;
	private String mName;

	private Contact(String number) {
		mNumber = number;
	}

	/** Keeps the application context and follows changes of the phone's contacts. */
	public static synchronized void init(Context context) {
		if (sContext == context.getApplicationContext()) {
			return;
		}
		sContext = context.getApplicationContext();
		sCache.clear();
		sContext.getContentResolver().registerContentObserver(ContactsContract.AUTHORITY_URI, true,
				new ContentObserver(null) {
					@Override
					public void onChange(boolean selfChange) {
						reloadAll();
					}
				});
	}

	/** The contact of the number, looked up in the phone's contacts the first time. */
	public static synchronized Contact get(String number) {
		Contact contact = sCache.get(number);
		if (contact == null) {
			contact = new Contact(number);
			contact.mName = lookUpName(number);
			sCache.put(number, contact);
		}
		return contact;
	}

	public static void addListener(UpdateListener l) {
		synchronized (sListeners) {
			sListeners.add(l);
		}
	}

	public static void removeListener(UpdateListener l) {
		synchronized (sListeners) {
			sListeners.remove(l);
		}
	}

	public String getNumber() {
		return mNumber;
	}

	/** The contact's name, or the number when no contact has it. */
	public String getName() {
		return mName != null ? mName : mNumber;
	}

	private static void reloadAll() {
		ArrayList<Contact> changed = new ArrayList<Contact>();
		synchronized (Contact.class) {
			for (Contact contact : sCache.values()) {
				String name = lookUpName(contact.mNumber);
				if (name == null ? contact.mName != null : !name.equals(contact.mName)) {
					contact.mName = name;
					changed.add(contact);
				}
			}
		}
		ArrayList<UpdateListener> listeners;
		synchronized (sListeners) {
			listeners = new ArrayList<UpdateListener>(sListeners);
		}
		for (Contact contact : changed) {
			for (UpdateListener l : listeners) {
				l.onUpdate(contact);
			}
		}
	}

	private static String lookUpName(String number) {
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor c = sContext.getContentResolver().query(uri, new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (c == null) {
			return null;
		}
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
