/*
 * Builds the addPerson open-server request. The body carries the open token from
 * AppSPConfigModule, Me.get().open_eid as "eid", the target orgId and the caller-built personList
 * array. getParams returns null, so only the JSON body holds data.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavOrgAddPersonRequest extends RequsetWithAppkeyAndSignature {

	/**
	 * 企业eid
	 */
    public String eid = "";
    
    /**
     * 待修改的部门id
     */
    public String orgId = "";
    
    /**
     * 被新建人的信息
     */
    public JSONArray personList;
    
    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_OPENServer, "openaccess/newrest/addPerson");
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject json = new JSONObject();
        json.put("token", AppSPConfigModule.getInstance().getOpenToken());
        json.put("eid", Me.get().open_eid);
        json.put("orgId", orgId);
        // personList is put as given; if it is still null, JSONObject.put removes the key, so the
        // body carries no personList.
        json.put("personList", personList);
        return json;
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

}
