/*
 * Loads the team-type and industry catalogue with an empty JSON body. It flattens the nested reply
 * into one list of single-entry maps, in which each type row is followed by its industry rows.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队类型与行业列表。data: [{type, industries:[name...]}]，
 * 展平为列表：每个类型一行 {"type": 类型}，其后每个行业一行 {"name": 行业}。
 */
public class GetTeamTypeAndIndustryRequest extends PureJSONRequest<ArrayList<Map<String, String>>> {

    public GetTeamTypeAndIndustryRequest(Response.Listener<ArrayList<Map<String, String>>> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/newrest/getTeamTypeAndIndustry"), listener);
    }

    /**
     * Adds the app key and the EnvConfig signature to the base headers.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // No parameters are needed, so the body is {}.
        return new JSONObject().toString();
    }

    @Override
    protected ArrayList<Map<String, String>> parse(String result) throws ParseException {
        try {
            ArrayList<Map<String, String>> list = new ArrayList<>();
            // The reply must be a top-level array; otherwise the failure is wrapped as
            // ParseException.
            JSONArray types = new JSONArray(result);
            for (int i = 0; i < types.length(); i++) {
                JSONObject type = types.getJSONObject(i);
                // Header rows use the key "type" and industry rows use "name", so a reader tells
                // the rows apart by which key is present.
                Map<String, String> header = new HashMap<>();
                header.put("type", type.optString("type"));
                list.add(header);
                // For example, [{"type":"A","industries":["x","y"]},{"type":"B"}] becomes
                // [{type=A},{name=x},{name=y},{type=B}]. A type without an industries array still
                // gets its header row.
                JSONArray industries = type.optJSONArray("industries");
                for (int j = 0; industries != null && j < industries.length(); j++) {
                    Map<String, String> row = new HashMap<>();
                    // Industries keep the order the server sent them in.
                    row.put("name", industries.getString(j));
                    list.add(row);
                }
            }
            return list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
