/*
 * Builds one external-contact tag from JSON: the name from "tagName" and the member ids from
 * "extUsers".
 */
package com.galvonex.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 外部联系人标签：标签名与标签下的外部联系人 id
 */
public class ExtFriendTagInfo implements Serializable {

    private String tag;
    private List<String> extUsers = new ArrayList<>();

    public ExtFriendTagInfo(JSONObject json) {
        // A missing "tagName" yields an empty string, not null.
        tag = json.optString("tagName");
        JSONArray users = json.optJSONArray("extUsers");
        // A missing or non-array "extUsers" leaves the list empty. A non-string element is stored
        // as its text form.
        for (int i = 0; users != null && i < users.length(); i++) {
            extUsers.add(users.optString(i));
        }
    }

    public String getTag() {
        return tag;
    }

    public List<String> getExtUsers() {
        return extUsers;
    }
}
