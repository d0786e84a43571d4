/*
 * Event with an app update time fixed at construction and a group that is attached later through
 * setGroup; getGroup returns null until setGroup is called.
 */
package com.galvonex.im.event;

import com.dornemex.eas.eclite.model.Group;

public class UpdateGroupAppEvent {

    private String appUpdateTime;

    private Group group;

    public UpdateGroupAppEvent(String appUpdateTime) {
        this.appUpdateTime = appUpdateTime;
    }

    public String getAppUpdateTime() {
        return appUpdateTime;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
