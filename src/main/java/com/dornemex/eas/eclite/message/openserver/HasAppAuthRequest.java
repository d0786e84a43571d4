/*
 * Builds the isHasAppAuth open-server request in pure-JSON mode. getPureJSON returns a fresh empty
 * object, so this class adds no fields of its own to the body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class HasAppAuthRequest extends RequsetWithAppkeyAndSignature {

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/isHasAppAuth");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        return new JSONObject();
    }

}
