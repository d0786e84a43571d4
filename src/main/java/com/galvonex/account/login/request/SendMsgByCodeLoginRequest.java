/*
 * Asks the server to send a login code by SMS through the Request framework: genMetaData selects
 * pure-JSON mode and the endpoint, getPureJSON builds the body, and getHeaderParams adds the app
 * key and signature. uuid is sent only as an MD5 hash, and token is hashed after key is appended
 * to it.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.MD5;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

public class SendMsgByCodeLoginRequest extends Request {
    public String token;
    public String key;
    public String uuid;
    public String phone;

    @Override
    public Pair[] getParams() {
        // The body carries every value, so no form parameters are sent.
        return null;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuidKey", MD5.toMD5(uuid));
        // Java string concatenation turns a null token or key into the text "null" before hashing.
        jsonObject.put("token", MD5.toMD5(token + key));
        jsonObject.put("phone", phone);
        return jsonObject;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/sendMsgByCodeLogin");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public Pair[] getHeaderParams() {
        return Pair.p("appkey", "eHVudG9uZw").p("signature", EnvConfig.headerSignature()).get();
    }
}
