/*
 * Exchanges an open token, client id, device id and device token for a result holding a home page
 * and optional extra data. Callers pass the listener to the constructor and call setParams before
 * the request is sent. The base Request then calls getParams for the form fields and parse for the
 * reply body. parse builds a Result and, only when extraData is a non-null JSON object, attaches
 * an ExtraData copied from it field by field.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthTokenRequest extends Request<AuthTokenRequest.Result> {
    private String deviceToken;

    private String openToken;
    private String appClientId;
    private String deviceId;

    public AuthTokenRequest(Response.Listener<Result> listener) {
        super(1, UrlUtils
                .createDefaultUrl("/xuntong/authToken.action"), listener);

        // Until setParams runs, deviceToken is sent as an empty string while the other three
        // fields stay null.
        deviceToken = "";
    }

    public void setParams(String openToken, String appClientId, String deviceId, String deviceToken) {
        this.openToken = openToken;
        this.appClientId = appClientId;
        this.deviceId = deviceId;
        this.deviceToken = deviceToken;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("openToken", openToken);
        params.put("appClientId", appClientId);
        params.put("deviceId", deviceId);
        params.put("deviceToken", deviceToken);
        // The version field is fixed at "1" on every call, whatever setParams received.
        params.put("deviceTokenVer", String.valueOf(1));

        return params;
    }

    @Override
    protected Result parse(String result) throws ParseException {
        try {
            Result r = new Result();
            JSONObject obj = new JSONObject(result);
            // An absent homePage leaves Result.homePage null.
            if (obj.has("homePage")) {
                r.setHomePage(obj.getString("homePage"));
            }
            // Both checks are needed because has() is true for an explicit JSON null, and
            // getJSONObject would throw on it, turning the whole parse into a ParseException. With
            // extraData missing or null, Result.extraData stays null.
            if (obj.has("extraData") && !obj.isNull("extraData")) {
                JSONObject extraData = obj.getJSONObject("extraData");
                if (extraData != null) {
                    ExtraData e = new ExtraData();
                    // The whole object is kept so callers can read keys that are not mapped to the
                    // fields below.
                    e.setPlainObject(extraData);
                    // Each key is optional and an absent one keeps the field default, e.g.
                    // {"tab":2} gives tab 2, searchSummary "" and hasOrgPermission true. A key
                    // present with the wrong type throws and is wrapped below.
                    if (extraData.has("tab")) {
                        e.setTab(extraData.getInt("tab"));
                    }
                    if (extraData.has("searchSummary")) {
                        e.setSearchSummary(extraData.getString("searchSummary"));
                    }
                    if (extraData.has("hasOrgPermission")) {
                        e.setHasOrgPermission(extraData.getBoolean("hasOrgPermission"));
                    }
                    r.setExtraData(e);
                }
            }

            return r;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public static class ExtraData {
        public JSONObject plainObject;
        private int tab;
        private String searchSummary = "";
        /**
         * Defaults to true, so a reply without hasOrgPermission reads as true.
         */
        private boolean hasOrgPermission = true;


        public int getTab() {
            return tab;
        }

        public void setTab(int tab) {
            this.tab = tab;
        }


        public String getSearchSummary() {
            return searchSummary;
        }

        public void setSearchSummary(String searchSummary) {
            this.searchSummary = searchSummary;
        }

        public boolean isHasOrgPermission() {
            return hasOrgPermission;
        }

        public void setHasOrgPermission(boolean hasOrgPermission) {
            this.hasOrgPermission = hasOrgPermission;
        }

        public JSONObject getPlainObject() {
            return plainObject;
        }

        public void setPlainObject(JSONObject plainObject) {
            this.plainObject = plainObject;
        }
    }

    public static class Result {
        private String homePage;
        private ExtraData extraData;


        public String getHomePage() {
            return homePage;
        }

        public void setHomePage(String homePage) {
            this.homePage = homePage;
        }

        public ExtraData getExtraData() {
            return extraData;
        }

        public void setExtraData(ExtraData extraData) {
            this.extraData = extraData;
        }
    }
}
