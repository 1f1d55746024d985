/*
 * Robolectric tests of PBWdbHelper's store, which maps widget ids to contact ids together with a
 * name, a number and an optional photo. The first test walks through lookups on an empty store,
 * then inserts, updates and deletes keyed by contact id. The second test uses
 * PhoneBookWidgetTest's helpers to check that emptying the store resets the contacts' on-desk flag
 * rows.
 */
package com.galdarix.nx.phonebookwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.provider.ContactsContract;

import com.alririx.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PBWdbHelperTest {
	/**
	 * Name and number are derived from the contact id; for example, id 12 gives 联系人12 and
	 * 139000012.
	 */
	private static PBWContact contact(int widgetId, int contactId, Bitmap photo) {
		PBWContact contact = new PBWContact();
		contact.setWigetID(widgetId);
		contact.setContactID(contactId);
		contact.setName("联系人" + contactId);
		contact.setTelNumber("1390000" + contactId);
		contact.setPhoto(photo);
		return contact;
	}

	@Test
	public void contactsAreFoundByWidgetAndByContactAndDeletedWithAllTheirRows() {
		StandIns.register();
		PBWdbHelper db = new PBWdbHelper(RuntimeEnvironment.getApplication());
		// An absent widget id gives an empty contact with id 0 rather than null, and an absent
		// contact id gives widget id 0.
		PBWContact empty = db.getContactByWidgetID(3);
		assertEquals(0, empty.getContactID());
		assertEquals(0, db.getWidgetIDByContactID(12));

		db.insertNewContact2DB(contact(3, 12, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		db.insertNewContact2DB(contact(5, 7, null));
		// Contact 12 now sits on two widgets, 3 and 6, so each update and delete by contact id
		// below touches two rows.
		db.insertNewContact2DB(contact(6, 12, null));
		PBWContact stored = db.getContactByWidgetID(3);
		assertEquals(12, stored.getContactID());
		assertEquals("联系人12", stored.getName());
		assertEquals(8, stored.getPhoto().getWidth());
		assertNull(db.getContactByWidgetID(5).getPhoto());
		assertEquals(7, db.getContactIDByWidgetID(5));
		assertEquals(5, db.getWidgetIDByContactID(7));
		// Contact ids come back in insertion order, with duplicates kept.
		assertEquals(Arrays.asList(12, 7, 12), db.getAllContactsID());

		assertEquals(2, db.updataContact(12, "新名字", "110"));
		assertEquals("新名字", db.getContactByWidgetID(6).getName());
		// Without a new photo the stored one stays.
		assertEquals(2, db.updataContactWithIMG(12, "再改", "120", null));
		assertEquals(8, db.getContactByWidgetID(3).getPhoto().getWidth());

		assertEquals(2, db.delContactByID(12));
		assertEquals(Arrays.asList(7), db.getAllContactsID());
		// A second delete finds nothing and returns 0.
		assertEquals(0, db.delContactByID(12));
	}

	@Test
	public void anEmptyTableClearsEveryOnDeskFlag() {
		StandIns.register();
		// The contact's mimetype 11 flag row starts at "0", and the update below sets every such
		// row to "1".
		String id = PhoneBookWidgetTest.contact("李明", false);
		ContentValues onDesk = new ContentValues();
		onDesk.put("data1", "1");
		RuntimeEnvironment.getApplication().getContentResolver().update(
				ContactsContract.Data.CONTENT_URI, onDesk, "mimetype=11", null);
		PBWdbHelper db = new PBWdbHelper(RuntimeEnvironment.getApplication());
		db.insertNewContact2DB(contact(1, 99, null));
		assertEquals(1, db.getTotalNumbersOfContacts());
		assertEquals("1", PhoneBookWidgetTest.onDesk(id));
		// This delete removes the last row, and the store being empty is what must reset the flag
		// to "0".
		db.delContactByID(99);
		assertEquals(0, db.getTotalNumbersOfContacts());
		assertEquals("0", PhoneBookWidgetTest.onDesk(id));
	}

}
