/*
 * Holds an invitation link's title, text and URL for sharing, all read from a JSON object at
 * construction. Missing keys become empty strings, and the values cannot change later.
 */
package com.galvonex.response;

import org.json.JSONObject;

/**
 * 无手机号邀请：返回用于分享的邀请链接
 */
public class InviteNoPhoneInfo {
    private final String title;
    private final String content;
    private final String url;

    public InviteNoPhoneInfo(JSONObject json) {
        title = json.optString("title");
        content = json.optString("content");
        url = json.optString("url");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
