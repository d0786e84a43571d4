/*
 * Serializable pair of a group id and a display name, so it can be passed where serialized objects
 * are needed.
 */
package com.galvonex.domain;

import java.io.Serializable;

public class SelectGroupBean implements Serializable {
    public String groupId;
    public String groupName;

    public SelectGroupBean(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }
}
