/*
 * Serializable holder of display options: a title and bottom button text, many visibility
 * switches, person-id and user-id white and black lists, and a dialog flag with its text. Every
 * value stays at its field default until a setter runs. Most switches start false, while
 * showHeaderCompanyRoleTags and showSelectAll start true, and every list and string starts null.
 * The Context constructor given DEFAULT_UI turns on the organization and group views and loads the
 * title and bottom button text from string resources. Any other type keeps the defaults, and
 * setters called afterwards override either form.
 */
package com.dornemex.eas.eclite.ui.contact.domain;

import android.content.Context;

import com.melvenix.client.R;

import java.io.Serializable;
import java.util.List;

public class PersonContactUIInfo implements Serializable {
    /**
     * The uiType value that makes the Context constructor fill in the standard setup.
     */
    public static final int DEFAULT_UI = 1;

    /**
     * Null unless set, or loaded from a string resource by the DEFAULT_UI constructor; the same
     * holds for bottomBtnText.
     */
    private String title;

    private String bottomBtnText;
    /**
     * 是否显示手机联系人
     */
    private boolean showMobileContactView = false;
    /**
     * 是否显示企业组织架构
     */
    private boolean showOrganizationView = false;
    /**
     * 是否显示群组
     */
    private boolean showGroupView = false;
    /**
     * 是否显示文件传输助手
     */
    private boolean showFileHelperView = false;

    private boolean showExtraFriendView = false;

    //显示手机联系人确认选择界面的开关
    private boolean showMobileContactSelector = false;

    private boolean showHeaderWechatInvite = false;

    private boolean showHeaderInputMobile = false;

    private boolean showHeaderMobileContact = false;

    /**
     * Starts true, unlike the other header switches, so header role tags show unless turned off.
     */
    private boolean showHeaderCompanyRoleTags = true;

    private boolean showNavOrgActivityRoleTags = false;

    /**
     * Starts true, so select-all shows unless a caller sets it false.
     */
    private boolean showSelectAll = true;

    private boolean showBottomBtnEmptySelected = false;

    /**
     * Person-id filter; null means no list was supplied, and the getter returns the same reference
     * the setter stored.
     */
    private List<String> whitePersonIds = null;

    private List<String> blackPersonIds = null;

    /**
     * User-id filters, null until set and kept by reference like the person-id lists.
     */
    private List<String> whiteWbUserId = null;

    private List<String> blackWbUserId = null;

    /**
     * Backing field for isShowMe and setShowMe; starts false.
     */
    private boolean isShowMe = false;


    /**
     * Paired with commonDialogContent, the text for the dialog; the two have separate setters, so
     * setting one leaves the other unchanged.
     */
    private boolean showCommonDialog = false;
    private String commonDialogContent;

    // 是否过滤掉不展示的头布局，默认是false
    private boolean filterEmptyHeaderView = false;

    public PersonContactUIInfo() {
    }

    /**
     * @param uiType 赋值方式会覆盖掉上面的赋值
     */
    public PersonContactUIInfo(Context context, int uiType) {
        // Only DEFAULT_UI has an effect; the context is read only in this branch, so other types
        // ignore it.
        if (uiType == DEFAULT_UI) {
            setShowOrganizationView(true);
            setShowGroupView(true);
            setTitle(context.getResources().getString(R.string.personcontactselect_default_title));
            setBottomBtnText(context.getResources().getString(R.string.personcontactselect_default_btnText));
        }
    }

    public boolean isFilterEmptyHeaderView() {
        return filterEmptyHeaderView;
    }

    public void setFilterEmptyHeaderView(boolean filterEmptyHeaderView) {
        this.filterEmptyHeaderView = filterEmptyHeaderView;
    }

    public boolean isShowMe() {
        return isShowMe;
    }

