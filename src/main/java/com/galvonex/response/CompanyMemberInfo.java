/*
 * Reads a member's name, photo URL, isAdmin and isManager once at construction; the values are
 * final.
 */
package com.galvonex.response;

import org.json.JSONObject;

/**
 * 团队介绍页展示的成员（创建者/管理员）
 */
public class CompanyMemberInfo {
    private final String name;
    private final String photoUrl;
    private final boolean admin;
    private final boolean manager;

    public CompanyMemberInfo(JSONObject json) {
        // Missing keys give "" for the strings and false for the flags.
        name = json.optString("name");
        photoUrl = json.optString("photoUrl");
        admin = json.optBoolean("isAdmin");
        manager = json.optBoolean("isManager");
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isManager() {
        return manager;
    }
}
