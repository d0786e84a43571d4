/*
 * Decodes the action-undertaker reply by handing the body's data entry to Gson and exposing the
 * result through getData.
 */
package com.dornemex.eas.eclite.message.openapi.operation;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class GetActionUnderTakersResp extends Response {

    private GetActionUnderTakerParams mData;

    public GetActionUnderTakerParams getData() {
        return mData;
    }

    @Override
    protected void decodeBody(JSONObject joBody) throws Exception {
        Gson gson = new Gson();
        // optString turns the data object back into JSON text so Gson can map it onto
        // GetActionUnderTakerParams by field name.
        mData = gson.fromJson(joBody.optString("data"), GetActionUnderTakerParams.class);
    }
}
