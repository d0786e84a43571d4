/*
 * Decodes the reply to the package-list request into a list of PortalModel entries, built in order
 * from the body's "data" array. The list starts empty and is filled only by decodeBody.
 */
package com.dornemex.eas.eclite.message.openserver.app;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


public class AppExperienceListResp extends Response {
    private List<PortalModel> portalModels;
    public AppExperienceListResp() {
        portalModels = new ArrayList<>();
    }

    public List<PortalModel> getPortalModels() {
        // Returns the live list rather than a copy, so callers see and share the decoded entries.
        return portalModels;
    }

    @Override
    protected void decodeBody(JSONObject bodyjson) throws Exception {
        // A missing or non-array "data" leaves the list empty instead of failing.
        JSONArray dArray = bodyjson.optJSONArray("data");
        if (null != dArray) {
            for (int i = 0; i < dArray.length(); i++) {
                // Entries that are not objects come back as null from optJSONObject and are passed
                // to parse as they are; only non-null results are added.
                JSONObject jObject = dArray.optJSONObject(i);
                PortalModel portalModel = PortalModel.parse(jObject);
                if (null != portalModel) {
                    portalModels.add(portalModel);
                }
            }
        }
    }
}
