/*
 * Builds the row data for an app-center grid from PortalModel entries, and keeps the static cache
 * and broadcast helpers that go with it. The full list gets an add-app placeholder, is split by
 * add-source type, and each group is cut into AppcenterModel rows of up to four apps. Company rows
 * come before personal rows. The "not added" list instead wraps every entry in its own one-app row
 * tagged with a source type. Two public static lists act as a shared cache that cleanCache empties
 * and nulls. Local broadcasts ask listeners to redraw the list or fetch it again.
 */
package com.melvenix.android.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.AppcenterModel;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤、转化应用中心应用的工具类
 */
public class AppUtil {
    private final static int APP_COLUMN = 4;//应用中心的列数
    public static final String APP_ID_ADD = "portalmodel_add_app";

    /**
     * 得到应用中心“全部应用”List<AppcenterModel>源
     *
     * @param datas 源：PortalModel列表
     * @return 先企业应用后个人应用的分组列表，datas为空时返回null
     */
    public static List<AppcenterModel> convertAllApps(List<PortalModel> datas) {
        List<AppcenterModel> app = null;
        // Returns null rather than an empty list for null or empty input, so callers must check
        // for null.
        if (datas == null || datas.isEmpty()){
            return app;
        }

        // Whether contains finds an existing placeholder depends on PortalModel's equality. If
        // none is found, the add is made to the caller's own list.
        PortalModel addModel = new PortalModel();
        addModel.setAppId(APP_ID_ADD);
        addModel.setAppName("");
        addModel.setDefaultDrawableId(String.valueOf(R.drawable.app_btn_add_normal));

        // “添加应用”按钮
        if (!datas.contains(addModel)){
            datas.add(addModel);
        }

        List<PortalModel> personalApps = new ArrayList<>();
        List<PortalModel> companyApps = new ArrayList<>();

        // 2：企业应用，1：个人应用
        for (PortalModel pm : datas){
            // Entries whose type is neither 2 nor 1 are dropped. The placeholder only appears in
            // the result if its type is one of these.
            if (pm.getAddSourceType() == 2){
                companyApps.add(pm);
            }else if (pm.getAddSourceType() == 1){
                personalApps.add(pm);
            }
        }

        // portals2AppCenter never returns null, so addAll is safe even when a group is empty.
        app = portals2AppCenter(companyApps);
        List<AppcenterModel> app2 = portals2AppCenter(personalApps);

        app.addAll(app2);

        return app;
    }

    private static List<AppcenterModel> portals2AppCenter(List<PortalModel> datas){
        List<AppcenterModel> apps = new ArrayList<>();
        if (datas == null || datas.isEmpty()){
            return apps;
        }

        // 每四个应用放在一起，便于adapter按行显示
        int size = datas.size();
        // With 10 entries, rows start at 0, 4 and 8 and hold 4, 4 and 2 apps; the last row is not
        // padded.
        for (int count = 0; count < size; count+=APP_COLUMN){
            AppcenterModel app = new AppcenterModel();
            for(int i =0;i<APP_COLUMN;i++){

                int index = i + count;
                if (index < size) {
                    app.apps.add(datas.get(index));
                }
            }
            apps.add(app);
        }
        return apps;
    }

    public static List<AppcenterModel> convertUnAdded2AppCenters(List<PortalModel> datas, int fromType){
        List<AppcenterModel> apps = null;
        // Same null-on-empty contract as convertAllApps.
        if (datas == null || datas.isEmpty()){
            return apps;
        }

        apps = new ArrayList<>();
        for (PortalModel pm : datas){
            AppcenterModel app = new AppcenterModel();
            app.type_from = fromType;
            app.apps.add(pm);
            apps.add(app);
        }
        return  apps;
    }

    /**
     * Shared across callers; after cleanCache both are null, not empty, so readers must
     * null-check.
     */
    public static List<PortalModel> companyApps;
    public static List<PortalModel> recomApps;

    public static void cleanCache(){
        if (companyApps != null){
            companyApps.clear();
            companyApps = null;
        }

        if (recomApps != null){
            recomApps.clear();
            recomApps = null;
        }
    }

    private final static String INTENT_ACTION_REFRESH_APP = "force_refresh_app_list";

    /**
     * 广播通知应用列表强制刷新
     */
    public static final void sendNotifyAppListAction() {
        // Local broadcast, so only receivers registered with LocalBroadcastManager in this process
        // get it.
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(new Intent(INTENT_ACTION_REFRESH_APP));
    }

    /**
     * 广播请求联网取回应用列表信息。
     */
    public static final void sendNotifyLoadNetAppsAction() {
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(new Intent(INTENT_ACTION_QUERY_APP_LIST));
    }
    private static final String INTENT_ACTION_QUERY_APP_LIST = "action_query_app_list";
}
