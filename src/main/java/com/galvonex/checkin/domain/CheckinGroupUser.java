/*
 * Serializable holder for a check-in group member's id and display name, with plain getters and
 * setters.
 */
package com.galvonex.checkin.domain;

import java.io.Serializable;

/**
 * 签到组成员
 */
public class CheckinGroupUser implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
