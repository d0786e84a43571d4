/*
 * Builds the cloudXunCall body from caller-set userId, toPhone and toReceiverId plus the static
 * HttpRemoter.openToken, extending Request directly and so supplying its own pure-JSON mode flag,
 * empty params and header pairs.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

/**
 * GetUcsCallBackRequest<br/>
 * <p/>
 */
public class GetUcsCallBackRequest extends Request {
    public String userId;
    public String toPhone;
    public String toReceiverId;

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/contacts/cloudXunCall");
    }

    /**
     * Returning null means no form parameters; the body comes only from getPureJSON.
     */
    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jObject = new JSONObject();
        jObject.put("userId", userId);
        jObject.put("toPhone", toPhone);
        // The token is read from the static field when the body is built, so it reflects the value
        // set at that moment.
        jObject.put("token", HttpRemoter.openToken);
        jObject.put("toReceiverId", toReceiverId);
        return jObject;
    }

    @Override
    public Pair[] getHeaderParams() {
        // Pair.p chains two header pairs, a fixed appkey and a signature from EnvConfig, and get
        // returns them as an array.
        return Pair.p("appkey", "eHVudG9uZw")
                .p("signature", EnvConfig.headerSignature()).get();
    }


}
