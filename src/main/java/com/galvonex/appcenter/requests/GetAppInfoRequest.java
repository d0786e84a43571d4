/*
 * Looks up one app by id: the id fixed at construction is sent as {"appId": ...}, and the reply
 * object is turned into a single PortalModel by PortalModel.parse.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppInfoRequest extends PureJSONRequest<PortalModel> {

    private String appId;

    public GetAppInfoRequest(String appId,Response.Listener<PortalModel> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/lightapp/getLightInfo"), listener);
        this.appId = appId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appId", appId);
        return jsonObject.toString();
    }

    @Override
    protected PortalModel parse(String result) throws ParseException {
        // Any exception, including one from PortalModel.parse or from a reply that is not a JSON
        // object, is wrapped in ParseException.
        try{
         JSONObject jsonObject = new JSONObject(result);
         return PortalModel.parse(jsonObject);
        }catch (Exception e){
            throw new ParseException(e);
        }
    }
}
