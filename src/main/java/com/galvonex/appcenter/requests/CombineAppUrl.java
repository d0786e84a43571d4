/*
 * Requests a combined URL for one app. The caller sets the app id with setParams, the body is
 * built from it as a JSON object, and the server's reply is parsed into a result holding the "url"
 * string, which goes to the listener.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CombineAppUrl extends PureJSONRequest<CombineAppUrl.CombineAppUrlResult> {
    private String mAppId;

    public CombineAppUrl(Response.Listener<CombineAppUrlResult> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/lightapp/combineAppUrl"), listener);

    }

    /**
     * Must run before the body is built; if no id is set, org.json's put drops the null key and
     * the body is "{}".
     */
    public void setParams(String appId) {
        this.mAppId = appId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("appId", mAppId);
        return object.toString();
    }

    @Override
    protected CombineAppUrlResult parse(String result) throws ParseException {
        CombineAppUrlResult appUrlResult = new CombineAppUrlResult();
        try {
            // getString requires the key, so a reply without "url" throws JSONException, which is
            // rethrown below as ParseException.
            String url = new JSONObject(result).getString("url");
            appUrlResult.url = url;

        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return appUrlResult;
    }

    public static class CombineAppUrlResult {
        public String url = "";
    }


}
