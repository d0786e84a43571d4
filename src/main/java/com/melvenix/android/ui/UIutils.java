/*
 * Static 900 ms guards against double taps and repeated activity starts. Each rejected repeat is
 * logged and tracked as a doubleclick event.
 */
package com.melvenix.android.ui;

import android.content.Context;

import com.melvenix.android.util.TrackUtil;
import com.galvonex.utils.YZJLog;

public class UIutils {
    /**
     * Shared by every caller of isDuplicateClick in the process, so a click anywhere within 900 ms
     * of the last accepted one counts as a duplicate.
     */
    private static long lastClickTimeInMs;
    private final static String TAG = UIutils.class.getSimpleName();

    public static boolean isDuplicateClick() {
        long currentTimeInMs = System.currentTimeMillis();
        // Only accepted clicks move the stamp. After an accepted click at t, clicks at t+600 and
        // t+1000 give true and then false.
        boolean isDuplicate = currentTimeInMs - lastClickTimeInMs < 900;
        if (isDuplicate) {
            YZJLog.d(TAG, "========= DuplicateClick ============" + (currentTimeInMs - lastClickTimeInMs));
            TrackUtil.traceEvent("doubleclick");
        } else {
            lastClickTimeInMs = currentTimeInMs;
        }
        return isDuplicate;
    }

    public static boolean isDuplicateStart(long[] lastStartTimeInMs, boolean isSameActivityWithLastTime) {
        long currentTimeInMs = System.currentTimeMillis();
        boolean isDuplicateStart = isSameActivityWithLastTime && (currentTimeInMs - lastStartTimeInMs[0] < 900);
        if (!isDuplicateStart) {
            lastStartTimeInMs[0] = currentTimeInMs;
        } else {
            YZJLog.d(TAG, "========= DuplicateStart =========" + (currentTimeInMs - lastStartTimeInMs[0]));
            TrackUtil.traceEvent("doubleclick");
        }
        return isDuplicateStart;
    }

    public static void disableDuplicateCheckOnce(Context context) {
        // Null and contexts of other types are ignored.
        if (context != null) {
            if (context instanceof MelveNixFragmentActivity) {
                ((MelveNixFragmentActivity) context).disableDuplicateCheckOnce();
            } else if (context instanceof KDBaseActivity) {
                ((KDBaseActivity) context).disableDuplicateCheckOnce();
            } else if (context instanceof KDBaseFragmentActivity) {
                ((KDBaseFragmentActivity) context).disableDuplicateCheckOnce();
            }
        }
    }
}
