/*
 * Reads no fields from the reply: decodeBody only writes the body JSON to the Android debug log
 * under the tag ScreenResponse.
 */
package com.dornemex.eas.eclite.message;

import android.util.Log;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class RecordScreenshotResponse extends Response {

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        Log.d("ScreenResponse", bodyJSON.toString());
    }
}
