// Stand-in for the WeChat SDK (com.tencent.mm.sdk, plain): no WeChat here, so nothing is sent and no answer comes.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;
}
