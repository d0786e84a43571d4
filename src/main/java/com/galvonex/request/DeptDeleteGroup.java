/*
 * Posts a JSON body with only orgId to the msgassist deleteGroup path. setOrgId must be called
 * first, and the reply body is discarded, so the listener receives null on success.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DeptDeleteGroup extends PureJSONRequest<Void> {

    private String orgId;

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public DeptDeleteGroup(Response.Listener<Void> listener) {
        super(UrlUtils.createDefaultUrl("openapi/client/v1/msgassist/dept/deleteGroup.json"), listener);
    }
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null orgId drops the key, which leaves an empty JSON object as the body.
        jsonObject.put("orgId",orgId);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}
