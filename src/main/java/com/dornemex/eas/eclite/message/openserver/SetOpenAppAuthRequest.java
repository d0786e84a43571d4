/*
 * Carries the settings that grant an app's access to organisations and people: an open type, an
 * enterprise id, an app id, org and person id strings, and two integer values. Setters fill the
 * fields, genMetaData selects pure-JSON mode and the endpoint, and getPureJSON copies every field
 * into the body. equals and hashCode compare all seven fields.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * 设置应用权限
 */
public class SetOpenAppAuthRequest extends RequsetWithAppkeyAndSignature {
    private String mOpenType;
    private String mEId;
    private String mAppId;
    /**
     * Org ids and person ids are each held as one string and sent unchanged.
     */
    private String mOrgIds;
    private String mPersonIds;
    private int mState;
    private int mAuto;

    public void setOpenType(String mOpenType) {
        this.mOpenType = mOpenType;
    }

    public void setEId(String mEId) {
        this.mEId = mEId;
    }

    public void setAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public void setOrgIds(String mOrgIds) {
        this.mOrgIds = mOrgIds;
    }

    public void setPersonIds(String mPersonIds) {
        this.mPersonIds = mPersonIds;
    }

    public void setState(int mState) {
        this.mState = mState;
    }

    public void setAuto(int mAuto) {
        this.mAuto = mAuto;
    }

    /**
     * Lets a subclass refuse equality; equals checks it on the other object to keep comparisons
     * symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof SetOpenAppAuthRequest;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SetOpenAppAuthRequest)) {
            return false;
        }
        SetOpenAppAuthRequest other = (SetOpenAppAuthRequest) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Each string field is compared in a way that allows null; the two ints are compared last
        // with ==.
        if (mOpenType == null ? other.mOpenType != null : !mOpenType.equals(other.mOpenType)) {
            return false;
        }
        if (mEId == null ? other.mEId != null : !mEId.equals(other.mEId)) {
            return false;
        }
        if (mAppId == null ? other.mAppId != null : !mAppId.equals(other.mAppId)) {
            return false;
        }
        if (mOrgIds == null ? other.mOrgIds != null : !mOrgIds.equals(other.mOrgIds)) {
            return false;
        }
        if (mPersonIds == null ? other.mPersonIds != null : !mPersonIds.equals(other.mPersonIds)) {
            return false;
        }
        return mState == other.mState && mAuto == other.mAuto;
    }

    @Override
    public int hashCode() {
        // A null string adds 43. The running value is multiplied by 59 before each next field, and
        // int overflow wraps, so a large result can be negative.
        int result = (mOpenType == null ? 43 : mOpenType.hashCode()) + 59;
        result = result * 59 + (mEId == null ? 43 : mEId.hashCode());
        result = result * 59 + (mAppId == null ? 43 : mAppId.hashCode());
        result = result * 59 + (mOrgIds == null ? 43 : mOrgIds.hashCode());
        result = result * 59 + (mPersonIds == null ? 43 : mPersonIds.hashCode());
        result = result * 59 + mState;
        return result * 59 + mAuto;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/setOpenAppAuth");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // A null string leaves its key out of the body, but state and auto are always written, as
        // 0 when their setters were never called.
        jsonObject.put("openType", mOpenType);
        jsonObject.put("eid", mEId);
        jsonObject.put("appId", mAppId);
        jsonObject.put("orgIds", mOrgIds);
        jsonObject.put("personIds", mPersonIds);
        jsonObject.put("state", mState);
        jsonObject.put("auto", mAuto);
        return jsonObject;
    }
}
