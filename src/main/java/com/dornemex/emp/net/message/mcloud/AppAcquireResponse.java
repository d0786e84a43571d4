/*
 * Decodes the list of apps that can be added, turning each entry under data.list into a
 * PortalModel whose portal type is forced to 1. When app_type is 0, the default, the raw list JSON
 * is also cached under the current user's open_eid with key app_can_added_key, and the parsed
 * models are bulk inserted through the app-choose DAO helper. Any other app_type only fills the
 * in-memory list returned by getApps. decodeAppJson parses a bare array the same way but saves
 * nothing.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppAcquireResponse extends Response {

    private List<PortalModel>         portalModels = new LinkedList<PortalModel>();
    private XTAppChooseDaoHelper dbHelper     = new XTAppChooseDaoHelper("");
    private int app_type = 0 ;
    /**
     * For a non-zero value to skip the caching and database insert, this must be called before
     * decodeBody runs.
     */
    public void setApp_type(int app_type) {
    	this.app_type = app_type;
    }
    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        if (!bodyJSON.isNull("data")) {
            JSONObject data = bodyJSON.getJSONObject("data");
            // getJSONArray throws if data has no list array, so the whole decode fails instead of
            // yielding an empty list.
            JSONArray arrs = data.getJSONArray("list");

            for (int i = 0; i < arrs.length(); i++) {
                JSONObject o = arrs.getJSONObject(i);
                portalModels.add(parse(o));
            }
            if (app_type==0)
            {
	            String str = arrs.toString();
	            ShellSPConfigModule.getInstance().putString(Me.get().open_eid, 
	                    "app_can_added_key", str);
	            saveInstalledApps(portalModels);
            }
        }

    }

    public static List<PortalModel> decodeAppJson(JSONArray dataArray) throws Exception {

        List<PortalModel> portalModels = new ArrayList<PortalModel>();
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject o = dataArray.getJSONObject(i);
            portalModels.add(parse(o));
        }
        return portalModels;
    }

    private static PortalModel parse(JSONObject obj) throws Exception {
        PortalModel portalModel = PortalModel.parse(obj);
        // PortalModel.parse leaves the portal type at 0, so it is reset to 1 for every app coming
        // from this reply.
        portalModel.setPortalType(1);// 默认填充的是0，而，传递过来的是1，PortalModel在解析时，系统的设置为0，需要重新设置为1
        return portalModel;
    }

    private void saveInstalledApps(List<PortalModel> portalModels) {
        if (portalModels != null) {
            dbHelper.bulkInsert(portalModels);
        }
    }

    public List<PortalModel> getApps() {
        return portalModels;
    }
}
