/*
 * Reads the secrecy settings of one department, sending eid and orgId as JSON and mapping the
 * reply onto SecretNavOrgInfo with Gson.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import com.google.gson.Gson;
import com.galvonex.response.SecretNavOrgInfo;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部门保密设置。data: SecretNavOrgInfo
 */
public class GetSecretInfoRequest extends PureJSONRequest<SecretNavOrgInfo> {
    /**
     * eid and orgId have separate setters. Either one left unset is omitted from the body, because
     * JSONObject.put drops null values.
     */
    private String eid;
    private String orgId;


    public GetSecretInfoRequest(Response.Listener<SecretNavOrgInfo> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/newrest/getSecretInfo"), listener);
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * Extends the base headers with the app key and the EnvConfig signature.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", eid);
        jsonObject.put("orgId", orgId);
        return jsonObject.toString();
    }

    @Override
    protected SecretNavOrgInfo parse(String result) throws ParseException {
        try {
            // Gson maps by field name. An empty reply makes fromJson return null, which reaches
            // the listener rather than being thrown.
            return new Gson().fromJson(result, SecretNavOrgInfo.class);
        } catch (Exception e) {
            // Malformed JSON, or a reply whose shape does not match SecretNavOrgInfo, surfaces as
            // ParseException.
            throw new ParseException(e);
        }
    }
}
