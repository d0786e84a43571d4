/*
 * Integer codes used as the what of service messages and as listener types. All of them are
 * positive, which matters because EcLiteBaseService.run stops its loop on any negative what.
 */
package com.dornemex.eas.eclite.service;

public class EcLiteMessageWhat {
    public final static int NEED_UPDATE = 1;
    public final static int GET_GROUP_LIST = 2;
    public final static int GET_MESSAGE_LIST = 3;
    public final static int CACHE_GROUP_LIST = 4;
    public final static int CACHE_MESSAGE_LIST = 5;
    public final static int SEND_MESSAGE = 6;
    public final static int GET_PUBLIC_ACCOUNT_GROUP_LIST = 7;
    public final static int GET_PUBLIC_ACCOUNT_MESSAGE_LIST = 8;
    public final static int CACHE_PUBLIC_ACCOUNT_GROUP_LIST = 9;
    public final static int JS_CHAT_GETGROUPLIST = 10;
}
