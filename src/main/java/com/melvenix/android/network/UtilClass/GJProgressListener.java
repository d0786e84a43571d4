package com.melvenix.android.network.UtilClass;

/**
 * Bytes written so far of a request body.
 */
public interface GJProgressListener {
    void transferred(long hasPass, long sum);
}
