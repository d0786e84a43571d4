/*
 * Asks for the list of selectable work statuses. The body is an empty JSON object, headers add an
 * app key and a signature, and the response array is flattened into a list of strings in the
 * server's order.
 */
package com.galvonex.request;

import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWorkStatusListRequest extends PureJSONRequest<List<String>>{
    public GetWorkStatusListRequest(Response.Listener<List<String>> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/openstatus/status/getlist"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The endpoint is sent no fields, so the body is always "{}".
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected List<String> parse(String result) throws ParseException {
            // A blank body gives null, not an empty list, so callers must tell the two apart.
            if (StringUtils.isStickBlank(result)) {
                return null;
            } else {
                try {
                        JSONArray jsonArray = new JSONArray(result);
                        List<String> workStatus = new ArrayList<>();
                        // An empty array skips the loop and returns an empty list: [] gives size
                        // 0, while ["busy","away"] gives those two strings in that order.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // optString turns entries that are not strings into text, so a
                                // number 3 becomes "3".
                                workStatus.add(jsonArray.optString(i).toString());
                            }
                        }
                    return workStatus;
                } catch (Exception e) {
                    throw new ParseException(e);
                }
            }
    }
}
