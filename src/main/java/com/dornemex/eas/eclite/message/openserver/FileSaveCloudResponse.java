/*
 * Reads a file name, file id, preview URL and encryption flag from the "data" object, leaving all
 * fields unset when the body or data is null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class FileSaveCloudResponse extends Response {
    public String fileName;
    public String fileId;
    public String previewUrl;
    public boolean isEncrypted;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        if (bodyJSON != null) {
            JSONObject data = bodyJSON.optJSONObject("data");
            if (data != null) {
                fileName = data.optString("fileName");
                fileId = data.optString("fileId");
                // The key read is "previewURL". Absent keys give "" for the strings and false for
                // isEncrypted.
                previewUrl = data.optString("previewURL");
                isEncrypted = data.optBoolean("isEncrypted");
            }
        }
    }
}
