/*
 * Decodes the user's app list, where data is a bare array of app objects, into PortalModels with
 * portal type 1. It then replaces the stored query-list apps in the app-choose database with them.
 * The end, total and isDel values are only set and read through their accessors; decodeBody does
 * not touch them.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppQueryUserListResponse extends Response {

    private List<PortalModel>         portalModels = new LinkedList<PortalModel>();
    private boolean isDel = false;
    public  int[] addSourceType;
    private boolean end;
    private int total;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {

        if (!bodyJSON.isNull("data")) {
            // data must be an array here, unlike responses that nest a list inside an object; an
            // object makes getJSONArray throw.
            JSONArray arrs = bodyJSON.getJSONArray("data");
            addSourceType = new int[arrs.length()];
            for (int i = 0; i < arrs.length(); i++) {
                JSONObject o = arrs.getJSONObject(i);
                portalModels.add(parse(o));
            }
            saveQueryListApps(portalModels);
        }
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

    private static PortalModel parse(JSONObject obj) throws Exception {
        PortalModel portalModel = PortalModel.parse(obj);
        portalModel.setPortalType(1);// 默认填充的是0，而，传递过来的是1，PortalModel在解析时，系统的设置为0，需要重新设置为1
        return portalModel;
    }

    /**
     * The lock is this response instance. Each call builds its own helper, and the delete runs
     * before the insert, so the table ends up holding only this reply's apps, or none when the
     * list is empty.
     */
    private synchronized void saveQueryListApps(List<PortalModel> portalModels) {
        XTAppChooseDaoHelper dbHelper = new XTAppChooseDaoHelper("");

        // 先删除旧数据，再插入本次返回的应用
        dbHelper.deleteAppActionModeApps();
        if (portalModels != null) {
            dbHelper.bulkQueryInsert(portalModels);
        }
    }

    /**
     * When a download URL is present, imageID becomes its MD5 hash and imageUrl becomes the app
     * logo. A blank URL leaves both unchanged.
     */
    private static void makeAsynImageSupport(PortalModel portalModel) {
        if (!StringUtils.isBlank(portalModel.getAppDldURL())) {
            portalModel.imageID = MD5.toMD5(portalModel.getAppDldURL());
            portalModel.imageUrl = portalModel.getAppLogo();
        }
    }

    public boolean isDel() {
        return isDel;
    }

    public void setDel(boolean del) {
        isDel = del;
    }
}
