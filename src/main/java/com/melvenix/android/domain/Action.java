package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A button of a todo message (done, ignore ...).
 */
public class Action implements Serializable {
    private String actId;
    private String title;

    public Action(JSONObject json) {
        if (json != null) {
            actId = json.optString("actId");
            title = json.optString("title");
        }
    }

    public String getActId() {
        return actId;
    }

    public String getTitle() {
        return title;
    }
}
