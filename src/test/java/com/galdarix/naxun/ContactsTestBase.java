package com.galdarix.naxun;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.Data;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.stubs.StandIns;
import com.galdarix.naxun.mcontacts.ContactsActivity;
import com.umeng.fb.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** What the contacts tests share: the stand-ins, contacts made by the app, and waiting. */
abstract class ContactsTestBase {
	ContentResolver cr;
	ContactsActivity main;

	@Before
	public void setUpProviders() {
		StandIns.register();
		cr = RuntimeEnvironment.getApplication().getContentResolver();
		// Built once per test and kept in main, whose phoneInsert adds contacts and whose
		// getString the tests use to read resources.
		main = Robolectric.buildActivity(ContactsActivity.class).setup().get();
	}

	/** Adds a contact the way the SIM import does and returns its contact id. */
	long contact(String name, String number) {
		main.phoneInsert(name, number);
		// Finds the new contact by its number in data1. If two contacts share a number, the first
		// row wins; if none matches, string returns null and Long.parseLong throws.
		return Long.parseLong(string(Data.CONTENT_URI, "contact_id", "data1=?", number));
	}

	String string(android.net.Uri uri, String column, String where, String... args) {
		try (Cursor c = cr.query(uri, new String[] {column}, where, args, null)) {
			// Only the first row's value is read; with no matching row the result is null.
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	int count(android.net.Uri uri, String where, String... args) {
		try (Cursor c = cr.query(uri, null, where, args, null)) {
			return c.getCount();
		}
	}

	/** Lets the background queries run and their results reach the screens. */
	static void settle() {
		// Two passes, because the worker's reply is posted to the main looper, and work done there
		// can start another background query that one pass would leave undelivered.
		for (int i = 0; i < 2; i++) {
			// AsyncQueryHandler keeps its worker looper in the private static sLooper, which is
			// null until the first handler creates it, hence the check.
			Looper worker = ReflectionHelpers.getStaticField(AsyncQueryHandler.class, "sLooper");
			if (worker != null) {
				shadowOf(worker).idle();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls for up to about 5 seconds (500 × 10 ms), idling the main looper between checks,
		// then fails the test if the condition still does not hold.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	static void clickRow(Activity a, int position) {
		ListView list = a.findViewById(R.id.contact_list);
		// getChildAt counts from the first visible row, so the adapter position is shifted by
		// getFirstVisiblePosition before the row view is taken.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		settle();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static Intent started(Activity a) {
		// Each call removes the intent it returns, so a second call gives the next started
		// activity.
		return shadowOf(a).getNextStartedActivity();
	}
}
