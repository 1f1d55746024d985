/*
 * Covers three music-side helpers: a help activity that closes after a touch, a ring view whose
 * drawn pixels are sampled to check its progress arc, and an accelerometer listener fed synthetic
 * events through the shadow sensor manager. One accelerometer Sensor field is shared by the event
 * builder and the manager registration. The shake test depends on real wall-clock time for the
 * listener's one-second throttle.
 */
package com.alririx.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.umeng.fb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

/**
 * Native graphics mode makes Canvas draw real pixels into bitmaps, which the ring test reads back
 * with getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicHelpersTest {

	@Test
	public void shakeHelpShowsAndClosesOnTouch() {
		ShakeActHelper helper = Robolectric.buildActivity(ShakeActHelper.class).setup().get();
		TextView text = helper.findViewById(R.id.helptxtview03);
		assertTrue(text.isShown());
		assertTrue(helper.findViewById(R.id.helpImageView03).isShown());

		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (10,10) on the decor view; idling the main looper for one second
		// then runs work posted up to that time before the finish check.
		helper.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(helper.isFinishing());
	}

	@Test
	public void ringDrawsAQuarterAt25Percent() {
		Yuan yuan = new Yuan(RuntimeEnvironment.getApplication());
		yuan.setMax(100);
		yuan.setProgress(25);
		yuan.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		yuan.layout(0, 0, 300, 300);
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		yuan.draw(new Canvas(bitmap));

		// The arc runs on a circle of radius 144 about (150,150), clockwise from twelve o'clock.
		assertEquals(Color.rgb(255, 174, 0), bitmap.getPixel(150 + 102, 150 - 102));
		// At 25 of 100 the arc covers only the top-right quarter, so points at 45 degrees in the
		// lower-right and upper-left quarters, 102 ≈ 144/√2 along each axis from the centre, must
		// stay fully transparent.
		assertEquals(0, bitmap.getPixel(150 + 102, 150 + 102));
		assertEquals(0, bitmap.getPixel(150 - 102, 150 - 102));
	}

	@Test
	public void ringMadeWithADefaultStyleDraws() {
		// Uses the three-argument constructor with a null attribute set and no setMax or measure
		// call; the test passes as long as layout and draw do not throw.
		Yuan yuan = new Yuan(RuntimeEnvironment.getApplication(), null, 0);
		yuan.layout(0, 0, 300, 300);
		yuan.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Created once per test instance and added to the shadow manager in the shake test, so events
	 * built with it reach the registered listeners.
	 */
	private final Sensor mSensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	private void shake(ShadowSensorManager sensors, float x) {
		// Only the x axis varies while y and z stay zero, so any change between events comes from
		// x alone.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mSensor, new float[] {x, 0f, 0f}).build());
	}

	@Test
	public void shakeListenerFollowsTheSettingAndFiresAtMostOnceASecond() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(sensors);
		shadow.addSensor(mSensor);
		final int[] shakes = {0};
		ShakeListener listener = new ShakeListener(context);
		// Invocations are counted in a one-element array because a lambda cannot assign a captured
		// local; the callback returns false.
		listener.setOnShakeListener(() -> {
			shakes[0]++;
			return false;
		});
		listener.start();
		listener.register(); // the launcher's default setting is "true"
		assertTrue(shadow.hasListener(listener));

		shake(shadow, 5f); // 2 * 5 * 0.45 rounds to 5: no shake
		shake(shadow, 35f); // a change of 30 gives 27 > 18
		shake(shadow, 5f); // within the second: ignored
		assertEquals(1, shakes[0]);
		Thread.sleep(1000); // the listener reads the real clock
		shake(shadow, 35f);
		assertEquals(2, shakes[0]);

		listener.unregister();
		// With the setting stored as the string "false" after unregistering, the next register
		// call must add no listener.
		context.getSharedPreferences("YiYueSettings", Context.MODE_MULTI_PROCESS).edit()
				.putString("shake_enable_status", "false").commit();
		listener.register();
		assertFalse(shadow.hasListener(listener));
	}
}
