/*
 * Loads one page of application messages for a group. setParams sets the group, an optional app
 * id, an optional anchor messageId, a limit and a direction. parse returns the messages from the
 * reply's "list" array together with the reply's hasMore flag, so the caller can decide whether to
 * request another page.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.domain.AppMsg;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途：刷新应用消息
 */
public class GetListAppMsgRequest extends PureJSONRequest<GetListAppMsgRequest.AppMsgResponse> {

    public GetListAppMsgRequest(com.galvonex.network.Response.Listener<AppMsgResponse> listener) {
        super(UrlUtils.createDefaultUrl("openapi/client/v1/msgassist/lightAppMessage/listAppMsg.json"), listener);
    }

    /**
     * limit and direction are stored as given; they are sent unchanged as JSON numbers.
     */
    public void setParams(String groupId, String appid, String messageId, int limit, int direction) {
        this.groupId = groupId;
        this.appid = appid;
        this.messageId = messageId;
        this.limit = limit;
        this.direction = direction;
    }

    private String groupId;
    private String appid;
    private String messageId;
    private int limit;
    private int direction;

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        // appid and messageId are left out of the body when null or empty. Passing an empty
        // messageId therefore sends no anchor message.
        if (!TextUtils.isEmpty(appid)) {
            jsonObject.put("appid", appid);
        }
        if (!TextUtils.isEmpty(messageId)) {
            jsonObject.put("messageId", messageId);
        }
        jsonObject.put("limit", limit);
        jsonObject.put("direction", direction);
        return jsonObject.toString();
    }

    @Override
    protected AppMsgResponse parse(String result) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing "list" array makes the whole parse fail with a ParseException.
            JSONArray appMsgDataArray = jsonObject.getJSONArray("list");
            AppMsgResponse response = new AppMsgResponse();
            // hasMore defaults to false when the reply omits it, which tells the caller there is
            // nothing more to load.
            response.hasMore = jsonObject.optBoolean("hasMore");
            List<AppMsg> list = new ArrayList<AppMsg>();
            AppMsg appMsg;
            JSONObject appMsgData;
            for (int i = 0; i < appMsgDataArray.length(); i++) {
                appMsgData = appMsgDataArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so appMsgs can hold fewer items
                // than the array.
                if (appMsgData != null) {
                    appMsg = new AppMsg(appMsgData);
                    list.add(appMsg);
                }
            }
            response.appMsgs = list;
            return response;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * AppMsgResponse is an inner class, created only by parse.
     */
    public class AppMsgResponse {
        public List<AppMsg> appMsgs;
        public boolean hasMore;
    }
}
