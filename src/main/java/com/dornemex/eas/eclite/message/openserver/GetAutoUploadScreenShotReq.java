/*
 * Requests the screen-capture setting from the security center endpoint with an empty JSON body
 * and no parameter pairs.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class GetAutoUploadScreenShotReq extends Request {

    /**
     * 获取请求参数
     */
    public Pair[] getParams() {
        // Returns an empty array rather than null, meaning there are no parameter pairs.
        return new Pair[0];
    }


    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openapi/client/v1/securitycenter/user/getScreen.json");
    }

    public boolean isPureJSONRequestMode() {
        return true;
    }


    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject rtn = new JSONObject();

        return rtn;
    }

}
