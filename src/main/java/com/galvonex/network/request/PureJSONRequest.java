/*
 * Base for POST requests whose body is the raw string from getPureJSON, which OkHttpUtil sends
 * with the application/json media type from getMediaType instead of form parameters.
 */
package com.galvonex.network.request;

import com.galvonex.network.Response;

import org.json.JSONException;

public abstract class PureJSONRequest<T> extends Request<T> {

    private static final String APPLICATION_JSON = "application/json";

    public PureJSONRequest(String url, Response.Listener<T> listener) {
        super(Method.POST, url, listener);
    }

    public String getMediaType() {
        return APPLICATION_JSON;
    }

    public abstract String getPureJSON() throws JSONException;
}
