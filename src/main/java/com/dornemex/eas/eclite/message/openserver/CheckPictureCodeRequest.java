/*
 * Builds the JSON body for the newrest checkPictureCode call from the phone number, picture code
 * id, entered code, voice flag and a device id.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.galvonex.utils.DeviceIDManager;

import org.json.JSONObject;

public class CheckPictureCodeRequest extends RequsetWithAppkeyAndSignature {

    public String phone;
    public String codeId;
    public String code;
    public String voiceCode = "0";  // 默认传值为"0"： 0：非语音短信，1：为语音短信
    public String uuid;  // 设备唯一标识

    /**
     * Returns null because all values go in the JSON body selected by MODE_PURE_JSON.
     */
    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("phone", phone);
        jsonObj.put("codeId", codeId);
        jsonObj.put("code", code);
        jsonObj.put("voiceCode", voiceCode);
        // The uuid value comes from DeviceIDManager at the moment the body is built.
        jsonObj.put("uuid", DeviceIDManager.getInstance().getDeviceId());
        return jsonObj;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/checkPictureCode");
    }
}
