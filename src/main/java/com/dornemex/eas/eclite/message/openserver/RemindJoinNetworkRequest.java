/*
 * Sends a reminder about a pending request to join a network, naming the target networkid. The
 * caller sets only networkid.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class RemindJoinNetworkRequest extends RequsetWithAppkeyAndSignature{
    public String networkid;
    
    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/joinRequestRemind");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // The user id comes from Me when the body is built, so it reflects Me's state at that
        // moment.
        jsonObject.put("userid", Me.get().getUserId());
        jsonObject.put("networkid", networkid);
        return jsonObject;
    }

}
