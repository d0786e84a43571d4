/*
 * Reads an unverified external user from JSON. Missing string keys become empty strings and a
 * missing status becomes 0.
 */
package com.galvonex.domain;

import org.json.JSONObject;

/**
 * 按手机号创建的未验证外部用户
 */
public class UnverifiedUserBean {
    private String extId;
    private String name;
    private String phone;
    private int status;

    public UnverifiedUserBean(JSONObject json) {
        extId = json.optString("extId");
        name = json.optString("name");
        phone = json.optString("phone");
        // optInt also accepts a numeric string such as "2", and falls back to 0 when the value
        // cannot be read as a number.
        status = json.optInt("status");
    }

    public String getExtId() {
        return extId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }
}
