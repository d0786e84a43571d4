/*
 * Fetches the people the current user may see under department secrecy settings. It sends an empty
 * JSON body and parses the reply array into PersonDetail objects in the order received.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前用户在保密部门设置下可见的人员。data: [person]
 */
public class GetPersonsBySecretRequest extends PureJSONRequest<List<PersonDetail>> {

    public GetPersonsBySecretRequest(Response.Listener<List<PersonDetail>> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/newrest/getPersonsBySecret"), listener);
    }

    /**
     * Extends the base headers with the app key and the EnvConfig signature.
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
        // The endpoint takes no parameters, so the body is {}.
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }

    @Override
    protected List<PersonDetail> parse(String result) throws ParseException {
        try {
            List<PersonDetail> list = new ArrayList<>();
            // The reply must be a top-level array. Anything else, including an empty reply, throws
            // and becomes a ParseException.
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                // PersonDetail.parse builds each entry; a non-object element aborts the whole
                // parse rather than being skipped.
                list.add(PersonDetail.parse(array.getJSONObject(i)));
            }
            return list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
