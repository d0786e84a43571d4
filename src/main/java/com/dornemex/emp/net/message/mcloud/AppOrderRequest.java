/*
 * Sends the user's chosen app order to the cloud appOrder action. One of the two setters first
 * turns a list into a JSON array of appId and seq entries held in data. getParams and getPureJSON
 * then send that array as a string, together with the user id, open_eid and the style value.
 * genMetaData selects pure JSON mode.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.data.entity.AppSortedEntity;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppOrderRequest extends Request {
    
    private JSONArray data;
    private int mStyle;

    public void setStyle(int style){
        mStyle = style;
    }

    public void setData(List<PortalModel> portalModels){
        // A null or empty list leaves data as it was, so an earlier array or null stays. When data
        // is null, apps is sent as an empty string.
        if(portalModels!=null&&!portalModels.isEmpty()) {
            data = new JSONArray();
            for (int i = 0; i < portalModels.size(); i++) {
                PortalModel portalModel = portalModels.get(i);
                if (portalModel != null) {
                    JSONObject json = new JSONObject();
                    try {
                        json.putOpt("appId", portalModel.getAppId());
                        // seq is the index in the whole list, so skipping a null entry leaves a
                        // gap: apps at indexes 0 and 2 get seq 0 and 2.
                        json.putOpt("seq", i);
                        data.put(json);
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }

    public void setDataSorted(List<AppSortedEntity> appSortedEntityList){
        if(appSortedEntityList==null || appSortedEntityList.isEmpty()){
            return;
        }
        data = new JSONArray();
        // seq restarts at 0 inside each entity while all entries go into one flat array. For
        // example, groups of two and three apps give seq values 0, 1, 0, 1, 2.
        for(AppSortedEntity entity:appSortedEntityList) {
            for (int i = 0; i < entity.mAppList.size(); i++) {
                PortalModel portalModel = entity.mAppList.get(i);
                JSONObject json = new JSONObject();
                try {
                    json.putOpt("appId", portalModel.getAppId());
                    json.putOpt("seq", i);
                    data.put(json);
                } catch (JSONException e) {
                }
            }
        }

    }

    @Override
    public Pair[] getParams() {
        return Pair.p("personId", Me.get().id)
                .p("mID", Me.get().open_eid)
                .p("apps", data != null ? data.toString() : "")
                .p("style", mStyle)
                .get();
    }

    public JSONObject getPureJSON() throws Exception{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("personId", Me.get().id);
        jsonObject.put("mID", Me.get().open_eid);
        // apps holds the array serialized as a string, not a nested JSON array.
        jsonObject.put("apps", data != null ? data.toString() : "");
        jsonObject.put("style", mStyle);
        return jsonObject;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_CLOUD,  "/appOrder.action");
    }


}
