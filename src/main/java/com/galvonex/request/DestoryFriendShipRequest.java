/*
 * Sends user_id as a form parameter to the friendships destroy path. The path segment comes from
 * RuntimeConfig.getNetwork() at construction time. parseNetworkResponse is overridden to report
 * success with null for any response it gets, so parse is never reached from here.
 */
package com.galvonex.request;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.NetworkResponse;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.HashMap;
import java.util.Map;

public class DestoryFriendShipRequest extends Request<Void> {
    public DestoryFriendShipRequest(Response.Listener<Void> listener) {
        super(1, UrlUtils.createNormalUrl("snsapi/" + RuntimeConfig.getNetwork() + "/friendships/destroy.json"), listener);
    }
    private String user_id;
    @Override
    public Map<String, String> getParams() {
        // A fresh map is built on each call. user_id must be set before the request is sent, or
        // the value is null.
        Map<String,String> params = new HashMap<>();
        params.put("user_id", user_id);
        return params;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse networkResponse) {
        //不需要返回参数。成功未报错就当成功
        return Response.success(null);
    }
}
