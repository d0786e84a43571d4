/*
 * Posts operator, orgId and adminPersonIds as JSON to the department doAdmin path and turns the
 * reply into a DeptGetGroupIdInfo that holds the groupId and the adminIds list. The setters fill
 * the body fields before sending. parse runs on the reply text and wraps every exception in
 * ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.DeptGetGroupIdInfo;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeptDeleteGroupManagers extends PureJSONRequest<DeptGetGroupIdInfo> {

    private String operator;
    private String orgId;
    private JSONArray adminPersonIds;


    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setAdminPersonIds(JSONArray adminPersonIds) {
        this.adminPersonIds = adminPersonIds;
    }

    public DeptDeleteGroupManagers(Response.Listener<DeptGetGroupIdInfo> listener) {
        super(UrlUtils.createDefaultUrl("openapi/client/v1/msgassist/dept/doAdmin"), listener);
    }
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("operator",operator);
        jsonObject.put("orgId",orgId);
        jsonObject.put("adminPersonIds",adminPersonIds);
        return jsonObject.toString();
    }

    @Override
    protected DeptGetGroupIdInfo parse(String result) throws ParseException {
        try {
            DeptGetGroupIdInfo deptGetGroupIdInfo = null;
            // A reply that is not a JSON object throws here and ends in ParseException.
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject != null) {
                deptGetGroupIdInfo = new DeptGetGroupIdInfo();
                // optString gives an empty string when groupId is absent, so the stored group id
                // is never null here.
                deptGetGroupIdInfo.setGroupId(jsonObject.optString("groupId").toString());
                JSONArray temp = jsonObject.optJSONArray("adminIds");
                // adminIds is left unset when the array is missing or empty. Otherwise each
                // element is turned into a string in order, so [12, "a"] becomes ["12", "a"].
                if (temp != null && temp.length() > 0) {
                    List<String> adminIds = new ArrayList<>();
                    for (int i = 0; i < temp.length(); i++) {
                        adminIds.add(temp.opt(i).toString());
                    }
                    deptGetGroupIdInfo.setAdminIds(adminIds);
                }
            }
            return deptGetGroupIdInfo;
        } catch (Exception e){
            throw new ParseException(e);
        }
    }
}
