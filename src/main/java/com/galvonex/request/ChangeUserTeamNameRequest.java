/*
 * Sends the user's new name for the current team as the JSON body {"name": ...} to the
 * changeUserTeamName endpoint. setName must run before the body is built, and the reply carries no
 * data.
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
 * 修改自己在当前团队里的名字
 */
public class ChangeUserTeamNameRequest extends PureJSONRequest<Void> {
    /**
     * Null until setName is called. A null name is dropped from the body, because JSONObject.put
     * removes a key whose value is null.
     */
    private String name;


    public ChangeUserTeamNameRequest(Response.Listener<Void> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/newrest/changeUserTeamName"), listener);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Extends the base headers with the app key and a signature taken from
     * EnvConfig.headerSignature().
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
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", name);
        return jsonObject.toString();
    }

    /**
     * The response text is ignored, so on success the listener receives null.
     */
    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}
