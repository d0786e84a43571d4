/*
 * Fetches, for the current enterprise id, a set of named flags saying which properties may be
 * changed, and returns them as a name-to-boolean map. The body carries only the eid from Me. The
 * headers add a fixed appkey and a signature from EnvConfig. parse copies every top-level key of
 * the response object into the map.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得是否准入变更数据
 *
 */
public class GetAdmitChangeDataRequest extends PureJSONRequest<Map<String, Boolean>> {
    public GetAdmitChangeDataRequest(Response.Listener<Map<String, Boolean>> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/newrest/getAllowPropertiesByEid"), listener);
    }
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", Me.get().open_eid);
        return json.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        // The two keys are added to the base headers rather than replacing them.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature",EnvConfig.headerSignature());
        return  headers;
    }

    @Override
    protected Map<String, Boolean> parse(String data) throws ParseException {
        try {
            JSONObject result = new JSONObject(data);
            Map<String, Boolean> map = new HashMap<String, Boolean>();
            Iterator<String> sIterator = result.keys();
            while(sIterator.hasNext()){
                // 获得key
                String key = sIterator.next();
                // getBoolean accepts boolean values and the strings "true" or "false"; any other
                // value throws. A single bad key therefore fails the whole parse instead of being
                // skipped.
                boolean status = result.getBoolean(key);
                map.put(key, status);
            }

            // An empty response object yields an empty map.
            return map;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
