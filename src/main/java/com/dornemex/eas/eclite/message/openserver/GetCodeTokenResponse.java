/*
 * Reads a token from the "data" object, plus a key and its update time from the nested "keyInfo"
 * object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class GetCodeTokenResponse extends Response {
    /**
     * token
     */
    public String token;
    /**
     * 秘钥更新时间
     */
    public String keyUpdateTime;
    /**
     * 秘钥
     */
    public String key;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {

        // Skips decoding when data is null or missing, since optString then gives "".
        if (!bodyJSON.isNull("data") && bodyJSON.optString("data").length() != 0) {
            JSONObject data = bodyJSON.optJSONObject("data");
            if (data != null) {
                token = data.optString("token");
                JSONObject keyJs = data.optJSONObject("keyInfo");
                // Without keyInfo, the token is still set while key and keyUpdateTime stay null.
                if (keyJs != null) {
                    key = keyJs.optString("key");
                    keyUpdateTime = keyJs.optString("keyUpdateTime");
                }
            }
        }

    }
}
