/*
 * Supplies the rows of an app list whose content and row icons depend on an AllAppsActivity state.
 * A background LoadDataAsyncTask queries every launcher activity, checks each against the
 * launcher's favorites table and sorts it into the lists of an AppsDataList. On the UI thread,
 * invalidateData then swaps that data in and refreshes the hosting activity. reload(state) picks
 * which of those lists the adapter shows, as a copy, and getView draws each row according to
 * mState. Package add, remove and update calls and workspace moves edit the shared AppsDataList,
 * re-sort all its lists and rebuild the shown copy.
 */
package com.alririx.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.fb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter listing the launchable applications, shown differently per state.
 */
public class ApplicationAdapter extends BaseAdapter {
	/**
	 * Rows currently shown, a copy of one or two AppsDataList lists chosen by reload or
	 * invalidateData; edits to mAppsData appear here only after the list is rebuilt.
	 */
	ArrayList<AppInfo> mAppsList = new ArrayList<AppInfo>(); 

	/**
	 * Full categorized data, replaced as a whole when a background load finishes and edited in
	 * place by the package and workspace methods.
	 */
	AppsDataList mAppsData;

    /**
     * Row mode read by getView; it is assigned only in reload(state).
     */
    AllAppsActivity.State mState = AllAppsActivity.State.NORMAL;

    /**
     * Checked row positions for uninstall mode, keyed by position in mAppsList; created lazily and
     * cleared when the list is rebuilt for UNINSTALLING or packages are removed.
     */
    SparseBooleanArray mCheckedStates;

    private IconCache mIconCache;

    private AppFilter mAppFilter;

	Context mContext;
	LayoutInflater mInflater;

    /**
     * Queried directly for favorites rows to decide whether an app counts as being on the
     * workspace.
     */
    private LauncherProvider mProvider;
	
