/*
 * Tests EmergencyContact's static list of at most five contacts: appending and replacing by slot,
 * deleting by a marker array, and resyncing saved entries against the contacts provider. Each test
 * clears the class's static preferences and reloads them from the context, so every test starts
 * from an empty list.
 */
package com.alririx.settings.sos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.alririx.stubs.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class EmergencyContactTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StandIns.register();
		ContactRows.freshProcess();
		// Preferences are reloaded after the reset; every static call below depends on them.
		EmergencyContact.GetSharedPreferences(context);
	}

	private static HashMap<Integer, String[]> picked(long id, String name, String number) {
		HashMap<Integer, String[]> map = new HashMap<>();
		// Matches the picker's result shape, where key 0 maps to the id, name and number as
		// strings.
		map.put(0, new String[] {String.valueOf(id), name, number});
		return map;
	}

	@Test
	public void appendsUpToFiveAndReplacesASlot() {
		assertNull(EmergencyContact.selectMergencyContacts(1));
		for (int i = 1; i <= 6; i++) {
			// After six calls with 88 and -1 the list holds five entries; a later call with 99 and
			// slot 1 replaces the entry at index 1 and leaves the others in place.
			EmergencyContact.upadteItemsMergencyContact(picked(i, "联系人" + i, "1380013800" + i), 88, -1);
		}
		assertEquals(5, EmergencyContact.GetContactsSize());
		EmergencyContact.upadteItemsMergencyContact(picked(9, "新人", "13900139000"), 99, 1);
		assertArrayEquals(new String[] {"联系人1", "新人", "联系人3", "联系人4", "联系人5"},
				EmergencyContact.selectMergencyContacts(1));
		// Column 0 holds ids as strings, so the replacement's id reads back as "9".
		assertEquals("9", EmergencyContact.selectMergencyContacts(0)[1]);
	}

	@Test
	public void deleteDropsTheMarkedAndKeepsTheOrder() {
		for (int i = 1; i <= 3; i++) {
			EmergencyContact.upadteItemsMergencyContact(picked(i, "联系人" + i, "1380013800" + i), 88, -1);
		}
		assertEquals(-1, EmergencyContact.deleteMergencyContacts(null));
		// Each array index matches a list entry: "-1" marks that entry for deletion and any other
		// value keeps it. The return value is the count removed, and -1 for a null array.
		assertEquals(1, EmergencyContact.deleteMergencyContacts(new String[] {"1", "-1", "3"}));
		assertArrayEquals(new String[] {"联系人1", "联系人3"}, EmergencyContact.selectMergencyContacts(1));
		assertArrayEquals(new String[] {"13800138001", "13800138003"}, EmergencyContact.selectMergencyContacts(2));
		assertEquals(2, EmergencyContact.deleteMergencyContacts(new String[] {"-1", "-1"}));
		assertEquals(0, EmergencyContact.GetContactsSize());
	}

	@Test
	public void resyncTakesNewDetailsAndDropsContactsThatAreGone() {
		long zhang = ContactRows.add("张三", "138 0013 8000");
		long li = ContactRows.add("李四", "13900139000");
		EmergencyContact.upadteItemsMergencyContact(picked(zhang, "张", "1"), 88, -1);
		EmergencyContact.upadteItemsMergencyContact(picked(99, "已删除", "2"), 88, -1);
		EmergencyContact.upadteItemsMergencyContact(picked(li, "李四", "13900139000"), 88, -1);
		// Resync matches saved ids against raw contacts: a known id takes the provider's current
		// name and its number with spaces removed, an unknown id is dropped, and the order is
		// kept.
		EmergencyContact.updateSharedPreMergencyContacts(context);
		assertArrayEquals(new String[] {"张三", "李四"}, EmergencyContact.selectMergencyContacts(1));
		assertArrayEquals(new String[] {"13800138000", "13900139000"}, EmergencyContact.selectMergencyContacts(2));
	}
}
