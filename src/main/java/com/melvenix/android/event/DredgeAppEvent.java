/*
 * Wraps one app id string, set once in the constructor and only readable afterwards.
 */
package com.melvenix.android.event;

public class DredgeAppEvent {

    private String mAppId;

    public String getAppId() {
        return mAppId;
    }

    public DredgeAppEvent(String appId) {
        mAppId = appId;
    }

}
