/*
 * Two comparators that sort apps by title using the default locale's collation.
 */
package com.alririx.launcher3;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The launcher's orderings of apps by name.
 */
public class LauncherModel {
    public static class ApplicationNameComparator implements Comparator<AppInfo> {
        private final Collator mCollator = Collator.getInstance();

        public int compare(AppInfo a, AppInfo b) {
            int result = mCollator.compare(a.title.toString(), b.title.toString());
            // Equal titles fall back to the component name, so two different components never
            // compare as equal.
            return result != 0 ? result : a.componentName.compareTo(b.componentName);
        }
    }

    public static class ShortcutNameComparator implements Comparator<ResolveInfo> {
        private final Collator mCollator = Collator.getInstance();
        private final PackageManager mPackageManager;
        /**
         * Labels are cached per ResolveInfo, so during one sort each label is loaded once instead
         * of at every comparison.
         */
        private final HashMap<Object, CharSequence> mLabelCache = new HashMap<Object, CharSequence>();

        public ShortcutNameComparator(PackageManager pm) {
            mPackageManager = pm;
        }

        public int compare(ResolveInfo a, ResolveInfo b) {
            // Unlike ApplicationNameComparator this has no tie-break, so equal labels compare as
            // 0.
            return mCollator.compare(label(a).toString(), label(b).toString());
        }

        private CharSequence label(ResolveInfo info) {
            CharSequence label = mLabelCache.get(info);
            if (label == null) {
                label = info.loadLabel(mPackageManager);
                mLabelCache.put(info, label);
            }
            return label;
        }
    }
}
