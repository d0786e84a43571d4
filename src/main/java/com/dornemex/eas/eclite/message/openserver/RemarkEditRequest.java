/*
 * Edits the remark details of an external contact, sending extcontactid, the open token and a
 * nested remark object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

// 同事 编辑备注信息 请求
public class RemarkEditRequest extends RequsetWithAppkeyAndSignature {
    public String extcontactid;
    public String name;
    public String companyName;
    public String jobTitle;
    public String remark;

    public void genMetaData() {
        setTypeAndAction(TYPE_OPENServer, "openaccess/extcontact/remarkedit");
    }

    public JSONObject getPureJSON() throws Exception {
        JSONObject json = new JSONObject();

        // The remark key carries this nested object, which is built from name, companyName and
        // jobTitle only.
        JSONObject r = new JSONObject();
        r.put("name", name);
        r.put("companyName", companyName);
        r.put("jobTitle", jobTitle);

        // The token is read from AppSPConfigModule when the body is built, not stored on the
        // request.
        json.put("token", AppSPConfigModule.getInstance().getOpenToken());
        json.put("extcontactid", extcontactid);
        json.put("remark", r);
        return json;
    }
}
