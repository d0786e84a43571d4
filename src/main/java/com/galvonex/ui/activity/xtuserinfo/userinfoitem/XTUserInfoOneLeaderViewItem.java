/*
 * Plain bean for a profile row that shows a single leader. All four fields are strings that are
 * set and read as is, and a field never set reads null.
 */
package com.galvonex.ui.activity.xtuserinfo.userinfoitem;

/**
 * 个人资料页只有一位上级时的一行：标题（默认/指定上级）、上级的名字、头像与 id
 */
public class XTUserInfoOneLeaderViewItem {
    private String leaderTitle;
    private String leaderName;
    private String photoUrl;
    /**
     * Identifies the leader person, separate from the display name and photo.
     */
    private String personId;

    public String getLeaderTitle() {
        return leaderTitle;
    }

    public void setLeaderTitle(String leaderTitle) {
        this.leaderTitle = leaderTitle;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
