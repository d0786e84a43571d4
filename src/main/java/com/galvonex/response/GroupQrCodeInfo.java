/*
 * Takes the QR code URL and its description from a JSON object once; missing keys become empty
 * strings.
 */
package com.galvonex.response;

import org.json.JSONObject;

/**
 * 群二维码：二维码内容地址与说明（有效期等）
 */
public class GroupQrCodeInfo {
    private final String url;
    private final String desc;

    public GroupQrCodeInfo(JSONObject json) {
        url = json.optString("url");
        desc = json.optString("desc");
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }
}
