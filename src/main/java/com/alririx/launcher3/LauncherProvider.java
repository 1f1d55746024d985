/*
 * Stores the launcher's items in one SQLite table served through a content provider. Every
 * successful write through insert, delete or update notifies Favorites.CONTENT_URI, so observers
 * such as the home screen rebuild. Besides those generic calls, it offers slot operations for the
 * phone-book widget: loadSlots reads the slot rows in row-major order, and the operations then act
 * on them by list index. The slot methods are synchronized on the provider, so reading the slots
 * and the write that follows never interleave with another slot call.
 */
package com.alririx.launcher3;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.alririx.launcher3.LauncherSettings.Favorites;
import com.umeng.fb.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * The launcher's database: the favorites table of the home screen's apps and of the phone-book
 * widget's six slots. A slot's position (1..6) is its place, row by row; contacts fill the
 * slots from position 1 on, with no gap.
 */
public class LauncherProvider extends ContentProvider {
    private static final String TAG = "LauncherProvider";
    private static final String TABLE_FAVORITES = "favorites";
    /**
     * Columns per row of the slot grid; for slot index 4 this gives x = 4 % 3 = 1 and y = 4 / 3 =
     * 1, which is position 5.
     */
    static final int SLOT_COLUMNS = 3;
    /**
     * A selection that matches only phone-book widget rows, so slot updates never touch app rows.
     */
    private static final String SLOTS = Favorites.ITEM_TYPE + "=" + Favorites.ITEM_TYPE_PHONEBOOK_WIDGET;

