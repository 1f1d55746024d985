/*
 * Runs one AsyncTaskPageData's work in two phases: its background callback on the worker thread,
 * then its post-execute callback on the UI thread, with both phases receiving this task.
 */
package com.alririx.launcher3;

import android.os.AsyncTask;
import android.os.Process;

class AppsCustomizeAsyncTask extends AsyncTask<AsyncTaskPageData, Void, AsyncTaskPageData> {
    AppsCustomizeAsyncTask(int p, AsyncTaskPageData.Type type) {
        this.page = p;
        this.threadPriority = Process.THREAD_PRIORITY_DEFAULT;
        this.dataType = type;
    }
    @Override
    protected AsyncTaskPageData doInBackground(AsyncTaskPageData... params) {
        if (params.length != 1) return null;

        params[0].doInBackgroundCallback.run(this, params[0]);
        return params[0];
    }
    @Override
    protected void onPostExecute(AsyncTaskPageData result) {
        result.postExecuteCallback.run(this, result);
    }
    int page;
    int threadPriority;
    AsyncTaskPageData.Type dataType;
    void setThreadPriority(int p) {
        threadPriority = p;
    }
    /**
     * Applies the stored priority to the calling thread; setThreadPriority alone only records the
     * value.
     */
    void syncThreadPriority() {
        Process.setThreadPriority(threadPriority);
    }
}
