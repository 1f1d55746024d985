/*
 * Tests the SMS screens through their views and the SMS and contact providers. It covers sending
 * through the shadow SmsManager, the reply editor and its draft, picking contacts as recipients,
 * deleting in the viewer and the shake help. Activities that the code under test starts are built
 * by hand from the intents recorded on the shadow activity, and results are passed back with
 * receiveResult, because Robolectric does not start them. Messages are checked by reading the
 * sms/sent and sms/inbox rows back in _id order.
 */
package com.alririx.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alririx.stubs.StandIns;
import com.umeng.fb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ComposeMessageActivityTest {
	static final String NUMBER = "13800138000";
	private ContentResolver resolver;

	@Before
	public void setUp() {
		StandIns.register();
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * A null data string gives a SENDTO intent with no recipient. setup() creates, starts and
	 * resumes the activity.
	 */
	static ComposeMessageActivity open(String data) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, data == null ? null : Uri.parse(data));
		return Robolectric.buildActivity(ComposeMessageActivity.class, intent).setup().get();
	}

	/**
	 * Puts the text in the editor and clicks the SMS send button.
	 */
	static void send(Activity compose, String text) {
		((EditText) compose.findViewById(R.id.text)).setText(text);
		compose.findViewById(R.id.send_button_sms).performClick();
	}

	/** Adds a contact with a mobile number; returns the phone data row's id. */
	static long addContact(ContentResolver resolver, String name, String number) {
		// The raw contact comes first; the name row and the phone row both point at it through
		// RAW_CONTACT_ID.
		long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, raw);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, name);
		resolver.insert(Data.CONTENT_URI, values);
		// The values object is reused: MIMETYPE is overwritten and the phone columns are added, so
		// this insert makes the phone row whose id is returned.
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, number);
		values.put(Phone.TYPE, Phone.TYPE_MOBILE);
		return ContentUris.parseId(resolver.insert(Data.CONTENT_URI, values));
	}

	/**
	 * Inserts a message into the inbox with the given address, body and date, and returns the new
	 * row's URI.
	 */
	static Uri receive(ContentResolver resolver, String number, String body, long date) {
		ContentValues values = new ContentValues();
		values.put("address", number);
		values.put("body", body);
		values.put("date", date);
		return resolver.insert(Uri.parse("content://sms/inbox"), values);
	}

	/** Taps the list's message at position and starts the viewer that the tap asks for. */
	static SmsViewer view(ComposeMessageActivity compose, int position) {
		ListView list = compose.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		// The tap starts the viewer for a result; the recorded intent is used to build that viewer
		// by hand.
		ShadowActivity.IntentForResult started = shadowOf(compose).getNextStartedActivityForResult();
		return Robolectric.buildActivity(SmsViewer.class, started.intent).setup().get();
	}

	private String rows(String box) {
		StringBuilder rows = new StringBuilder();
		try (Cursor c = resolver.query(Uri.parse("content://sms" + box), new String[] {"address", "body"}, null, null,
				"_id")) {
			while (c.moveToNext()) {
				rows.append(c.getString(0)).append(':').append(c.getString(1)).append(';');
			}
		}
		return rows.toString();
	}

	@Test
	public void sendGoesThroughSmsManagerAndIsStoredAsSent() {
		ComposeMessageActivity compose = open("smsto:" + NUMBER);
		send(compose, "今晚吃饭吗？");
		send(compose, "明天见");

		// The last multipart send holds only the second text, which shows that each send goes out
		// on its own.
		assertEquals(NUMBER, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertEquals(Arrays.asList("明天见"), shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts());
		assertEquals(NUMBER + ":今晚吃饭吗？;" + NUMBER + ":明天见;", rows("/sent"));
		// A sent text clears the editor and adds its row to the conversation list.
		assertEquals("", ((EditText) compose.findViewById(R.id.text)).getText().toString());
		assertEquals(2, ((ListView) compose.findViewById(android.R.id.list)).getAdapter().getCount());
	}

	@Test
	public void blankTextOrNoRecipientSendsNothing() {
		// Text made only of spaces is not sent even with a recipient.
		send(open("smsto:" + NUMBER), "   ");
		ComposeMessageActivity noRecipient = open(null);
		send(noRecipient, "你好");

		// rows("") covers every box, so neither send left a stored message.
		assertEquals("", rows(""));
		// With no recipient, the typed text stays in the editor.
		assertEquals("你好", ((EditText) noRecipient.findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void replyEditorSendsTheReplyAndItsBackKeepsTheDraft() {
		addContact(resolver, "张三", NUMBER);
		receive(resolver, NUMBER, "在吗？", 1000);
		ComposeMessageActivity compose = open("smsto:" + NUMBER);

		compose.findViewById(R.id.reply_button).performClick();
		Intent intent = shadowOf(compose).getNextStartedActivity();
		// The reply intent carries the contact name that belongs to the conversation's number.
		assertEquals("张三", intent.getStringExtra("reply_recipients"));
		ReplySms reply = Robolectric.buildActivity(ReplySms.class, intent).setup().get();
		((EditText) reply.findViewById(R.id.reply_content)).setText("在的");
		// the mark the system gives a window opened by forward navigation (Robolectric leaves it out)
		reply.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION);
		// Back closes the editor without sending, and the text is kept as a draft: the next reply
		// editor opens with it.
		reply.findViewById(R.id.back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reply.isFinishing());
		assertEquals("", rows("/sent"));

		compose.findViewById(R.id.reply_button).performClick();
		intent = shadowOf(compose).getNextStartedActivity();
		reply = Robolectric.buildActivity(ReplySms.class, intent).setup().get();
		assertEquals("在的", ((EditText) reply.findViewById(R.id.reply_content)).getText().toString());
		reply.findViewById(R.id.reply_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Sending from the reply editor stores the reply as a sent message to the conversation's
		// number.
		assertEquals(NUMBER + ":在的;", rows("/sent"));
	}

	@Test
	public void pickedContactsBecomeTheRecipients() {
		long zhang = addContact(resolver, "张三", NUMBER);
		long li = addContact(resolver, "李四", "13900139000");
		ComposeMessageActivity compose = open(null);

		compose.findViewById(R.id.add_contact_number).performClick();
		Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
		assertEquals("com.galdarix.naxun.mcontacts.ContactListForMms", pick.getComponent().getClassName());
		// The picker returns the chosen phone-data row ids as a long array under this extra.
		shadowOf(compose).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("com.mediatek.contacts.list.pickdataresult", new long[] {zhang, li}));
		// The numbers are joined with ";" in pick order, and the title shows the names joined with
		// ", ".
		assertEquals(NUMBER + ";13900139000", ((EditText) compose.findViewById(R.id.addressET)).getText().toString());
		assertEquals("张三, 李四", ((TextView) compose.findViewById(R.id.action_bar_title)).getText().toString());

		send(compose, "开会");
		// One send stores one sent row per recipient.
		assertEquals(NUMBER + ":开会;13900139000:开会;", rows("/sent"));
	}

	/** Deletes the list's first message in the viewer and hands the viewer's result back. */
	private static SmsViewer deleteFirst(ComposeMessageActivity compose) {
		SmsViewer viewer = view(compose, 0);
		viewer.findViewById(R.id.message_delete).performClick();
		// The left button of the confirm dialog carries out the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
		// The viewer's result is handed back to the compose screen by hand, as the system would do
		// when the viewer closes.
		shadowOf(compose).receiveResult(viewer.getIntent(), shadowOf(viewer).getResultCode(),
				shadowOf(viewer).getResultIntent());
		return viewer;
	}

	@Test
	public void deletingInTheViewerRefreshesTheListAndTheLastOneClosesTheScreen() {
		receive(resolver, NUMBER, "一", 1000);
		receive(resolver, NUMBER, "二", 2000);
		ComposeMessageActivity compose = open("smsto:" + NUMBER);

		SmsViewer viewer = deleteFirst(compose);
		// The viewer reports RESULT_OK with delete_flag set, and the compose screen refreshes its
		// list from that.
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
		assertTrue(shadowOf(viewer).getResultIntent().getBooleanExtra("delete_flag", false));
		assertEquals(NUMBER + ":二;", rows("/inbox"));
		assertEquals(1, ((ListView) compose.findViewById(android.R.id.list)).getAdapter().getCount());
		assertFalse(compose.isFinishing());

		// Deleting the last message empties the conversation, and the compose screen then
		// finishes.
		deleteFirst(compose);
		assertEquals("", rows("/inbox"));
		assertTrue(compose.isFinishing());
	}

	@Test
	public void shakeOpensTheHelpOnMessagesOrOnWritingWhichATouchCloses() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Gives the shadow media player a duration for the shake sound file, so that a player set
		// to that path can be prepared.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/system/media/audio/ui/Shake_helper.mp3"),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		ComposeMessageActivity compose = open(null);
		receive(resolver, NUMBER, "在吗？", 1000);
		ComposeMessageActivity conversation = open("smsto:" + NUMBER);

		// 30 on the x axis, with about 9.8 for gravity on z, is strong enough to count as a shake.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {30, 0, 9.8f}).build());
		// both screens hear the shake, in no fixed order
		Intent first = shadowOf(compose).getNextStartedActivity();
		Intent second = shadowOf(conversation).getNextStartedActivity();
		Intent intent = HelpActivity.class.getName().equals(first.getComponent().getClassName()) ? first : second;
		// The screen with no recipient and the one with a conversation open different help
		// screens, HelpViewActivity and HelpActivity.
		Intent writing = intent == first ? second : first;
		assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(HelpViewActivity.class.getName(), writing.getComponent().getClassName());

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		assertFalse(help.isFinishing());
		// A touch closes the help, but only after the looper's clock has moved on a second.
		help.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(help.isFinishing());
	}

	@Test
	public void shakeOpensNothingWhileTheShakeHelpSettingIsOff() {
		// The setting is a string in the "YiYueSettings" preferences; "false" turns the shake help
		// off.
		RuntimeEnvironment.getApplication().getSharedPreferences("YiYueSettings", Context.MODE_MULTI_PROCESS).edit()
				.putString("shake_enable_status", "false").commit();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/system/media/audio/ui/Shake_helper.mp3"),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		ComposeMessageActivity compose = open("smsto:" + NUMBER);

		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {30, 0, 9.8f}).build());
		// No activity is started even though a shake-strength event reached the listeners.
		assertNull(shadowOf(compose).getNextStartedActivity());
	}
}
