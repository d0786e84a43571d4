/*
 * Holds an app entry used to filter to-do notices: its id, name and image URL, read from JSON one
 * by one or as a list.
 */
package com.melvenix.android.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodoNoticeFilter {

    public String appid;
    public String appname;
    public String appimageurl;


    public TodoNoticeFilter() {
    }

    public TodoNoticeFilter(JSONObject obj) {
        if (obj != null) {
            appid = obj.optString("appid");
            appname = obj.optString("appname");
            appimageurl = obj.optString("appimageurl");

        }
    }

    /**
     * Returns null for a null or empty array. optString never gives null, so the appid check does
     * not drop any entry.
     */
    public static List<TodoNoticeFilter> getTodoNoticeFilters(JSONArray json) {
        List<TodoNoticeFilter> messages = null;

        if (json != null && json.length() > 0) {
            messages = new ArrayList<TodoNoticeFilter>();
            for (int i = 0; i < json.length(); i++) {
                TodoNoticeFilter entity = new TodoNoticeFilter(json
                        .optJSONObject(i));
                if(entity != null && entity.appid != null)
                    messages.add(entity);
            }
        }

        return messages;
    }

    @Override
    public String toString() {
        // For example appid "a1" and appname "Mail" give "[appid: a1 appname: Mail] ", with a
        // trailing space.
        StringBuilder builder = new StringBuilder();
        builder.append("[").append("appid: ").append(appid)
                .append(" appname: ").append(appname).append("] ");
        return builder.toString();
    }
}
