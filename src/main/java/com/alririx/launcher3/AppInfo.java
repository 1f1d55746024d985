/*
 * Builds a launcher entry from a resolved activity: a launch intent aimed at its component, its
 * application flags, and a title and icon taken from the shared icon cache.
 */
package com.alririx.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * An app of the app list: its launch intent, title, icon and the flags of its application
 * (FLAG_SYSTEM tells a system app).
 */
public class AppInfo extends ItemInfo {
    public Intent intent;
    public CharSequence title;
    public Bitmap iconBitmap;
    public ComponentName componentName;
    public int flags;

    public AppInfo(PackageManager pm, ResolveInfo info, IconCache iconCache,
            HashMap<Object, CharSequence> labelCache) {
        // The component pairs the application's package with the activity's class name; it is both
        // the icon cache key and the intent's target.
        componentName = new ComponentName(info.activityInfo.applicationInfo.packageName,
                info.activityInfo.name);
        // The same form as the intents the favorites table stores.
        intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setComponent(componentName);
        flags = info.activityInfo.applicationInfo.flags;
        // Must come after componentName is set, because the cache looks the entry up by it.
        iconCache.getTitleAndIcon(this, info, labelCache);
    }
}
