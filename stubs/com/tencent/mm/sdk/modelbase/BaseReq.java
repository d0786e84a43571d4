// Stand-in for the WeChat SDK (com.tencent.mm.sdk, plain): no WeChat here, so nothing is sent and no answer comes.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
