/*
 * Posts a tag name together with the addPersonIds and delPersonIds JSON arrays to the
 * openaccess/extcontact/editexttaguser path. The reply body is ignored and listeners receive null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditexttaguserRequest extends PureJSONRequest<Void> {
    private String tagName;
    private JSONArray addPersonIds;
    private JSONArray delPersonIds;

    public EditexttaguserRequest(Response.Listener<Void> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/extcontact/editexttaguser"), listener);
    }
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // An array that was never set is null, and its key is dropped, so either list can be left
        // out of the body.
        jsonObject.put("tagName",tagName);
        jsonObject.put("addPersonIds",addPersonIds);
        jsonObject.put("delPersonIds",delPersonIds);
        return jsonObject.toString();

    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setAddPersonIds(JSONArray addPersonIds) {
        this.addPersonIds = addPersonIds;
    }

    public void setDelPersonIds(JSONArray delPersonIds) {
        this.delPersonIds = delPersonIds;
    }
}
