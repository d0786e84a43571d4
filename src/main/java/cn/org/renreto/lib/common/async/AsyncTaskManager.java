/*
 * A single shared instance runs each request's doInBackground on a cached thread pool and hands
 * the outcome back to the main looper. A normal return goes to onSuccess with the returned object.
 * Any Exception becomes the result instead, and the listener may claim it through onIntercept
 * before onFailure is called with REQUEST_ERROR_CODE. The request code travels with every
 * callback, so one listener can tell its own requests apart.
 */
package cn.org.renreto.lib.common.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs OnDataListener.doInBackground off the main thread and reports onSuccess / onFailure on the
 * main thread, with the request code.
 */
public class AsyncTaskManager {

    /** failure state: doInBackground threw */
    public static final int REQUEST_ERROR_CODE = -999;

    private static AsyncTaskManager instance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The context argument is not stored; only the first call of getInstance creates the instance.
     */
    private AsyncTaskManager(Context context) {
    }

    public static synchronized AsyncTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncTaskManager(context);
        }
        return instance;
    }

    public void request(final int requestCode, final OnDataListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                boolean ok;
                try {
                    result = listener.doInBackground(requestCode);
                    ok = true;
                } catch (Exception e) {
                    // The exception itself becomes the result, so onIntercept and onFailure can
                    // inspect what went wrong.
                    result = e;
                    ok = false;
                }
                // The main-thread runnable cannot capture the reassigned locals result and ok, so
                // their values are copied into final variables here.
                final Object r = result;
                final boolean success = ok;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess(requestCode, r);
                        } else if (!listener.onIntercept(requestCode, r)) {
                            listener.onFailure(requestCode, REQUEST_ERROR_CODE, r);
                        }
                    }
                });
            }
        });
    }
}
