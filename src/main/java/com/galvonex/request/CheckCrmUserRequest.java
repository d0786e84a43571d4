/*
 * Asks whether a user in an organization has CRM access by sending eid and oid and reading a bare
 * JSON boolean back.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CRM 用户权限检查
 */
public class CheckCrmUserRequest extends PureJSONRequest<Boolean> {
    private String mOid;
    private String mEid;

    /**
     * Argument order is eid then oid, the reverse of the field declarations.
     */
    public CheckCrmUserRequest(String eid, String oid, final Response.Listener<Boolean> listener) {

        super(UrlUtils.createDefaultUrl("/openapi/third/v1/crmcommon/index/crmUser"), listener);
        mEid = eid;
        mOid = oid;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("eid", mEid);
        object.put("oid", mOid);
        return object.toString();
    }

    @Override
    protected Boolean parse(String result) throws ParseException {

        try {
            // The body must be a JSON boolean such as true; an object or other text makes Gson
            // throw, which is wrapped as a ParseException. A new Gson is built on each parse.
            return new Gson().fromJson(result, boolean.class);
        } catch (Exception ex) {
            throw new ParseException(ex);
        }
    }
}
