/*
 * Builds the JSON body for the newrest checkCodeTokenAndSendMsg call, sending MD5 digests in place
 * of the raw uuid and token alongside the plain phone number.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.util.MD5;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class CheckCodeTokenAndSendRequest extends RequsetWithAppkeyAndSignature {
    public String uuid;
    public String key;
    /**
     * 用户填入的手机号
     */
    public String phone;

    public String token;

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("uuidKey", MD5.toMD5(uuid));
        // token and key are concatenated before hashing, so their order matters; e.g. token "ab"
        // and key "cd" hash the string "abcd".
        jsonObj.put("token", MD5.toMD5(token + key));
        jsonObj.put("phone", phone);
        return jsonObj;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/checkCodeTokenAndSendMsg");
    }
}
