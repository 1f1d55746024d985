/*
 * Robolectric tests of the Gpssos alarm screen with a ready SIM. The screen starts a looping
 * sound, shows the owner's details from preferences, and starts GpsSosLocationService with the
 * emergency contacts' numbers, stopping it when destroyed. Other tests check that a clock alarm
 * ring waits until the screen stops, that a contact slot missing from preferences is left out, and
 * that an invalid number starts no service.
 */
package com.alririx.gpssos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alririx.settings.sos.ContactRows;
import com.alririx.stubs.StandIns;
import com.galdarix.clock.alarm.AlarmRingActivity;
import com.galdarix.clock.data.Alarm;
import com.galdarix.clock.data.AlarmDatabaseHelper;
import com.galdarix.clock.data.ConstData;
import com.umeng.fb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GpssosTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void simReady() {
		StandIns.register();
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
	}

	/** Saves the numbers as emergency contacts the way the settings pages keep them. */
	private void emergencyContacts(String... numbers) {
		SharedPreferences.Editor editor = context.getSharedPreferences("emergency_contact", Context.MODE_PRIVATE)
				.edit().putInt("contactsSize", numbers.length);
		for (int i = 0; i < numbers.length; i++) {
			editor.putString("contactId" + i, String.valueOf(ContactRows.add("联系人" + i, numbers[i])));
		}
		editor.commit();
	}

	/**
	 * Depth-first search of the view tree for the first Button, returning null when there is none.
	 */
	private static Button button(View view) {
		if (view instanceof Button) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button button = button(((ViewGroup) view).getChildAt(i));
			if (button != null) {
				return button;
			}
		}
		return null;
	}

	private static String text(Gpssos activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void alarmShowsTheOwnerAndStartsTheServiceForTheContacts() {
		context.getSharedPreferences("host_info", Context.MODE_PRIVATE).edit()
				.putString("host_name", "王大爷").putString("host_phone", "13812345678").commit();
		emergencyContacts("13800138000", "139 0013 9000");
		List<MediaPlayer> players = new ArrayList<>();
		// Every media source reports a 1000 ms duration with no preparation delay, so the player
		// can start. The create listener records each player so the first can be checked.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ActivityController<Gpssos> controller = Robolectric.buildActivity(Gpssos.class).setup();
		Gpssos activity = controller.get();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
		assertTrue(players.get(0).isLooping());
		assertEquals("机主：王大爷", text(activity, R.id.owner_name_description));
		// No address was stored in host_info, so the address line shows the unset label.
		assertEquals("住址：未设置", text(activity, R.id.owner_addr_description));

		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(GpsSosLocationService.class.getName(), service.getComponent().getClassName());
		// Numbers pass in stored order and form, with the space in the second one kept.
		assertArrayEquals(new String[] {"13800138000", "139 0013 9000"}, service.getStringArrayExtra("contact"));

		button(activity.getWindow().getDecorView()).performClick();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// Destroying the screen stops the same service it started.
		assertEquals(service.getComponent(), shadowOf(activity).getNextStoppedService().getComponent());
	}

	@Test
	public void anAlarmRingsOnlyOnceTheAlarmScreenStops() {
		Alarm alarm = new Alarm();
		alarm.type = 3;
		alarm.mode = 2;
		alarm.enabled = true;
		alarm = new AlarmDatabaseHelper(context).addNewAlarm(alarm);
		ConstData.alarmNowCode = 0;
		ActivityController<Gpssos> controller = Robolectric.buildActivity(Gpssos.class).setup();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Clears the activities started so far, so the next one seen comes from the ring
		// broadcast.
		app.clearNextStartedActivities();
		context.sendBroadcast(new Intent("com.galdarix.clock.alarm.ring").putExtra("alarm_id", alarm.id));
		shadowOf(Looper.getMainLooper()).idle();
		// While the screen is showing, the ring starts nothing. After pause and stop, idling lets
		// the alarm ring screen start.
		assertNull(app.getNextStartedActivity());
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AlarmRingActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		controller.destroy();
	}

	@Test
	public void aMissingContactSlotIsLeftOut() {
		emergencyContacts("13800138000", "13900139000");
		// contactsSize stays 2 while slot 1's id is removed, so only slot 0's number reaches the
		// service.
		context.getSharedPreferences("emergency_contact", Context.MODE_PRIVATE).edit().remove("contactId1").commit();
		ActivityController<Gpssos> controller = Robolectric.buildActivity(Gpssos.class).setup();
		Intent service = shadowOf(controller.get()).getNextStartedService();
		assertArrayEquals(new String[] {"13800138000"}, service.getStringArrayExtra("contact"));
		controller.pause().stop().destroy();
	}

	@Test
	public void anInvalidNumberStartsNothing() {
		// A lone five-digit number is rejected, so no service starts at all.
		emergencyContacts("12345");
		ActivityController<Gpssos> controller = Robolectric.buildActivity(Gpssos.class).setup();
		assertNull(shadowOf(controller.get()).getNextStartedService());
		controller.pause().stop().destroy();
	}
}
