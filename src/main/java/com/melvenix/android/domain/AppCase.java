/*
 * Builds app case records from JSON objects, and lists of them from a JSON array, for callers that
 * show case titles, icons and industries.
 */
package com.melvenix.android.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCase {
    public String title;
    public String desc;
    public String detailView;
    public String icon;
    public String industry;

    public AppCase(JSONObject json) {
        if (json != null) {
            desc = json.optString("desc");
            detailView = json.optString("detailView");
            icon = json.optString("icon");
            industry = json.optString("industry");
            title = json.optString("title");
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty array. An entry that is not a JSON
     * object gives a case with a null title and is dropped, so a two-entry array holding one
     * object yields a one-element list.
     */
    public static List<AppCase> getAppCases(JSONArray jsonArray) {
        List<AppCase> appCaseList = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            appCaseList = new ArrayList<AppCase>();
            for (int i = 0; i < jsonArray.length(); i++) {
                AppCase c = new AppCase(jsonArray.optJSONObject(i));
                if (c != null && c.title != null) {
                    appCaseList.add(c);
                }
            }
        }

        return appCaseList;
    }
}
