/*
 * Parses a push message string into this subclass by creating an empty instance and letting the
 * inherited static parser fill it.
 */
package com.melvenix.android.domain;

import org.json.JSONException;

/** 
* 百度传输呈现消息封装类
*/
@Deprecated
public class BaiduPushMessage extends PushMessage{
    /**
     * Throws JSONException when the message is not valid JSON for the parser.
     */
    public static BaiduPushMessage parseMessage(String msg) throws JSONException{
        BaiduPushMessage bpm = new BaiduPushMessage();
        parseMessage(bpm, msg);
        return bpm;
    }
}
