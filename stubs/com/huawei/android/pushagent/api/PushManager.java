// Stand-in for Huawei push (com.huawei.android.pushagent.api, plain): no push service here; no token or message comes.
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {
    public static void requestToken(Context context) {
    }

    public static void deregisterToken(Context context, String token) {
    }
}
