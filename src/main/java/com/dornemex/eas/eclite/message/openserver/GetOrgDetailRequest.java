/*
 * Sends a list of org ids to the getOrgs endpoint, joined into one comma-separated string under
 * orgIds; setOrgIds must run before getPureJSON.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import java.util.List;

import org.json.JSONObject;

public class GetOrgDetailRequest extends RequsetWithAppkeyAndSignature {
    private List<String> mOrgIds;

    public void setOrgIds(List<String> orgIds) {
        mOrgIds = orgIds;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/org/getOrgs");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jObject = new JSONObject();
        StringBuilder sb = new StringBuilder();
        // mOrgIds must not be null here, or the loop throws out of getPureJSON.
        for (String i : mOrgIds) {
            sb.append(i);
            sb.append(",");
        }
        // For ["a","b"] the builder holds "a,b," and is cut to "a,b"; an empty list gives an empty
        // string.
        if (sb.lastIndexOf(",") > 0 && sb.lastIndexOf(",") == sb.length() - 1) {
            sb.setLength(sb.length() - 1);
        }
        jObject.put("orgIds", sb.toString());
        return jObject;
    }
}
