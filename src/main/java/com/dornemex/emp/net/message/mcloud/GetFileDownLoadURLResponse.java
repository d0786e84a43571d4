/*
 * Keeps the body's "data" array as it is, for callers to read through getMFileArrays. It is null
 * when "data" is missing or is not an array.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFileDownLoadURLResponse extends Response {

    private JSONArray mFileArrays;

    @Override
    protected void decodeBody(JSONObject o) throws Exception {
        mFileArrays = o.optJSONArray("data");
    }

    public JSONArray getMFileArrays() {
        return mFileArrays;
    }
}
