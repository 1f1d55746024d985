/*
 * Holds the app lists behind the app list screen: every app, the apps on the workspace, the apps
 * not on it, and the non-system apps, all matched by ComponentName. The addTo* helpers apply the
 * AppFilter and skip duplicates. addPackage, updatePackage and removePackage reconcile the lists
 * with the package manager's current launcher activities for one package, evicting or refreshing
 * IconCache entries along the way. Callers read and sort the public lists directly, and clear()
 * resets all four before a full rebuild.
 */
package com.alririx.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class AppsDataList {
	/**
	 * Every launchable app, and the lookup source for updatePackage.
	 */
	public ArrayList<AppInfo> allApps = new ArrayList<AppInfo>();
	public ArrayList<AppInfo> workspaceApps = new ArrayList<AppInfo>();
	public ArrayList<AppInfo> nonWorkspaceApps = new ArrayList<AppInfo>();
	/**
	 * Apps whose application lacks FLAG_SYSTEM, shown in the adapter's uninstall mode.
	 */
	public ArrayList<AppInfo> nonSysApps = new ArrayList<AppInfo>();

    private IconCache mIconCache;

    private AppFilter mAppFilter;

	public AppsDataList(IconCache iconCache, AppFilter appFilter) {
        mIconCache = iconCache;
        mAppFilter = appFilter;
	}
	
    /**
     * Adds the app only when the filter, if any, accepts the component and no entry with the same
     * component is already present. The other three addTo* methods apply the same rule to their
     * own list.
     */
    public void addToAll(AppInfo appInfo) {
        if ((mAppFilter == null || mAppFilter.shouldShowApp(appInfo.componentName))
                && !findActivity(allApps, appInfo.componentName)) {
            allApps.add(appInfo);
        }
    }
	
	public void addToWorkspace(AppInfo appInfo) {
        if ((mAppFilter == null || mAppFilter.shouldShowApp(appInfo.componentName))
                && !findActivity(workspaceApps, appInfo.componentName)) {
            workspaceApps.add(appInfo);
		}
	}
	
	public void addToNonWorkspace(AppInfo appInfo) {
        if ((mAppFilter == null || mAppFilter.shouldShowApp(appInfo.componentName))
                && !findActivity(nonWorkspaceApps, appInfo.componentName)) {
            nonWorkspaceApps.add(appInfo);
		}
	}

    public void addToNonSys(AppInfo appInfo) {
        if ((mAppFilter == null || mAppFilter.shouldShowApp(appInfo.componentName))
                && !findActivity(nonSysApps, appInfo.componentName)) {
            nonSysApps.add(appInfo);
        }
    }

    /**
     * Appends every launcher activity of the package to allApps, to nonWorkspaceApps unless it is
     * already in workspaceApps, and to nonSysApps unless it is a system app. This path skips the
     * filter and duplicate check of the addTo* helpers, and an empty result adds nothing.
     */
    public void addPackage(Context context, String packageName) {
        final List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);

        if (matches.size() > 0) {
            for (ResolveInfo info : matches) {
                AppInfo applicationInfo = new AppInfo(context.getPackageManager(),
                        info, mIconCache, null);
                allApps.add(applicationInfo);

                if (!isOnWorkspace(info)) {
                    nonWorkspaceApps.add(applicationInfo);
                }

                if (!isSystemApp(applicationInfo)) {
                    nonSysApps.add(applicationInfo);
                }
            }
        }
    }

    /**
     * Reconciles a changed package in two passes: first it drops entries whose activity class is
     * gone, then it adds new activities or refreshes existing ones; a package with no launcher
     * activities left is removed entirely. Example: old activities {A, B}, new {B, C}: A leaves
     * every list, B gets a fresh title and icon, and C goes into allApps, nonWorkspaceApps and, if
     * not a system app, nonSysApps.
     */
    public void updatePackage(Context context, String packageName) {
        final List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);

        if(matches.size() > 0){
            removeFromListIfNecessary(allApps, matches, packageName);
            removeFromListIfNecessary(nonSysApps, matches, packageName);
            removeFromListIfNecessary(nonWorkspaceApps, matches, packageName);
            removeFromListIfNecessary(workspaceApps, matches, packageName);

            final int count = matches.size();
            for (int i=0; i<count; i++) {
                final ResolveInfo info = matches.get(i);
                AppInfo applicationInfo = findApplicationInfoLocked(
                        info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                if (applicationInfo == null) {
                    applicationInfo = new AppInfo(context.getPackageManager(),
                            info, mIconCache, null);
                    addToAll(applicationInfo);
                    addToNonWorkspace(applicationInfo);
                    if (!isSystemApp(applicationInfo)) {
                        addToNonSys(applicationInfo);
                    }
                } else {
                    // Evicts the cached entry before reloading title and icon into the existing
                    // AppInfo, which keeps its place in every list.
                    mIconCache.remove(applicationInfo.componentName);
                    mIconCache.getTitleAndIcon(applicationInfo, info, null);
                }
            }
        } else {
            removePackage(packageName);
        }
    }

    /**
     * Drops every entry of the package from all four lists, then flushes the icon cache. Each loop
     * walks backwards, so removing index i never shifts an entry not yet visited.
     */
    public void removePackage(String packageName) {
        ArrayList<AppInfo> allApps = this.allApps;
        for (int i=allApps.size()-1; i>=0; i--) {
            AppInfo applicationInfo = allApps.get(i);
            // allApps matches through the intent's component, while the other lists use
            // componentName.
            final ComponentName component = applicationInfo.intent.getComponent();
            if (packageName.equals(component.getPackageName())) {
                allApps.remove(i);
            }
        }

        ArrayList<AppInfo> workspaceApps = this.workspaceApps;
        for (int i=workspaceApps.size()-1; i>=0; i--) {
            AppInfo applicationInfo = workspaceApps.get(i);
            final ComponentName component = applicationInfo.componentName;
            if (packageName.equals(component.getPackageName())) {
                workspaceApps.remove(i);
            }
        }

        ArrayList<AppInfo> nonWorkspaceApps = this.nonWorkspaceApps;
        for (int i=nonWorkspaceApps.size()-1; i>=0; i--) {
            AppInfo applicationInfo = nonWorkspaceApps.get(i);
            final ComponentName component = applicationInfo.componentName;
            if (packageName.equals(component.getPackageName())) {
                nonWorkspaceApps.remove(i);
            }
        }

        ArrayList<AppInfo> nonSysApps = this.nonSysApps;
        for (int i=nonSysApps.size()-1; i>=0; i--) {
            AppInfo applicationInfo = nonSysApps.get(i);
            final ComponentName component = applicationInfo.componentName;
            if (packageName.equals(component.getPackageName())) {
                nonSysApps.remove(i);
            }
        }

        mIconCache.flush();
    }

    /**
     * Removes from appList the package's entries whose activity class no longer appears in
     * appInfos, evicting each one from the icon cache. Comparing class names alone is enough
     * because the package name was already checked.
     */
    private void removeFromListIfNecessary(ArrayList<AppInfo> appList,
                                           List<ResolveInfo> appInfos, String packageName) {
        AppInfo applicationInfo;
        ComponentName component;
        for (int i=appList.size()-1; i>=0; i--) {
            applicationInfo = appList.get(i);
            component = applicationInfo.intent.getComponent();
            if (packageName.equals(component.getPackageName())) {
                if (!findActivity(appInfos, component)) {
                    mIconCache.remove(component);
                    appList.remove(i);
                }
            }
        }
    }

    /**
     * Linear scan for an entry with an equal ComponentName, used by the duplicate checks in the
     * addTo* helpers.
     */
    private static boolean findActivity(ArrayList<AppInfo> applications, ComponentName component) {
        final int N = applications.size();
        for (int i=0; i<N; i++) {
            final AppInfo info = applications.get(i);
            if (info.componentName.equals(component)) {
                return true;
            }
        }
        return false;
    }

    private static boolean findActivity(List<ResolveInfo> apps, ComponentName component) {
        final String className = component.getClassName();
        for (ResolveInfo info : apps) {
            final ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo.name.equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Launcher activities of one package. The result is never null; it is an empty list when the
     * query returns nothing.
     */
    static List<ResolveInfo> findActivitiesForPackage(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);

        final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
        return apps != null ? apps : new ArrayList<ResolveInfo>();
    }

    /**
     * Searches allApps only, matching both package and class name; returns null when there is no
     * match.
     */
    private AppInfo findApplicationInfoLocked(String packageName, String className) {
        for (AppInfo applicationInfo: allApps) {
            final ComponentName component = applicationInfo.intent.getComponent();
            if (packageName.equals(component.getPackageName()) &&
                    className.equals(component.getClassName())) {
                return applicationInfo;
            }
        }
        return null;
    }

    /**
     * True when workspaceApps already holds the activity's component.
     */
    boolean isOnWorkspace(ResolveInfo resolveInfo) {
        final String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
        final ComponentName comp = new ComponentName(pkgName, resolveInfo.activityInfo.name);
        for (AppInfo appInfo : workspaceApps) {
            if (appInfo.componentName.equals(comp)) {
                return true;
            }
        }

        return false;
    }

    boolean isSystemApp(AppInfo appInfo) {
        return (appInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Empties all four lists; the loader calls it first, so each load starts from empty lists.
     */
    public void clear() {
        allApps.clear();
        workspaceApps.clear();
        nonWorkspaceApps.clear();
        nonSysApps.clear();
    }
}
