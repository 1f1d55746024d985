/*
 * Builds the home screen in code: a grid of phone-book widget slots, a grid of favorite apps and a
 * button that opens the app list. onCreate fills the favorites table when it is empty, then
 * registers an observer on the favorites URI. Every change there, and every onResume, calls
 * bindWorkspace, which rebuilds both grids from the provider. App rows are resolved through the
 * package manager, slot views come from the phone-book widget controller, and a long press on an
 * occupied slot opens the contact deletion screen.
 */
package com.alririx.launcher3;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririx.launcher3.LauncherSettings.Favorites;
import com.galdarix.nx.phonebookwidget.DeleteContactActivity;
import com.galdarix.nx.phonebookwidget.PBWdbHelper;
import com.galdarix.nx.phonebookwidget.PhoneBookWidgetController;
import com.umeng.fb.R;

import java.net.URISyntaxException;

/**
 * The home screen: the phone-book widget's slots, the apps of the favorites table and the way
 * into the app list. It is built again whenever the favorites change.
 */
public class Launcher extends Activity {
    private LauncherProvider mProvider;
    private PhoneBookWidgetController mPhoneBookWidgetController;
    private GridLayout mSlots;
    private ArrayAdapter<AppInfo> mWorkspaceAdapter;

    /**
     * The Handler is created during activity construction on the main thread, so onChange runs on
     * the UI thread and may touch views.
     */
    private final ContentObserver mFavoritesObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            bindWorkspace();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LauncherAppState gives null before the application context is set; the calls below
        // require that it is already set.
        mProvider = LauncherAppState.getLauncherProvider();
        // 0 selects the default workspace; the load does nothing if the table already has rows.
        mProvider.loadDefaultFavoritesIfNecessary(0);
        mPhoneBookWidgetController = new PhoneBookWidgetController(this, false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mSlots = new GridLayout(this);
        // The column count matches the provider's, so the slot at list index i sits at column i %
        // 3 and row i / 3, just as the provider numbers positions.
        mSlots.setColumnCount(LauncherProvider.SLOT_COLUMNS);
        root.addView(mSlots);

        GridView workspace = new GridView(this);
        workspace.setNumColumns(4);
        mWorkspaceAdapter = new ArrayAdapter<AppInfo>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused; gravity, text and icon are all set again below, so nothing of a
                // previous app remains.
                TextView view = convertView != null ? (TextView) convertView : new TextView(getContext());
                AppInfo info = getItem(position);
                view.setGravity(Gravity.CENTER_HORIZONTAL);
                view.setText(info.title);
                view.setCompoundDrawablesWithIntrinsicBounds(null,
                        new BitmapDrawable(getResources(), info.iconBitmap), null, null);
                return view;
            }
        };
        workspace.setAdapter(mWorkspaceAdapter);
        workspace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(mWorkspaceAdapter.getItem(position).intent);
            }
        });
        root.addView(workspace, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button allApps = new Button(this);
        allApps.setText(R.string.all_apps_button_label);
        allApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Launcher.this, AllAppsActivity.class));
            }
        });
        root.addView(allApps);
        setContentView(root);

        // true also observes descendants, so notifications for row URIs are caught as well as
        // those for the table URI.
        getContentResolver().registerContentObserver(Favorites.CONTENT_URI, true, mFavoritesObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A contact changed in the contacts app shows when the home screen comes back.
        bindWorkspace();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; a leftover observer would keep rebuilding a
        // destroyed activity.
        getContentResolver().unregisterContentObserver(mFavoritesObserver);
        super.onDestroy();
    }

    /**
     * Shows the apps of the favorites table that are installed, in the order they were added, and
     * the phone-book widget's slots in position order.
     */
    private void bindWorkspace() {
        PackageManager pm = getPackageManager();
        IconCache iconCache = LauncherAppState.getInstance().getIconCache();
        // Clearing first makes each call a full rebuild, so a removed favorite disappears.
        mWorkspaceAdapter.clear();
        Cursor c = getContentResolver().query(Favorites.CONTENT_URI,
                new String[] { Favorites.INTENT }, Favorites.ITEM_TYPE + "=?",
                new String[] { String.valueOf(Favorites.ITEM_TYPE_APPLICATION) }, "_id");
        try {
            while (c.moveToNext()) {
                ResolveInfo resolveInfo = pm.resolveActivity(Intent.parseUri(c.getString(0), 0), 0);
                // An app that is no longer installed resolves to null and is left out, while its
                // favorites row stays.
                if (resolveInfo != null) {
                    mWorkspaceAdapter.add(new AppInfo(pm, resolveInfo, iconCache, null));
                }
            }
        } catch (URISyntaxException e) {
            // A stored intent that cannot be parsed stops the whole rebuild with an unchecked
            // exception instead of skipping that row.
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }

        mSlots.removeAllViews();
        final PBWdbHelper pbwDb = new PBWdbHelper(this);
        // Widget ids arrive in position order, so the slots fill the grid row by row.
        for (final int widgetId : mProvider.getAllWidgetID()) {
            View slot = mPhoneBookWidgetController.generateWidgetItem(this, widgetId);
            // A view the controller returns may still sit in a parent from an earlier rebuild; it
            // is detached first, because adding a view that already has a parent throws.
            if (slot.getParent() != null) {
                ((ViewGroup) slot.getParent()).removeView(slot);
            }
            // A long press on a slot with a contact asks whether to take it off the desk.
            slot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int contactId = pbwDb.getContactIDByWidgetID(widgetId);
                    // Zero means no contact is in the slot; returning false leaves the long press
                    // unhandled.
                    if (contactId == 0) return false;
                    startActivity(new Intent(Launcher.this, DeleteContactActivity.class)
                            .putExtra("delContactId", String.valueOf(contactId)));
                    return true;
                }
            });
            mSlots.addView(slot);
        }
    }
}
