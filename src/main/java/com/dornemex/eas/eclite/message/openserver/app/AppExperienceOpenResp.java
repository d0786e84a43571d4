/*
 * Response to the package-open request; decodeBody reads nothing from the body.
 */
package com.dornemex.eas.eclite.message.openserver.app;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;


public class AppExperienceOpenResp extends Response {

    public AppExperienceOpenResp() {}

    @Override
    protected void decodeBody(JSONObject bodyjson) throws Exception {
    }
}
