/*
 * Asks whether a user is a purchasing user. The eid and oid set through setParams are posted as
 * form parameters. The reply is returned as a raw JSONObject for the caller to read, and JSON
 * errors become ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断某个用户是否是购买用户
 */
public class IsPurchaseUserRequest extends Request<JSONObject> {

    /**
     * Both values stay null until setParams is called, and would then be sent as null.
     */
    private String eid;
    private String oid;

    public IsPurchaseUserRequest(Response.Listener<JSONObject> listener) {
        super(1, UrlUtils.createNormalUrl("openaccess/user/isPurchaseUser"), listener);
    }

    public void setParams(String eid, String oid) {
        this.eid = eid;
        this.oid = oid;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("eid", eid);
        params.put("oid", oid);
        return params;
    }

    @Override
    protected boolean handleRawResultData() {
        // Returns true to the base class's raw-result hook, and parse hands the reply back
        // unchanged as a JSONObject.
        return true;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);

        }
    }

}
