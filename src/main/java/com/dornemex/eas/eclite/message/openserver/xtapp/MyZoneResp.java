/*
 * Decodes a top-level "data" array into PortalModel entries. The entries are appended in array
 * order to the public portalModels list.
 */
package com.dornemex.eas.eclite.message.openserver.xtapp;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyZoneResp extends Response {
    public List<PortalModel> portalModels = new ArrayList<>();

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        // If "data" is missing or null, the list is left empty and no exception is thrown.
        if (!bodyJSON.isNull("data")) {
            JSONArray arrs = bodyJSON.getJSONArray("data");
            for (int i = 0; i < arrs.length(); i++) {
                portalModels.add(this.parse(arrs.getJSONObject(i)));
            }
        }
    }

    private PortalModel parse(JSONObject obj) throws Exception {
        PortalModel portalModel = PortalModel.parse(obj);
        // Every model decoded here is tagged with portal type 1.
        portalModel.setPortalType(1);
        return portalModel;
    }
}
