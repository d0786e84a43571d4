/*
 * Holds four fixed string constants in a nested static class, referenced by name wherever callers
 * need them.
 */
package com.galvonex.vvoip.video.utils;

public class Constants {

    public static class ConstantStr {
        public final static String CHAT_ROOM = "ChatRoom";
        public final static String LIVE_GUEST = "LiveGuest";
        public final static String LIVE_MASTER = "LiveMaster";
        public final static String GUEST = "Guest";
    }
}
