/*
 * Work status for one person. Create it empty and set the public fields, or build it from JSON,
 * where missing keys become empty strings.
 */
package com.galvonex.response;

import org.json.JSONObject;

/**
 * 人员工作状态（出差、休假等）
 */
public class UserStatus {
    public String eid;
    public String personId;
    public String status;

    public UserStatus() {
    }

    public UserStatus(JSONObject json) {
        eid = json.optString("eid");
        personId = json.optString("personId");
        status = json.optString("status");
    }
}
