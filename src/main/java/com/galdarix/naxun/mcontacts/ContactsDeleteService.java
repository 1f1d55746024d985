/*
 * Deletes raw contacts whose ids arrive as a long array extra, in batches of at most 20 ids per
 * delete call. It runs as a foreground service, and its screen-dim wake lock is held while the
 * deletes run.
 */
package com.galdarix.naxun.mcontacts;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ContactsDeleteService extends IntentService {
    /**
     * Created once in onCreate; onHandleIntent acquires it and releases it for each intent.
     */
    private PowerManager.WakeLock mWakeLock;

    public ContactsDeleteService() {
        super("ContactDeleteService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        startForeground(1, new Notification());

        mWakeLock = ((PowerManager) getApplicationContext().getSystemService(
                Context.POWER_SERVICE)).newWakeLock(PowerManager.ON_AFTER_RELEASE
                | PowerManager.SCREEN_DIM_WAKE_LOCK, "ContactsDeleteService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopForeground(true);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // A missing extra gives a null array, and ids.length requires it to be present.
        long[] ids = intent.getLongArrayExtra("com.galdarix.naxun.mcontacts.ids");
        int bundlecount = 20;
        int count = 0;
        int deleteCount = 0;
        StringBuilder whereBuilder = null;
        ArrayList<String> whereArgs = null;
        String[] questionMarks = null;

        mWakeLock.acquire();

        // delete in batches of at most bundlecount raw contacts
        for (int i = 0; i < ids.length; i++) {
            ++count;

            // The delete fires on a full batch or on the final, partial one. With 45 ids, batches
            // of 20 and 20 run first. At the last id, count is 5 and deleteCount is 40, and 45 >=
            // 45 flushes the remaining 5.
            if ((count >= bundlecount)
                    || ((count < bundlecount) && (deleteCount + count >= ids.length))) {
                whereBuilder = new StringBuilder();
                whereArgs = new ArrayList<String>();
                questionMarks = new String[count];

                for (int s = 0; s < count; s++) {
                    whereArgs.add(String.valueOf(ids[s + deleteCount]));
                }

                Arrays.fill(questionMarks, "?");

                // Data._ID and RawContacts._ID are both the column "_id", so the IN list matches
                // raw contact ids. Binding them as arguments keeps the number of "?" equal to
                // count.
                whereBuilder.append(ContactsContract.Data._ID).append(" IN (")
                        .append(TextUtils.join(",", questionMarks)).append(")");
                getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI,
                        whereBuilder.toString(), whereArgs.toArray(new String[0]));

                deleteCount = deleteCount + count;
                count = 0;
            } else {
                continue;
            }
        }

        // Releases the lock only if it is still held.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
}