	/**
	 * The context must be an AllAppsActivity, because invalidateData casts it to refresh the UI.
	 * The initial AppsDataList stays empty until reload() runs the background load.
	 */
	public ApplicationAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);

        LauncherAppState app = LauncherAppState.getInstance();
        mIconCache = app.getIconCache();

        mProvider = LauncherAppState.getLauncherProvider();

        // The filter class is named by a string resource and passed to every AppsDataList, so its
        // addTo* helpers can skip apps the filter rejects.
        mAppFilter = AppFilter.loadByName(
                context.getString(R.string.app_filter_class));

        mAppsData = new AppsDataList(mIconCache, mAppFilter);

	}

    @Override
    public int getCount() {
        return mAppsList.size();
    }

    @Override
    public AppInfo getItem(int position) {
        // Returns null instead of throwing for positions past the end of the list.
        return mAppsList != null && position < mAppsList.size()
                ? mAppsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewAndInfoHolder holder;
        // A row is inflated only when no recycled view is offered. The holder stored as the view's
        // tag avoids repeated findViewById calls when the view is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.apps_list_item, null);

            holder = new ViewAndInfoHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.list_item_app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.list_item_app_name);
            holder.action = (ImageView) convertView.findViewById(R.id.list_item_action);
            holder.selecte = (ImageView) convertView.findViewById(R.id.list_item_selecte);

            convertView.setTag(holder);
        } else {
            holder = (ViewAndInfoHolder) convertView.getTag();
        }

        if (position >= 0 && position < mAppsList.size()) {
            AppInfo info = mAppsList.get(position);
            holder.icon.setImageBitmap(info.iconBitmap);
            holder.name.setText(info.title);
            holder.info = mAppsList.get(position);

            Log.i("ziven", "ApplicationAdapter, getView, mState: " + mState);
            // The name's right margin is set for every state and written back below, because a
            // recycled row keeps whatever margin its previous state left.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)
                    holder.name.getLayoutParams();
            // Normal mode hides both icons and uses a 22 px right margin.
            if (mState == AllAppsActivity.State.NORMAL) {
                showView(holder.action, false);
                showView(holder.selecte, false);

                param.setMargins(param.leftMargin, param.topMargin, 22, param.bottomMargin);
            } else if (mState == AllAppsActivity.State.EDITING) {
                // Each bind fetches the transition drawable and runs it with zero duration to its
                // end state for apps already in mAppsData.workspaceApps, or resets it to its start
                // for the rest, so the icon reflects workspace membership.
                TransitionDrawable actionDrawable = (TransitionDrawable)
                        mContext.getResources().getDrawable(R.drawable.list_item_action);
                if (mAppsData.workspaceApps.contains(holder.info)) {
                    actionDrawable.startTransition(0);
                } else {
                    actionDrawable.resetTransition();
                }
                holder.action.setImageDrawable(actionDrawable);
                // Shows the action icon and hides the selection icon.
                showOrHideActionView(holder, true);

                param.setMargins(param.leftMargin, param.topMargin, 72, param.bottomMargin);
            } else if (mState == AllAppsActivity.State.UNINSTALLING) {
                // Uninstall mode swaps in the selection icon. Its selected state mirrors
                // mCheckedStates for this position, so under the single-check rule of
                // toggleChecked at most one row appears selected.
                holder.selecte.setImageResource(R.drawable.list_item_select);
                showOrHideActionView(holder, false);

                if (mCheckedStates != null && mCheckedStates.get(position)) {
                    holder.selecte.setSelected(true);
                } else {
                    holder.selecte.setSelected(false);
                }

                param.setMargins(param.leftMargin, param.topMargin, 72, param.bottomMargin);
            }
            holder.name.setLayoutParams(param);

            Log.d("ApplicationAdapter", "[ZIVEN], getView position: " + position + "," +
                    "view " + convertView);
        } else {
            convertView = null;
        }
        return convertView;
    }

    /**
     * Changes visibility only when it differs from the current value. Hidden means GONE, so a
     * hidden icon takes no space. Null views are ignored.
     */
    private void showView(View view, boolean show) {
        if (view != null) {
            if (show) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                if (view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Keeps the two row icons exclusive: one is shown and the other is gone.
     */
    private void showOrHideActionView(ViewAndInfoHolder holder, boolean show) {
        showView(holder.action, show);
        showView(holder.selecte, !show);
    }

    /**
     * Called on the UI thread from onPostExecute. It adopts the freshly loaded data, shows its
     * non-workspace apps, and asks the hosting AllAppsActivity to refresh.
     */
    private void invalidateData(AppsDataList appsDataList) {
        mAppsData = appsDataList;
        mAppsList = (ArrayList<AppInfo>) appsDataList.nonWorkspaceApps.clone();

        notifyDataSetChanged();
        ((AllAppsActivity) mContext).refreshUi(true);
    }
    /**
     * Starts a full background reload; the request is ignored while a load is already running.
     */
    public void reload() {
        asyncLoadData();
    }

    /**
     * Rebuilds the shown copy from the current mAppsData for the given state without querying
     * packages. Example: in EDITING with workspace apps [A, B] and others [C], the rows are A, B,
     * C, and each part keeps its own sorted order.
     */
    public void reload(AllAppsActivity.State state) {
        if (state == AllAppsActivity.State.NORMAL) {
            mAppsList = (ArrayList<AppInfo>) mAppsData.nonWorkspaceApps.clone();
        } else if (state == AllAppsActivity.State.EDITING) {
            mAppsList = (ArrayList<AppInfo>) mAppsData.workspaceApps.clone();
            mAppsList.addAll((ArrayList<AppInfo>) mAppsData.nonWorkspaceApps.clone());
        } else if (state == AllAppsActivity.State.UNINSTALLING) {
            // Uninstall mode lists only non-system apps and starts with nothing checked, since old
            // positions would point at different rows.
            mAppsList = (ArrayList<AppInfo>) mAppsData.nonSysApps.clone();
            if (mCheckedStates == null) {
                mCheckedStates = new SparseBooleanArray();
            } else {
                mCheckedStates.clear();
            }
        }
        mState = state;

        notifyDataSetChanged();
    }

    /**
     * Single-choice toggle that keeps at most one position checked. Example: with {3} checked,
     * toggling 3 clears it and toggling 5 leaves {5}; with nothing checked, toggling 4 gives {4}.
     */
    public void toggleChecked(int position) {
        if (mCheckedStates == null) {
            mCheckedStates = new SparseBooleanArray();
            mCheckedStates.put(position, true);
        } else if (mCheckedStates.size() == 0) {
            mCheckedStates.put(position, true);
        } else {
            int oldKey = mCheckedStates.keyAt(0);
            mCheckedStates.clear();

            if (oldKey != position) {
                mCheckedStates.put(position, true);
            }
        }
   }

    /**
     * Returns the one checked position, or -1 when none is checked or the states were never
     * created.
     */
    public int getCheckedItemPosition() {
        return mCheckedStates != null && mCheckedStates.size() == 1
                ? mCheckedStates.keyAt(0) : -1;
    }

    /**
     * The last started load, consulted so that only one load runs at a time.
     */
    private LoadDataAsyncTask mAsyncTask;

    private void asyncLoadData() {
        // A task counts as running from the start of doInBackground until onPostExecute finishes.
        // Otherwise a new task is created, since an AsyncTask instance can execute only once.
        if (mAsyncTask == null || !mAsyncTask.isRunning()) {
            mAsyncTask = new LoadDataAsyncTask();
            mAsyncTask.execute();
        }
    }

    /**
     * Adds each package's launcher activities to mAppsData, then re-sorts and rebuilds the shown
     * list for the current state.
     */
    public void addPackage(Context context, String[] pkgs) {
        int N = pkgs.length;
        for (int i = 0; i < N; i++) {
            Log.i("ziven", "ApplicationAdapter,addPackage: " + pkgs[i]);
            mAppsData.addPackage(context, pkgs[i]);
        }

        reorderAndReload();

        reload(mState);
    }

    /**
     * Checked positions are cleared because removing rows shifts the positions of the rows after
     * them.
     */
    public void removePackage(Context context, String[] pkgs) {
        for (int i = 0; i < pkgs.length; i++) {
            Log.i("ziven", "ApplicationAdapter,removePackage: " + pkgs[i]);
            mAppsData.removePackage(pkgs[i]);
        }

        if (mCheckedStates != null) {
            mCheckedStates.clear();
        }

        reorderAndReload();
    }

    public void updatePackage(Context context, String[] pkgs) {
        for (int i = 0; i < pkgs.length; i++) {
            Log.i("ziven", "ApplicationAdapter,updatePackage: " + pkgs[i]);
            mAppsData.updatePackage(context, pkgs[i]);
        }

        reorderAndReload();
    }

    /**
     * Moves the app from the workspace list to the non-workspace list. ArrayList.remove matches
     * the entry by equals, and the favorites table is not touched.
     */
    public void removeFromWorkspace(AppInfo appInfo) {
        mAppsData.workspaceApps.remove(appInfo);
        mAppsData.nonWorkspaceApps.add(appInfo);

        reorderAndReload();
    }

    public void addToWorkspace(AppInfo appInfo) {
        mAppsData.workspaceApps.add(appInfo);
        mAppsData.nonWorkspaceApps.remove(appInfo);

        reorderAndReload();
    }

    /**
     * Sorts all four lists by app name with LauncherModel's comparator, then rebuilds mAppsList,
     * so every change path leaves the lists in name order.
     */
    private void reorderAndReload() {
        Comparator<AppInfo> mComparator = new LauncherModel.ApplicationNameComparator();
        Collections.sort(mAppsData.allApps, mComparator);
        Collections.sort(mAppsData.workspaceApps, mComparator);
        Collections.sort(mAppsData.nonWorkspaceApps, mComparator);
        Collections.sort(mAppsData.nonSysApps, mComparator);

        reload(mState);
    }

    /**
     * Asks the launcher provider for a favorites row whose stored intent URI equals the launcher
     * intent built for this component and whose itemType is one of the two given values. Any row
     * gives true; a null cursor gives false.
     */
    public boolean isAppOnWorkspace(ComponentName componentName) {
        final Intent intent = genIntentFromComponent(componentName);

        boolean result = false;

        final String[] cols = new String[] { "intent" };
        final String sel = "(intent = ?) AND (itemType = ? OR itemType = ?)";
        // Matching is by exact URI string, so the action, category, flags and component set in
        // genIntentFromComponent must produce the same text as the stored intents.
        final String[] selArgs = new String[] { intent.toUri(0),
                String.valueOf(1),
                String.valueOf(LauncherSettings.Favorites.ITEM_TYPE_APPLICATION),
        };

        final Cursor c = mProvider.query(LauncherSettings.Favorites.CONTENT_URI,
                cols, sel, selArgs, null);

        if (c != null) {
            boolean found;
            try {
                // Only the existence of a row matters, and the cursor is closed even if moving
                // throws.
                found = c.moveToFirst();
            } finally {
                c.close();
            }
            Log.d("ApplicationAdapter", "[ZIVEN]isAppOnWorkspace, component " + componentName +
                ", result " + found);

            result = found;
        }

        return result;
    }

    public boolean isAppOnWorkspace(ResolveInfo resolveInfo) {

        final String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
        final ComponentName compName = new ComponentName(pkgName, resolveInfo.activityInfo.name);

        return isAppOnWorkspace(compName);
    }

    /**
     * Builds the launcher start intent for a component: MAIN action, LAUNCHER category, and the
     * new-task and reset-if-needed flags. Returns null for a null component.
     */
    private static Intent genIntentFromComponent(ComponentName componentName) {
        Intent intent = null;
        if (componentName != null) {
            intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setComponent(componentName);

            Log.d("ApplicationAdapter", "[ZIVEN]genIntentFromComponent, intent " + intent.toUri(0));
        }

        return intent;
    }

    /**
     * True when the owning application carries FLAG_SYSTEM.
     */
    private boolean isSystemApp(ResolveInfo resolveInfo) {
        int flags = resolveInfo.activityInfo.applicationInfo.flags;
        return (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Holds the views of a list row and the app shown in it, for re-using views.
     */
    static class ViewAndInfoHolder {
        ImageView icon;
        TextView name;
        ImageView action;
        ImageView selecte;
        AppInfo info;
    }

    /**
     * One-shot loader that builds a complete AppsDataList off the UI thread and hands it to
     * invalidateData on completion.
     */
    class LoadDataAsyncTask extends AsyncTask<Object, Object, AppsDataList> {

        /**
         * Set in doInBackground and cleared in onPostExecute; asyncLoadData reads it to avoid
         * starting a second load.
         */
        private boolean mIsRunning = false;
        private AppsDataList mBgAppsDataList =
                new AppsDataList(mIconCache, mAppFilter);

        public boolean isRunning() {
            return mIsRunning;
        }

        @Override
        protected AppsDataList doInBackground(Object... params) {
            mIsRunning = true;

            // Label cache passed to every AppInfo constructed in this run.
            HashMap<Object, CharSequence> mLabelCache = new HashMap<Object, CharSequence>();
            PackageManager packageManager = mContext.getPackageManager();

            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            mBgAppsDataList.clear();

            // All activities answering MAIN/LAUNCHER, sorted by label before the lists are filled,
            // so each list starts in that order.
            final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
            if (apps != null && !apps.isEmpty()) {
                Collections.sort(apps,
                        new LauncherModel.ShortcutNameComparator(packageManager));

                for (int i = 0; i < apps.size(); i++) {
                    final ResolveInfo app = apps.get(i);
                    AppInfo info = new AppInfo(packageManager, app, mIconCache, mLabelCache);
                    mBgAppsDataList.addToAll(info);

                    // Runs one provider query per app. Each app goes to either the workspace or
                    // the non-workspace list, and also to nonSysApps when it is not a system app.
                    if (isAppOnWorkspace(app)) {
                        mBgAppsDataList.addToWorkspace(info);
                    } else {
                        mBgAppsDataList.addToNonWorkspace(info);
                    }

                    if (!isSystemApp(app)) {
                        mBgAppsDataList.addToNonSys(info);
                    }
                }
                Log.i("ziven", "doInbackground workspaceList: " + mBgAppsDataList.workspaceApps);
            }

            return mBgAppsDataList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(AppsDataList result) {
            // Runs on the UI thread. The running flag is cleared only after the new data has been
            // installed.
            invalidateData(result);

            mIsRunning = false;
        }
    }
}
