package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/*
 *
 * **************GetMoveStatusResponse*****************
 * {
 "data": {
 "status": 1,                               //  0没有迁移任务  1待办  2 同意  3 不同意 4 删除数据
 "orgName": "B岗位", //组织名称
 "createPersonId": //创建人Id（如果创建人与自己相同时按照自己的操作，不同时按照对方操作）
 "createPersonName": //创建人姓名
 "fromDepartName": "C部门",    //从哪个部门
 "fromDepartId": "c9e771cd2506e511",
 "toDepartName": "D部门",      //迁移到哪个部门
 "toDepartId": "dfgfgfgdfd"
 },
 "result": 1,
 "error": "",
 "operationSource": 1
 }
 */
public class GetMoveStatusResponse extends Response {
    public int status; //0没有迁移任务  1待办  2 同意  3 不同意 4 删除数据
    public String orgName;  //组织名称
    public String createPersonId;
    public String createPersonName;
    public String fromDepartName;//"fromDepartName": "C部门",
    public String fromDepartId;//部门Id  fromDepartId": "c9e771cd2506e511",
    public String toDepartName;//"toDepartName": "D部门",
    public String toDepartId;//迁移到哪个部门 "toDepartId": "dfgfgfgdfd"

    @Override
    protected void decodeBody(JSONObject bodyJson) throws Exception {
        // Without a non-null data object every field keeps its default: status 0, which the codes
        // below read as no move task, and null strings.
        if (!bodyJson.has("data") || bodyJson.isNull("data")) {
            return;
        }
        // optInt gives 0 and optString gives an empty string for absent keys. A partial data
        // object therefore also reads as status 0 with blank names and ids.
        status = bodyJson.getJSONObject("data").optInt("status");
        orgName = bodyJson.getJSONObject("data").optString("orgName");
        createPersonId = bodyJson.getJSONObject("data").optString("createPersonId");
        createPersonName = bodyJson.getJSONObject("data").optString("createPersonName");
        fromDepartName = bodyJson.getJSONObject("data").optString("fromDepartName");
        fromDepartId = bodyJson.getJSONObject("data").optString("fromDepartId");
        toDepartName = bodyJson.getJSONObject("data").optString("toDepartName");
        toDepartId = bodyJson.getJSONObject("data").optString("toDepartId");

    }
}
