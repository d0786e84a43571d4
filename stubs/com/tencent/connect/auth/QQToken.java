// Stand-in for the QQ SDK (com.tencent.tauth / com.tencent.connect, plain): no QQ here; shares end in onError.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
