/*
 * Asks the getPartnerNum endpoint how many external contacts can be recommended. The body is an
 * empty JSON object, and the reply text is parsed as an integer.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可推荐的外部联系人数量。data 为数字
 */
public class GetPartnerNumRequest extends PureJSONRequest<Integer> {

    public GetPartnerNumRequest(Response.Listener<Integer> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/extcontact/getPartnerNum"), listener);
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
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }

    @Override
    protected Integer parse(String result) throws ParseException {
        try {
            // Surrounding whitespace is trimmed first, so " 12\n" yields 12. Non-numeric text, or
            // a value beyond int range, throws NumberFormatException, which is wrapped as
            // ParseException.
            return Integer.valueOf(result.trim());
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
