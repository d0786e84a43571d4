/*
 * Holds display data for one organisation row of a user-info screen: department title and value
 * text, the org id, the related PersonInfo, flags for manager and part-time status, and switches
 * for dividers, the right button and the expand arrows. The row kind comes from an OrgItemType
 * enum nested in XTUserInfoOrgInfoViewProvider. There is no logic, and each getter returns what
 * its setter last stored.
 */
package com.galvonex.ui.activity.xtuserinfo.userinfoitem;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.ui.activity.xtuserinfo.userinfoprovider.XTUserInfoOrgInfoViewProvider;

public class XTUserInfoOrgInfoViewItem {
    private String deptTitle;
    private String deptVaules;
    private boolean isManagers;
    private boolean isPartTimeJob;
    private boolean isShowDeptDown;
    private boolean isShowDivider;
    private boolean isShowDividerLine;
    /**
     * The arrow flags start with down shown and up hidden, matching XTUserInfoCommonViewItem; they
     * are set separately, so callers must keep them consistent.
     */
    private boolean isShowDownBtnDown = true;
    private boolean isShowDownBtnUp = false;
    private boolean isShowRightBtn;
    private String orgId;
    private PersonInfo personInfo;
    /**
     * Unlike the other item types, type has no default and stays null until setType is called, so
     * readers of getType must handle null.
     */
    private XTUserInfoOrgInfoViewProvider.OrgItemType type;

    public XTUserInfoOrgInfoViewProvider.OrgItemType getType() {
        return this.type;
    }

    public void setType(XTUserInfoOrgInfoViewProvider.OrgItemType type) {
        this.type = type;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getDeptTitle() {
        return this.deptTitle;
    }

    public void setDeptTitle(String deptTitle) {
        this.deptTitle = deptTitle;
    }

    /**
     * The getter and setter keep the field's spelling deptVaules, so renaming it means changing
     * every caller too.
     */
    public String getDeptVaules() {
        return this.deptVaules;
    }

    public void setDeptVaules(String deptVaules) {
        this.deptVaules = deptVaules;
    }

    public boolean isManagers() {
        return this.isManagers;
    }

    /**
     * isManagers and isPartTimeJob are independent fields, so one row can have both set to true.
     */
    public void setManagers(boolean managers) {
        this.isManagers = managers;
    }

    public boolean isPartTimeJob() {
        return this.isPartTimeJob;
    }

    public void setPartTimeJob(boolean partTimeJob) {
        this.isPartTimeJob = partTimeJob;
    }

    public boolean isShowRightBtn() {
        return this.isShowRightBtn;
    }

    public void setShowRightBtn(boolean showRightBtn) {
        this.isShowRightBtn = showRightBtn;
    }

    public boolean isShowDivider() {
        return this.isShowDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.isShowDivider = showDivider;
    }

    public boolean isShowDividerLine() {
        return this.isShowDividerLine;
    }

    public void setShowDividerLine(boolean showDividerLine) {
        this.isShowDividerLine = showDividerLine;
    }

    public boolean isShowDeptDown() {
        return this.isShowDeptDown;
    }

    public void setShowDeptDown(boolean showDeptDown) {
        this.isShowDeptDown = showDeptDown;
    }

    public boolean isShowDownBtnDown() {
        return this.isShowDownBtnDown;
    }

    public void setShowDownBtnDown(boolean showDownBtnDown) {
        this.isShowDownBtnDown = showDownBtnDown;
    }

    public boolean isShowDownBtnUp() {
        return this.isShowDownBtnUp;
    }

    public void setShowDownBtnUp(boolean showDownBtnUp) {
        this.isShowDownBtnUp = showDownBtnUp;
    }

    public PersonInfo getPersonInfo() {
        return this.personInfo;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }
}
