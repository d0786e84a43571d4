/*
 * Reads the Date header of every response that passes through the OkHttp chain and turns it into
 * epoch milliseconds. When that server time is more than ten seconds away from the last stored
 * server time, it saves the new server time and the local-minus-server offset through AppPrefs. A
 * parse failure is only logged, and the response is returned unchanged either way.
 */
package com.galvonex.network;

import com.melvenix.android.data.prefs.AppPrefs;
import com.galvonex.utils.YZJLog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Interceptor;

/**
 * 描述：校正系统时间
 *
 */
public class ClockInterceptor implements Interceptor {

    private static final String TAG = "ClockInterceptor";
    // 频率差，单位：毫秒
    private static final long FREQ_DIFF = 10 * 1000;
    /**
     * SimpleDateFormat is not thread-safe, so every parse locks on this one shared instance.
     * Locale.ENGLISH lets it read the English day and month abbreviations that HTTP Date values
     * use.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        // The request is sent first, so the clock values are only updated after a response
        // arrives.
        okhttp3.Response resp = chain.proceed(chain.request());

        try {
            // 服务器端时间
            String date = resp.header("Date");
            long serverTime;
            synchronized (SDF) {
                // A missing Date header passes null here; that, or any value that doesn't fit the
                // pattern, throws and is caught below.
                serverTime = SDF.parse(date).getTime();
            }
            // 服务器时间校正
            if (Math.abs(serverTime - AppPrefs.getServerClockTime()) > FREQ_DIFF) {
                // The check compares against the stored server time, not the local clock. Example:
                // stored 100,000 ms and header 115,000 ms differ by 15,000, which exceeds
                // FREQ_DIFF, so both values are rewritten; a gap of 10,000 or less changes
                // nothing.
                AppPrefs.setServerClockTime(serverTime);
                // Local 120,000 ms with server 115,000 ms stores an offset of 5,000.
                AppPrefs.setDiffTimeFromServer(new Date().getTime() - serverTime);
            }
        } catch (Exception e) {
            YZJLog.e(TAG, "从Header上解析Date失败！！！", e);
        }

        return resp;
    }

}
