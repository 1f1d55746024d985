/*
 * Registers the stand-ins for the phone's own content providers that Robolectric lacks.
 * The start and the tests call register() before they use the program.
 */
package com.alririx.stubs;

public class StandIns {
	public static void register() {
		// contacts

		// sim

		// sms
		org.robolectric.Robolectric.setupContentProvider(SmsProvider.class, "sms");

		// call log

	}
}
