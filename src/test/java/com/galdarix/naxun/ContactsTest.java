/*
 * Runs the contact screens under Robolectric, using helpers from ContactsTestBase for setup, row
 * clicks, dialogs, queries and counts. Each test drives one flow: listing, adding, quick search by
 * initial, details and desktop pinning, editing, photo cropping, multi-delete, vCard export or SIM
 * import. It then checks either the rows laid out on screen or what ended up in the contact
 * tables. Results of background work are awaited with waitFor, which polls a condition.
 */
package com.galdarix.naxun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.naxun.classes.Values;
import com.galdarix.naxun.mcontacts.AddContact;
import com.galdarix.naxun.mcontacts.ContactDetails;
import com.galdarix.naxun.mcontacts.ContactListForMultiDelete;
import com.galdarix.naxun.mcontacts.ContactsDeleteService;
import com.galdarix.naxun.mcontacts.EditContact;
import com.galdarix.naxun.mcontacts.QuickSearch;
import com.galdarix.naxun.mcontacts.QuickSearchDetails;
import com.umeng.fb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends ContactsTestBase {

	/**
	 * Reads, in order, the names of the rows currently laid out in contact_list; children without
	 * a contact_name view are skipped, and rows scrolled out of view are not seen.
	 */
	private static List<String> rows(Activity a) {
		ListView list = a.findViewById(R.id.contact_list);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.contact_name);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	/**
	 * Returns the message text of the most recent toast, or null if none has been shown, so
	 * waitFor can poll it.
	 */
	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void listShowsNamedContactsAndOpensDetails() {
		long alice = contact("Alice", "5550100");
		contact("张三", "13800001111");
		ActivityController<com.galdarix.naxun.mcontacts.ContactsActivity> c = Robolectric.buildActivity(
				com.galdarix.naxun.mcontacts.ContactsActivity.class).setup();
		settle();
		assertEquals(List.of("Alice", "张三"), rows(c.get()));

		// A tap on the header beside its image opens nothing.
		ListView list = c.get().findViewById(R.id.contact_list);
		// A press and release at (2, 2) lands in the list's top-left corner, on the header beside
		// its image.
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 2, 2, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 2, 2, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertNull(started(c.get()));
		// Row 1 is Alice, whose id must travel to the details screen as a string extra.
		clickRow(c.get(), 1);
		Intent details = started(c.get());
		assertEquals(ContactDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("" + alice, details.getStringExtra("contact_id"));
	}

	@Test
	public void addSavesTheContactAndRefusesEmptyInput() {
		// The INSERT_OR_EDIT intent brings the number, so only the name is typed.
		Intent fromCallLog = new Intent("android.intent.action.INSERT_OR_EDIT").putExtra("phone", "13912345678");
		AddContact add = Robolectric.buildActivity(AddContact.class, fromCallLog).setup().get();
		((EditText) add.findViewById(R.id.add_contact_name)).setText("李四");
		click(add, R.id.done);
		assertTrue(add.isFinishing());
		// The new number is stored with data2 '2' and the phone mimetype; its raw contact id is
		// then used to check another data row and the account name.
		String raw = string(Data.CONTENT_URI, "raw_contact_id", "display_name='李四' AND data1='13912345678'"
				+ " AND data2='2' AND mimetype='vnd.android.cursor.item/phone_v2'");
		assertEquals("0", string(Data.CONTENT_URI, "data1", "mimetype=11 AND raw_contact_id=" + raw));
		assertEquals("Phone", string(RawContacts.CONTENT_URI, "account_name", "_id=" + raw));

		// With no name and no number, done shows a notice dialog and stores nothing, so one raw
		// contact remains.
		AddContact empty = Robolectric.buildActivity(AddContact.class).setup().get();
		click(empty, R.id.done);
		assertEquals(main.getString(R.string.no_name_no_number_notice), text(dialog(), R.id.alert_dialog_title));
		assertEquals(1, count(RawContacts.CONTENT_URI, null));
	}

	@Test
	public void quickSearchBucketsNamesByPinyinInitial() {
		contact("周五", "1");
		contact("张三", "2");
		contact("Alice", "3");
		contact("123", "4");
		QuickSearch qs = Robolectric.buildActivity(QuickSearch.class).setup().get();
		settle();
		// Each bucket row shows its label followed by the first characters of its names: the
		// digit-led name under #, Alice under A, and both Chinese names under Z.
		assertEquals(List.of("# 1", "A A", "Z 周 张"), rows(qs));

		// Tapping a bucket passes its phonebook_bucket value to QuickSearchDetails, which lists
		// only that bucket's contacts.
		clickRow(qs, 0);
		assertEquals("209", started(qs).getStringExtra("phonebook_bucket"));
		clickRow(qs, 2);
		Intent z = started(qs);
		assertEquals("26", z.getStringExtra("phonebook_bucket"));
		QuickSearchDetails details = Robolectric.buildActivity(QuickSearchDetails.class, z).setup().get();
		settle();
		assertEquals(List.of("周五", "张三"), rows(details));
	}

	@Test
	public void detailsOpenedFromTheWidgetShowsAndPinsTheContact() {
		// The number is stored with spaces, and the details screen shows it without them.
		long id = contact("张三", "138 0000 1111");
		ActivityController<ContactDetails> c = Robolectric.buildActivity(ContactDetails.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("content://contacts/people/" + id))).setup();
		assertEquals("张三", ((TextView) c.get().findViewById(R.id.contact_name)).getText().toString());
		assertEquals("13800001111", ((TextView) c.get().findViewById(R.id.contact_number)).getText().toString());

		click(c.get(), R.id.more_selection);
		// The add-to-desktop action is the dialog's second button; its broadcast is read after the
		// screen pauses.
		assertEquals(main.getString(R.string.add_to_desktop), text(dialog(), R.id.button2));
		dialog().findViewById(R.id.button2).performClick();
		c.pause();
		Intent pin = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.galdarix.nx.PhoneBookWidget.AddContactFromMcontacts", pin.getAction());
		// The pin broadcast carries the id, the name and the number with its spaces removed.
		assertArrayEquals(new String[] {"" + id, "张三", "13800001111"}, pin.getStringArrayExtra("ContactInfo"));
	}

	@Test
	public void editSavesTheNumberAndDeleteRemovesTheContact() {
		long id = contact("张三", "13800001111");
		Intent edit = new Intent("android.intent.action.EDIT").setType(Contacts.CONTENT_ITEM_TYPE)
				.putExtra("contact_id", "" + id);
		EditContact ed = Robolectric.buildActivity(EditContact.class, edit).setup().get();
		((EditText) ed.findViewById(R.id.contact_number)).setText("13900009999");
		click(ed, R.id.done);
		// Saving an edit returns result code 6 and rewrites the phone row of that contact.
		assertEquals(6, shadowOf(ed).getResultCode());
		assertEquals("13900009999", string(Data.CONTENT_URI, "data1", "contact_id=" + id
				+ " AND mimetype='vnd.android.cursor.item/phone_v2'"));

		EditContact del = Robolectric.buildActivity(EditContact.class, edit).setup().get();
		click(del, R.id.delete);
		// The left dialog button confirms the delete; result code 1 follows, and both the raw
		// contact and its data rows are gone.
		dialog().findViewById(R.id.alert_dialog_left_button).performClick();
		assertEquals(1, shadowOf(del).getResultCode());
		assertEquals(0, count(RawContacts.CONTENT_URI, null));
		assertEquals(0, count(Data.CONTENT_URI, null));
	}

	@Test
	public void editChangesOnlyTheNumberShown() {
		long id = contact("张三", "13800001111");
		// A second phone row on the same raw contact; the edit must change only the number shown
		// and leave this one in place.
		ContentValues second = new ContentValues();
		second.put("raw_contact_id", string(Data.CONTENT_URI, "raw_contact_id", "data1=?", "13800001111"));
		second.put("mimetype", "vnd.android.cursor.item/phone_v2");
		second.put("data1", "13800002222");
		cr.insert(Data.CONTENT_URI, second);
		Intent edit = new Intent("android.intent.action.EDIT").setType(Contacts.CONTENT_ITEM_TYPE)
				.putExtra("contact_id", "" + id);
		EditContact ed = Robolectric.buildActivity(EditContact.class, edit).setup().get();
		((EditText) ed.findViewById(R.id.contact_number)).setText("13900009999");
		click(ed, R.id.done);
		assertEquals(1, count(Data.CONTENT_URI, "data1='13900009999'"));
		assertEquals(1, count(Data.CONTENT_URI, "data1='13800002222'"));
	}

	@Test
	public void aMissingOrSmallCroppedPhotoKeepsTheEditorsUp() throws Exception {
		// The crop output path comes from Values.PHOTO_PARTH; deleting the file first makes both
		// editors receive a crop result with no file behind it.
		File crop = new File(Uri.parse(Values.PHOTO_PARTH).getPath());
		crop.delete();
		AddContact add = Robolectric.buildActivity(AddContact.class).setup().get();
		cropDone(add);
		EditContact ed = Robolectric.buildActivity(EditContact.class, new Intent("android.intent.action.EDIT")
				.putExtra("contact_id", "" + contact("张三", "13800001111"))).setup().get();
		cropDone(ed);

		// A 200 by 100 JPEG is then written to that path, and the add screen shows it at its own
		// size.
		crop.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(crop)) {
			Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		cropDone(add);
		Bitmap shown = ((BitmapDrawable) ((ImageView) add.findViewById(R.id.add_contact_photo)).getDrawable()).getBitmap();
		assertEquals(200, shown.getWidth());
		assertEquals(100, shown.getHeight());
	}

	/** The crop app's answer that it wrote the photo. */
	private static void cropDone(Activity editor) {
		// onActivityResult is protected, so it is called by reflection with request code 7,
		// RESULT_OK and no data intent.
		ReflectionHelpers.callInstanceMethod(editor, "onActivityResult", ClassParameter.from(int.class, 7),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
	}

	@Test
	public void multiDeleteRemovesTheTickedContacts() throws Exception {
		long a = contact("A", "1");
		contact("B", "2");
		long c = contact("C", "3");
		ContactListForMultiDelete md = Robolectric.buildActivity(ContactListForMultiDelete.class).setup().get();
		settle();
		// Ticks A and C (rows 0 and 2) and confirms with the dialog's left button.
		clickRow(md, 0);
		clickRow(md, 2);
		click(md, R.id.done);
		dialog().findViewById(R.id.alert_dialog_left_button).performClick();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The delete service's onHandleIntent is called directly with the started intent, so the
		// delete runs on the test thread before the checks.
		Robolectric.buildService(ContactsDeleteService.class, service).create().get().onHandleIntent(service);
		assertEquals("B", string(Contacts.CONTENT_URI, "display_name", null));
		assertEquals(1, count(Contacts.CONTENT_URI, null));

		// The broadcast that lists the deleted ids may come later, so waitFor polls until it is
		// sent; the ids are sorted before comparing.
		waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		String[] gone = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0)
				.getStringArrayExtra("ContactInfo");
		java.util.Arrays.sort(gone);
		assertArrayEquals(new String[] {"" + a, "" + c}, gone);
	}

	@Test
	public void multiDeleteAfterAReloadDeletesOnlyTheTicksShown() {
		contact("Bob", "2");
		long carl = contact("Carl", "3");
		long dora = contact("Dora", "4");
		ActivityController<ContactListForMultiDelete> md = Robolectric.buildActivity(ContactListForMultiDelete.class).setup();
		settle();
		// Ticks Carl, then adds Aaron while the screen is paused, so the reload on resume shifts
		// every row down by one.
		clickRow(md.get(), 1);
		md.pause();
		contact("Aaron", "1");
		md.resume();
		settle();
		assertEquals(List.of("Aaron", "Bob", "Carl", "Dora"), rows(md.get()));
		ListView list = md.get().findViewById(R.id.contact_list);
		// After the reload no box is ticked, so the earlier tick does not end up on a different
		// contact.
		for (int i = 0; i < list.getChildCount(); i++) {
			assertFalse(((CheckBox) list.getChildAt(i).findViewById(R.id.check_box)).isChecked());
		}
		// Row 3 is now Dora; only she is deleted, and Carl stays.
		clickRow(md.get(), 3);
		click(md.get(), R.id.done);
		dialog().findViewById(R.id.alert_dialog_left_button).performClick();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(ContactsDeleteService.class, service).create().get().onHandleIntent(service);
		assertEquals(0, count(Contacts.CONTENT_URI, "_id=" + dora));
		assertEquals(1, count(Contacts.CONTENT_URI, "_id=" + carl));
	}

	@Test
	public void exportWritesTheContactsAsVCard() throws Exception {
		contact("张三", "13800001111");
		click(main, R.id.import_export);
		// In the import/export dialog, button2 and then button1 pick export; with storage removed,
		// a no_sdcard toast appears instead of a file.
		dialog().findViewById(R.id.button2).performClick();
		dialog().findViewById(R.id.button1).performClick();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		waitFor(() -> main.getString(R.string.no_sdcard).equals(toast()));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(main, R.id.import_export);
		dialog().findViewById(R.id.button2).performClick();
		dialog().findViewById(R.id.button1).performClick();
		// With storage mounted, contacts.vcf is written under external storage and a toast gives
		// its path. The file holds one vCard 3.0 entry with CRLF line ends.
		waitFor(() -> (main.getString(R.string.export_path) + "/sdcard/contacts.vcf").equals(toast()));
		File vcf = new File(Environment.getExternalStorageDirectory(), "contacts.vcf");
		assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nN:张三;;;;\r\nFN:张三\r\nTEL;TYPE=CELL:13800001111\r\n"
				+ "END:VCARD\r\n", new String(Files.readAllBytes(vcf.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void simImportAddsOnlyNamesThePhoneLacks() throws Exception {
		// Alice is already on the phone, so the SIM's Alice is skipped even though its number
		// differs.
		contact("Alice", "5550100");
		ContentValues entry = new ContentValues();
		entry.put("tag", "Alice");
		entry.put("number", "999");
		cr.insert(Uri.parse("content://icc/adn"), entry);
		entry.put("tag", "李四");
		entry.put("number", "13700007777");
		cr.insert(Uri.parse("content://icc/adn"), entry);

		click(main, R.id.import_export);
		// Pressing button2 twice picks SIM import.
		dialog().findViewById(R.id.button2).performClick();
		dialog().findViewById(R.id.button2).performClick();
		// Only 李四 is added, stored as a phone number with data2 '2', leaving two contacts.
		waitFor(() -> "已导入1个联系人".equals(toast()));
		assertEquals("13700007777", string(Data.CONTENT_URI, "data1", "display_name='李四'"
				+ " AND mimetype='vnd.android.cursor.item/phone_v2' AND data2='2'"));
		assertEquals(2, count(Contacts.CONTENT_URI, null));
	}
}
