/*
 * Fetches the CRM type names for one eid from the getCrmType endpoint. Call setEid before the
 * request is sent: getPureJSON reads the field into a one-key JSON body, and parse turns the reply
 * text into a list of strings with Gson.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCrmTypeRequest extends PureJSONRequest<List<String>> {

    public void setEid(String eid) {
        this.eid = eid;
    }

    private String eid;

    public GetCrmTypeRequest(Response.Listener<List<String>> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/extcontact/getCrmType"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", eid);
        return jsonObject.toString();
    }

    @Override
    protected List<String> parse(String result) throws ParseException {
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<String> type at runtime, so
            // Gson builds a list of strings from the JSON array.
            Type type = new TypeToken<List<String>>() {
            }.getType();
            return gson.fromJson(result, type);
        } catch (Exception e) {
            // Any Gson failure on malformed text reaches the listener's caller as a
            // ParseException.
            throw new ParseException(e);
        }
    }
}
