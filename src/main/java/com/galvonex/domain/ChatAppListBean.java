/*
 * Record of a group's app list that keeps the list as a raw JSON array string. getAppListFromJson
 * parses it on demand into ChatAppBean objects. Each call builds a new list, and nothing is
 * cached.
 */
package com.galvonex.domain;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ChatAppListBean {

    private String eid;
    private String groupId;
    private int groupType;
    private int groupRange;
    private String version;
    private String appList;

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setGroupRange(int groupRange) {
        this.groupRange = groupRange;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAppList(String appList) {
        this.appList = appList;
    }

    public String getEid() {
        return eid;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getGroupRange() {
        return groupRange;
    }

    public String getVersion() {
        return version;
    }

    public String getAppList() {
        return appList;
    }

    public List<ChatAppBean> getAppListFromJson() {
        // Returns null for a null or empty appList but an empty list for "[]", so callers must
        // handle both.
        if (TextUtils.isEmpty(appList)) {
            return null;
        }
        List<ChatAppBean> chatAppBeanList = new ArrayList<ChatAppBean>();
        try {
            // A string that is not a JSON array throws here, and the method returns an empty list.
            JSONArray jsonArray = new JSONArray(appList);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Only nine keys are copied, so isGlobal, updateTimeStamp and redTimeStamp keep
                // their defaults. opt calls give "" or 0 for a missing key; for example, an entry
                // without isEnableDel comes out not deletable.
                ChatAppBean chatAppBean = new ChatAppBean();
                // getJSONObject throws when an element is not an object. For [{...}, 5], the first
                // bean is kept and parsing stops at 5.
                chatAppBean.setAppName(jsonArray.getJSONObject(i).optString("appName"));
                chatAppBean.setAppType(jsonArray.getJSONObject(i).optInt("appType"));
                chatAppBean.setAppUrl(jsonArray.getJSONObject(i).optString("appUrl"));
                chatAppBean.setIconUrl(jsonArray.getJSONObject(i).optString("iconUrl"));
                chatAppBean.setIsEnableDel(jsonArray.getJSONObject(i).optInt("isEnableDel"));
                chatAppBean.setGroupType(jsonArray.getJSONObject(i).optInt("groupType"));
                chatAppBean.setGroupRange(jsonArray.getJSONObject(i).optInt("groupRange"));
                chatAppBean.setGroupAppFID(jsonArray.getJSONObject(i).optString("groupAppFID"));
                chatAppBean.setIsNew(jsonArray.getJSONObject(i).optInt("isNew"));
                chatAppBeanList.add(chatAppBean);
            }
        } catch (JSONException e) {
            // keep the entries parsed so far
        }
        return chatAppBeanList;
    }
}
