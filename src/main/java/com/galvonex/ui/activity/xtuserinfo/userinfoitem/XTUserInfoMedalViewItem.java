/*
 * Holds a user's medal data for display: the medal list, a count kept as a String, and a user id.
 */
package com.galvonex.ui.activity.xtuserinfo.userinfoitem;

import com.galvonex.response.MedalInfo;

import java.util.List;

public class XTUserInfoMedalViewItem {
    private String medalCount;
    private List<MedalInfo> medalInfos;
    private String wbUserId;

    public String getWbUserId() {
        return this.wbUserId;
    }

    /**
     * This pairs with getWbUserId, but the two names differ, so search for setWbUserIdl when
     * tracing writes.
     */
    public void setWbUserIdl(String wbUserIdl) {
        this.wbUserId = wbUserIdl;
    }

    public String getMedalCount() {
        return this.medalCount;
    }

    public void setMedalCount(String medalCount) {
        this.medalCount = medalCount;
    }

    public List<MedalInfo> getMedalInfos() {
        return this.medalInfos;
    }

    public void setMedalInfos(List<MedalInfo> medalInfos) {
        this.medalInfos = medalInfos;
    }
}
