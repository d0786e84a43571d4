/*
 * Sends a hire date as JSON to the hire-date endpoint with app key and signature headers,
 * expecting no result.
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

public class ChangeHireDateRequest extends PureJSONRequest<Void> {
    private String hireDate;

    /**
     * Must be called before the body is built; otherwise hireDate is null and put leaves its key
     * out of the JSON.
     */
    public void setHireDate(String hireDate) {
        this.hireDate = hireDate;
    }

    public ChangeHireDateRequest(Response.Listener<Void> listener) {
                super(UrlUtils
                        .createDefaultUrl("openaccess/newrest/changeHireDate"),
                        listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Base headers plus the app key and a signature computed fresh on each call.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("hireDate", hireDate);
        return jsonObject.toString();
    }

    @Override protected Void parse(String result) throws ParseException {
        // Nothing is parsed; the listener gets null.
        return null;
    }
}
