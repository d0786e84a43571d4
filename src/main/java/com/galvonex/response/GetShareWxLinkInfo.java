/*
 * Reads a share link's title, description text and URL from a JSON object at construction. Each
 * missing key becomes an empty string, and the values are final.
 */
package com.galvonex.response;

import org.json.JSONObject;

/**
 * 分享到微信的链接：标题、描述、地址
 */
public class GetShareWxLinkInfo {
    private final String title;
    private final String content;
    private final String url;

    public GetShareWxLinkInfo(JSONObject json) {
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
