/*
 * Asks the server whether a given person is a sub person. The JSON body holds the current user's
 * open eid, the stored open token and the chosen person id, and the call carries app key and
 * signature headers. The isSub flag in the reply becomes the Boolean handed to the listener.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IsSubPersonRequest extends PureJSONRequest<Boolean> {

    private String personId;
    /**
     * Call this before the request is sent, because getPureJSON reads personId only when it builds
     * the body; JSONObject.put leaves out the key if the value is null.
     */
    public void setPersonId(String personId){
        this.personId=personId;
    }
    public IsSubPersonRequest(Response.Listener<Boolean> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/contacts/isSubPerson"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", Me.get().open_eid);
        jsonObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
        jsonObject.put("personId",personId);
        return jsonObject.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "APP_KEY_PLACEHOLDER");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected Boolean parse(String result) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing or non-boolean isSub reads as false, so the listener gets false rather
            // than an error.
            boolean isSub=jsonObject.optBoolean("isSub");
            return isSub;
        }catch (Exception e){
            throw new ParseException(e);
        }
    }
}
