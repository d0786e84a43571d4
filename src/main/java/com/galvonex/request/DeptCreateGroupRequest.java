/*
 * Posts a department's orgId, orgName and adminPersonIds as JSON to the msgassist createGroup path
 * and hands the listener the groupId read from the reply. The setters must run before the body is
 * built. A field left unset is left out of the body, because org.json's put with a null value
 * removes the key.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeptCreateGroupRequest extends PureJSONRequest<String> {
    private String orgId;
    private String orgName;
    private JSONArray adminPersonIds;
    private String oId;
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setAdminPersonIds(JSONArray adminPersonIds) {
        this.adminPersonIds = adminPersonIds;
    }

    public void setoId(String oId) {
        this.oId = oId;
    }

    public DeptCreateGroupRequest(Response.Listener<String> listener) {
        super(UrlUtils.createDefaultUrl("openapi/client/v1/msgassist/dept/createGroup.json"), listener);
    }
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orgId",orgId);
        jsonObject.put("orgName",orgName);
        jsonObject.put("adminPersonIds",adminPersonIds);
        return jsonObject.toString();
    }

    @Override
    protected String parse(String result) throws ParseException {
        try {
            // Any failure, such as a reply that is not a JSON object, is rethrown as
            // ParseException. A missing groupId gives an empty string rather than null.
            JSONObject jsonObject = new JSONObject(result);
            return jsonObject.optString("groupId");
        } catch (Exception e){
            throw new ParseException(e);
        }
    }
}
