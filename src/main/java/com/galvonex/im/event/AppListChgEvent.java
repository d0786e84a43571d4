/*
 * Event carrying an app-list change. refresh is fixed by the only constructor, while group,
 * publicId and userId are optional extras set afterwards through setters. Each extra stays null
 * unless the sender sets it.
 */
package com.galvonex.im.event;

import com.dornemex.eas.eclite.model.Group;

/**
 * 应用列表有变化（或聊天页需要重新加载会话的应用栏）
 */
public class AppListChgEvent {

    /**
     * Final, so only the constructor can set it.
     */
    private final boolean refresh;
    private Group group;
    private String publicId;
    private String userId;

    public AppListChgEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
