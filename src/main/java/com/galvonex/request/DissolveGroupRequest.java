/*
 * Posts the groupId given to setParam as a one-key JSON body to the dissolveGroup path. The reply
 * body is ignored and listeners receive null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DissolveGroupRequest extends PureJSONRequest<Void> {
    private String groupId;

    public DissolveGroupRequest(Response.Listener<Void> listener) {
        super(UrlUtils.createDefaultUrl( "/xuntong/ecLite/convers/dissolveGroup"), listener);
    }

    /**
     * Must be called before the body is built. A null groupId leaves the body as an empty JSON
     * object.
     */
    public void setParam(String groupId){
        this.groupId = groupId;
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId",groupId);

        return jsonObject.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}
