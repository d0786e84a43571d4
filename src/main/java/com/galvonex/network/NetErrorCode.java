/*
 * Error codes offset from the base value 1000: connection 1001, timeout 1002, parse 1003,
 * certificate 1010, expired certificate 1011.
 */
package com.galvonex.network;

public final class NetErrorCode {

    public static final int NET_ERROR = 1000;
    /**
     * 连接错误，多用于未设置网络或网络不可用
     */
    public static final int CONNECTION_ERROR = NET_ERROR + 1;
    /**
     * 超时错误
     */
    public static final int TIMEOUT_ERROR = NET_ERROR + 2;
    /**
     * 数据解析错误
     */
    public static final int PARSE_RESPONSE_ERROR = NET_ERROR + 3;
    /**
     * SSL 证书错误
     */
    public static final int CERTIFICATE_ERROR = NET_ERROR + 10;
    /**
     * SSL 证书过期错误
     */
    public static final int CERTIFICATE_EXPIRE_ERROR = NET_ERROR + 11;

}
