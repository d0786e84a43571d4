/*
 * Builds a request that moves people to an organisation. eid and nonce go at the top level of the
 * JSON body, and Gson turns the rest into a "data" string. setOpenId fills the staff list before
 * getPureJSON reads it.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingDepartmentRequest extends Request {
    public String eid;
    public String orgId;
    public String longName;
    public String nonce;
    public List<Staff> openIds;


    /**
     * Replaces any earlier entries, so after each call the list holds exactly one Staff with the
     * given id.
     */
    public void setOpenId(String openId) {
        if (openIds == null) {
            openIds = new ArrayList<>();
        } else {
            openIds.clear();
        }
        openIds.add(new Staff(openId));
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public void genMetaData() {
        // No mode is set here; the pure-JSON choice comes from isPureJSONRequestMode.
        setTypeAndAction(TYPE_OPENServer, "openaccess/person/moveorg");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }


    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject json = new JSONObject();
        json.put("eid", eid);
        json.put("nonce", nonce);
        Gson gson = new Gson();
        // The data value is JSON text inside the body, not a nested object. Gson leaves out null
        // fields, so without a setOpenId call the data has no array key.
        json.put("data", gson.toJson(new Data(eid, longName, openIds, orgId)));
        return json;
    }

    private class Data implements Serializable {
        public String eid;
        public String orgId;
        public String longName;
        public List<Staff> array;

        public Data(String eid, String lonName, List<Staff> array, String orgId) {
            this.eid = eid;
            this.longName = lonName;
            this.array = array;
            this.orgId = orgId;
        }
    }

    private class Staff implements Serializable {
        public String openId;

        public Staff(String openid) {
            this.openId = openid;
        }
    }
}
