/*
 * Tests LauncherApplication's start-up work. On first start it writes a default true for two
 * settings and copies a raw resource to a private file; a later start on the same files leaves
 * both alone. startAgain builds a second instance on the same base context to act as a new
 * process.
 */
package com.alririx.launcher3;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.umeng.fb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LauncherApplicationTest {

	@Test
	public void startWritesDefaultsAndCopiesTheResourceOnce() throws Exception {
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		// Waits up to ten seconds for the application's background task, so the settings and the
		// copy exist. A timeout fails the test.
		app.mOutputTask.get(10, SECONDS);
		SharedPreferences prefs = app.getSharedPreferences("YiYueSettings", Context.MODE_MULTI_PROCESS);
		assertEquals("true", prefs.getString("shake_enable_status", null));
		assertEquals("true", prefs.getString("speech_help_status", null));
		File copy = app.getFileStreamPath("MmsTtsResource.irf");
		try (InputStream raw = app.getResources().openRawResource(R.raw.resource)) {
			assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(copy.toPath()));
		}

		// A later start keeps the value that is set and the copy that exists.
		prefs.edit().putString("shake_enable_status", "false").commit();
		// Overwriting the copy lets the check below tell whether a later start copied the resource
		// again.
		Files.write(copy.toPath(), "kept".getBytes());
		startAgain(app);
		assertEquals("false", prefs.getString("shake_enable_status", null));
		assertEquals("true", prefs.getString("speech_help_status", null));
		assertEquals("kept", new String(Files.readAllBytes(copy.toPath())));
	}

	@Test
	public void startWithNoProcessListedSetsUpTheLauncher() throws Exception {
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		// With an empty process list, start-up still completes and the copy is made.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
		startAgain(app);
		assertTrue(app.getFileStreamPath("MmsTtsResource.irf").exists());
	}

	/** A second start of the application on the same files, as a new process would do. */
	private static void startAgain(LauncherApplication app) throws Exception {
		LauncherApplication again = new LauncherApplication();
		// attachBaseContext is protected, so it is called through reflection to give the new
		// instance the running application's base context before onCreate.
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, again, "attachBaseContext",
				ClassParameter.from(Context.class, app.getBaseContext()));
		again.onCreate();
		again.mOutputTask.get(10, SECONDS);
	}
}
