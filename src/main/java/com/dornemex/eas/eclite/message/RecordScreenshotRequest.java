/*
 * Reports a screenshot event to the open server, either for a light app or for a cloud-drive file,
 * as chosen by the light-app flag. Setters fill string fields that start as empty strings. In
 * pure-JSON mode getPureJSON builds the body from one of two field sets, getParams offers the same
 * choice as key-value pairs, and getHeaderParams sends networkId and userId in both cases. equals,
 * hashCode and toString cover all ten fields through their getters.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class RecordScreenshotRequest extends Request {

    /**
     * Sent only by getParams; getPureJSON writes a fixed sourceType of 2 or 0 instead.
     */
    private String mSourceType = "";

    /**
     * Used only on the cloud-drive path, together with the group id and group name.
     */
    private String mFileId = "";

    private String mGroupId = "";

    private String mGroupName = "";

    /**
     * App id, title and name are used only when bLightAppRecord is true.
     */
    private String mAppId = "";

    private String mAppTitle = "";

    private String mAppName = "";

    /**
     * Network and user ids go into the headers on both paths, never into the body.
     */
    private String mNetworkId = "";
    private String mUserId = "";
    /**
     * Picks the field set in getParams and getPureJSON; it defaults to false, so the cloud-drive
     * set is used unless setLightAppRecord(true) is called.
     */
    private boolean bLightAppRecord = false;

    public RecordScreenshotRequest() {
    }

    /**
     * Setters store the value as given; null replaces the empty-string default, and equals and
     * hashCode both handle null fields.
     */
    public void setAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public void setAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    public void setAppTitle(String mAppTitle) {
        this.mAppTitle = mAppTitle;
    }

    public void setFileId(String mFileId) {
        this.mFileId = mFileId;
    }

    public void setGroupId(String mGroupId) {
        this.mGroupId = mGroupId;
    }

    public void setGroupName(String mGroupName) {
        this.mGroupName = mGroupName;
    }

    public void setLightAppRecord(boolean bLightAppRecord) {
        this.bLightAppRecord = bLightAppRecord;
    }

    public void setNetworkId(String mNetworkId) {
        this.mNetworkId = mNetworkId;
    }

    public void setSourceType(String mSourceType) {
        this.mSourceType = mSourceType;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    @Override
    public String toString() {
        // Reads through the getters, so a subclass that overrides one changes the output.
        return "RecordScreenshotRequest(mSourceType=" + getSourceType() + ", mFileId=" + getFileId() + ", mGroupId=" + getGroupId() + ", mGroupName=" + getGroupName() + ", mAppId=" + getAppId() + ", mAppTitle=" + getAppTitle() + ", mAppName=" + getAppName() + ", mNetworkId=" + getNetworkId() + ", mUserId=" + getUserId() + ", bLightAppRecord=" + isLightAppRecord() + ")";
    }

    /**
     * Lets a subclass refuse equality with this class; equals calls other.canEqual(this) so that
     * the comparison stays symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof RecordScreenshotRequest;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // instanceof also accepts subclasses, which canEqual can then reject.
        if (!(o instanceof RecordScreenshotRequest)) {
            return false;
        }
        RecordScreenshotRequest other = (RecordScreenshotRequest) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Each string field is compared in a null-safe way: two nulls are equal, and one null
        // against a value is not.
        String this$mSourceType = getSourceType();
        String other$mSourceType = other.getSourceType();
        if (this$mSourceType == null ? other$mSourceType != null : !this$mSourceType.equals(other$mSourceType)) {
            return false;
        }

        String this$mFileId = getFileId();
        String other$mFileId = other.getFileId();
        if (this$mFileId == null ? other$mFileId != null : !this$mFileId.equals(other$mFileId)) {
            return false;
        }

        String this$mGroupId = getGroupId();
        String other$mGroupId = other.getGroupId();
        if (this$mGroupId == null ? other$mGroupId != null : !this$mGroupId.equals(other$mGroupId)) {
            return false;
        }

        String this$mGroupName = getGroupName();
        String other$mGroupName = other.getGroupName();
        if (this$mGroupName == null ? other$mGroupName != null : !this$mGroupName.equals(other$mGroupName)) {
            return false;
        }

        String this$mAppId = getAppId();
        String other$mAppId = other.getAppId();
        if (this$mAppId == null ? other$mAppId != null : !this$mAppId.equals(other$mAppId)) {
            return false;
        }

        String this$mAppTitle = getAppTitle();
        String other$mAppTitle = other.getAppTitle();
        if (this$mAppTitle == null ? other$mAppTitle != null : !this$mAppTitle.equals(other$mAppTitle)) {
            return false;
        }

        String this$mAppName = getAppName();
        String other$mAppName = other.getAppName();
        if (this$mAppName == null ? other$mAppName != null : !this$mAppName.equals(other$mAppName)) {
            return false;
        }

        String this$mNetworkId = getNetworkId();
        String other$mNetworkId = other.getNetworkId();
        if (this$mNetworkId == null ? other$mNetworkId != null : !this$mNetworkId.equals(other$mNetworkId)) {
            return false;
        }

        String this$mUserId = getUserId();
        String other$mUserId = other.getUserId();
        if (this$mUserId == null ? other$mUserId != null : !this$mUserId.equals(other$mUserId)) {
            return false;
        }

        // The boolean flag is compared last, after all nine strings match.
        return isLightAppRecord() == other.isLightAppRecord();
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field in the same order as equals, multiplies by 59 and adds
        // that field's hash, or 43 for null; the flag adds 79 when true and 97 when false. Objects
        // that are equal under equals therefore get the same hash.
        int result = 1;
        String $mSourceType = getSourceType();
        result = result * 59 + ($mSourceType == null ? 43 : $mSourceType.hashCode());

        String $mFileId = getFileId();
        result = result * 59 + ($mFileId == null ? 43 : $mFileId.hashCode());

        String $mGroupId = getGroupId();
        result = result * 59 + ($mGroupId == null ? 43 : $mGroupId.hashCode());

        String $mGroupName = getGroupName();
        result = result * 59 + ($mGroupName == null ? 43 : $mGroupName.hashCode());

        String $mAppId = getAppId();
        result = result * 59 + ($mAppId == null ? 43 : $mAppId.hashCode());

        String $mAppTitle = getAppTitle();
        result = result * 59 + ($mAppTitle == null ? 43 : $mAppTitle.hashCode());

        String $mAppName = getAppName();
        result = result * 59 + ($mAppName == null ? 43 : $mAppName.hashCode());

        String $mNetworkId = getNetworkId();
        result = result * 59 + ($mNetworkId == null ? 43 : $mNetworkId.hashCode());

        String $mUserId = getUserId();
        result = result * 59 + ($mUserId == null ? 43 : $mUserId.hashCode());

        result = result * 59 + (isLightAppRecord() ? 79 : 97);
        return result;
    }

    /**
     * Plain getters; equals, hashCode and toString go through these rather than reading the fields
     * directly.
     */
    public String getSourceType() {
        return this.mSourceType;
    }

    public String getFileId() {
        return this.mFileId;
    }

    public String getGroupId() {
        return this.mGroupId;
    }

    public String getGroupName() {
        return this.mGroupName;
    }

    public String getAppId() {
        return this.mAppId;
    }

    public String getAppTitle() {
        return this.mAppTitle;
    }

    public String getAppName() {
        return this.mAppName;
    }

    public String getNetworkId() {
        return this.mNetworkId;
    }

    public String getUserId() {
        return this.mUserId;
    }

    public boolean isLightAppRecord() {
        return this.bLightAppRecord;
    }

    @Override
    public Pair[] getParams() {
        // Light-app pairs carry the app fields and cloud-drive pairs carry the file and group
        // fields; sourceType here is the stored field, not the fixed value used in the JSON body.
        if (bLightAppRecord) { //轻应用 截屏
            return Pair.p("sourceType", this.mSourceType)
                    .p("appId", this.mAppId)
                    .p("appTitle", this.mAppTitle)
                    .p("appName", this.mAppName)
                    .get();

        } else { //云盘 截屏
            return Pair.p("sourceType", this.mSourceType)
                    .p("fileId", this.mFileId)
                    .p("groupId", this.mGroupId)
                    .p("groupName", this.mGroupName)
                    .get();

        }
    }

    @Override
    public void genMetaData() {
        // Pure-JSON mode matches isPureJSONRequestMode returning true and the body built in
        // getPureJSON.
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openapi/client/v1/securitycenter/user/recordScreenInfo.json");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject rtn = new JSONObject();

        // Example: with the flag set and appId "a", the body is {appId:"a", appTitle, appName,
        // sourceType:2}; otherwise it holds fileId, groupId, groupName and sourceType 0. A null
        // field is dropped, because put with a null value removes the key.
        if (bLightAppRecord) { //轻应用 截屏
            rtn.put("appId", this.mAppId);
            rtn.put("appTitle", this.mAppTitle);
            rtn.put("appName", this.mAppName);
            rtn.put("sourceType", 2);
        } else { //云盘 截屏
            rtn.put("fileId", this.mFileId);
            rtn.put("groupId", this.mGroupId);
            rtn.put("groupName", this.mGroupName);
            rtn.put("sourceType", 0);
        }

        return rtn;
    }

    @Override
    public Pair[] getHeaderParams() {
        // Both headers are sent on either path, carrying their empty-string defaults if never set.
        return Pair.p("networkId", this.mNetworkId)
                .p("userId", this.mUserId)
                .get();
    }
}
