/*
 * App entry shown for a chat group, holding display fields, int flags and two timestamps. Equality
 * and hashing use only groupAppFID. Beans with the same id therefore match in List.contains or a
 * HashSet even when their other fields differ.
 */
package com.galvonex.domain;

import android.text.TextUtils;

public class ChatAppBean {

    private String appName;
    private int appType;
    private String appUrl;
    private String iconUrl;
    private int isEnableDel;
    private int groupType;
    private int groupRange;
    private String groupAppFID;
    private int isNew = 0;
    private int isGlobal;
    private String updateTimeStamp;
    private String redTimeStamp;

    /**
     * Only the stored int 1 reads as true, so 0, 2 or -1 all give false. The setter takes the raw
     * int.
     */
    public boolean getIsEnableDel() {
        return isEnableDel==1;
    }

    public void setIsEnableDel(int isEnableDel) {
        this.isEnableDel = isEnableDel;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupRange() {
        return groupRange;
    }

    public void setGroupRange(int groupRange) {
        this.groupRange = groupRange;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public int getAppType() {
        return appType;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }


    public String getGroupAppFID() {
        return groupAppFID;
    }

    public void setGroupAppFID(String groupAppFID) {
        this.groupAppFID = groupAppFID;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int value) {
        isNew = value;
    }

    public int getIsGlobal() {
        return isGlobal;
    }

    public void setIsGlobal(int isGlobal) {
        this.isGlobal = isGlobal;
    }

    public String getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(String updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public String getRedTimeStamp() {
        return redTimeStamp;
    }

    public void setRedTimeStamp(String redTimeStamp) {
        this.redTimeStamp = redTimeStamp;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ChatAppBean) {
            // TextUtils.equals treats two nulls as equal, so two beans with no groupAppFID are
            // equal.
            return TextUtils.equals(((ChatAppBean) o).getGroupAppFID(), groupAppFID);
        }
        // Any other type compares by identity and so never equals this bean.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, matching equals, which treats null ids as equal.
        return groupAppFID == null ? 0 : groupAppFID.hashCode();
    }
}
