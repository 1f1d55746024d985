/*
 * Callback used for both phases of AppsCustomizeAsyncTask, receiving the task and its page data.
 */
package com.alririx.launcher3;

interface AsyncTaskCallback {
    void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data);
}
