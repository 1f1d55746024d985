package com.alririx.launcher3;

import android.net.Uri;

/**
 * The launcher provider's table and columns.
 */
public class LauncherSettings {
    public static final String AUTHORITY = "com.alririx.launcher3.settings";

    /**
     * The items on the home screen: apps (itemType 0), shortcuts (1) and the phone-book widget's
     * slots (1003), each slot with its widget id, its place (cellX, cellY) and whether a contact
     * occupies it.
     */
    public static final class Favorites {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites");

        public static final String TITLE = "title";
        public static final String INTENT = "intent";
        public static final String ITEM_TYPE = "itemType";
        public static final String APPWIDGET_ID = "appWidgetId";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String OCCUPIED = "occupied";

        public static final int ITEM_TYPE_APPLICATION = 0;
        public static final int ITEM_TYPE_PHONEBOOK_WIDGET = 1003;
    }
}
