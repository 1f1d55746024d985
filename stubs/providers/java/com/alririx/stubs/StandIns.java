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
		org.robolectric.Robolectric.setupContentProvider(SmsProvider.class, "sms");
		// the phone's SMS service, which SmsManager asks which SIM sends: every answer is the
		// default (SIM 0); ShadowSmsManager records what is sent
		final android.os.Binder isms = new android.os.Binder();
		org.robolectric.shadows.ShadowServiceManager.addBinderService("isms", com.android.internal.telephony.ISms.class,
				new com.android.internal.telephony.ISms.Default() {
					@Override
					public android.os.IBinder asBinder() {
						return isms;
					}
				});

		// call log
		org.robolectric.Robolectric.setupContentProvider(CallLogProvider.class, android.provider.CallLog.AUTHORITY);

	}
}
