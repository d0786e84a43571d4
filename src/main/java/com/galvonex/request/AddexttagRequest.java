/*
 * Sends a tag name as JSON to the addexttag endpoint and ignores the reply, handing null to the
 * listener.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AddexttagRequest extends PureJSONRequest<Void> {


    /**
     * Stays null until setTagName is called and is read only when getPureJSON builds the body;
     * org.json drops a key whose value is null, so an unset name is absent from the body.
     */
    private String tagName;

    public AddexttagRequest(Response.Listener<Void> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/extcontact/addexttag"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tagName", tagName);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
