/*
 * Tests the single-message viewer reached from a conversation. A received message is inserted
 * through the resolver, the conversation for that number is opened and a message viewed, using
 * helpers from ComposeMessageActivityTest. The tests then read the viewer's text views, check that
 * it follows a contact rename without being reopened, and check the intents that its forward and
 * add-alert controls start.
 */
package com.alririx.mms.ui;

import static com.alririx.mms.ui.ComposeMessageActivityTest.NUMBER;
import static com.alririx.mms.ui.ComposeMessageActivityTest.addContact;
import static com.alririx.mms.ui.ComposeMessageActivityTest.open;
import static com.alririx.mms.ui.ComposeMessageActivityTest.receive;
import static com.alririx.mms.ui.ComposeMessageActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.widget.EditText;
import android.widget.TextView;

import com.alririx.stubs.StandIns;
import com.umeng.fb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SmsViewerTest {
	/**
	 * Fixed receive timestamp in milliseconds, so the date line can be compared with the app's own
	 * formatter output for the same value.
	 */
	private static final long DATE = 1700000000000L;
	private ContentResolver resolver;
	private SmsViewer viewer;

	@Before
	public void setUp() {
		StandIns.register();
		// The same application resolver is used to insert the contact and the message and, in the
		// first test, to rename the contact.
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	private SmsViewer viewReceived() {
		receive(resolver, NUMBER, "周六来吃饭", DATE);
		// The conversation is opened by an smsto: URI for the same number the message came from,
		// so it holds only the message just received, and view is asked for position 0.
		return view(open("smsto:" + NUMBER), 0);
	}

	private String text(int id) {
		return ((TextView) viewer.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheContactsNameTheDateAndTheBodyAndFollowsARename() {
		addContact(resolver, "张三", NUMBER);
		viewer = viewReceived();
		assertEquals("张三", text(R.id.msg_recipent));
		assertEquals(MessageUtils.formatTimeStampString(viewer, DATE, true), text(R.id.msg_date));
		assertEquals("周六来吃饭", text(R.id.msg_text));

		ContentValues name = new ContentValues();
		name.put(StructuredName.DISPLAY_NAME, "张三丰");
		// The selection matches on MIME type only, so every structured-name row is renamed; the
		// viewer already on screen must show the new name without being rebuilt.
		resolver.update(Data.CONTENT_URI, name, Data.MIMETYPE + "=?", new String[] {StructuredName.CONTENT_ITEM_TYPE});
		assertEquals("张三丰", text(R.id.msg_recipent));
	}

	@Test
	public void forwardOpensTheComposeScreenWithTheBody() {
		viewer = viewReceived();
		viewer.findViewById(R.id.message_forward).performClick();
		Intent intent = shadowOf(viewer).getNextStartedActivity();
		// Forwarding also closes the viewer; the started intent is then fed to a freshly built
		// forward activity, whose body field must hold the message and whose address field must be
		// empty.
		assertTrue(viewer.isFinishing());

		ForwardMessageActivity forward = Robolectric.buildActivity(ForwardMessageActivity.class, intent).setup().get();
		assertEquals("周六来吃饭", ((EditText) forward.findViewById(R.id.text)).getText().toString());
		assertEquals("", ((EditText) forward.findViewById(R.id.addressET)).getText().toString());
	}

	@Test
	public void addAlertStartsTheClocksEditorWithTheBody() {
		viewer = viewReceived();
		viewer.findViewById(R.id.edit_mode_him).performClick();
		// The button in the dialog opened by the edit control starts an activity in another
		// package, identified by class name only, with the body passed as the sms_body extra.
		ShadowDialog.getLatestDialog().findViewById(R.id.add_alert_btn).performClick();
		Intent intent = shadowOf(viewer).getNextStartedActivity();
		assertEquals("com.galdarix.clock.EditMsgActivity", intent.getComponent().getClassName());
		assertEquals("周六来吃饭", intent.getStringExtra("sms_body"));
	}
}
