/*
 * Asks the open server for one person's move status: the caller fills personId, genMetaData picks
 * pure-JSON mode and the getMoveStatus endpoint, and getPureJSON sends the id.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/*
 *  操作迁移组织状态
 */
public class GetMoveStatusRequest extends RequsetWithAppkeyAndSignature {
    public String personId;
    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/getMoveStatus");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jObject = new JSONObject();
        // A null personId is left out, because org.json's put removes null values.
        jObject.put("personId",personId);
        return jObject;
    }
}
