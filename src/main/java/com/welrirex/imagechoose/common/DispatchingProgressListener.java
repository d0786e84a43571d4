/*
 * Routes each url's download byte counts to the UIProgressListener registered for that url, and
 * posts the report to the main thread. Two static maps, guarded by the class lock, hold this state
 * for every instance: the listener for each url and the last progress step reported for it. A
 * caller must call expect before bytes arrive, because reads for an unregistered url are dropped.
 * The caller must later call forget, which clears both entries. update reports the final read
 * every time, and reports earlier reads only when needsDispatch sees the progress step change.
 */
package com.welrirex.imagechoose.common;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Hands the bytes read for a url to the UIProgressListener that expects that url, on the main
 * thread and no more often than the listener's granularity asks.
 */
public class DispatchingProgressListener implements ResponseProgressListener {
    private static final Map<String, UIProgressListener> LISTENERS = new HashMap<>();
    private static final Map<String, Long> PROGRESSES = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized void expect(String url, UIProgressListener listener) {
        LISTENERS.put(url, listener);
    }

    public static synchronized void forget(String url) {
        LISTENERS.remove(url);
        PROGRESSES.remove(url);
    }

    @Override
    public void update(HttpUrl url, final long bytesRead, final long contentLength) {
        String key = url.toString();
        final UIProgressListener listener;
        synchronized (DispatchingProgressListener.class) {
            listener = LISTENERS.get(key);
            if (listener == null) {
                return;
            }
            // A read that reaches the length is always dispatched, and the url's step is cleared.
            // An unknown length of -1 also lands here, so every read is dispatched.
            if (contentLength <= bytesRead) {
                PROGRESSES.remove(key);
            } else if (!needsDispatch(key, bytesRead, contentLength, listener.getGranualityPercentage())) {
                return;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(bytesRead, contentLength);
            }
        });
    }

    private static boolean needsDispatch(String key, long current, long total, float granularity) {
        if (granularity == 0 || current == 0 || total == current) {
            return true;
        }
        // Steps are percent divided by granularity. At 1.0 with total 1000, reading 237 gives 23.7
        // and step 23, 239 still gives step 23 and is skipped, and 240 gives step 24 and is
        // dispatched.
        float percent = 100f * current / total;
        long currentProgress = (long) (percent / granularity);
        Long lastProgress = PROGRESSES.get(key);
        if (lastProgress == null || currentProgress != lastProgress) {
            PROGRESSES.put(key, currentProgress);
            return true;
        }
        return false;
    }
}
