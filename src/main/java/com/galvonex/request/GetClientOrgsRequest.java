/*
 * Loads one organization node for the current enterprise, with its child units and people. The
 * caller supplies the url, then sets orgId and type before sending. The body adds eid, the open
 * token, begin and count (both 0), and type unless type equals -1. parse turns the response object
 * into an OrgPeronsResponse. That response holds the scalar counts and the child units, each
 * tagged with this node's id as parent. It also holds people split into leaders and members and
 * then merged with leaders first, the unallotted people, and the parent units.
 */
package com.galvonex.request;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取组织的联系人
 */
public class GetClientOrgsRequest extends PureJSONRequest<OrgPeronsResponse> {

    /**
     * 为 -1 时请求中不传 type
     */
    private int type;

    /**
     * Without a call, the field keeps Java's default of 0, which is sent as type 0 rather than
     * omitted.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * The endpoint comes from the caller, so this class serves whatever url is passed in.
     */
    public GetClientOrgsRequest(String url, Response.Listener<OrgPeronsResponse> listener) {
        super(url, listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", Me.get().open_eid);
        // The token is read from AppSPConfigModule at the moment the body is built.
        json.put("token", AppSPConfigModule.getInstance().getOpenToken());
        json.put("orgId", orgId);
        // begin and count are fixed at 0 in every request.
        json.put("begin", 0);
        json.put("count", 0);
        if (type != -1) {
            json.put("type", type);
        }
        return json.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected OrgPeronsResponse parse(String data) throws ParseException {
        try {
            JSONObject json = new JSONObject(data);
            return parseOrgPersons(json);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * If setOrgId is not called, orgId stays null and org.json omits it from the body.
     */
    private String orgId;

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    private OrgPeronsResponse parseOrgPersons(JSONObject json) {

        OrgPeronsResponse response = new OrgPeronsResponse();
        // When json is null or prints as "null", the method returns null instead of an empty
        // response.
        if (json != null && !"null".equals(json.toString())) {

            response.id = json.optString("id");
            response.name = json.optString("name");
            response.parentId = json.optString("parentId");
            // optString gives the text "null" for a JSON null, so it is mapped back to a real
            // null; for example, {"parentId":null} yields parentId == null.
            if ("null".equals(response.parentId)) {
                response.parentId = null;
            }

            response.personCountAll = json.optString("personCount");
            // unallotPersonCount is read as an int (0 when missing), while personCount and
            // unallotPersonCountVirtual stay strings.
            response.unallotPersonCount = json.optInt("unallotPersonCount");
            response.unallotPersonCountVirtual = json.optString("unallotPersonCountVirtual");

            JSONArray children = json.optJSONArray("children");
            if (children != null) {
                for (int i = 0; i < children.length(); i++) {
                    JSONObject child = children.optJSONObject(i);
                    // optJSONObject returns null for non-object entries, which are skipped instead
                    // of failing the parse.
                    if (child != null) {
                        OrgInfo org = new OrgInfo();
                        org.id = child.optString("id");
                        org.name = child.optString("name");
                        org.personCount = child.optString("personCount");
                        // A child unit's parentId comes from this node's id, not from the child
                        // JSON.
                        org.parentId = response.id;

                        response.children.add(org);
                    }
                }
            }

            JSONArray person = json.optJSONArray("person");
            if (person != null) {
                for (int i = 0; i < person.length(); i++) {
                    JSONObject child = person.optJSONObject(i);
                    if (child != null) {
                        OrgInfo pinfo = new OrgInfo(child);

                        // isLeader decides whether each person goes to adminPersons or
                        // memberPersons.
                        if (pinfo.isLeader()) {
                            response.adminPersons.add(pinfo);
                        } else {
                            response.memberPersons.add(pinfo);
                        }

                    }
                }
            }
            //将管理员和成员添加到完整的列表
            response.allPersons.addAll(response.adminPersons);
            // Adding leaders first puts them ahead of members; for example, leaders [A] and
            // members [B, C] give allPersons [A, B, C].
            response.allPersons.addAll(response.memberPersons);

            JSONArray unallotedPersons = json.optJSONArray("unallotPersons");
            if (unallotedPersons != null) {
                for (int i = 0; i < unallotedPersons.length(); i++) {
                    JSONObject child = unallotedPersons.optJSONObject(i);
                    if (child != null) {
                        OrgInfo pinfo = new OrgInfo(child);
                        response.unallotPersons.add(pinfo);
                    }
                }
            }
            // 上级组织路径
            JSONArray parentOrgJson = json.optJSONArray("parentOrgList");
            if (parentOrgJson != null && parentOrgJson.length() > 0) {
                for (int i = 0; i < parentOrgJson.length(); i++) {
                    JSONObject o = parentOrgJson.optJSONObject(i);
                    if (o != null) {
                        // Parent entries carry only a name and an id.
                        OrgInfo org = new OrgInfo();
                        org.name = o.optString("name");
                        org.id = o.optString("id");
                        response.parentOrgList.add(org);
                    }
                }
            }

        } else {
            response = null;
        }

        return response;
    }

}
