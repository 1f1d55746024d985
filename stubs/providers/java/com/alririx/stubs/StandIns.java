/*
 * Registers the stand-ins for the phone's own content providers that Robolectric lacks.
 * The start and the tests call register() before they use the program.
 */
package com.alririx.stubs;

public class StandIns {
	public static void register() {
		// contacts
		org.robolectric.Robolectric.setupContentProvider(ContactsStandIn.class, "com.android.contacts;contacts");

		// sim
		org.robolectric.Robolectric.setupContentProvider(SimStandIn.class, "icc");
		SimStandIn.insertCard();

		// sms

		// call log

	}
}
