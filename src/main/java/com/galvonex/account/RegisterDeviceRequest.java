/*
 * Describes the device-registration call: getParams lists the fields to send, in order, and
 * genMetaData binds the request to the /registerAndroidDeviceToken.action endpoint of the common
 * server type. Callers fill the fields through the setters before the request is sent. Fields left
 * unset stay null, except deviceToken, which defaults to an empty string.
 */
package com.galvonex.account;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

public class RegisterDeviceRequest extends Request {
    private String openToken;
    private String appClientId;
    private String deviceId;
    private String deviceToken = "";
    private String romInfo;
    private String deviceTokenType;

    @Override
    public Pair[] getParams() {
        // deviceTokenVer is always 1 and isPassThrough is derived from romInfo. The two
        // notification preferences become strings by concatenation with an empty string.
        return Pair.p("openToken", openToken)
                .p("appClientId", appClientId)
                .p("deviceId", deviceId)
                .p("deviceToken", deviceToken)
                .p("deviceTokenVer", 1)
                .p("phoneModel", romInfo)
                .p("isPassThrough", isPassThrough())
                .p("deviceTokenType", deviceTokenType)
                .p("isForegroundNotice", UserPrefs.getNotifyVoice()+"")
                .p("isForegroundVibrate", UserPrefs.getNotifyVibration()+"")
                .get();
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_EMPServer_COMMON, "/registerAndroidDeviceToken.action");
    }

    public String getOpenToken() {
        return openToken;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public String getAppClientId() {
        return appClientId;
    }

    public void setAppClientId(String appClientId) {
        this.appClientId = appClientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceRomInfo(String romInfo) {
        this.romInfo = romInfo;
    }

    public void setdeviceTokenType(String deviceTokenType) {
        this.deviceTokenType = deviceTokenType;
    }

    /**
     * Returns the string false only when romInfo is exactly miui, matched case-sensitively; any
     * other value, including null or MIUI, gives true.
     */
    public String isPassThrough(){
        return "miui".equals(romInfo) ? "false" : "true";
    }

}
