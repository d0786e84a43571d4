/*
 * Sends a JSON body holding only tagName to the openaccess/extcontact/deleteexttag path. Call
 * setTagName before the request is sent, since getPureJSON reads the field when it builds the
 * body.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteexttagRequest extends PureJSONRequest<Void> {

    private String tagName;

    public DeleteexttagRequest(Response.Listener<Void> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/extcontact/deleteexttag"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tagName",tagName);

        return jsonObject.toString();
    }

    /**
     * Success carries no value: the reply body is ignored and listeners receive null.
     */
    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
