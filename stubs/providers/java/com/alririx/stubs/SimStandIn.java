/*
 * Stand-in for the SIM card's phone book (the telephony IccProvider, content://icc/adn), which
 * Robolectric lacks: a small SQLite ContentProvider. query gives the columns name, number, emails
 * and _id; insert takes "tag" (the name) and "number", as the phone's own provider does. The card
 * starts empty. insertCard() puts the card in the phone: TelephonyManager.hasIccCard() then says
 * true (the telephony service answers that call alone, with Robolectric's defaults for the rest),
 * and the card and the network it is on have the country "cn", as on the phone that these apps
 * are made for, so the country detector answers from the SIM.
 */
package com.alririx.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

public class SimStandIn extends ContentProvider {
	private SQLiteOpenHelper helper;

	public static void insertCard() {
		Binder binder = new Binder();
		ITelephony phone = (ITelephony) Proxy.newProxyInstance(ITelephony.class.getClassLoader(),
				new Class<?>[] {ITelephony.class}, (proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					if (method.getName().equals("hasIccCardUsingSlotIndex")) {
						return true;
					} else if (type == IBinder.class) {
						return binder;
					}
					return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
				});
		ShadowServiceManager.addBinderService("phone", ITelephony.class, phone);
		ShadowTelephonyManager telephony = Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE));
		telephony.setSimCountryIso("cn");
		telephony.setNetworkCountryIso("cn");
		// The phone was on that network before the apps started: the change broadcast that the
		// shadow sends is taken off the record.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
	}

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE adn (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
						+ " number TEXT, emails TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// The phone's provider answers with all its columns whatever the projection asks.
		return helper.getReadableDatabase().query("adn", new String[] {"name", "number", "emails", "_id"},
				null, null, null, null, "_id");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues();
		row.put("name", values.getAsString("tag"));
		row.put("number", values.getAsString("number"));
		return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert("adn", null, row));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Editing a card entry throws here, unlike the phone's IccProvider, which rewrites a
		// matching entry on the card.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Removing a card entry throws here, unlike the phone's IccProvider, which deletes the
		// matching entry from the card.
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/sim-contact";
	}
}
