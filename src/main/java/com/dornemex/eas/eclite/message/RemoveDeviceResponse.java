/*
 * Holds no result data: decodeBody only logs the body JSON at info level through YZJLog, and the
 * constructor just calls the parent's constructor.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.utils.YZJLog;

import org.json.JSONObject;

public class RemoveDeviceResponse extends Response {

    public RemoveDeviceResponse(){
        super();
    }

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        YZJLog.i("dalvikvm-T9", bodyJSON.toString());
    }
}
