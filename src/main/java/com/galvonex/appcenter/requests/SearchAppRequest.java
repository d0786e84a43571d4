/*
 * Searches apps by name or tag. setParams stores the id, user name and keyword, and getPureJSON
 * sends them as "mID", "userName" and "key". parse turns the reply into an AppSearchResult of apps
 * plus a total and an end flag.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAppRequest extends PureJSONRequest<SearchAppRequest.AppSearchResult> {

    private String id;
    private String userName;
    private String key;

    public SearchAppRequest( Response.Listener<AppSearchResult> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/lightapp/queryLightByNameOrTag"), listener);
    }

    /**
     * Call before the body is built; any value still null is dropped from the JSON, since
     * org.json's put removes a key given a null value.
     */
    public void setParams(String id, String userName, String key) {
        this.id = id;
        this.userName = userName;
        this.key = key;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mID", id);
        jsonObject.put("userName", userName);
        jsonObject.put("key", key);
        return jsonObject.toString();
    }

    public static class AppSearchResult {
        private List<PortalModel> apps;
        private int total;

        private boolean end;

        public List<PortalModel> getApps() {
            return apps;
        }

        public void setApps(List<PortalModel> apps) {
            this.apps = apps;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public boolean isEnd() {
            return end;
        }

        public void setEnd(boolean end) {
            this.end = end;
        }
    }

    @Override
    protected AppSearchResult parse(String dataJsonStr) throws ParseException {
        // Created outside the try, but returned only once every field is set; any failure throws
        // instead.
        AppSearchResult result = new AppSearchResult();
        try{

            List<PortalModel> portalModels = new ArrayList<PortalModel>();
            JSONObject jsonObject = new JSONObject(dataJsonStr);
            // Unlike the other list parsers here, "list" is required: getJSONArray throws when it
            // is missing, and getJSONObject throws on any entry that is not an object, both ending
            // as ParseException.
            JSONArray arrs = jsonObject.getJSONArray("list");
            for(int i = 0 ;i< arrs.length(); i++ ){
                PortalModel portalModel = PortalModel.parse(arrs.getJSONObject(i));
                // mark as a search result
                portalModel.setPortalType(1);
                portalModels.add(portalModel);
            }
            result.setApps(portalModels);
            // Checking has together with isNull treats a missing key and an explicit null alike;
            // for example, {"list":[],"total":null} gives total 0, while a non-numeric total still
            // throws.
            if (jsonObject.has("total") && !jsonObject.isNull("total")) {
                result.setTotal(jsonObject.getInt("total"));
            }else{
                result.setTotal(0);
            }
            // The same rule gives end false when it is missing or null.
            if (jsonObject.has("end") && !jsonObject.isNull("end")) {
                result.setEnd(jsonObject.getBoolean("end"));
            }else{
                result.setEnd(false);
            }
            return  result;

        }catch (Exception e){
            throw new ParseException(e);
        }
    }
}
