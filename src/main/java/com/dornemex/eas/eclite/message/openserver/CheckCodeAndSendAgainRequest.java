/*
 * Builds the JSON body for the newrest sendByToken call that re-sends a code: flag, phone and
 * voiceCode always go in, and type depends on userId.
 */
package com.dornemex.eas.eclite.message.openserver;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class CheckCodeAndSendAgainRequest extends RequsetWithAppkeyAndSignature {

    public String flag;
    public String phone;
    public String userId; //有值时type固定为WECHAT
    public String type;
    public String voiceCode = "0";

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("flag", flag);
        jsonObj.put("phone", phone);
        // A non-empty userId forces type to WECHAT and the type field is ignored; e.g. userId "u1"
        // with type "SMS" still sends type WECHAT.
        if(!TextUtils.isEmpty(userId)) {
            jsonObj.put("userId", userId);
            jsonObj.put("type", "WECHAT");
        } else {
            // 若type为空则不传，如有则传
            if (type != null) {
                // Reached only for a non-null type, so an empty string is still sent as is.
                jsonObj.put("type", type);
            }
        }
        jsonObj.put("voiceCode", voiceCode);
        return jsonObj;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/sendByToken");
    }
}
