/*
 * Requests a code id for this device. The pure-JSON body carries the device id from
 * DeviceIDManager under "uuid", and getParams returns null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.galvonex.utils.DeviceIDManager;

import org.json.JSONObject;

public class GetCodeIDRequest extends RequsetWithAppkeyAndSignature {
    @Override
    public Pair[] getParams() {
        return null;
    }


    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();

        // The device id is read at the moment the body is built.
        jsonObject.put("uuid", DeviceIDManager.getInstance().getDeviceId());

        return jsonObject;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/getCodeID");

    }
}
