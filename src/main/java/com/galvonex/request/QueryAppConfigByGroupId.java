/*
 * Loads the apps configured for a chat group. setParam stores the group id, type and range, and
 * getPureJSON sends them with the current open eid and a chosen subType. parse turns each appList
 * entry into a ChatAppBean and keeps the server's order. The list goes back to the listener
 * wrapped in a Response.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryAppConfigByGroupId extends PureJSONRequest<QueryAppConfigByGroupId.Response> {
    /**
     * These stay null until setParam runs, and JSONObject.put then leaves their keys out of the
     * body.
     */
    private String groupId;
    private String groupType;
    private String groupRange;

    public QueryAppConfigByGroupId(com.galvonex.network.Response.Listener<Response> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/groupAppRest/queryListByGid"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", Me.get().open_eid);
        // In a personal space, subType is always SPACE. Otherwise the user's own subType is kept,
        // and a null or empty one falls back to COMPANY. Example: an empty subType outside a
        // personal space sends COMPANY.
        String subType = Me.get().subType;
        if (UserPrefs.isPersonalSpace()) {
            subType = "SPACE";
        } else {
            if(TextUtils.isEmpty(subType)){
                subType = "COMPANY";
            }
        }
        jsonObject.put("subType",subType);
        jsonObject.put("groupId",groupId);
        jsonObject.put("groupType",groupType);
        jsonObject.put("groupRange",groupRange);
        return jsonObject.toString();
    }

    /**
     * Must run before the request is sent, because the body is built from these fields.
     */
    public void setParam(String groupId,String groupType,String groupRang) {
        this.groupId = groupId;
        this.groupType = groupType;
        this.groupRange = groupRang;
    }

    @Override
    protected Response parse(String result) throws ParseException {
        Response response = new Response();
        try{
            JSONObject jsonObject = new JSONObject(result);
            // getJSONArray throws when appList is missing, so such a reply fails as a
            // ParseException instead of giving an empty list.
            JSONArray list= jsonObject.getJSONArray("appList");
            List<ChatAppBean> appBeanList = new ArrayList<>();
            for (int index = 0; index < list.length(); index++){
                ChatAppBean app = new ChatAppBean();
                JSONObject object = list.getJSONObject(index);
                // The opt getters fill missing fields with empty strings or 0 instead of failing.
                app.setAppName(object.optString("appName"));
                app.setAppType(object.optInt("appType"));
                app.setAppUrl(object.optString("appUrl"));
                app.setIconUrl(object.optString("iconUrl"));
                app.setGroupType(object.optInt("groupType"));
                app.setGroupRange(object.optInt("groupRange"));
                app.setIsEnableDel(object.optInt("isEnableDel"));
                app.setGroupAppFID(object.optString("groupAppFID"));
                app.setIsNew(object.optInt("isNew"));
                appBeanList.add(app);
            }
            response.appList = appBeanList;
            return response;
        }catch (Exception e){
            throw new ParseException(e);
        }
    }

    public class Response{
        public List<ChatAppBean> appList;
    }
}
