/*
 * Reads the device's contacts with their phone numbers and writes them as one vCard 3.0 file on
 * external storage. ContactHandler.getContactInfo fills each ContactInfo's private numbers list,
 * which the nesting lets it reach. backupContacts then writes each contact's toVCard text in list
 * order and returns one of its message codes.
 */
package com.galdarix.naxun.classes;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Environment;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One contact for the vCard export: the name and the phone numbers.
 */
public class ContactInfo
{
	private final String name;
	private final List<String> numbers = new ArrayList<String>();

	public ContactInfo(String name)
	{
		this.name = name;
	}

	/** The contact as one vCard 3.0 entry, lines ending in CRLF. */
	public String toVCard()
	{
		// A null name gives empty N and FN values. For example, the name A;B yields N:A\;B;;;; and
		// the four trailing semicolons leave the other name parts empty.
		String fn = escape(name == null ? "" : name);
		StringBuilder sb = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
		sb.append("N:").append(fn).append(";;;;\r\nFN:").append(fn).append("\r\n");
		for (String number : numbers)
		{
			sb.append("TEL;TYPE=CELL:").append(escape(number)).append("\r\n");
		}
		return sb.append("END:VCARD\r\n").toString();
	}

	private static String escape(String text)
	{
		// Backslashes are doubled first. Done last, this step would double the ones the other
		// replacements add, so a,b would become a\\,b instead of a\,b.
		return text.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\n", "\\n");
	}

	/**
	 * Reads the phone's contacts and writes them to contacts.vcf on the external storage. The
	 * return values are the message codes of ContactsActivity.
	 */
	public static class ContactHandler
	{
		public static final int NO_SD_CARD = 0;
		public static final int EXPORT_FAIL = 2;
		public static final int EXPORT_DONE = 5;
		private static ContactHandler instance;

		public static synchronized ContactHandler getInstance()
		{
			if (instance == null)
			{
				instance = new ContactHandler();
			}
			return instance;
		}

		/** Every contact with its numbers, in the order of the contact list. */
		public List<ContactInfo> getContactInfo(Activity activity)
		{
			ContentResolver resolver = activity.getContentResolver();
			List<ContactInfo> contacts = new ArrayList<ContactInfo>();
			// Only the id and display name are read, so column 0 is the id and column 1 the name.
			// SORT_KEY_ALTERNATIVE sets the order of the returned list.
			Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] {
					ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null, null,
					ContactsContract.Contacts.SORT_KEY_ALTERNATIVE);
			while (c != null && c.moveToNext())
			{
				ContactInfo info = new ContactInfo(c.getString(1));
				// One extra query per contact picks its numbers by CONTACT_ID, and that cursor is
				// closed before the next contact.
				Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
						new String[] { c.getString(0) }, null);
				while (phones != null && phones.moveToNext())
				{
					info.numbers.add(phones.getString(0));
				}
				if (phones != null)
				{
					phones.close();
				}
				contacts.add(info);
			}
			if (c != null)
			{
				c.close();
			}
			return contacts;
		}

		public int backupContacts(Activity activity, List<ContactInfo> contacts)
		{
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			{
				return NO_SD_CARD;
			}
			File file = new File(Environment.getExternalStorageDirectory(), "contacts.vcf");
			// Any existing file is replaced and the writer is closed on every path. An error while
			// opening or writing returns EXPORT_FAIL, possibly after part of the file was written.
			try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))
			{
				for (ContactInfo contact : contacts)
				{
					out.write(contact.toVCard());
				}
			}
			catch (IOException e)
			{
				return EXPORT_FAIL;
			}
			return EXPORT_DONE;
		}
	}
}
