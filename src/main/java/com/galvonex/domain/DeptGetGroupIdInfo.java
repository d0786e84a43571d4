/*
 * Mutable holder for a department group's id and the ids of its administrators.
 */
package com.galvonex.domain;

import java.util.List;

/**
 * 部门群：群 id 与群管理员 id
 */
public class DeptGetGroupIdInfo {
    private String groupId;
    /**
     * Null until setAdminIds is called, so check for null before iterating.
     */
    private List<String> adminIds;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<String> getAdminIds() {
        return adminIds;
    }

    public void setAdminIds(List<String> adminIds) {
        this.adminIds = adminIds;
    }
}
