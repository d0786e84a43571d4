package com.melvenix.android.util;

import android.os.AsyncTask;

/**
 * Runs AsyncTasks on the thread pool instead of the serial executor.
 */
public class AsyncTaskUtils {
    @SafeVarargs
    public static <P, G, R> AsyncTask<P, G, R> executeAsyncTask(AsyncTask<P, G, R> task, P... params) {
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
