/*
 * Decodes a person's department-change state from the data object: the target department id and
 * name, plus the isDepartmentChange code.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class GetPersonChangeInfoResponse extends Response {
    public int isDepartmentChange;//-1: 默认无效值 ;0 未更改 ;1 正在迁移 ;2 已经迁移 ;3迁移拒绝

    public String toDepartmentId;
    public String toDepartment;//新部门的名字

    @Override
    protected void decodeBody(JSONObject bodyJson) throws Exception {
        // On early return the int field stays at Java's default 0, not -1, and both strings stay
        // null.
        if (!bodyJson.has("data") || bodyJson.isNull("data")) {
            return;
        }
        toDepartmentId = bodyJson.getJSONObject("data").optString("toDepartmentId");
        toDepartment = bodyJson.getJSONObject("data").optString("toDepartment");
        // optInt gives 0 when the key is missing or not numeric.
        isDepartmentChange = bodyJson.getJSONObject("data").optInt("isDepartmentChange");
    }
}
