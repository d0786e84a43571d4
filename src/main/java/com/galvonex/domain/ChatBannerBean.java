/*
 * Serializable banner record whose params string holds a JSON object. parseParam copies six
 * display fields out of that object into their own fields, and every other member is a plain
 * accessor. Callers set params and call parseParam before reading content, title, lightAppId,
 * thumbUrl, webpageUrl or primaryContent. Otherwise those fields hold only what their setters
 * stored.
 */
package com.galvonex.domain;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatBannerBean implements Serializable {

    /**
     * Fixed value, so serialized instances stay readable while fields remain compatible. Changing
     * it makes earlier serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 9103318155226652092L;

    private String dynamicType;
    private String personId;
    private String createTime;
    /**
     * Defaults to false until set.
     */
    private boolean deleted;
    private String sourceId;
    private String params;
    private String content;
    private String title;
    private String lightAppId;
    private String thumbUrl;
    private String webpageUrl;
    private String primaryContent;
    private String groupId;
    private String extendUpdateTime;

    public void parseParam() {
        // A null or empty params leaves the six fields as they were.
        if (TextUtils.isEmpty(params)) {
            return;
        }
        try {
            // Invalid JSON throws before any assignment, so all six fields keep their earlier
            // values. On success, all six are overwritten, and a missing key becomes "" through
            // optString, replacing any value set earlier.
            JSONObject jsonObject = new JSONObject(params);
            content = jsonObject.optString("content");
            title = jsonObject.optString("title");
            lightAppId = jsonObject.optString("lightAppId");
            thumbUrl = jsonObject.optString("thumbUrl");
            webpageUrl = jsonObject.optString("webpageUrl");
            primaryContent = jsonObject.optString("primaryContent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setExtendUpdateTime(String extendUpdateTime) {
        this.extendUpdateTime = extendUpdateTime;
    }

    public void setDynamicType(String dynamicType) {
        this.dynamicType = dynamicType;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLightAppId(String lightAppId) {
        this.lightAppId = lightAppId;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public void setPrimaryContent(String primaryContent) {
        this.primaryContent = primaryContent;
    }

    /**
     * Static, so it returns the class constant, which is not part of any instance's serialized
     * state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getDynamicType() {
        return dynamicType;
    }

    public String getPersonId() {
        return personId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getParams() {
        return params;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getLightAppId() {
        return lightAppId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public String getPrimaryContent() {
        return primaryContent;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getExtendUpdateTime() {
        return extendUpdateTime;
    }
}
