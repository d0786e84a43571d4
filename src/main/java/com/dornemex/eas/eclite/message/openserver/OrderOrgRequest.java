/*
 * Sends a child ordering for one parent org to "openaccess/orderOrg" through PureJSONRequest. The
 * body holds eid, parentOrgId and the orgIds array, and it is serialized to a string.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderOrgRequest extends PureJSONRequest<Object> {
    public String eid ; //企业id
    public String parentOrgId;//所修改组织排序的父节点id
    public JSONArray orgIds;

    public OrderOrgRequest(Response.Listener<Object> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/orderOrg"), listener);
    }

    @Override
    protected Object parse(String result) throws ParseException {
        return null;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("eid",eid);
        object.put("parentOrgId",parentOrgId);
        object.put("orgIds",orgIds);
        return object.toString();
    }
}
