package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A button of a todo message (done, ignore ...).
 */
public class Action implements Serializable {
    private String actId;
    private String actName;

    public Action(JSONObject json) {
        if (json != null) {
            actId = json.optString("actId");
            actName = json.optString("actName");
        }
    }

    public String getActId() {
        return actId;
    }

    public String getActName() {
        return actName;
    }
}
