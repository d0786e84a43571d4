/*
 * Decodes the personal all-apps reply into a list of PortalModel entries, taken in order from the
 * body's "data" array.
 */
package com.dornemex.eas.eclite.message.openserver.app;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalMoreAppListAllResq extends Response {
    /**
     * A public field, so callers may read it or replace it directly; it starts as an empty list.
     */
    public List<PortalModel> portalModels;
    public PersonalMoreAppListAllResq() {
        portalModels = new ArrayList<PortalModel>();
    }
    @Override
    protected void decodeBody(JSONObject bodyjson) throws Exception {
        // A missing or non-array "data" leaves the list empty.
        JSONArray dArray = bodyjson.optJSONArray("data");
        if (null != dArray) {
            for (int i = 0; i < dArray.length(); i++) {
                // Non-object entries reach parse as null, and only non-null results are added to
                // the list.
                JSONObject jObject = dArray.optJSONObject(i);
                PortalModel portalModel = PortalModel.parse(jObject);
                if (null != portalModel) {
                    portalModels.add(portalModel);
                }
            }
        }

    }
}
