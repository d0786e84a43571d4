/*
 * Looks up the group belonging to one department. setOrgId supplies the orgId that getPureJSON
 * sends. parse copies the reply's groupId and its adminIds array into a DeptGetGroupIdInfo.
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

/**
 * 用途：获取部门组ID
 */
public class GetGroupIdRequest extends PureJSONRequest<DeptGetGroupIdInfo> {

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    private String orgId;

    public GetGroupIdRequest(Response.Listener<DeptGetGroupIdInfo> listener) {
        super(UrlUtils.createDefaultUrl("openapi/client/v1/msgassist/dept/getGroupId.json"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orgId", orgId);
        return jsonObject.toString();
    }

    @Override
    protected DeptGetGroupIdInfo parse(String result) throws ParseException {
        DeptGetGroupIdInfo deptGetGroupIdInfo = null;
        try {
            JSONObject jsonobj = new JSONObject(result);
            if (jsonobj != null) {
                deptGetGroupIdInfo = new DeptGetGroupIdInfo();
                // optString returns "" when groupId is missing, so the group id is never null
                // here.
                deptGetGroupIdInfo.setGroupId(jsonobj.optString("groupId").toString());
                JSONArray adminIdsJsonArray = jsonobj.optJSONArray("adminIds");
                // setAdminIds is called only when the array exists and has at least one element;
                // an empty or missing array leaves it unset.
                if (adminIdsJsonArray != null && adminIdsJsonArray.length() > 0) {
                    List<String> adminIdsList = new ArrayList<>();
                    for (int i = 0; i < adminIdsJsonArray.length(); i++) {
                        // Each element is turned into text with toString, so a numeric id 42
                        // becomes "42".
                        adminIdsList.add(adminIdsJsonArray.opt(i).toString());
                    }
                    deptGetGroupIdInfo.setAdminIds(adminIdsList);
                }
            }
            return deptGetGroupIdInfo;
        } catch (Exception e) {
            // Malformed reply text becomes a ParseException.
            throw new ParseException(e);
        }
    }
}
