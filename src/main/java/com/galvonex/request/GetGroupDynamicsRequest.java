/*
 * Fetches the banner dynamics for one group after a given time. setParam supplies the group id and
 * lastTime, and getPureJSON sends them. parse builds a ChatBannerBean from each entry of the
 * reply's "list" array. It does not throw ParseException; on JSON errors it logs and returns the
 * banners gathered so far.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途：获取工作组横条
 */
public class GetGroupDynamicsRequest extends PureJSONRequest<GetGroupDynamicsRequest.Response> {

    public void setParam(String groupId, long lastTime) {
        this.groupId = groupId;
        this.lastTime = lastTime;
    }

    private String groupId;
    private long lastTime;

    public GetGroupDynamicsRequest(com.galvonex.network.Response.Listener<GetGroupDynamicsRequest.Response> listener) {
        super(UrlUtils.createDefaultUrl("openapi/client/v1/groupassist/banner/outer/groupDynamics"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        // lastTime goes out as a JSON number, unlike the string page values used by other
        // requests.
        jsonObject.put("lastTime", lastTime);

        return jsonObject.toString();
    }

    @Override
    protected Response parse(String result) throws ParseException {
        Response response = new Response();
        // The list is created before the try, so the returned Response carries a non-null list
        // even when the reply is empty or unreadable.
        response.chatBannerBeanList = new ArrayList<>();
        try {
            // An empty reply skips parsing and yields an empty banner list.
            if (!TextUtils.isEmpty(result)) {
                JSONObject resultObject = new JSONObject(result);
                JSONArray array = resultObject.optJSONArray("list");
                // The null check in the loop condition makes a missing or non-array "list" produce
                // zero iterations instead of an exception.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    ChatBannerBean chatBanner = new ChatBannerBean();
                    chatBanner.setDynamicType(jsonObject.optString("dynamicType"));
                    chatBanner.setPersonId(jsonObject.optString("personId"));
                    chatBanner.setCreateTime(jsonObject.optString("createTime"));
                    chatBanner.setDeleted(jsonObject.optBoolean("deleted"));
                    chatBanner.setSourceId(jsonObject.optString("sourceId"));
                    // "params" is kept as its JSON text and is set only when it is an object.
                    if (jsonObject.optJSONObject("params") != null) {
                        chatBanner.setParams(jsonObject.optJSONObject("params").toString());
                    }
                    // parseParam runs for every banner, including those where no params were set.
                    chatBanner.parseParam();
                    response.chatBannerBeanList.add(chatBanner);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public class Response {
        public List<ChatBannerBean> chatBannerBeanList;
    }
}
