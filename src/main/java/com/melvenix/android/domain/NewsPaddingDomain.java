/*
 * Carries the parameters of a chat's last message-page request as an immutable value. Every field
 * is final, set once by the constructor and only read through getters, so NewsPaddingEvent can
 * pass it to a listener without it changing on the way.
 */
package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.Group;

/**
 * The last message-page request of a chat, to fetch the next page with.
 */
public class NewsPaddingDomain {
    private final String groupId;
    private final String userId;
    private final String msgId;
    private final String type;
    private final int count;
    private final String lastUpdateTime;
    private final Group group;
    private final String getType;

    /**
     * No argument is checked; nulls are stored as given and returned by the matching getter.
     */
    public NewsPaddingDomain(String groupId, String userId, String msgId, String type, int count,
                             String lastUpdateTime, Group group, String getType) {
        this.groupId = groupId;
        this.userId = userId;
        this.msgId = msgId;
        this.type = type;
        this.count = count;
        this.lastUpdateTime = lastUpdateTime;
        this.group = group;
        this.getType = getType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public Group getGroup() {
        return group;
    }

    public String getGetType() {
        return getType;
    }
}
