/*
 * Builds the getOrgAndPersons paging body: the caller sets orgId, begin, count and type, while eid
 * and token are read from Me and AppSPConfigModule each time getPureJSON runs.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class GetOrgAndPersonsRequest extends RequsetWithAppkeyAndSignature {
    public String orgId;
    public int begin;//起始记录数（0开始，服务器分页偏移量）
    public int count;//终止记录数（0表示不需要偏移，获取全部，服务器分页）
    //    类型 type:：
//    1.人员
//    2.组织
//    3.人员和组织
//    (注:部门下人员的下一级限制人员单独走接口,所以这里不会有部门)
    public int type;

    public GetOrgAndPersonsRequest() {
        super();
    }


    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jObject = new JSONObject();
        jObject.put("eid", Me.get().open_eid);
        jObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
        jObject.put("orgId", orgId);
        // begin and count default to 0, so a request whose fields are left unset asks from the
        // first record with count 0.
        jObject.put("begin", begin);
        jObject.put("count", count);
        jObject.put("type", type);
        return jObject;
    }

    @Override
    public void genMetaData() {
        // Only type and action are set here; no mode is chosen, unlike the other requests here, so
        // the mode stays whatever the base class leaves.
        setTypeAndAction(TYPE_OPENServer, "openaccess/contacts/getOrgAndPersons");
    }
}
