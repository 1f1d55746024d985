/*
 * Caches each component's title and a fixed-size icon bitmap in a map that guards itself with its
 * own lock, so calls from several threads run one at a time. getTitleAndIcon fills an AppInfo from
 * the cache and loads from the package manager only on a miss. remove and flush drop entries, so
 * the next lookup loads them again.
 */
package com.alririx.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Titles and icon bitmaps of activities, kept by component.
 */
public class IconCache {
    private static class CacheEntry {
        CharSequence title;
        Bitmap icon;
    }

    private final PackageManager mPackageManager;
    private final int mIconSize;
    private final HashMap<ComponentName, CacheEntry> mCache = new HashMap<ComponentName, CacheEntry>();

    public IconCache(Context context) {
        mPackageManager = context.getPackageManager();
        // 48 density-independent pixels converted to device pixels; at a density of 2.0 this is
        // 96, and fractions are cut off.
        mIconSize = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public void remove(ComponentName componentName) {
        synchronized (mCache) {
            mCache.remove(componentName);
        }
    }

    public void flush() {
        synchronized (mCache) {
            mCache.clear();
        }
    }

    /**
     * Fills the app's title and icon; labelCache (may be null) spares loading a label twice.
     */
    public void getTitleAndIcon(AppInfo application, ResolveInfo info,
            HashMap<Object, CharSequence> labelCache) {
        synchronized (mCache) {
            CacheEntry entry = mCache.get(application.componentName);
            if (entry == null) {
                entry = new CacheEntry();
                // labelCache is keyed by component name. A hit spares loadLabel, and a freshly
                // loaded label is stored for any later caller that shares the same map.
                if (labelCache != null && labelCache.containsKey(application.componentName)) {
                    entry.title = labelCache.get(application.componentName);
                } else {
                    entry.title = info.loadLabel(mPackageManager);
                    if (labelCache != null) {
                        labelCache.put(application.componentName, entry.title);
                    }
                }
                // A null title falls back to the activity's class name, so every entry has a
                // title.
                if (entry.title == null) {
                    entry.title = info.activityInfo.name;
                }
                entry.icon = createIconBitmap(info.loadIcon(mPackageManager));
                mCache.put(application.componentName, entry);
            }
            // The AppInfo receives the cached objects themselves, so every app of one component
            // shares one bitmap.
            application.title = entry.title;
            application.iconBitmap = entry.icon;
        }
    }

    private Bitmap createIconBitmap(Drawable icon) {
        // The drawable is drawn into a square bitmap of mIconSize on each side, whatever its
        // intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(mIconSize, mIconSize, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, mIconSize, mIconSize);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }
}
