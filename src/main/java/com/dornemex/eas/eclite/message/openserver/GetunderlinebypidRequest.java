/*
 * Does the same as the code-based lookup, but keyed by pid: pure-JSON mode, the getunderlinebypid
 * action, and a body holding only pid. The key is dropped from the body if pid was never set.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class GetunderlinebypidRequest extends RequsetWithAppkeyAndSignature{

    public String pid;

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/cust/getunderlinebypid");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject json = new JSONObject();
        json.put("pid", pid);
        return json;
    }
}
