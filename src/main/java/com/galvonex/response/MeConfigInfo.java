/*
 * Read-only entry for the Me page with no setters or constructor logic, so each getter returns
 * null for a field that was never filled.
 */
package com.galvonex.response;

/**
 * “我”页面同事圈入口：名称、图标、打开的轻应用与参数
 */
public class MeConfigInfo {
    private String name;
    private String icon;
    private String appid;
    private String urlParam;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getAppid() {
        return appid;
    }

    public String getUrlParam() {
        return urlParam;
    }
}
