/*
 * Asks the server to create a friendship with one user by posting a form parameter. The URL embeds
 * the current network from RuntimeConfig at construction time, and the response body is never
 * read.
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

public class CreateFriendShipRequest extends Request<Void> {

    private String user_id;

    public CreateFriendShipRequest(Response.Listener<Void> listener) {
        // 1: POST
        super(1, UrlUtils.createNormalUrl("snsapi/" + RuntimeConfig.getNetwork() + "/friendships/create.json"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // If setUser_id was not called, the map holds a null value under this key.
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
        // Every network response becomes a success with a null result without its body being
        // examined, so parse is not reached through this path.
        return Response.success(null);
    }
}
