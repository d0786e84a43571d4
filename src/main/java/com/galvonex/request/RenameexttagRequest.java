/*
 * Renames an external-contact tag by posting the old and new tag names as JSON. The reply body is
 * ignored, and the listener receives null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RenameexttagRequest extends PureJSONRequest<Void> {
    /**
     * Set both names before sending; if a name is null, JSONObject.put leaves that key out of the
     * body.
     */
    public void setFromTagName(String fromTagName) {
        this.fromTagName = fromTagName;
    }

    public void setToTagName(String toTagName) {
        this.toTagName = toTagName;
    }

    private String fromTagName, toTagName;

    public RenameexttagRequest(Response.Listener<Void> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/extcontact/renameexttag"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("fromTagName", fromTagName);
        jsonObject.put("toTagName",toTagName);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // Only success matters here: parse returns null whatever the body holds.
        return null;
    }
}
