/*
 * Drives the SOS emergency-contact fragment hosted in SubSettings without headers. Picker results
 * are fed back through the activity shadow, and both the on-screen list and EmergencyContact's
 * stored lists are checked. Setup clears EmergencyContact's statics and adds two provider contacts
 * before the page is built, so the page opens with an empty list and later resyncs find the picked
 * ids. Helpers idle the main looper after each click so that list and dialog changes are in place
 * before the assertions.
 */
package com.alririx.settings.sos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.settings.SubSettings;
import com.alririx.stubs.StandIns;
import com.umeng.fb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SOSEmergencyContactTest {
	/**
	 * Kept so that pick can pause and resume the activity around a delivered result.
	 */
	private ActivityController<SubSettings> controller;
	private SubSettings activity;
	private long zhang;
	private long li;

	@Before
	public void openThePageFirst() {
		StandIns.register();
		ContactRows.freshProcess();
		zhang = ContactRows.add("张三", "13800138000");
		li = ContactRows.add("李四", "13900139000");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubSettings.class)
				.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SOSEmergencyContact.class.getName())
				.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
		controller = Robolectric.buildActivity(SubSettings.class, intent).setup();
		activity = controller.get();
	}

	private IntentForResult pick(long id, String name, String number) {
		activity.findViewById(R.id.sk_operate).performClick();
		// The add button starts the picker for a result; its request intent carries the remaining
		// slot count and the ids already chosen.
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		HashMap<Integer, String[]> map = new HashMap<>();
		map.put(0, new String[] {String.valueOf(id), name, number});
		// The result is delivered while the activity is paused and is followed by a resume, so
		// anything the page does on resume runs after the new contact is stored.
		controller.pause();
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("ContactInfo", map));
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		return request;
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void dialogButton(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tick(int position) {
		ListView list = (ListView) activity.findViewById(R.id.contactLV);
		// Every row is clicked with id 0, so only its position tells the list which row was
		// ticked.
		list.performItemClick(list.getChildAt(position), position, 0);
	}

	private String[] shownNames() {
		ListView list = (ListView) activity.findViewById(R.id.contactLV);
		String[] names = new String[list.getChildCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((TextView) list.getChildAt(i).findViewById(R.id.contactTV)).getText().toString();
		}
		return names;
	}

	@Test
	public void contactsArePickedAndDeletedInEditMode() {
		IntentForResult first = pick(zhang, "张三", "13800138000");
		assertEquals("android.intent.action.emergencycontacts", first.intent.getAction());
		// With nothing picked yet, the request reports five remaining slots.
		assertEquals(5, first.intent.getIntExtra("EmergencyContactRemainder", 0));
		IntentForResult second = pick(li, "李四", "13900139000");
		// The second request lists the first contact's id as already chosen.
		assertArrayEquals(new long[] {zhang}, second.intent.getLongArrayExtra("EmergencyContactsId"));
		assertArrayEquals(new String[] {"张三", "李四"}, shownNames());

		// In edit mode the add button deletes the ticked rows after a confirmation dialog, and the
		// dialog's left button confirms.
		click(R.id.titleEditBT);
		tick(0);
		click(R.id.sk_operate);
		dialogButton(R.id.left_btn);
		assertArrayEquals(new String[] {"李四"}, EmergencyContact.selectMergencyContacts(1));
		assertArrayEquals(new String[] {"李四"}, shownNames());
	}

	@Test
	public void theButtonSaysFullAtFive() {
		pick(zhang, "张三", "13800138000");
		pick(li, "李四", "13900139000");
		for (int i = 3; i <= 5; i++) {
			pick(ContactRows.add("联系人" + i, "1370013700" + i), "联系人" + i, "1370013700" + i);
		}
		assertEquals(activity.getString(R.string.sos_emergen_button_full),
				((Button) activity.findViewById(R.id.sk_operate)).getText().toString());
		// Even when full, the button still starts the picker with zero remaining, and picking a
		// contact already in the list leaves the count at five.
		assertEquals(0, pick(zhang, "张三", "13800138000").intent.getIntExtra("EmergencyContactRemainder", -1));
		assertEquals(5, EmergencyContact.GetContactsSize());
	}

	@Test
	public void afterCancelTheNextEditDeletesOnlyWhatIsTicked() {
		pick(zhang, "张三", "13800138000");
		pick(li, "李四", "13900139000");
		click(R.id.titleEditBT);
		tick(0);
		click(R.id.sk_operate);
		// The right dialog button cancels; leaving and re-entering edit mode must clear the
		// earlier tick, so the second confirmation deletes only row 1.
		dialogButton(R.id.right_btn);
		click(R.id.titleEditBT);
		click(R.id.titleEditBT);
		tick(1);
		click(R.id.sk_operate);
		dialogButton(R.id.left_btn);
		assertArrayEquals(new String[] {"张三"}, EmergencyContact.selectMergencyContacts(1));
	}
}
