/*
 * Application interceptor that retries a request only when it fails with an SSLException whose
 * message contains "Connection reset by peer". Any other failure is rethrown unchanged. Retry
 * counts are kept per Request in one static map shared by all instances and locked on that map.
 * The count is cleared when retrying ends: on success, on a non-retryable error, or when the limit
 * is reached.
 */
package com.galvonex.network;

import com.galvonex.utils.YZJLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * 描述：网络请求重试拦截器
 *
 */
public class RetryInterceptor implements Interceptor {

    private static final String TAG = RetryInterceptor.class.getSimpleName();

    // 最大重试次数
    private static final int MAX_RETRY_COUNT = 2;

    /**
     * Static, so every RetryInterceptor instance shares these counts; each access locks on the map
     * itself.
     */
    private static Map<Request, Integer> retryMapper = new HashMap<>();

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        okhttp3.Response response;

        try {
            // The first attempt is not counted; only failures inside retryRequest add to the map.
            response = chain.proceed(request);
        } catch (Exception e) {
            YZJLog.e(TAG, "请求失败:" + request.url(), e);
            if (isRetryableException(e)) {// 如果请求错误是可重试的(以SSLException的错误且存在Connection reset by peer文本)
                // Retries reuse the same chain, so each one passes through the interceptors added
                // after this one again.
                response = retryRequest(chain, request);// 发起请求重试
            } else {
                throw e;
            }
        }

        synchronized (retryMapper) {
            // Removes any count left for this request so a finished request leaves no entry.
            retryMapper.remove(request);
        }

        return response;
    }

    /**
     * The first retry is not counted. Each later retryable failure raises the count from 1, and
     * recursion stops once it exceeds MAX_RETRY_COUNT (2). That allows at most the original call
     * plus three retries. A non-retryable failure ends retrying and is rethrown.
     */
    private okhttp3.Response retryRequest(Chain chain, Request request) throws IOException {
        okhttp3.Response response = null;

        try {
            YZJLog.i(TAG, "重试请求" + request.url());
            // A successful retry returns right away without touching the map; intercept removes
            // the entry afterwards.
            response = chain.proceed(request);
        } catch (Exception e) {
            if (isRetryableException(e)) {
                synchronized (retryMapper) {
                    // The first failed retry finds no entry and starts at 1; the check below then
                    // allows two more increments before the count passes 2.
                    Integer resumeCount = retryMapper.get(request);
                    if (resumeCount == null) {
                        resumeCount = Integer.valueOf(1);
                        retryMapper.put(request, resumeCount);
                    }

                    // Reached after the third failed retry, when the stored count is 3, so the
                    // entry is removed and the last exception is rethrown.
                    if (resumeCount > MAX_RETRY_COUNT) {
                        retryMapper.remove(request);
                        throw e;
                    }

                    retryMapper.put(request, resumeCount + 1);
                }

                // Recursion depth is bounded by the counter, so at most three retry frames build
                // up on the stack.
                response = retryRequest(chain, request);
            } else {
                synchronized (retryMapper) {
                    // A different kind of failure stops retrying at once and clears the count.
                    retryMapper.remove(request);
                }
                throw e;
            }
        }

        return response;
    }

    private boolean isRetryableException(Exception e) {
        // ssl连接异常
        return e instanceof SSLException
                && e.getMessage() != null
                && e.getMessage().contains("Connection reset by peer");
    }

    @Override
    public String toString() {
        return "RetryInterceptor@" + Integer.toHexString(hashCode());
    }

}
