/*
 * Asks the server whether two users are friends. The user ids set through setUser_a and setUser_b
 * are sent as plain request parameters rather than a JSON body. parse reduces the JSON reply to
 * its "friends" flag.
 */
package com.galvonex.request;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetFriendShipRequest extends Request<Boolean> {

    private String user_a;
    private String user_b;

    public GetFriendShipRequest(Response.Listener<Boolean> listener) {
        // The network from RuntimeConfig is read here, in the constructor, so the URL keeps the
        // network that was current when the request was created.
        super(0, UrlUtils.createNormalUrl("snsapi/" + RuntimeConfig.getNetwork() +
                "/friendships/exists.json"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        // A setter that was never called puts a null value into the parameter map.
        Map<String, String> map = new HashMap<>();
        map.put("user_a", user_a);
        map.put("user_b", user_b);
        return map;
    }

    @Override
    protected Boolean parse(String s) throws ParseException {
        boolean isfriend;
        try {
            JSONObject json = new JSONObject(s);
            if (json != null) {
                // optBoolean yields false when "friends" is missing or cannot be read as a
                // boolean; the string "true" counts as true.
                isfriend = json.optBoolean("friends");
            } else {
                isfriend = false;
            }
            return isfriend;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    public void setUser_a(String user_a) {
        this.user_a = user_a;
    }

    public void setUser_b(String user_b) {
        this.user_b = user_b;
    }
}
