/*
 * Runs one activity under Robolectric as a manual entry point; it asserts nothing. System
 * properties choose the class and, when present, a data URI, which switches the intent from MAIN
 * to VIEW. setup() then drives the activity to resumed, the main looper is drained, and the
 * visible view tree is dumped as text. The view tree is also drawn into a bitmap, which only
 * produces real pixels because the native graphics mode is on.
 */
package com.alririx.launcher3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alririx.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric hosts the program. Starts the activity that -Dactivity names (default:
 * the home screen) with the data URI of -Ddata, prints the texts that it shows and saves the
 * screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		StandIns.register();
		String name = System.getProperty("activity", "com.alririx.launcher3.Launcher");
		String data = System.getProperty("data");
		// A data URI means the activity is asked to view something; without one it is started as a
		// plain main entry.
		Intent intent = new Intent(data == null ? Intent.ACTION_MAIN : Intent.ACTION_VIEW);
		intent.setClassName(RuntimeEnvironment.getApplication(), name);
		if (data != null) {
			intent.setData(Uri.parse(data));
		}
		// The unchecked cast does not check the class; Class.forName throws ClassNotFoundException
		// for a wrong name.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Draining the looper lets the work the activity posted during setup change the screen
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The activity may finish itself during setup; the mark shows that its views are left
		// over.
		System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
		View root = activity.getWindow().getDecorView();
		print(root);
		// Drawing is skipped for an unmeasured window, since Bitmap.createBitmap rejects a width
		// or height of zero.
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// FileOutputStream throws FileNotFoundException if the target directory does not
			// exist.
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== saved target/screen.png");
		}
	}

	/**
	 * Prints the non-empty text of each shown TextView in depth-first order. A view that is not
	 * shown is skipped along with all its children, because isShown is false whenever any ancestor
	 * is hidden.
	 */
	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
