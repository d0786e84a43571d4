/*
 * Gson-mapped data for one recommended external contact, plus a local flag for whether "add" was
 * tapped.
 */
package com.galvonex.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 推荐的外部联系人（可能认识的人）
 */
public class RecommendPartnerInfo implements Serializable {

    private String userId;
    private String name;
    private String phone;
    private String photoUrl;
    /**
     * Gson fills this from the JSON key "company_name"; the getter keeps that underscored
     * spelling.
     */
    @SerializedName("company_name")
    private String companyName;
    /** 通讯录中保存的名字 */
    private String contactsName;
    /** 1：已是外部好友 / 已邀请 */
    private int status;
    /**
     * Read-only after parsing, like every other field except status and add.
     */
    private int vipType;
    /** 实名认证 */
    private boolean auth;
    /** 本地已点击“添加” */
    private transient boolean add;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getCompany_name() {
        return companyName;
    }

    public String getContactsName() {
        return contactsName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVipType() {
        return vipType;
    }

    public boolean isAuth() {
        return auth;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
