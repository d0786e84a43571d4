/*
 * Asks the generateShortLink endpoint to shorten the long address given to setUrl, sending {"url":
 * ...} as JSON. The returned text goes straight to the listener as the short link.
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
 * 把长地址换成短链接。data 为短链接
 */
public class GenerateshortlinkRequest extends PureJSONRequest<String> {
    /**
     * The long address to shorten. If it is never set, it is left out of the body.
     */
    private String url;


    public GenerateshortlinkRequest(Response.Listener<String> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/newrest/generateShortLink"), listener);
    }

    public void setUrl(String url) {
        this.url = url;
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
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("url", url);
        return jsonObject.toString();
    }

    /**
     * No parsing or trimming is done: whatever text the base class passes in is delivered as the
     * short link.
     */
    @Override
    protected String parse(String result) throws ParseException {
        return result;
    }
}
