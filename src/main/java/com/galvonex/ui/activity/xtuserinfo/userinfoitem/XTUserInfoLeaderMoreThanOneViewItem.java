/*
 * Holds data for a leader row that can list several leaders: a title, the LeaderBean list, a
 * LeaderType and two flags for the more-up and more-down indicators. It is a plain holder with no
 * logic, and values come back exactly as stored.
 */
package com.galvonex.ui.activity.xtuserinfo.userinfoitem;

import com.melvenix.android.domain.LeaderBean;
import com.galvonex.ui.activity.xtuserinfo.userinfoprovider.XTUserInfoLeaderMoreThanOneViewProvider;

import java.util.List;

public class XTUserInfoLeaderMoreThanOneViewItem {
    private List<LeaderBean> leaderBeanList;
    private String leaderTitle;
    /**
     * This defaults to LeaderType.DEFAULT_LEADER, so getType is non-null unless setType(null) is
     * called.
     */
    private XTUserInfoLeaderMoreThanOneViewProvider.LeaderType type = XTUserInfoLeaderMoreThanOneViewProvider.LeaderType.DEFAULT_LEADER;
    /**
     * Unlike the down/up pairs in the other row items, both flags here start false.
     */
    private boolean isShowMoreLeaderUp;
    private boolean isShowMoreLeaderDown;

    public XTUserInfoLeaderMoreThanOneViewProvider.LeaderType getType() {
        return this.type;
    }

    public void setType(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType type) {
        this.type = type;
    }

    public String getLeaderTitle() {
        return this.leaderTitle;
    }

    public void setLeaderTitle(String leaderTitle) {
        this.leaderTitle = leaderTitle;
    }

    public boolean isShowMoreLeaderDown() {
        return this.isShowMoreLeaderDown;
    }

    public void setShowMoreLeaderDown(boolean showMoreLeaderDown) {
        this.isShowMoreLeaderDown = showMoreLeaderDown;
    }

    public boolean isShowMoreLeaderUp() {
        return this.isShowMoreLeaderUp;
    }

    public void setShowMoreLeaderUp(boolean showMoreLeaderUp) {
        this.isShowMoreLeaderUp = showMoreLeaderUp;
    }

    public List<LeaderBean> getLeaderBeanList() {
        return this.leaderBeanList;
    }

    /**
     * This keeps the caller's own list rather than a copy, and null is accepted and returned as
     * is.
     */
    public void setLeaderBeanList(List<LeaderBean> leaderBeanList) {
        this.leaderBeanList = leaderBeanList;
    }
}
