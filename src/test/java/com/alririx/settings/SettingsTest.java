/*
 * Exercises the settings screens by clicking rows of their preference lists, following the intents
 * they start into SubSettings, AboutActivity and the owner-info page, and reading back what was
 * stored. Switch rows are checked through string values in the multi-process YiYueSettings
 * preferences, and owner info through the private host_info file. A broadcast test checks that an
 * off-hook phone state turns the speaker on when that setting is "true". clickRow and open are
 * package-visible statics.
 */
package com.alririx.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.fb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static void clickRow(Activity activity, int position) {
		// A page's own list when a fragment is shown, else the headers.
		ListView list = (ListView) (activity.getFragmentManager().getFragments().isEmpty() ? activity.getWindow().getDecorView()
				: activity.getFragmentManager().getFragments().get(0).getView()).findViewById(android.R.id.list);
		// Position is passed as both the item position and the id; getChildAt finds the row only
		// while it is among the visible children, and idling the main looper lets queued work from
		// the click run before the caller inspects preferences or started intents.
		list.performItemClick(list.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Activity open(Intent intent) {
		// Fails at once if a row's intent targets anything other than SubSettings, then builds and
		// sets up that activity with the intent and its extras.
		assertEquals(SubSettings.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SubSettings.class, intent).setup().get();
	}

	@Test
	public void switchesStoreTheStringsTheReadersExpect() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		SharedPreferences prefs = settings.getSharedPreferences("YiYueSettings", Context.MODE_MULTI_PROCESS);
		// Row 2 turns the loudspeaker switch from unset to "true"; clicking row 1 and then row 2
		// again stores "false" for both shake and loudspeaker, as strings rather than booleans.
		clickRow(settings, 2);
		assertEquals("true", prefs.getString("auto_loudspeaker_status", null));
		clickRow(settings, 1);
		clickRow(settings, 2);
		assertEquals("false", prefs.getString("auto_loudspeaker_status", null));
		assertEquals("false", prefs.getString("shake_enable_status", null));
	}

	@Test
	public void ownerInfoIsSavedFromTheSosPages() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		clickRow(settings, 0);
		Intent intent = shadowOf(settings).getNextStartedActivity();
		// Row 0 opens the SOS page as a fragment named by the standard show-fragment extra.
		assertEquals("com.alririx.settings.sos.SOSSettings", intent.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
		Activity sos = open(intent);
		clickRow(sos, 0);
		Intent hostIntent = shadowOf(sos).getNextStartedActivity();
		Activity host = open(hostIntent);
		((EditText) host.findViewById(R.id.nameET)).setText("王大爷");
		((EditText) host.findViewById(R.id.addressET)).setText("海淀区中关村大街1号");
		((EditText) host.findViewById(R.id.phoneET)).setText("13812345678");
		// The sk_operate button saves the three fields and closes the page.
		host.findViewById(R.id.sk_operate).performClick();
		assertTrue(host.isFinishing());
		SharedPreferences prefs = host.getSharedPreferences("host_info", Context.MODE_PRIVATE);
		assertEquals("海淀区中关村大街1号", prefs.getString("host_address", null));

		// Opened again it shows what was saved; an emptied field is saved empty.
		host = open(hostIntent);
		assertEquals("13812345678", ((TextView) host.findViewById(R.id.phoneET)).getText().toString());
		((EditText) host.findViewById(R.id.nameET)).setText("");
		host.findViewById(R.id.sk_operate).performClick();
		// An emptied field is stored as an empty string rather than a missing key, while the phone
		// number reloaded into its field is saved again unchanged.
		assertEquals("", prefs.getString("host_name", null));
		assertEquals("13812345678", prefs.getString("host_phone", null));
	}

	@Test
	public void aboutShowsTheVersion() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		clickRow(settings, 3);
		Intent intent = shadowOf(settings).getNextStartedActivity();
		Activity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.about_version_name)).getText().toString());
		// The dismiss control finishes the about page.
		about.findViewById(R.id.about_i_know_view).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void autoLoudspeakerTurnsTheSpeakerOnWhenACallGoesOffHook() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("YiYueSettings", Context.MODE_MULTI_PROCESS).edit()
				.putString("auto_loudspeaker_status", "true").commit();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
		// The broadcast is delivered when the main looper idles; the speaker is then polled for up
		// to 30 × 100 ms, which allows it to be switched on some time after delivery.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 30 && !audio.isSpeakerphoneOn(); i++) {
			Thread.sleep(100);
		}
		assertTrue(audio.isSpeakerphoneOn());
	}
}
