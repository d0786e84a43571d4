/*
 * Holds one organisation post of a person, read from a JSON object with org.json; parseFromJson
 * copies five keys into the public fields.
 */
package com.dornemex.eas.eclite.model.publicaccount;

import java.io.Serializable;

import org.json.JSONObject;

public class PersonOrgInfo implements Serializable {

    // 0 主要岗位 1 副岗位
    public int isPartJob;
    public String orgId;
    public String orgName;
    // 0不是 1是
    public int isOrgHeader;
    public String jobTitle;

    /**
     * Missing keys give 0 for the two flags and an empty string for the text fields, so a missing
     * isPartJob reads as a main post.
     */
    public static PersonOrgInfo parseFromJson(JSONObject json) {
        PersonOrgInfo orgInfo = new PersonOrgInfo();
        orgInfo.isPartJob = json.optInt("isPartJob");
        orgInfo.orgId = json.optString("orgId");
        orgInfo.orgName = json.optString("orgName");
        orgInfo.isOrgHeader = json.optInt("isOrgHeader");
        orgInfo.jobTitle = json.optString("jobTitle");

        return orgInfo;
    }

}
