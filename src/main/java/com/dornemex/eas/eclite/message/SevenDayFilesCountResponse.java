/*
 * Reads the file count, which the server sends as a bare number in "data".
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 文件
 *
 *
 */
public class SevenDayFilesCountResponse extends Response {

    public int unreadCount;

    @Override
    protected void decodeBody(final JSONObject bodyJSON) throws Exception {
        // optInt gives 0 when data is missing or not a number.
        unreadCount = bodyJSON.optInt("data");
    }
}
