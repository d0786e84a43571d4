/*
 * Holds a server page of check-in records: the server time, the list of signs and their count. The
 * string constructor checks the success/data envelope and throws WeiboException, while the
 * JSONObject constructor leaves the list empty on failure. Both call constructJson, which builds
 * each entry with the bare-record Sign constructor and keeps only entries that have a feature
 * name.
 */
package com.galvonex.checkin.domain;

import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.util.StringUtils;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignList implements Serializable , IProguardKeeper {
    private static final long serialVersionUID = 1725634431264945193L;
    public Date time;
    public List<Sign> signs = new ArrayList<Sign>();
    public int count;

    public SignList() {
    }

    /**
     * Throws when success is false, data is missing or the JSON is malformed; the last two append
     * the raw text to the message.
     */
    public SignList(String jsonString) throws WeiboException {
        try {
            JSONObject json = new JSONObject(jsonString);
            boolean success = json.optBoolean("success");
            if (!success) {
                String errormsg = json.optString("errorMessage");
                int errorcode = json.optInt("errorCode");
                throw new WeiboException(errormsg, errorcode);
            }
            if (json.optJSONObject("data") == null)
                throw new WeiboException("json is " + jsonString);
            constructJson(json.optJSONObject("data"));
        } catch (JSONException e) {
            throw new WeiboException(e.getMessage() + ":" + jsonString, e);
        }
    }

    /**
     * json must be non-null; a false success or missing data leaves time null, signs empty and
     * count 0.
     */
    public SignList(JSONObject json) {
        boolean success = json.optBoolean("success");
        if (success) {
            if (json.optJSONObject("data") != null) {
                constructJson(json.optJSONObject("data"));
            }
        } else {
            String errormsg = json.optString("errorMessage");
            int errorcode = json.optInt("errorCode");
        }
    }

    private void constructJson(JSONObject json) {
        // A missing time key gives optLong's 0, so time becomes the epoch rather than null.
        time = new Date(json.optLong("time"));
        JSONArray json_signs = json.optJSONArray("signs");
        if (json_signs != null && json_signs.length() > 0) {
            for (int i = 0; i < json_signs.length(); i++) {
                Sign sign = new Sign(json_signs.optJSONObject(i),false);
                // Keeps only entries whose featureName StringUtils.hasText accepts; the rest are
                // dropped.
                if (StringUtils.hasText(sign.featureName)) {
                    signs.add(sign);
                }
            }
        }
        // count is the number kept, not the array length: for example, 5 entries with 2 rejected
        // gives count 3.
        count = signs.size();
    }

}
