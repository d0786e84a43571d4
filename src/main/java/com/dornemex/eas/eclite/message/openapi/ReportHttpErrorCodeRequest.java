/*
 * Builds the request that uploads an error code, together with an app id and an open id, to the
 * open server's quality endpoint. Callers fill the three fields through the setters. genMetaData
 * then selects pure-JSON mode and the endpoint, and getPureJSON turns the fields into the body.
 * getParams returns no pairs, so the fields travel only in the JSON body. equals and hashCode take
 * part only on the three fields declared here.
 */
package com.dornemex.eas.eclite.message.openapi;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class ReportHttpErrorCodeRequest extends Request {

    private String errorcode;
    private String appid;
    private String openid;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    /**
     * Lets a subclass refuse equality. equals calls it on the other object so that the result
     * holds in both directions.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ReportHttpErrorCodeRequest;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ReportHttpErrorCodeRequest)) return false;
        final ReportHttpErrorCodeRequest other = (ReportHttpErrorCodeRequest) o;
        if (!other.canEqual(this)) return false;
        final Object this$errorcode = this.errorcode;
        final Object other$errorcode = other.errorcode;
        if (this$errorcode == null ? other$errorcode != null : !this$errorcode.equals(other$errorcode))
            return false;
        final Object this$appid = this.appid;
        final Object other$appid = other.appid;
        if (this$appid == null ? other$appid != null : !this$appid.equals(other$appid)) return false;
        final Object this$openid = this.openid;
        final Object other$openid = other.openid;
        if (this$openid == null ? other$openid != null : !this$openid.equals(other$openid)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $errorcode = this.errorcode;
        // A null field adds 43 in place of its hash. With all three fields null the result is
        // ((1*59+43)*59+43)*59+43 = 357642.
        result = result * PRIME + ($errorcode == null ? 43 : $errorcode.hashCode());
        final Object $appid = this.appid;
        result = result * PRIME + ($appid == null ? 43 : $appid.hashCode());
        final Object $openid = this.openid;
        result = result * PRIME + ($openid == null ? 43 : $openid.hashCode());
        return result;
    }

    @Override
    public Pair[] getParams() {
        return new Pair[0];
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openapi/v1/quality/upload.json");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject rtn = new JSONObject();
        // org.json's put drops a key whose value is null, so unset fields are left out of the body
        // instead of being sent as null.
        rtn.put("errorcode", errorcode);
        rtn.put("appid", appid);
        rtn.put("openid", openid);
        return rtn;
    }
}
