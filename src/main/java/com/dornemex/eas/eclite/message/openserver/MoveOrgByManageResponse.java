/*
 * Reads the integer "process" from the reply's "data" object. If "data" is missing or null,
 * process is not touched; if the key is missing, process becomes 0.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class MoveOrgByManageResponse extends Response {

    public int process;

    @Override
    protected void decodeBody(JSONObject jso) throws Exception {
        if (jso.has("data") && !jso.isNull("data")) {
            process = jso.getJSONObject("data").optInt("process");
        }
    }
}
