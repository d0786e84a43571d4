/*
 * Builds the getunderlinebycode open-server request. genMetaData selects pure-JSON mode and the
 * action path, and getPureJSON sends code as the only key. A null code leaves the body empty,
 * because JSONObject.put removes a key given null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * 获取下级行业
 */
public class GetunderlinebycodeRequest extends RequsetWithAppkeyAndSignature {

    public String code;

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/cust/getunderlinebycode");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject json = new JSONObject();
        json.put("code", code);
        return json;
    }
}
