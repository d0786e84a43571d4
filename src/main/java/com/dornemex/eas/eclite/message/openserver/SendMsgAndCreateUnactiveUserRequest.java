/*
 * Sends a phone number with hashed credentials to create an inactive user, with a fixed appkey
 * header and an EnvConfig signature. getPureJSON hashes uuid, and token joined with key, when the
 * body is built, so callers set the raw values.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.util.MD5;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

/**
 * 发送明文，创建非激活用户
 */
public class SendMsgAndCreateUnactiveUserRequest extends Request {

    /**
     * 用来生成二维码的uuid，发送时做md5
     */
    public String uuid;

    /**
     * 与 token 拼接后做md5
     */
    public String key;

    /**
     * 发送时为 md5(token + key)
     */
    public String token;

    /**
     * 手机号码，不做md5
     */
    public String phone;

    
    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuidKey", MD5.toMD5(uuid));
        // For example, with token "t" and key "k" the value is the MD5 of "tk", and a null key is
        // concatenated as the text null.
        jsonObject.put("token", MD5.toMD5(token + key));
        jsonObject.put("phone", phone);
		// regSource comes from AndroidUtils, not from a field.
		jsonObject.put("regSource", AndroidUtils.getResourceType());
        return jsonObject;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/sendMsgAndCreateUnactiveUser");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public Pair[] getHeaderParams() {
		return Pair.p("appkey", "eHVudG9uZw")
                .p("signature", EnvConfig.headerSignature()).get();
    }
}
