/*
 * Loads a filter by reflection from a class name; the named class needs a public no-argument
 * constructor.
 */
package com.alririx.launcher3;

import android.content.ComponentName;
import android.text.TextUtils;
import android.util.Log;

/**
 * Decides which apps the app list shows. The class is named by a string resource; with no class
 * named, there is no filter and every app shows.
 */
public abstract class AppFilter {
    public abstract boolean shouldShowApp(ComponentName app);

    public static AppFilter loadByName(String className) {
        if (TextUtils.isEmpty(className)) return null;
        try {
            return (AppFilter) Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e("AppFilter", "Bad AppFilter class " + className, e);
            return null;
        }
    }
}
