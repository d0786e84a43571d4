/*
 * Sends a person id and a JSON array of tags as one JSON body to the extcontact settag endpoint,
 * and ignores the reply body. Both setters should run before the request is sent, because
 * getPureJSON reads the fields only when it builds the body.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetTagRequest extends PureJSONRequest<Void> {

    private String personId;
    private JSONArray tags;

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setTags(JSONArray tags) {
        this.tags = tags;
    }

    public SetTagRequest(Response.Listener<Void> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/extcontact/settag"),listener);
    }

    @Override
    public String getPureJSON() throws JSONException{
        JSONObject object = new JSONObject();
        // An unset field is null, and org.json's put with a null value leaves that key out of the
        // body.
        object.put("personId",personId);
        object.put("tags",tags);
        return object.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // Returns null for any reply, so the listener learns only whether the call succeeded, not
        // any content.
        return null;
    }
}
