/*
 * Asks the "isOpenApp" action about a list of app ids. The ids travel only in the JSON body, which
 * is why getParams returns an empty array.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.List;

import org.json.JSONObject;

public class OpenAppRequest extends Request {
    public static String QIYE_YUN = "10178";  //企业云APPID
    public static String KINGDEE_YUN = "101091498";
    /**
     * The list is kept by reference, so changes made to it before getPureJSON runs are sent.
     */
    private List<String> mAppIds;

    public OpenAppRequest(List<String> appId) {
        mAppIds = appId;
    }

    @Override
    public Pair[] getParams() {
        return new Pair[0];
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/isOpenApp");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // Each id gets a trailing comma: ["10178", "101091498"] becomes "10178,101091498,". An
        // empty list gives "", and a null list throws NullPointerException.
        String appids = "";
        for(String appid : mAppIds){
            appids += appid + ",";
        }
        jsonObject.put("appId", appids);
        return jsonObject;
    }
}
