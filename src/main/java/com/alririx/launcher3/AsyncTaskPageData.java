/*
 * Holds two callbacks, one for a task's background phase and one for its post-execute phase.
 */
package com.alririx.launcher3;

/**
 * The data an AppsCustomizeAsyncTask works on, with the callbacks of its two phases.
 */
class AsyncTaskPageData {
    enum Type {
    }

    AsyncTaskCallback doInBackgroundCallback;
    AsyncTaskCallback postExecuteCallback;
}
