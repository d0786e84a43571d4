/*
 * Department record whose getManagerId returns the group's managers when a groupId is set and the
 * organisation's managers otherwise.
 */
package com.galvonex.domain;

import android.text.TextUtils;

import java.util.List;

public class BaseDeptBean {

    private  String groupId;
    private  String orgId;
    private String orgName;
    private List<String> groupManagers;
    private List<String> orgManagers;

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        // A null or empty name becomes "", so this never returns null.
        return TextUtils.isEmpty(orgName)?"":orgName;
    }

    public List<String> getGroupManagers() {
        return groupManagers;
    }

    public List<String> getOrgManagers() {
        return orgManagers;
    }

    public String getGroupId() {
        return groupId;
    }
    public List<String> getManagerId() {
        // An empty string counts as unset, so groupId "" falls back to orgManagers.
        if(TextUtils.isEmpty(groupId)){
            return orgManagers;
        }
        return groupManagers;
    }
}
