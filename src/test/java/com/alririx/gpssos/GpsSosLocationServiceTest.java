/*
 * Robolectric tests of GpsSosLocationService. Each test starts the service with two contact
 * numbers, feeds it a geocoder answer and a GPS fix, fires its timer messages by hand and reads
 * the SMS service intents it starts. They check the text built from the address parts and
 * coordinates, its sending by GpsMessageSenderService to each contact, and the call to the first
 * contact on a later timer message.
 */
package com.alririx.gpssos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import com.alririx.mms.transaction.GpsMessageSenderService;
import com.alririx.stubs.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GpsSosLocationServiceTest {
	private static final String WARN = "紧急求助！我遇到危险，请尽快联系我。";
	/**
	 * Matches the latitude and longitude that locate simulates, in the form the message uses.
	 */
	private static final String POINT = "坐标：纬度39.983424，经度116.322987。";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every service started in a test is destroyed afterwards, so no handler or timer outlives the
	 * test.
	 */
	private final List<ServiceController<GpsSosLocationService>> controllers = new ArrayList<>();

	@Before
	public void setUp() {
		StandIns.register();
	}

	@After
	public void stopTimers() {
		for (ServiceController<GpsSosLocationService> controller : controllers) {
			controller.destroy();
		}
	}

	/** Starts the service, gives it a fix and the geocoder's answer, and lets its 10 s timer fire. */
	private GpsSosLocationService locate(Address... addresses) throws Exception {
		Intent intent = new Intent(app, GpsSosLocationService.class)
				.putExtra("contact", new String[] {"13800138000", "13900139000"});
		ServiceController<GpsSosLocationService> controller =
				Robolectric.buildService(GpsSosLocationService.class, intent).create().startCommand(0, 1);
		controllers.add(controller);
		GpsSosLocationService service = controller.get();
		// The geocoder is read from the service's private field so its answer is set before the
		// fix arrives.
		Geocoder geocoder = ReflectionHelpers.getField(service, "mGeocoder");
		List<Address> answer = new ArrayList<>();
		Collections.addAll(answer, addresses);
		shadowOf(geocoder).setFromLocation(answer);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(39.983424);
		location.setLongitude(116.322987);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		timer(service, 100);
		((Thread) ReflectionHelpers.getField(service, "mThread")).join();
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	/**
	 * Fires a timer by hand: the what code goes straight to the service's handler, and the idle
	 * runs it at once.
	 */
	private static void timer(GpsSosLocationService service, int what) {
		((Handler) ReflectionHelpers.getField(service, "mHandler")).sendEmptyMessage(what);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Address address(String adminArea, String locality, String subLocality, String thoroughfare) {
		Address address = new Address(Locale.CHINA);
		address.setAdminArea(adminArea);
		address.setLocality(locality);
		address.setSubLocality(subLocality);
		address.setThoroughfare(thoroughfare);
		return address;
	}

	@Test
	public void eachContactIsTextedThePlaceThenTheFirstIsCalled() throws Exception {
		GpsSosLocationService service = locate(address("北京市", "北京市", "海淀区", "中关村大街"));
		// The place joins the admin area, locality, sub-locality and thoroughfare with no
		// separator, between WARN and POINT.
		String text = WARN + "我的位置：北京市北京市海淀区中关村大街。" + POINT;
		for (String number : new String[] {"13800138000", "13900139000"}) {
			// There is one service intent per contact, in the order of the contact extra. Running
			// each one sends the text as a single SMS part to that number.
			Intent sms = shadowOf(service).getNextStartedService();
			assertEquals(GpsMessageSenderService.class.getName(),
					app.getPackageManager().resolveService(sms, 0).serviceInfo.name);
			Robolectric.buildService(GpsMessageSenderService.class, sms).create().startCommand(0, 1);
			assertEquals(number, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
			assertEquals(Collections.singletonList(text),
					shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts());
		}

		// The second timer code places the call, to the first contact only.
		timer(service, 101);
		Intent call = shadowOf(service).getNextStartedActivity();
		assertEquals("android.intent.action.CALL_PRIVILEGED", call.getAction());
		assertEquals("13800138000", call.getData().getSchemeSpecificPart());
	}

	@Test
	public void theTextLeavesOutMissingPartsAndKeepsTheCoordinates() throws Exception {
		String text = WARN + "我的位置：北京市中关村大街。" + POINT;
		// Null address parts are dropped without gaps. With no address at all, the location
		// sentence goes and WARN is followed straight by POINT, with one text per contact either
		// way.
		assertEquals(Arrays.asList(text, text), texts(locate(address("北京市", null, null, "中关村大街"))));
		assertEquals(Arrays.asList(WARN + POINT, WARN + POINT), texts(locate()));
	}

	private static List<String> texts(GpsSosLocationService service) {
		List<String> texts = new ArrayList<>();
		// Drains every service intent started, collecting EXTRA_TEXT in start order.
		for (Intent sms; (sms = shadowOf(service).getNextStartedService()) != null; ) {
			texts.add(sms.getStringExtra(Intent.EXTRA_TEXT));
		}
		return texts;
	}
}
