/*
 * Decodes the reply to the screenshot-setting request by writing the body JSON to the debug log;
 * no fields are kept.
 */
package com.dornemex.eas.eclite.message.openserver;

import android.util.Log;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class SetAutoUploadScreenShotResp extends Response {
    private static final String TAG = "SetAutoUploadScreenShotResp";

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {

        Log.d("SetUploadScreenShotResp", bodyJSON.toString());
    }
}
