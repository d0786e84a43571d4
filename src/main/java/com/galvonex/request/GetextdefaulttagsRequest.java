/*
 * Fetches the default tag names for external contacts by posting an empty JSON object and reading
 * the reply with Gson as a list of strings.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取默认标签
 */
public class GetextdefaulttagsRequest extends PureJSONRequest<List<String>>{
    public GetextdefaulttagsRequest(Response.Listener<List<String>> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/extcontact/getextdefaulttags"), listener);

    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }

    @Override
    protected List<String> parse(String result) throws ParseException {
        // Gson maps a JSON string array directly, e.g. ["a","b"] to a two-element list; the
        // anonymous TypeToken keeps the List<String> element type that erasure would drop. Gson's
        // unchecked syntax errors propagate as they are, not as ParseException.
        Gson gson = new Gson();
        List<String> tag =gson.fromJson(result, new TypeToken<List<String>>() {
        }.getType());
        return  tag;
    }
}
