/*
 * When the launcher provider exists, turns an optional workspace XML name from the intent into a
 * resource id. It then has the provider load default favourites on a new thread.
 */
package com.alririx.launcher3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class PreloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final LauncherProvider provider = LauncherAppState.getLauncherProvider();
        if (provider != null) {
            String spName
                    = intent.getStringExtra("com.alririx.launcher3.action.EXTRA_WORKSPACE_NAME");
            // A missing or empty name, or one with no matching xml resource, gives 0, which is
            // passed to the provider as is.
            final int workspaceResId = !TextUtils.isEmpty(spName) ?
                    context.getResources().getIdentifier(spName, "xml", "com.alririx.launcher3") : 0;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    provider.loadDefaultFavoritesIfNecessary(workspaceResId);
                }
            }).start();
        }
    }
}
