/*
 * Requests a verification code for a phone number from the "phonegetcode" action. It supplies the
 * number two ways: getPureJSON builds a body with phone, voiceCode and countryCode, and getParams
 * gives only the phone as a pair.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class OpenReacquireCodeRequest extends RequsetWithAppkeyAndSignature {

    /**
     * 国家码  “+”号 不用
     * */
    private String countryCode;

    private String phone;

    /**
     * Public and preset, unlike phone and countryCode, which go through setters; it is sent as
     * given, with no check that it is "0" or "1".
     */
    public String voiceCode = "0"; //0 文字短信验证码 1语音验证码

    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_OPENServer, "openaccess/user/phonegetcode");
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {

        // The JSON body carries phone, voiceCode and, when set, countryCode.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phone", phone);
        jsonObject.put("voiceCode", voiceCode);
        jsonObject.put("countryCode", countryCode);
        return jsonObject;
    }

    @Override
    public Pair[] getParams() {
        // Only phone is listed here; countryCode and voiceCode appear only in the JSON body.
        return Pair.p("phone", phone).get();
    }
}
