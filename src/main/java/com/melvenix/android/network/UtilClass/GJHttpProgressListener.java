package com.melvenix.android.network.UtilClass;

import com.melvenix.android.network.base.GJHttpBasePacket;

/**
 * Progress of an engine's upload or download, on the main thread.
 */
public interface GJHttpProgressListener {
    void transferred(int id, Object object, GJHttpBasePacket packet, long hasPass, long sum);
}
