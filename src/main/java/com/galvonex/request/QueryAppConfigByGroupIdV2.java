/*
 * Asks which apps sit on one group's panel. setParam stores the group id, type and range.
 * getPureJSON sends them with the current team eid and a subType. parse stores the whole reply
 * text in a GroupAppBean labelled with that group id, so setParam must run before the request is
 * sent.
 */
package com.galvonex.request;

import android.text.TextUtils;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某个群面板上的应用（第二版）：只返回各应用的 groupAppFID 与 updateTimeStamp，
 * 应用详情再用 getGPAppDetail 按需获取。结果原样保存为 GroupAppBean.appList（JSON 文本）
 */
public class QueryAppConfigByGroupIdV2 extends PureJSONRequest<QueryAppConfigByGroupIdV2.Response> {
    private String groupId;
    private String groupType;
    private String groupRange;

    public QueryAppConfigByGroupIdV2(com.galvonex.network.Response.Listener<Response> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/groupAppRest/queryListByGidV2"), listener);
    }

    /**
     * Call before the request is queued; parse also reads groupId, so changing it afterwards would
     * label the result with the new id.
     */
    public void setParam(String groupId, String groupType, String groupRange) {
        this.groupId = groupId;
        this.groupType = groupType;
        this.groupRange = groupRange;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", Me.get().open_eid);
        String subType = Me.get().subType;
        // Example: in personal space the value is always SPACE; outside it, a null or empty
        // subType becomes COMPANY and any other value is sent as is.
        if (UserPrefs.isPersonalSpace()) {
            subType = "SPACE";
        } else if (TextUtils.isEmpty(subType)) {
            subType = "COMPANY";
        }
        jsonObject.put("subType", subType);
        jsonObject.put("groupId", groupId);
        jsonObject.put("groupType", groupType);
        jsonObject.put("groupRange", groupRange);
        return jsonObject.toString();
    }

    @Override
    protected Response parse(String result) throws ParseException {
        try {
            // 校验是 {"appList":[...]} 再整段保存
            new JSONObject(result).getJSONArray("appList");
            Response response = new Response();
            response.appBean = new GroupAppBean();
            response.appBean.groupId = groupId;
            // Keeps the unmodified reply rather than the extracted array, so consumers parse
            // appList from this text themselves.
            response.appBean.appList = result;
            return response;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public class Response {
        public GroupAppBean appBean;
    }
}
