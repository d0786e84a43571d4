/*
 * Builds the code-token request from a phone number, a uuid and the key update time. The uuid is
 * MD5-hashed before sending, while the other two values go as set. Pure-JSON mode is used, and
 * getParams returns null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.util.MD5;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class GetCodeTokenRequest extends RequsetWithAppkeyAndSignature {
    /**
     * 手机号
     */
    public String phone;

    /**
     * 唯一码，发送前做 MD5
     */
    public String uuid;

    /**
     * 秘钥更新时间
     */
    public String keyUpdateTime;

    @Override
    public Pair[] getParams() {
        return null;
    }


    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("phone", phone);
        // The hashed value goes under the key "uuidKey", not "uuid".
        jsonObject.put("uuidKey", MD5.toMD5(uuid));
        jsonObject.put("keyUpdateTime", keyUpdateTime);
        return jsonObject;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/getCodeToken");

    }
}
