/*
 * Stand-in for the phone's wallpaper service under the Robolectric host. Robolectric 4.18.1's own
 * WallpaperManager shadow names a class that SDK 35 lacks, so WallpaperManager cannot load; this
 * shadow takes its place (registered in src/test/resources/robolectric.properties). The phone has no wallpaper
 * image until setBitmap gives one: getDrawable then returns null.
 */
package com.alririx.stubs;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(WallpaperManager.class)
public class WallpaperStandIn {
	private static Bitmap sBitmap;

	@Implementation
	protected Drawable getDrawable() {
		return sBitmap == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), sBitmap);
	}

	@Implementation
	protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
		// The crop hint, the backup flag and which are ignored, and the id is always 1, where the
		// platform returns the new wallpaper's id.
		sBitmap = fullImage;
		return 1;
	}

	@Resetter
	public static void reset() {
		sBitmap = null;
	}
}
