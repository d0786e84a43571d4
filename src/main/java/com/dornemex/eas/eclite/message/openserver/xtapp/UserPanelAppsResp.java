/*
 * Decodes the "data" object of the panel-apps reply. It reads the display-control flag and turns
 * each entry of "apps" into a PortalModel tagged with portal type 1. It then replaces the locally
 * stored app list with these models through XTAppChooseDaoHelper. Saving happens inside
 * decodeBody, so decoding a reply also writes to the database.
 */
package com.dornemex.eas.eclite.message.openserver.xtapp;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPanelAppsResp extends Response {

    private boolean isAppDisplayCtrl = false;
    private List<PortalModel> portalModels = new LinkedList<PortalModel>();
    public UserPanelAppsResp() {
    }

    public boolean isAppDisplayCtrl() {
        return isAppDisplayCtrl;
    }

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        if (!bodyJSON.isNull("data")) {
            JSONObject dataJson = bodyJSON.getJSONObject("data");
            // Only the value 1 sets the flag; a missing key falls back to 0, which gives false.
            isAppDisplayCtrl = dataJson.optInt("isAppDisplayCtrl",0) == 1;
            // If "apps" is absent, getJSONArray throws and decoding stops before anything is
            // deleted or saved.
            JSONArray arrs = dataJson.getJSONArray("apps");
            for (int i = 0; i < arrs.length(); i++) {
                portalModels.add(parse(arrs.getJSONObject(i)));
            }
            // The field list is passed on, so models left over from an earlier decode on the same
            // instance would be saved again.
            saveQueryListApps(portalModels);
        }
    }

    private static PortalModel parse(JSONObject obj) throws Exception {
        PortalModel portalModel = PortalModel.parse(obj);
        portalModel.setPortalType(1);
        return portalModel;
    }

    /**
     * Synchronized on the instance, so it serialises only calls made on this same response object.
     */
    private synchronized void saveQueryListApps(List<PortalModel> portalModels) {
        XTAppChooseDaoHelper dbHelper = new XTAppChooseDaoHelper("");
        // Old rows are cleared before the insert, so the stored list always mirrors the latest
        // reply.
        dbHelper.deleteAppActionModeApps();
        if (portalModels != null) {
            dbHelper.bulkQueryInsert(portalModels);
        }
    }
}
