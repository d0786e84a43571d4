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

/**
 * 团队（eid）配置给会话的全部应用：appList 与 getGPAppDetail 的条目相同
 */
public class QueryAppConfigByEid extends PureJSONRequest<QueryAppConfigByEid.Response> {

    public QueryAppConfigByEid(com.galvonex.network.Response.Listener<QueryAppConfigByEid.Response> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/groupAppRest/queryListByEid"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", Me.get().open_eid);
        String subType = Me.get().subType;
        // Personal space always sends "SPACE", whatever the user's own subType is.
        if (UserPrefs.isPersonalSpace()) {
            subType = "SPACE";
            jsonObject.put("subType", subType);
        } else {
            // Both null and "" fall back to "COMPANY".
            subType = TextUtils.isEmpty(subType) ? "COMPANY" : subType;
            jsonObject.put("subType", subType);
        }
        return jsonObject.toString();
    }

    @Override
    protected Response parse(String result) throws ParseException {
        Response response = new Response();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A body without "appList" fails the whole parse.
            JSONArray appListArray = jsonObject.getJSONArray("appList");

            List<ChatAppBean> appBeanList = new ArrayList<>();
            ChatAppBean chatAppBean = null;
            JSONObject appDetail = null;
            // getJSONObject throws on a non-object entry, so one bad element fails the whole
            // response instead of being skipped.
            for (int i = 0; i < appListArray.length(); i++) {
                chatAppBean = new ChatAppBean();
                appDetail = appListArray.getJSONObject(i);
                chatAppBean.setAppName(appDetail.optString("appName"));
                // Missing int fields become 0 and missing string fields become "".
                chatAppBean.setAppType(appDetail.optInt("appType"));
                chatAppBean.setAppUrl(appDetail.optString("appUrl"));
                chatAppBean.setIconUrl(appDetail.optString("iconUrl"));
                chatAppBean.setGroupType(appDetail.optInt("groupType"));
                chatAppBean.setGroupRange(appDetail.optInt("groupRange"));
                chatAppBean.setIsEnableDel(appDetail.optInt("isEnableDel"));
                chatAppBean.setGroupAppFID(appDetail.optString("groupAppFID"));
                chatAppBean.setIsGlobal(appDetail.optInt("isGlobal"));
                chatAppBean.setUpdateTimeStamp(appDetail.optString("updateTimeStamp"));
                chatAppBean.setRedTimeStamp(appDetail.optString("redTimeStamp"));
                appBeanList.add(chatAppBean);
            }
            response.appBeanList = appBeanList;
            return response;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * An inner, non-static class; only code that holds an instance of the request can create it.
     */
    public class Response {
        public List<ChatAppBean> appBeanList;
    }
}
