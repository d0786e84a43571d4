/*
 * Pages through the apps under one tag. Unlike the JSON requests, it sends form parameters from
 * getParams: the open enterprise id of Me, the tag id, the page number and the login account from
 * UserPrefs. The reply object gives a total, a developers string and a "list" array, which parse
 * packs into a SearchAppListResult.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAppListRequest extends Request<SearchAppListRequest.SearchAppListResult> {

    private String tagId;
    private int pageNo = 1;

    public SearchAppListRequest(String tagId, int pageNo, Response.Listener<SearchAppListResult> listener) {
        // request method 1 (POST)
        super(1, UrlUtils.createDefaultUrl("/3gol/queryAppListByTag.action"), listener);
        this.tagId = tagId;
        this.pageNo = pageNo;
    }

    @Override
    public Map<String, String> getParams() {
        // A fresh map is built on each call, so Me and UserPrefs are read when the parameters are
        // requested, not at construction.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mID", Me.get().open_eid);
        params.put("tagId", tagId);
        // Sent as a decimal string; for example, page 2 becomes "2".
        params.put("pageNo", String.valueOf(pageNo));
        params.put("userName", UserPrefs.getLoginAccount());
        return params;
    }


    public static class SearchAppListResult {
        private List<PortalModel> apps;
        private int total;
        private String developers;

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

        public String getDevelopers() {
            return developers;
        }

        public void setDevelopers(String developers) {
            this.developers = developers;
        }
    }

    @Override
    protected SearchAppListResult parse(String dataJsonStr) throws ParseException {
        try {
            SearchAppListResult result = new SearchAppListResult();
            JSONObject jsonObject = new JSONObject(dataJsonStr);
            // optInt and optString fall back to 0 and "" when the keys are absent.
            result.setTotal(jsonObject.optInt("total"));
            result.setDevelopers(jsonObject.optString("developers"));
            List<PortalModel> portalModels = new ArrayList<PortalModel>();
            JSONArray arrs = jsonObject.optJSONArray("list");
            // The null check in the loop condition makes a reply without "list" give an empty app
            // list instead of failing.
            for (int i = 0; arrs != null && i < arrs.length(); i++) {
                // Non-object entries reach PortalModel.parse as null from optJSONObject; any
                // exception it throws becomes ParseException.
                portalModels.add(PortalModel.parse(arrs.optJSONObject(i)));
            }
            result.setApps(portalModels);
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
