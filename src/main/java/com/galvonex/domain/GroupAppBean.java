/*
 * Holds a group's id together with its app list kept as unparsed JSON-array text.
 */
package com.galvonex.domain;

/**
 * 群里配置的应用列表（appList 为 JSON 数组文本），按群缓存
 */
public class GroupAppBean {
    public String groupId;
    public String appList;

    public String getGroupId() {
        return groupId;
    }

    public String getAppList() {
        return appList;
    }
}
