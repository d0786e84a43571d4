/*
 * Fetches the recommended app list for the current account. The body holds only the open token
 * from AppSPConfigModule, and the headers add an app key and an EnvConfig signature. The reply is
 * a top-level JSON array mapped entry by entry to PortalModel.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAppListRequest extends PureJSONRequest<List<PortalModel>> {

    public RecommendAppListRequest(Response.Listener<List<PortalModel>> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/lightapp/RecommendAppList"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds to the base headers rather than replacing them.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The token is read when the body is serialized, not when the request is constructed.
        jsonObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
        return jsonObject.toString();
    }

    @Override
    protected List<PortalModel> parse(String dataJsonStr) throws ParseException {
        try{

            List<PortalModel> portalModels = new ArrayList<PortalModel>();
            // An object reply, or any error inside PortalModel.parse, ends as ParseException; an
            // empty array gives an empty list.
            JSONArray arrs = new JSONArray(dataJsonStr);
            for(int i = 0 ;i< arrs.length(); i++ ){
                portalModels.add(PortalModel.parse(arrs.optJSONObject(i)));
            }
            return  portalModels;

        }catch (Exception e){
            throw new ParseException(e);
        }
    }
}
