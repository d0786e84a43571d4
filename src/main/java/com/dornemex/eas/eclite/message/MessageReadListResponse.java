/*
 * Decodes changed unread-user counts and writes each one straight into MsgUnreadCacheItem while
 * parsing. It keeps only lastUpdateTime, which callers can pass on as the next request's starting
 * time.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The unread counts of my messages whose readers changed since the request's lastUpdateTime:
 * data{lastUpdateTime,list[{groupId,msgId,unreadUserCount}]}; each is kept in MsgUnreadCacheItem.
 */
public class MessageReadListResponse extends Response {
    private String lastUpdateTime;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // getJSONObject throws when data is missing or is not an object, so decoding fails
        // outright.
        JSONObject data = json.getJSONObject("data");
        lastUpdateTime = data.optString("lastUpdateTime");
        JSONArray list = data.optJSONArray("list");
        // A missing list is treated as empty.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            // getString and getInt throw on a missing field; entries handled before that point are
            // already in the cache.
            MsgUnreadCacheItem.insertOrUpdate(m.getString("groupId"), m.getString("msgId"), m.getInt("unreadUserCount"));
        }
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }
}
