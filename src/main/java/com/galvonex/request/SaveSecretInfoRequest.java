/*
 * Saves hide and visibility settings for an organization. Callers fill eight string fields through
 * the setters, getPureJSON writes each one under its own key, and the request carries app key and
 * signature headers. The reply body is ignored, and the listener receives null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveSecretInfoRequest extends PureJSONRequest<Void> {
    public SaveSecretInfoRequest(Response.Listener<Void> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/newrest/saveSecretInfo"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "APP_KEY_PLACEHOLDER");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The keys match the field names exactly, including the lower-case hidetype and visitype.
        // JSONObject.put drops any field still null, so the server sees that key as absent.
        jsonObject.put("eid", eid);
        jsonObject.put("orgId", orgId);
        jsonObject.put("orgName", orgName);
        jsonObject.put("adminUserId", adminUserId);
        jsonObject.put("hidetype", hidetype);
        jsonObject.put("hidePerson", hidePerson);
        jsonObject.put("visitype", visitype);
        jsonObject.put("visiPerson", visiPerson);

        return jsonObject.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // Nothing is read from the reply; success alone completes the call.
        return null;
    }

    /**
     * These are set only through the setters below and are read when the body is built.
     */
    private String eid;
    private String orgId;
    private String orgName;
    private String adminUserId;
    private String hidetype;
    private String hidePerson;
    private String visitype;
    private String visiPerson;

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setAdminUserId(String adminUserId) {
        this.adminUserId = adminUserId;
    }

    public void setHidetype(String hidetype) {
        this.hidetype = hidetype;
    }

    public void setHidePerson(String hidePerson) {
        this.hidePerson = hidePerson;
    }

    public void setVisitype(String visitype) {
        this.visitype = visitype;
    }

    public void setVisiPerson(String visiPerson) {
        this.visiPerson = visiPerson;
    }
}
