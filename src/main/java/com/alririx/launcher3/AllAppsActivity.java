/*
 * Lists installed apps in one view whose tap behaviour depends on a mode picked from a
 * three-button bar. In EDITING a tap adds or removes the app's row in the favorites table through
 * the content resolver, and the home screen observes that table. In UNINSTALLING a tap only marks
 * an entry; pressing the uninstall button again starts the system uninstall for it. A package
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, keeps the adapter in
 * step with installs, removals and changes.
 */
package com.alririx.launcher3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alririx.launcher3.LauncherSettings.Favorites;

/**
 * The app list. NORMAL: a tap starts the app. EDITING: a tap puts the app on the home screen or
 * takes it off. UNINSTALLING: a tap chooses one app that is not a system app, and the uninstall
 * button hands it to the system's uninstaller.
 */
public class AllAppsActivity extends Activity implements AdapterView.OnItemClickListener {
    public enum State {
        NORMAL, EDITING, UNINSTALLING
    }

    /**
     * The click handlers read this mode; only the bar buttons change it.
     */
    private State mState = State.NORMAL;
    private ApplicationAdapter mAdapter;
    private ListView mList;

    private final BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Package broadcasts carry a package: URI whose scheme-specific part is the package
            // name; the filter's data scheme means only intents with such data arrive.
            String[] packages = { intent.getData().getSchemeSpecificPart() };
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                mAdapter.addPackage(context, packages);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                mAdapter.removePackage(context, packages);
            } else {
                // Only ACTION_PACKAGE_CHANGED reaches this branch, because the filter registers
                // just three actions.
                mAdapter.updatePackage(context, packages);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        // The three buttons share the width equally: each has zero width and a weight of 1.
        bar.addView(stateButton("打开", State.NORMAL), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(stateButton("编辑桌面", State.EDITING), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(stateButton("卸载", State.UNINSTALLING), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        mList = new ListView(this);
        // Zero height with a weight of 1 lets the list take all the space below the bar.
        root.addView(mList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        mAdapter = new ApplicationAdapter(this);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        mAdapter.reload();

        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        // Registered only after the adapter exists, because the receiver calls into mAdapter.
        registerReceiver(mPackageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mPackageReceiver);
        super.onDestroy();
    }

    private Button stateButton(String text, final State state) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second press of the uninstall button while already in UNINSTALLING acts on the
                // marked entry instead of entering the mode again. Any other press switches the
                // mode and reloads the rows.
                if (state == State.UNINSTALLING && mState == State.UNINSTALLING) {
                    uninstallChecked();
                } else {
                    mState = state;
                    refreshUi(true);
                }
            }
        });
        return button;
    }

    /**
     * Shows the rows of the current state; the adapter calls it once its apps are loaded.
     */
    public void refreshUi(boolean reload) {
        if (reload) {
            mAdapter.reload(mState);
        }
        // invalidateViews redraws the visible rows without reloading them, which is enough after a
        // mark changes.
        mList.invalidateViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppInfo info = mAdapter.getItem(position);
        // A null item is ignored, so such a tap does nothing.
        if (info == null) return;
        if (mState == State.NORMAL) {
            startActivity(info.intent);
        } else if (mState == State.EDITING) {
            // The intent URI is the key of the favorites row: deletion matches it exactly, so it
            // must have the same form as the one inserted.
            String[] args = { info.intent.toUri(0) };
            if (mAdapter.mAppsData.workspaceApps.contains(info)) {
                // The provider notifies after the delete or the insert, and the home screen's
                // observer then rebuilds it.
                getContentResolver().delete(Favorites.CONTENT_URI, Favorites.INTENT + "=?", args);
                mAdapter.removeFromWorkspace(info);
            } else {
                ContentValues values = new ContentValues();
                values.put(Favorites.TITLE, info.title.toString());
                values.put(Favorites.INTENT, args[0]);
                values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_APPLICATION);
                getContentResolver().insert(Favorites.CONTENT_URI, values);
                mAdapter.addToWorkspace(info);
            }
        } else {
            // In UNINSTALLING a tap only toggles the mark and redraws; nothing is removed until
            // the uninstall button is pressed again.
            mAdapter.toggleChecked(position);
            refreshUi(false);
        }
    }

    private void uninstallChecked() {
        int position = mAdapter.getCheckedItemPosition();
        // A negative position means no entry is marked, so nothing is started. Otherwise the
        // system uninstaller gets the app's package as a package: URI.
        if (position >= 0) {
            AppInfo info = mAdapter.getItem(position);
            startActivity(new Intent(Intent.ACTION_DELETE,
                    Uri.fromParts("package", info.componentName.getPackageName(), null)));
        }
    }
}