    public void setShowMe(boolean showMe) {
        isShowMe = showMe;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes to that list show
     * through getWhitePersonIds.
     */
    public void setWhitePersonIds(List<String> whitePersonIds) {
        this.whitePersonIds = whitePersonIds;
    }

    public void setBlackPersonIds(List<String> blackPersonIds) {
        this.blackPersonIds = blackPersonIds;
    }

    public void setShowSelectAll(boolean showSelectAll) {
        this.showSelectAll = showSelectAll;
    }

    public boolean isShowSelectAll() {
        return showSelectAll;
    }

    public List<String> getWhitePersonIds() {
        return whitePersonIds;
    }

    public List<String> getBlackPersonIds() {
        return blackPersonIds;
    }


    //userid白名单
    public List<String> getWhiteWbUserId() {
        return whiteWbUserId;
    }

    public void setWhiteWbUserId(List<String> whiteWbUserId) {
        this.whiteWbUserId = whiteWbUserId;
    }

    //userid黑名单
    public List<String> getBlackWbUserId() {
        return blackWbUserId;
    }

    public void setBlackWbUserId(List<String> blackWbUserId) {
        this.blackWbUserId = blackWbUserId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBottomBtnText() {
        return bottomBtnText;
    }

    public void setBottomBtnText(String bottomBtnText) {
        this.bottomBtnText = bottomBtnText;
    }

    public boolean isShowMobileContactView() {
        return showMobileContactView;
    }

    public void setShowMobileContactView(boolean showMobileContactView) {
        this.showMobileContactView = showMobileContactView;
    }

    public boolean isShowOrganizationView() {
        return showOrganizationView;
    }

    public void setShowOrganizationView(boolean showOrganizationView) {
        this.showOrganizationView = showOrganizationView;
    }

    public boolean isShowGroupView() {
        return showGroupView;
    }

    public void setShowGroupView(boolean showGroupView) {
        this.showGroupView = showGroupView;
    }

    public boolean isShowFileHelperView() {
        return showFileHelperView;
    }

    public void setShowFileHelperView(boolean showFileHelperView) {
        this.showFileHelperView = showFileHelperView;
    }

    public boolean isShowExtraFriendView() {
        return showExtraFriendView;
    }

    public void setShowExtraFriendView(boolean showExtraFriendView) {
        this.showExtraFriendView = showExtraFriendView;
    }

    public boolean isShowMobileContactSelector() {
        return showMobileContactSelector;
    }

    public void setShowMobileContactSelector(boolean showMobileContactSelector) {
        this.showMobileContactSelector = showMobileContactSelector;
    }

    public boolean isShowHeaderWechatInvite() {
        return showHeaderWechatInvite;
    }

    public void setShowHeaderWechatInvite(boolean showHeaderWechatInvite) {
        this.showHeaderWechatInvite = showHeaderWechatInvite;
    }

    public boolean isShowHeaderInputMobile() {
        return showHeaderInputMobile;
    }

    public void setShowHeaderInputMobile(boolean showHeaderInputMobile) {
        this.showHeaderInputMobile = showHeaderInputMobile;
    }

    public boolean isShowHeaderMobileContact() {
        return showHeaderMobileContact;
    }

    public void setShowHeaderMobileContact(boolean showHeaderMobileContact) {
        this.showHeaderMobileContact = showHeaderMobileContact;
    }

    public boolean isShowHeaderCompanyRoleTags() {
        return showHeaderCompanyRoleTags;
    }

    public void setShowHeaderCompanyRoleTags(boolean showHeaderCompanyRoleTags) {
        this.showHeaderCompanyRoleTags = showHeaderCompanyRoleTags;
    }

    public boolean isShowNavOrgActivityRoleTags() {
        return showNavOrgActivityRoleTags;
    }

    public void setShowNavOrgActivityRoleTags(boolean showNavOrgActivityRoleTags) {
        this.showNavOrgActivityRoleTags = showNavOrgActivityRoleTags;
    }

    public boolean isShowCommonDialog() {
        return showCommonDialog;
    }

    public void setShowCommonDialog(boolean showCommonDialog) {
        this.showCommonDialog = showCommonDialog;
    }

    public String getCommonDialogContent() {
        return commonDialogContent;
    }

    public void setCommonDialogContent(String commonDialogContent) {
        this.commonDialogContent = commonDialogContent;
    }

    public boolean isShowBottomBtnEmptySelected() {
        return showBottomBtnEmptySelected;
    }

    public void setShowBottomBtnEmptySelected(boolean showBottomBtnEmptySelected) {
        this.showBottomBtnEmptySelected = showBottomBtnEmptySelected;
    }
}
