/*
 * Robolectric tests of the three contact pickers and the shake-help screen. Each picker test adds
 * contacts with ContactsTestBase.contact and opens the picker with the intent its caller would
 * send. It then clicks rows and the done button, and checks the refusal dialog title, the result
 * code and the result extras. The widget picker test also checks the broadcast that hands the pick
 * to the phone-book widget.
 */
package com.galdarix.naxun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.MotionEvent;
import android.view.animation.Transformation;

import com.galdarix.naxun.alerts.ShakeHelper;
import com.galdarix.naxun.mcontacts.ContactListForMms;
import com.galdarix.naxun.mcontacts.ContactListForPickSingleContact;
import com.galdarix.naxun.mcontacts.ContactListForSOS;
import com.umeng.fb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PickersTest extends ContactsTestBase {

	/**
	 * Settles after setup so the picker's background list query has filled the rows before
	 * clickRow reads them.
	 */
	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return a;
	}

	@Test
	public void widgetPickerRefusesPinnedAndNumberlessContactsAndReturnsThePick() {
		// A is marked as already on the desktop below by a mimetype "11" row with data1 "1". B's
		// number "2 2" is expected back as "22".
		long pinned = contact("A", "1");
		long b = contact("B", "2 2");
		ContentValues v = new ContentValues();
		v.put("raw_contact_id", string(Data.CONTENT_URI, "raw_contact_id", "contact_id=" + pinned));
		v.put("mimetype", "11");
		v.put("data1", "1");
		cr.insert(Data.CONTENT_URI, v);
		v.clear();
		// A third raw contact, C, gets a name row but no phone row, so it is the numberless
		// contact at row 2. The values still hold raw_contact_id when the account fields are
		// removed.
		v.put("account_name", "Phone");
		v.put("account_type", "Local Phone Account");
		v.put("raw_contact_id", Long.parseLong(cr.insert(RawContacts.CONTENT_URI, v).getLastPathSegment()));
		v.remove("account_name");
		v.remove("account_type");
		v.put("mimetype", "vnd.android.cursor.item/name");
		v.put("data1", "C");
		cr.insert(Data.CONTENT_URI, v);

		Intent pick = new Intent("android.intent.action.PICK11").putExtra("from", "widget");
		ContactListForPickSingleContact picker = open(ContactListForPickSingleContact.class, pick);
		// Row 0 is the pinned A, so the picker shows the already-on-desktop dialog instead of
		// taking it.
		clickRow(picker, 0);
		assertEquals(main.getString(R.string.already_on_desktop), text(dialog(), R.id.alert_dialog_title));
		// Row 2 is the numberless C. Done then leaves the result canceled, which shows that
		// neither click picked anything.
		clickRow(picker, 2);
		click(picker, R.id.done);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());

		// A fresh picker, so the earlier refusals leave no state behind.
		picker = open(ContactListForPickSingleContact.class, pick);
		clickRow(picker, 1);
		click(picker, R.id.done);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The expected extra is id, name and number, with the space removed from "2 2".
		String[] info = {"" + b, "B", "22"};
		assertArrayEquals(info, shadowOf(picker).getResultIntent().getStringArrayExtra("ContactInfo"));
		// The first broadcast the application sent must be the widget's add-contact notice,
		// carrying the same three strings.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.galdarix.nx.PhoneBookWidget.AddContactFromMcontacts", sent.getAction());
		assertArrayEquals(info, sent.getStringArrayExtra("ContactInfo"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void sosPickerRefusesListedContactsAndReturnsThePick() {
		long a = contact("A", "1");
		long b = contact("B", "2");
		// A's id is passed as already on the SOS list, so clicking row 0 must be refused.
		Intent intent = new Intent("android.intent.action.emergencycontacts")
				.putExtra("EmergencyContactsId", new long[] {a}).putExtra("EmergencyContactRemainder", 2);
		ContactListForSOS sos = open(ContactListForSOS.class, intent);
		clickRow(sos, 0);
		assertEquals(main.getString(R.string.already_on_sos_list), text(dialog(), R.id.alert_dialog_title));
		clickRow(sos, 1);
		click(sos, R.id.done);
		// The result is a serializable map keyed from 0, each value holding id, name and number;
		// only B is in it.
		Map<Integer, String[]> picked = (Map<Integer, String[]>) shadowOf(sos).getResultIntent()
				.getSerializableExtra("ContactInfo");
		assertEquals(1, picked.size());
		assertArrayEquals(new String[] {"" + b, "B", "2"}, picked.get(0));
	}

	@Test
	public void mmsPickerReturnsTheChosenPhoneRows() {
		contact("A", "1");
		contact("B", "2");
		ContactListForMms mms = open(ContactListForMms.class, new Intent());
		click(mms, R.id.select_all);
		click(mms, R.id.done);
		Intent result = shadowOf(mms).getResultIntent();
		// The two arrays run in parallel: each data id must equal the last path segment of the
		// phone URI at the same index.
		long[] ids = result.getLongArrayExtra("com.mediatek.contacts.list.pickdataresult");
		Parcelable[] uris = result.getParcelableArrayExtra("com.android.contacts.extra.PHONE_URIS");
		Map<String, String> numbers = new HashMap<>();
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], Long.parseLong(((Uri) uris[i]).getLastPathSegment()));
			// Each returned URI is queried back for display_name and data1, so the map records
			// which contact and number every pick points to, whatever the order.
			numbers.put(string((Uri) uris[i], "display_name", null), string((Uri) uris[i], "data1", null));
		}
		assertEquals(Map.of("A", "1", "B", "2"), numbers);
	}

	@Test
	public void shakeHelpClosesOnTouch() {
		ShakeHelper help = Robolectric.buildActivity(ShakeHelper.class).setup().get();
		// Lets a second of posted main-looper work run before the touch is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A single ACTION_DOWN at (10, 10) is the touch that starts the closing animation.
		help.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Two frames, the second after the close animation's time, end it.
		android.view.animation.Animation close = help.findViewById(R.id.helpImageView03).getAnimation();
		close.getTransformation(SystemClock.uptimeMillis(), new Transformation());
		close.getTransformation(SystemClock.uptimeMillis() + 1000, new Transformation());
		// Idling runs what the animation's end posted; only after that must the activity be
		// finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(help.isFinishing());
	}
}
