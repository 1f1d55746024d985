/*
 * Drives the launcher's home screen and its app list through their views. It installs fake
 * packages with launcher entries, clicks list rows and buttons, and checks the intents that get
 * started and the workspace grid's contents. After a click, the tests drain the main looper so
 * that work posted by the UI has run before they check anything.
 */
package com.alririx.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.alririx.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * Registers a package with the shadow package manager and gives it one activity, pkg +
	 * ".Main", with a MAIN/LAUNCHER filter, which makes it show up as a launchable app. The system
	 * flag sets FLAG_SYSTEM; the uninstall test relies on it to hide an app.
	 */
	private static void install(String pkg, String label, boolean system) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(pm).installPackage(pi);
		ActivityInfo ai = new ActivityInfo();
		ai.packageName = pkg;
		ai.name = pkg + ".Main";
		ai.nonLocalizedLabel = label;
		ai.applicationInfo = pi.applicationInfo;
		shadowOf(pm).addOrUpdateActivity(ai);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(new ComponentName(pkg, ai.name), filter);
	}

	/**
	 * Depth-first search in pre-order. It returns the first view of the given type, the root
	 * itself included, or null when none is found.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static AllAppsActivity openAppList() throws InterruptedException {
		// The returned activity may still have an empty list: the loop gives up after 200 rounds
		// of 20 ms (about 4 s) and does not fail.
		AllAppsActivity activity = Robolectric.setupActivity(AllAppsActivity.class);
		// The apps load in the background and reach the list on the main thread.
		ListView list = find(activity.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < 200 && list.getCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	/**
	 * Linear search by label that returns the list position, or -1 when the label is missing;
	 * every item must be an AppInfo.
	 */
	private static int row(ListView list, String title) {
		for (int i = 0; i < list.getCount(); i++) {
			if (((AppInfo) list.getItemAtPosition(i)).title.toString().equals(title)) return i;
		}
		return -1;
	}

	@Test
	public void appListPutsAnAppOnTheHomeScreenAndTakesItOff() throws Exception {
		StandIns.register();
		install("com.example.notes", "记事本", false);
		Launcher home = Robolectric.setupActivity(Launcher.class);
		GridView workspace = find(home.getWindow().getDecorView(), GridView.class);
		// The workspace may already hold entries, so counts are compared against this baseline and
		// not against zero.
		int before = workspace.getCount();

		AllAppsActivity apps = openAppList();
		ListView list = find(apps.getWindow().getDecorView(), ListView.class);
		int notes = row(list, "记事本");
		// Outside edit mode, a tap on a row launches the app: the next started activity is its
		// .Main component.
		list.performItemClick(null, notes, notes);
		assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"),
				shadowOf(apps).getNextStartedActivity().getComponent());

		// The button with this label switches the list into edit mode, where a tap adds the app to
		// the home screen or removes it.
		clickButton(apps, "编辑桌面");
		notes = row(list, "记事本");
		// The row is looked up again because its position may change after the mode switch.
		list.performItemClick(null, notes, notes);
		shadowOf(Looper.getMainLooper()).idle();
		// The new app goes at the end of the workspace, at index before.
		assertEquals(before + 1, workspace.getCount());
		assertEquals("记事本", ((AppInfo) workspace.getItemAtPosition(before)).title.toString());
		// A fresh list finds the app on the home screen through the favorites table.
		ApplicationAdapter adapter = new ApplicationAdapter(apps);
		assertTrue(adapter.isAppOnWorkspace(new ComponentName("com.example.notes", "com.example.notes.Main")));
		// A tap on the workspace entry launches the same package.
		workspace.performItemClick(null, before, before);
		assertEquals("com.example.notes", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());

		notes = row(list, "记事本");
		// A second tap in edit mode takes the app off again, so the count returns to before and
		// the favorites table no longer holds it.
		list.performItemClick(null, notes, notes);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, workspace.getCount());
		assertFalse(adapter.isAppOnWorkspace(new ComponentName("com.example.notes", "com.example.notes.Main")));

		// This home-screen button opens AllAppsActivity.
		clickButton(home, "所有应用");
		assertEquals(AllAppsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void uninstallingHandsTheChosenNonSystemAppToTheSystem() throws Exception {
		// A non-system app and a system app are installed; only the non-system one may be offered
		// for removal.
		install("com.example.notes", "记事本", false);
		install("com.example.camera", "相机", true);
		AllAppsActivity apps = openAppList();
		ListView list = find(apps.getWindow().getDecorView(), ListView.class);
		// In uninstall mode the system app's row is not listed.
		clickButton(apps, "卸载");
		assertEquals(-1, row(list, "相机"));
		// Nothing chosen: nothing to uninstall.
		clickButton(apps, "卸载");
		assertEquals(null, shadowOf(apps).getNextStartedActivity());
		int notes = row(list, "记事本");
		list.performItemClick(null, notes, notes);
		clickButton(apps, "卸载");
		Intent uninstall = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		// The delete intent carries a package: URI, whose scheme-specific part is the package
		// name.
		assertEquals("com.example.notes", uninstall.getData().getSchemeSpecificPart());
	}

	@Test
	public void preloadReceiverLoadsTheDefaultWorkspace() throws Exception {
		// The broadcast is limited to the app's own package so that only its receiver gets it.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.alririx.launcher3.action.PRELOAD_WORKSPACE").setPackage("com.alririx.launcher3"));
		shadowOf(Looper.getMainLooper()).idle();
		LauncherProvider provider = LauncherAppState.getLauncherProvider();
		// The load finishes off the main thread, so the test polls for up to about 4 s until all
		// six widgets are present.
		for (int i = 0; i < 200 && provider.getAllWidgetID().size() < 6; i++) {
			Thread.sleep(20);
		}
		assertEquals(6, provider.getAllWidgetID().size());
	}

	/**
	 * Clicks the first view whose text contains the label; it throws IndexOutOfBoundsException if
	 * no view matches. The main looper is then drained so that the click's posted work runs before
	 * the caller checks anything.
	 */
	private static void clickButton(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
