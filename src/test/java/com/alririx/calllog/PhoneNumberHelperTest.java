/*
 * Unit tests of PhoneNumberHelper, whose labels come from the application's resources, and of
 * CallDetailActivity.getCallUri. They check which numbers may be called or texted and what text
 * the header shows for each.
 */
package com.alririx.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberHelperTest {
	private final PhoneNumberHelper mHelper = new PhoneNumberHelper(RuntimeEnvironment.getApplication().getResources());

	@Test
	public void hiddenAndEmergencyNumbersCannotBeCalledOrTexted() {
		// Null, empty, the negative codes and the emergency numbers are all refused for calls and
		// SMS. The number is the assertion message, so a failure names it.
		for (String number : new String[] {null, "", "-1", "-2", "-3", "112", "110"}) {
			assertFalse(number, mHelper.canPlaceCallsTo(number));
			assertFalse(number, mHelper.canSendSmsTo(number));
		}
		assertTrue(mHelper.isEmergencyNumber("112"));
		assertTrue(mHelper.canPlaceCallsTo("13800138000"));
		assertTrue(mHelper.canSendSmsTo("13800138000"));
	}

	@Test
	public void sipAddressesAreCalledOverSipAndNotTexted() {
		assertTrue(mHelper.canPlaceCallsTo("alice@sip.example.com"));
		assertFalse(mHelper.canSendSmsTo("alice@sip.example.com"));
		// An address with a host is called through a sip: Uri holding the whole address, while a
		// plain number gets tel:.
		Uri sip = CallDetailActivity.getCallUri("alice@sip.example.com");
		assertEquals("sip", sip.getScheme());
		assertEquals("alice@sip.example.com", sip.getSchemeSpecificPart());
		assertEquals("tel:13800138000", CallDetailActivity.getCallUri("13800138000").toString());
	}

	@Test
	public void displayNumberNamesHiddenNumbersAndPrefersTheFormattedOne() {
		assertEquals("未知号码", mHelper.getDisplayNumber("-1", null).toString());
		// An empty number takes the unknown label even when a formatted one is given. Otherwise
		// the formatted form wins when present.
		assertEquals("未知号码", mHelper.getDisplayNumber("", "138").toString());
		assertEquals("私人号码", mHelper.getDisplayNumber("-2", null).toString());
		assertEquals("公用电话", mHelper.getDisplayNumber("-3", null).toString());
		assertEquals("138 0013 8000", mHelper.getDisplayNumber("13800138000", "138 0013 8000").toString());
		assertEquals("13800138000", mHelper.getDisplayNumber("13800138000", null).toString());
	}
}
