package com.alririx.mms.data;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The contacts of a message's recipients.
 */
public class ContactList extends ArrayList<Contact> {

	/**
	 * The contacts of the numbers, which are separated by ';' or ','. Names are looked up at once
	 * and the numbers kept as written, whatever canBlock and replaceNumber say.
	 */
	public static ContactList getByNumbers(String semiSepNumbers, boolean canBlock, boolean replaceNumber) {
		ContactList list = new ContactList();
		for (String number : semiSepNumbers.split("[;,]")) {
			if (!TextUtils.isEmpty(number.trim())) {
				list.add(Contact.get(number.trim()));
			}
		}
		return list;
	}

	/** The names (or numbers) of the contacts, joined by separator. */
	public String formatNames(String separator) {
		ArrayList<String> names = new ArrayList<String>();
		for (Contact contact : this) {
			names.add(contact.getName());
		}
		return TextUtils.join(separator, names);
	}
}
