/*
 * Supplies this build's fixed credential and key strings through static methods. Each call returns
 * the same constant, so callers can read them at any time without setup.
 */
package com.galvonex.config;

/**
 * 本构建的环境参数：OAuth consumer、请求头签名、分享与本地加密密钥。
 */
public class EnvConfig {

    public static String consumerKey() {
        return "YOUR_CONSUMER_KEY";
    }

    public static String consumerSecret() {
        return "YOUR_CONSUMER_SECRET";
    }

    /** 与 appkey 一起放在请求头里的签名 */
    public static String headerSignature() {
        return "YOUR_HEADER_SIGNATURE";
    }

    /** DES 密钥，8 字节 */
    public static String encryptKey() {
        return "melvenix";
    }

    public static String shareKey() {
        return "YOUR_SHARE_KEY";
    }
}
