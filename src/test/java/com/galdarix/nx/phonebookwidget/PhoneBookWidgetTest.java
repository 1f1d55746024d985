package com.galdarix.nx.phonebookwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.alririx.launcher3.Launcher;
import com.alririx.stubs.StandIns;
import com.umeng.fb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookWidgetTest {
	private Application app;
	private Launcher home;
	private GridLayout slots;

	@Before
	public void setUp() {
		StandIns.register();
		app = RuntimeEnvironment.getApplication();
		home = Robolectric.setupActivity(Launcher.class);
		slots = find(home.getWindow().getDecorView());
	}

	/**
	 * Depth-first walk of the home window's views; the first GridLayout found is taken as the
	 * slots, and null means there is none.
	 */
	private static GridLayout find(View view) {
		if (view instanceof GridLayout) return (GridLayout) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridLayout found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	/** A contact of the contacts stand-in, with its "on desk" flag row; returns its id. */
	static String contact(String name, boolean photo) {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("account_name", "phone");
		String id = cr.insert(ContactsContract.RawContacts.CONTENT_URI, values).getLastPathSegment();
		// Each contact gets a name row, a phone row 1380000 followed by the id (id 3 gives
		// 13800003), and a mimetype "11" flag row starting at "0".
		String[][] rows = { { "vnd.android.cursor.item/name", name },
				{ "vnd.android.cursor.item/phone_v2", "1380000" + id }, { "11", "0" } };
		for (String[] row : rows) {
			values = new ContentValues();
			values.put("raw_contact_id", id);
			values.put("mimetype", row[0]);
			values.put("data1", row[1]);
			cr.insert(ContactsContract.Data.CONTENT_URI, values);
		}
		if (photo) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// A 40×20 bitmap is encoded as PNG and stored as the photo blob in data15.
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
			values = new ContentValues();
			values.put("raw_contact_id", id);
			values.put("mimetype", "vnd.android.cursor.item/photo");
			values.put("data15", png.toByteArray());
			cr.insert(ContactsContract.Data.CONTENT_URI, values);
		}
		return id;
	}

	static String onDesk(String id) {
		// Returns data1 of the contact's mimetype 11 row, which these tests expect to be "1" while
		// the contact is on the desk and "0" otherwise.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] { "data1" }, "raw_contact_id=? AND mimetype=11", new String[] { id }, null);
		c.moveToFirst();
		String flag = c.getString(0);
		c.close();
		return flag;
	}

	/** What the contacts app's picker and its details screen send. */
	private void addFromContacts(String id, String name) {
		Intent intent = new Intent("com.galdarix.nx.PhoneBookWidget.AddContactFromMcontacts");
		intent.putExtra("ContactInfo", new String[] { id, name, "1380000" + id });
		// The receiver runs on the main looper, so idling applies the addition before the slots
		// are read.
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String name(int slot) {
		return ((TextView) slots.getChildAt(slot).findViewById(R.id.TVname)).getText().toString();
	}

	@Test
	public void anEmptySlotOpensThePickerAndContactsFillTheFirstFreeSlots() {
		String li = contact("李明", false);
		String wang = contact("王芳", true);
		// Slot 2 is empty, so clicking it must start the picker with the PICK11 action and
		// from=widget, the same intent PickersTest opens the picker with.
		slots.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent picker = shadowOf(app).getNextStartedActivity();
		assertEquals("android.intent.action.PICK11", picker.getAction());
		assertEquals("widget", picker.getStringExtra("from"));

		addFromContacts(li, "李明");
		// Adding li twice must fill only one slot, so wang lands in slot 1 and slot 2 keeps the
		// anonymous label.
		addFromContacts(li, "李明");
		addFromContacts(wang, "王芳");
		assertEquals("李明", name(0));
		assertEquals("王芳", name(1));
		assertEquals(app.getString(R.string.anonymous), name(2));
		assertEquals(2, new PBWdbHelper(app).getTotalNumbersOfContacts());
		assertEquals("1", onDesk(li));

		slots.getChildAt(1).performClick();
		// A filled slot opens the contact's people URI with the HIM category, built from the id
		// sent in the broadcast.
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals("content://contacts/people/" + wang, details.getDataString());
		assertEquals(true, details.hasCategory("android.intent.category.HIM"));
	}

	@Test
	public void removingAContactRepacksTheSlotsAndCancelKeepsIt() {
		String li = contact("李明", false);
		String wang = contact("王芳", false);
		addFromContacts(li, "李明");
		addFromContacts(wang, "王芳");

		// A long click on a filled slot starts the confirmation. The same intent then builds two
		// confirmation screens, one cancelled and one confirmed.
		slots.getChildAt(0).performLongClick();
		Intent confirm = shadowOf(home).getNextStartedActivity();
		DeleteContactActivity cancel = Robolectric.buildActivity(DeleteContactActivity.class, confirm).setup().get();
		cancel.findViewById(R.id.action_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("李明", name(0));

		DeleteContactActivity ok = Robolectric.buildActivity(DeleteContactActivity.class, confirm).setup().get();
		ok.findViewById(R.id.action_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Once slot 0 is removed, wang moves up to slot 0 and slot 1 shows the anonymous label
		// again.
		assertEquals("王芳", name(0));
		assertEquals(app.getString(R.string.anonymous), name(1));
		assertEquals("0", onDesk(li));
		// An empty slot has nothing to remove.
		slots.getChildAt(1).performLongClick();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aSeventhContactIsRefused() {
		// Six contacts fill all six slots, 联系人0 to 联系人5 in order.
		for (int i = 0; i < 6; i++) {
			addFromContacts(contact("联系人" + i, false), "联系人" + i);
		}
		assertEquals("联系人5", name(5));
		// Drops earlier started intents so the next one read must be the popup for the seventh
		// contact.
		shadowOf(app).clearNextStartedActivities();
		addFromContacts(contact("第七个", false), "第七个");
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(PopInfoActivity.class.getName(), popup.getComponent().getClassName());
		PopInfoActivity info = Robolectric.buildActivity(PopInfoActivity.class, popup).setup().get();
		assertEquals(app.getString(R.string.cantMoreThan6Contacts),
				((TextView) info.findViewById(R.id.popinfotext)).getText().toString());
		// The refused contact is not stored, so the count stays at 6.
		assertEquals(6, new PBWdbHelper(app).getTotalNumbersOfContacts());
	}
}
