/*
 * Submits a follow application for a customer, sending eid, applyFollowOid and customerId, and
 * turns the JSON reply into a CRMApplyFollow with Gson.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.CRMApplyFollow;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyFollowRequest extends
    PureJSONRequest<CRMApplyFollow> {

    private String eid;
    private String applyFollowOid;
    private String customerId;

    public ApplyFollowRequest(
        Response.Listener<CRMApplyFollow> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/user/applyFollow"), listener);
    }

    /**
     * All three values must be set here before the request runs; until then they are null and are
     * omitted from the body.
     */
    public void setParams(String eid, String applyFollowOid, String customerId) {
        this.eid = eid;
        this.applyFollowOid = applyFollowOid;
        this.customerId = customerId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", eid);
        jsonObject.put("applyFollowOid", applyFollowOid);
        jsonObject.put("customerId", customerId);
        return jsonObject.toString();
    }

    @Override
    protected CRMApplyFollow parse(String result) throws ParseException {
        // A new Gson is built on each parse and fills CRMApplyFollow by matching JSON keys to its
        // fields; malformed JSON throws Gson's unchecked JsonSyntaxException rather than
        // ParseException.
        Gson mGson = new Gson();
        CRMApplyFollow crmApplyFollow =
                mGson.fromJson( result, CRMApplyFollow.class);
        return crmApplyFollow;
    }
}
