/*
 * Holds the display data for one generic row of a user-info screen: title and value text, optional
 * left and right drawables, a linked contact and person id, and flags that turn dividers and
 * buttons on or off. It has no logic, and each getter returns exactly what its setter last stored.
 * Fields that are never set keep their Java defaults, except the few that are initialised below.
 * The row kind is read through getType and is typed by an enum nested in
 * XTUserInfoCommonViewProvider.
 */
package com.galvonex.ui.activity.xtuserinfo.userinfoitem;

import android.graphics.drawable.Drawable;

import com.galvonex.account.login.LoginContact;
import com.galvonex.ui.activity.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;

public class XTUserInfoCommonViewItem {
    private boolean isShowCrmCompanyMove;
    private boolean isShowDivider;
    private boolean isShowDividerLine;
    private boolean isShowDownBtn;
    private boolean isShowRowRightBtn;
    private LoginContact loginContact;
    private Drawable rightImageViewDrawable;
    private String title;
    private String values;
    /**
     * Rows start as CommonItemType.Default, so getType returns null only after setType(null) has
     * been called.
     */
    private XTUserInfoCommonViewProvider.CommonItemType type = XTUserInfoCommonViewProvider.CommonItemType.Default;
    private String personId;
    private Drawable leftImageViewDrawable;
    /**
     * This stays -1 until setValueColorResId is called; it is the only numeric field with a
     * non-zero default, so a reader can tell an unset colour from a real one.
     */
    private int valueColorId = -1;
    /**
     * The two arrow flags start opposite, with down shown and up hidden; they are separate fields,
     * so nothing stops a caller setting both true or both false.
     */
    private boolean isShowDownBtnDown = true;
    private boolean isShowDownBtnUp = false;

    public XTUserInfoCommonViewProvider.CommonItemType getType() {
        return this.type;
    }

    public String getPersonId() {
        return this.personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setType(XTUserInfoCommonViewProvider.CommonItemType type) {
        this.type = type;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValues() {
        return this.values;
    }

    public void setValues(String values) {
        this.values = values;
    }

    /**
     * This reads valueColorId even though the getter and setter use the ResId name and the field
     * does not.
     */
    public int getValueColorResId() {
        return this.valueColorId;
    }

    public void setValueColorResId(int valueColor) {
        this.valueColorId = valueColor;
    }

    public LoginContact getLoginContact() {
        return this.loginContact;
    }

    /**
     * The reference is stored as given, with no copy, so later changes to that LoginContact object
     * show up through this item.
     */
    public void setLoginContact(LoginContact loginContact) {
        this.loginContact = loginContact;
    }

    public Drawable getLeftImageViewDrawable() {
        return this.leftImageViewDrawable;
    }

    public void setLeftImageViewDrawable(Drawable leftImageViewDrawable) {
        this.leftImageViewDrawable = leftImageViewDrawable;
    }

    public Drawable getRightImageViewDrawable() {
        return this.rightImageViewDrawable;
    }

    public void setRightImageViewDrawable(Drawable rightImageViewDrawable) {
        this.rightImageViewDrawable = rightImageViewDrawable;
    }

    public boolean isShowRowRightBtn() {
        return this.isShowRowRightBtn;
    }

    public void setShowRowRightBtn(boolean showRowRightBtn) {
        this.isShowRowRightBtn = showRowRightBtn;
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

    public boolean isShowDownBtn() {
        return this.isShowDownBtn;
    }

    public void setShowDownBtn(boolean showDownBtn) {
        this.isShowDownBtn = showDownBtn;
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

    public boolean isShowCrmCompanyMove() {
        return this.isShowCrmCompanyMove;
    }

    public void setShowCrmCompanyMove(boolean showCrmCompanyMove) {
        this.isShowCrmCompanyMove = showCrmCompanyMove;
    }
}
