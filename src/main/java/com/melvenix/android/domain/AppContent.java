/*
 * Describes one app entry with its names, links, version, auth flag and owning network and tenant.
 * Instances come from three routes: the JSONObject constructor (field by field, via
 * constructAppContentList for arrays), fromJson through Gson, and fromCursor, which runs Gson over
 * a stored JSON column. The accessors mostly mirror the fields one to one.
 */
package com.melvenix.android.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.melvenix.android.data.BaseType;
import com.melvenix.android.exception.WeiboException;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppContent extends BaseType implements Serializable, IProguardKeeper {

    /**
     * Fixed so that serialized instances stay readable; changing it makes old serialized data fail
     * to deserialize.
     */
    private static final long serialVersionUID = 5102886245827733337L;

    private String key;
    private String name;
    private String desc;
    private String detailDesc;
    private String iconUrl;
    private String httpUrl;
    private String schemeUrl;
    private String installUrl;
    private String version;
    private boolean needAuth;
    private String mobileType;
    private String networkId;
    private String id;
    private String tenantId;

    public AppContent() {
    }

    /**
     * Missing keys become empty strings and false through optString and optBoolean, not null.
     */
    public AppContent(JSONObject json) throws WeiboException {
        if (json != null) {
            key = json.optString("key");
            name = json.optString("name");
            desc = json.optString("desc");
            detailDesc = json.optString("detailDesc");
            iconUrl = json.optString("iconUrl");
            httpUrl = json.optString("httpUrl");
            schemeUrl = json.optString("schemeUrl");
            installUrl = json.optString("installUrl");
            version = json.optString("version");
            needAuth = json.optBoolean("needAuth");
            mobileType = json.optString("mobileType");
            networkId = json.optString("networkId");
            id = json.optString("id");
            tenantId = json.optString("tenantId");
        }
    }

    /**
     * The array must not be null. Every slot produces an entry: a non-object slot passes null to
     * the constructor and adds an AppContent whose fields are all unset.
     */
    public static ArrayList<AppContent> constructAppContentList(
            JSONArray AppList) throws WeiboException {
        ArrayList<AppContent> list = new ArrayList<AppContent>(AppList.length());
        for (int i = 0; i < AppList.length(); i++) {
            list.add(new AppContent(AppList.optJSONObject(i)));
        }
        return list;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Backed by the field name; the accessor pair is named differently from the field it sets.
     */
    public void setAppName(String name) {
        this.name = name;
    }

    public String getAppName() {
        return name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDetailDesc(String detailDesc) {
        this.detailDesc = detailDesc;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setSchemeUrl(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    /**
     * Stores into installUrl, so the download URL and the JSON key "installUrl" are the same
     * value.
     */
    public void setDownloadUrl(String installUrl) {
        this.installUrl = installUrl;
    }

    public String getDownloadUrl() {
        return installUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    public boolean getNeedAuth() {
        return needAuth;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public String getMobileType() {
        return mobileType;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public String getNetworkId() {
        return networkId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantId() {
        return tenantId;
    }

    /**
     * Gson maps JSON keys to the field names (key, name, installUrl and so on), not to the
     * accessor names, so a JSON key "downloadUrl" would not fill installUrl.
     */
    public static AppContent fromJson(String json) {
        return new Gson().fromJson(json, AppContent.class);
    }

    /**
     * Expects a "json" column holding the Gson form of this class.
     */
    public static AppContent fromCursor(Cursor cursor) {
        return new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), AppContent.class);
    }
}
