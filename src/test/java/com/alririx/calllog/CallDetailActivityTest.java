/*
 * Robolectric tests of CallDetailActivity. Each test inserts call-log rows, and contact rows where
 * needed, through the application's content resolver, then starts the screen with the call's Uri.
 * It checks the header texts, the photo and the intents that the option, dial, SMS and back
 * buttons start. The tests cover a saved contact found by number or by the call's cached lookup
 * Uri, an unknown number, an emergency number, a private number and a missing entry. Background
 * loads run inline, so each check sees finished results once the main looper idles.
 */
package com.alririx.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Contacts;
import android.widget.ImageView;
import android.widget.TextView;

import com.alririx.stubs.StandIns;
import com.umeng.fb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallDetailActivityTest {
	private ContentResolver mResolver;

	@Before
	public void setUp() {
		// Runs first in each test, ahead of any insert and of the screen start.
		StandIns.register();
		// The screen's loads run in the caller's thread, so each test sees their results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		mResolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	private Uri call(String number, int type) {
		ContentValues v = new ContentValues();
		v.put(Calls.NUMBER, number);
		v.put(Calls.TYPE, type);
		// The call is dated three minutes in the past, so the header's relative date reads as the
		// first test asserts.
		v.put(Calls.DATE, System.currentTimeMillis() - 3 * 60000L);
		return mResolver.insert(Calls.CONTENT_URI, v);
	}

	/** A contact in the contacts stand-in: name and phone rows, and a photo row when given. */
	private long contact(String name, String number, byte[] photo) {
		ContentValues v = new ContentValues();
		v.put("account_name", "phone");
		// The raw contact is inserted first because its id links the data rows through
		// raw_contact_id. It is also the id the edit intent must carry.
		long id = ContentUris.parseId(mResolver.insert(Uri.parse("content://com.android.contacts/raw_contacts"), v));
		String[][] rows = {{"vnd.android.cursor.item/name", name}, {"vnd.android.cursor.item/phone_v2", number},
				{"vnd.android.cursor.item/photo", null}};
		// The loop covers two rows when there is no photo, so the photo row is inserted only when
		// bytes are given; its data1 stays null.
		for (int i = 0; i < (photo == null ? 2 : 3); i++) {
			v = new ContentValues();
			v.put("raw_contact_id", id);
			v.put("mimetype", rows[i][0]);
			v.put("data1", rows[i][1]);
			if (i == 2) {
				v.put("data15", photo);
			}
			mResolver.insert(Uri.parse("content://com.android.contacts/data"), v);
		}
		return id;
	}

	private CallDetailActivity start(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// setup() runs create, start and resume. Idling the main looper then runs work the screen
		// posted, such as showing loaded values.
		CallDetailActivity activity = Robolectric.buildActivity(CallDetailActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(CallDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent click(CallDetailActivity a, int id) {
		a.findViewById(id).performClick();
		// Returns null when the click started no activity, which the emergency test relies on.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void savedContactShowsNamePhotoAndEditOpensTheEditor() throws Exception {
		// An 8x8 PNG is enough for the screen to decode a photo and show a BitmapDrawable.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		long id = contact("张三", "13912345678", png.toByteArray());
		CallDetailActivity a = start(call("13912345678", Calls.INCOMING_TYPE));

		assertEquals("张三", text(a, R.id.call_detail_name));
		assertEquals("已接来电", text(a, R.id.call_detail_calltype));
		assertEquals("3 min. ago", text(a, R.id.call_detail_date));
		assertTrue(((ImageView) a.findViewById(R.id.call_detail_photo)).getDrawable() instanceof BitmapDrawable);
		assertEquals("编辑", text(a, R.id.call_detail_option));
		Intent edit = click(a, R.id.call_detail_option);
		assertEquals("android.intent.action.EDIT", edit.getAction());
		assertTrue(edit.hasCategory("android.intent.category.HIM"));
		assertEquals(Contacts.CONTENT_ITEM_TYPE, edit.getType());
		assertEquals(String.valueOf(id), edit.getStringExtra("contact_id"));

		Intent dial = click(a, R.id.btn_dial);
		assertEquals("android.intent.action.CALL_PRIVILEGED", dial.getAction());
		assertEquals("tel:13912345678", dial.getData().toString());
		assertEquals("sms:13912345678", click(a, R.id.btn_send_sms).getData().toString());
		click(a, R.id.back_action);
		assertTrue(a.isFinishing());
	}

	@Test
	public void savedContactIsNamedWhenTheCallCarriesALookupUri() {
		long id = contact("王芳", "13611112222", null);
		Uri uri = call("13611112222", Calls.INCOMING_TYPE);
		ContentValues cached = new ContentValues();
		cached.put(Calls.CACHED_NAME, "王芳");
		// The cached lookup Uri points at the contact id, giving the screen a way to the contact
		// besides the number.
		cached.put(Calls.CACHED_LOOKUP_URI, ContentUris.withAppendedId(Contacts.CONTENT_URI, id).toString());
		mResolver.update(uri, cached, null, null);
		CallDetailActivity a = start(uri);

		assertEquals("王芳", text(a, R.id.call_detail_name));
		assertEquals("编辑", text(a, R.id.call_detail_option));
	}

	@Test
	public void unknownNumberOffersToSaveIt() {
		CallDetailActivity a = start(call("13800138000", Calls.MISSED_TYPE));

		assertEquals("13800138000", text(a, R.id.call_detail_name));
		assertEquals("未接来电", text(a, R.id.call_detail_calltype));
		assertEquals("保存到联系人", text(a, R.id.call_detail_option));
		Intent save = click(a, R.id.call_detail_option);
		assertEquals("android.intent.action.INSERT_OR_EDIT", save.getAction());
		assertTrue(save.hasCategory("android.intent.category.HIM"));
		assertEquals("13800138000", save.getStringExtra("phone"));
	}

	@Test
	public void emergencyNumberLosesTheContactAndCannotBeDialled() {
		// A contact is saved under the emergency number, yet the header shows the bare number and
		// offers saving. Both buttons are disabled, so a click starts nothing.
		contact("报警", "110", null);
		CallDetailActivity a = start(call("110", Calls.OUTGOING_TYPE));

		assertEquals("110", text(a, R.id.call_detail_name));
		assertEquals("保存到联系人", text(a, R.id.call_detail_option));
		assertFalse(a.findViewById(R.id.btn_dial).isEnabled());
		assertFalse(a.findViewById(R.id.btn_send_sms).isEnabled());
		assertNull(click(a, R.id.btn_dial));
	}

	@Test
	public void privateNumberHeaderShowsItsLabel() {
		// The call's number is -2. The header shows the private-number label instead of it, and
		// dialling is off.
		CallDetailActivity a = start(call("-2", Calls.INCOMING_TYPE));

		assertEquals("私人号码", text(a, R.id.call_detail_name));
		assertFalse(a.findViewById(R.id.btn_dial).isEnabled());
	}

	@Test
	public void missingEntryShowsAnErrorAndCloses() {
		// No call row exists in this test, so id 99 matches nothing. The screen shows an error
		// toast and finishes.
		CallDetailActivity a = start(ContentUris.withAppendedId(Calls.CONTENT_URI, 99));

		assertTrue(a.isFinishing());
		assertEquals("无法读取该通话记录", ShadowToast.getTextOfLatestToast());
	}
}