    private DatabaseHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets the same directory type, because one table is served.
        return "vnd.android.cursor.dir/" + TABLE_FAVORITES;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // The URI is not parsed; projection, selection and sort order go straight to SQLite on the
        // favorites table.
        Cursor c = mOpenHelper.getReadableDatabase().query(TABLE_FAVORITES, projection, selection,
                selectionArgs, null, null, sortOrder);
        // A later notifyChange on this URI marks the cursor's data as changed.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mOpenHelper.getWritableDatabase().insert(TABLE_FAVORITES, null, values);
        // A negative row id means SQLite rejected the row, so null is returned and no observer is
        // told.
        if (id < 0) return null;
        notifyChange();
        // The new row's URI is the given URI with the row id appended.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().delete(TABLE_FAVORITES, selection, selectionArgs);
        // Observers are told only when a row was actually removed or changed.
        if (count > 0) notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().update(TABLE_FAVORITES, values, selection,
                selectionArgs);
        if (count > 0) notifyChange();
        return count;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(Favorites.CONTENT_URI, null);
    }

    /**
     * Fills an empty table from the workspace xml resource; 0 means the default workspace.
     */
    public synchronized void loadDefaultFavoritesIfNecessary(int xmlResId) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Only an empty table is filled, so the defaults load once and never overwrite existing
        // rows; a table that holds only slots also counts as filled.
        if (DatabaseUtils.queryNumEntries(db, TABLE_FAVORITES) > 0) return;
        XmlResourceParser parser = getContext().getResources().getXml(
                xmlResId != 0 ? xmlResId : R.xml.default_workspace);
        db.beginTransaction();
        try {
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                // Only start tags are acted on; text, end tags and unknown elements are skipped.
                if (type != XmlPullParser.START_TAG) continue;
                ContentValues values = new ContentValues();
                if ("favorite".equals(parser.getName())) {
                    Intent intent = new Intent(Intent.ACTION_MAIN, null);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setClassName(parser.getAttributeValue(null, "packageName"),
                            parser.getAttributeValue(null, "className"));
                    // Stored as its URI string, in the same form as the intent AppInfo builds, so
                    // AllAppsActivity can match rows by it.
                    values.put(Favorites.INTENT, intent.toUri(0));
                    values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_APPLICATION);
                } else if ("phonebookwidget".equals(parser.getName())) {
                    values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_PHONEBOOK_WIDGET);
                    // An element without appWidgetId gets -1, the column's default; x and y
                    // default to 0.
                    values.put(Favorites.APPWIDGET_ID, parser.getAttributeIntValue(null, "appWidgetId", -1));
                    values.put(Favorites.CELLX, parser.getAttributeIntValue(null, "x", 0));
                    values.put(Favorites.CELLY, parser.getAttributeIntValue(null, "y", 0));
                } else {
                    continue;
                }
                db.insert(TABLE_FAVORITES, null, values);
            }
            // Marked successful only after every element is inserted. On any failure the error is
            // logged and endTransaction rolls back all inserts, so the table stays empty and the
            // next call tries again.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "Loading the workspace failed", e);
        } finally {
            db.endTransaction();
            parser.close();
        }
        // Observers are notified even after a failed load.
        notifyChange();
    }

    /**
     * The slots in position order, each as {widget id, occupied}.
     */
    private ArrayList<int[]> loadSlots() {
        ArrayList<int[]> slots = new ArrayList<int[]>();
        Cursor c = mOpenHelper.getReadableDatabase().query(TABLE_FAVORITES,
                new String[] { Favorites.APPWIDGET_ID, Favorites.OCCUPIED }, SLOTS, null, null,
                null, Favorites.CELLY + "," + Favorites.CELLX);
        try {
            while (c.moveToNext()) {
                slots.add(new int[] { c.getInt(0), c.getInt(1) });
            }
        } finally {
            c.close();
        }
        return slots;
    }

    public synchronized ArrayList<Integer> getAllWidgetID() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (int[] slot : loadSlots()) {
            ids.add(slot[0]);
        }
        return ids;
    }

    /**
     * The widget's position, 1..6, or -1 for an unknown widget.
     */
    public synchronized int getPositionByWidgetID(int widgetId) {
        ArrayList<Integer> ids = getAllWidgetID();
        int index = ids.indexOf(widgetId);
        // List index 0 is position 1, so the index is shifted by one; indexOf compares boxed ids
        // with equals.
        return index < 0 ? -1 : index + 1;
    }

    /**
     * The widget id of the first slot that no contact occupies, or -1 when all are occupied.
     */
    public synchronized int getTopLeftEmptyID() {
        for (int[] slot : loadSlots()) {
            // Because contacts are packed from position 1, the first free slot in order is the one
            // right after the last occupied slot.
            if (slot[1] == 0) return slot[0];
        }
        return -1;
    }

    /**
     * Returns 1 when the slot was found and set.
     */
    public synchronized int setThisPBWPositionWhetherOccupied(int widgetId, boolean occupied) {
        ContentValues values = new ContentValues();
        values.put(Favorites.OCCUPIED, occupied ? 1 : 0);
        // Returns 1 only when exactly one slot row matched; no match, or a duplicated widget id,
        // gives -1. It goes through update, so observers are notified.
        return update(Favorites.CONTENT_URI, values, SLOTS + " AND " + Favorites.APPWIDGET_ID + "=?",
                new String[] { String.valueOf(widgetId) }) == 1 ? 1 : -1;
    }

    /**
     * Frees the last occupied slot and returns its widget id, or -1 when none is occupied.
     */
    public synchronized int setLastWidgetPositionNotOccupied() {
        ArrayList<int[]> slots = loadSlots();
        // Walks back from the last position; with positions 1..4 occupied, it frees position 4 and
        // returns that slot's widget id.
        for (int i = slots.size() - 1; i >= 0; i--) {
            if (slots.get(i)[1] != 0) {
                setThisPBWPositionWhetherOccupied(slots.get(i)[0], false);
                return slots.get(i)[0];
            }
        }
        return -1;
    }

    /**
     * The widget whose contact is deleted is freed and moves to the last position; the slots
     * after it move up one place each, so the contacts stay packed from position 1.
     */
    public synchronized void updataPositionAfterDelete(int widgetId) {
        ArrayList<int[]> slots = loadSlots();
        int[] deleted = null;
        for (int[] slot : slots) {
            // If the id occurs twice, the last match is taken.
            if (slot[0] == widgetId) deleted = slot;
        }
        if (deleted == null) return;
        slots.remove(deleted);
        deleted[1] = 0;
        // Example: with six slots A..F and C deleted, the list becomes A B D E F C, and C is now
        // free.
        slots.add(deleted);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < slots.size(); i++) {
                ContentValues values = new ContentValues();
                // List index i is written back as x = i % 3, y = i / 3; in the example, D moves
                // from (0,1) to (2,0) and C goes to (2,1).
                values.put(Favorites.CELLX, i % SLOT_COLUMNS);
                values.put(Favorites.CELLY, i / SLOT_COLUMNS);
                values.put(Favorites.OCCUPIED, slots.get(i)[1]);
                // Writes go straight to the database rather than through update, so no change is
                // notified; notifyLauncherUpdataPBWUI sends that notice.
                db.update(TABLE_FAVORITES, values, SLOTS + " AND " + Favorites.APPWIDGET_ID + "=?",
                        new String[] { String.valueOf(slots.get(i)[0]) });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Tells the home screen to build the phone-book widget's slots again.
     */
    public void notifyLauncherUpdataPBWUI() {
        notifyChange();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Database file launcher.db at schema version 1; onUpgrade does nothing.
            super(context, "launcher.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // appWidgetId defaults to -1 and occupied to 0, so app rows and newly inserted slots
            // start with no widget id and are free.
            db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " ("
                    + "_id INTEGER PRIMARY KEY,"
                    + Favorites.TITLE + " TEXT,"
                    + Favorites.INTENT + " TEXT,"
                    + Favorites.ITEM_TYPE + " INTEGER,"
                    + Favorites.APPWIDGET_ID + " INTEGER NOT NULL DEFAULT -1,"
                    + Favorites.CELLX + " INTEGER,"
                    + Favorites.CELLY + " INTEGER,"
                    + Favorites.OCCUPIED + " INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
