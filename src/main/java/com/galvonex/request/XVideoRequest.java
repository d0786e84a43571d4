/*
 * General request for the livestream room API, shaped like XCallReuqest. The caller chooses one of
 * the room URL constants, collects body fields with addParam, and getPureJSON sends them as one
 * JSON object. Unlike XCallReuqest, it has no JSONObject overload and no raw-data flag. It maps
 * the reply with Gson into an XVideoGroup instead of returning a JSONObject.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;
import com.galvonex.vvoip.video.bean.XVideoGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XVideoRequest extends PureJSONRequest<XVideoGroup> {

    //创建会话
    public static final String LiveCreateUrl = "openapi/client/v1/livestream/api/room/create";
    public static final String LiveGetUrl = "openapi/client/v1/livestream/api/room/get";
    //加入会话
    public static final String LiveJoinUrl = "openapi/client/v1/livestream/api/room/join";
    //邀请
    public static final String LiveInviteUrl = "openapi/client/v1/livestream/api/room/invite";
    public static final String LiveInviteeUrl = "openapi/client/v1/livestream/api/room/invitations";
    //离开会话
    public static final String LiveQuitUrl = "openapi/client/v1/livestream/api/room/quit";
    //结束会话
    public static final String LiveEndUrl = "openapi/client/v1/livestream/api/room/destroy";
    //保活
    public static final String LiveHeartBeatUrl = "openapi/client/v1/livestream/api/room/heartbeat";
    //更新会话属性
    public static final String LiveSetUrl = "openapi/client/v1/livestream/api/room/attrs/update";

    /**
     * Accumulates body fields across addParam calls. A later call with the same key replaces the
     * earlier value, and a null value removes the key.
     */
    private JSONObject mParamJson = new JSONObject();

    public XVideoRequest(String url, Response.Listener<XVideoGroup> listener) {
        super(url, listener);
    }

    public void addParam(String key, String param) {
        try {
            // A put failure is printed and swallowed, so the caller gets no sign that the field
            // was not added.
            mParamJson.put(key, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addParam(String key, JSONArray param) {
        try {
            mParamJson.put(key, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        return mParamJson.toString();
    }

    @Override
    protected XVideoGroup parse(String result) throws ParseException {
        try {
            // Gson fills only the XVideoGroup fields present in the reply, so missing ones keep
            // their defaults. An empty reply yields null rather than an exception, while malformed
            // JSON is wrapped as ParseException.
            return new Gson().fromJson(result, XVideoGroup.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
