/*
 * Builds the isExpireByFeeApp open-server request, whose body holds only the id given to setAppId,
 * under the key "appId". genMetaData passes literal numbers for mode and type.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import lombok.EqualsAndHashCode;

import org.json.JSONObject;

/**
 * Lombok bases equals and hashCode on mAppId alone, since callSuper defaults to false.
 */
@EqualsAndHashCode
public class IsExpireByFeeAppReq extends RequsetWithAppkeyAndSignature {

    @Override
    public void genMetaData() {
        setMode(2);
        setTypeAndAction(3, "openaccess/lightapp/isExpireByFeeApp");
    }

    private String mAppId;

    public void setAppId(String appId)
    {
        mAppId = appId;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appId", mAppId);
        return jsonObject;
    }
}
