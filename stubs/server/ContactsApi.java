/* Part of the stand-in server (see StubServer): contacts and organisation calls (server.md section 3.2). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

final class ContactsApi {
    private ContactsApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // Not the envelope: one person a line, then a line with the update time and count.
        s.route("/openaccess/contacts/getChangedAddress", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            long since = Protocol.parseTime(req.param("updateTime"));
            StringBuilder out = new StringBuilder();
            List<JSONObject> members = store.members(me.getString("eid"));
            int count = 0;
            for (JSONObject u : members) {
                if (u.getLong("updateTime") < since) continue;
                out.append(person(u)).append('\n');
                count++;
            }
            out.append(new JSONObject().put("updateTime", Protocol.time(System.currentTimeMillis())).put("count", count)).append('\n');
            return out.toString();
        });
        s.route("/openaccess/contacts/getOrgAndPersons", req -> {
            JSONObject me = Protocol.caller(store, req);
            String eid = req.param("eid") != null ? req.param("eid") : me == null ? null : me.getString("eid");
            JSONObject team = eid == null ? null : store.team(eid);
            if (team == null) return StubServer.fail(1, "No such team");
            JSONArray persons = new JSONArray();
            for (JSONObject u : store.members(eid)) persons.put(person(u));
            return StubServer.ok(new JSONObject().put("id", team.get("orgId")).put("name", team.get("name")).put("parentId", "")
                    .put("personCount", persons.length()).put("unallotPersonCount", 0).put("unallotPersonCountVirtual", 0)
                    .put("children", new JSONArray()).put("person", persons).put("unallotPersons", new JSONArray())
                    .put("parentOrgList", new JSONArray()));
        });
        s.route("/openaccess/contacts/getPersonInfoById", req -> {
            JSONArray list = new JSONArray();
            String ids = req.param("ids") == null ? "" : req.param("ids").replaceAll("[\\[\\]\"]", "");
            for (String id : ids.split(",")) {
                JSONObject u = store.user(id.trim());
                if (u != null) list.put(person(u));
            }
            return StubServer.ok(list);
        });
    }

    /** A person as the contact parsers read it (server.md section 3.13). */
    static JSONObject person(JSONObject u) throws Exception {
        return new JSONObject().put("id", u.get("id")).put("wbUserId", u.get("wbUserId")).put("name", u.get("name"))
                .put("department", u.get("department")).put("photoUrl", u.get("photoUrl")).put("status", u.get("status"))
                .put("extStatus", 0).put("defaultPhone", u.get("phone")).put("fullPinyin", u.getString("name").toLowerCase())
                .put("isAdmin", u.get("isAdmin")).put("activeTime", Protocol.time(u.getLong("updateTime")))
                .put("eid", u.get("eid")).put("oid", u.get("oId")).put("jobTitle", u.get("jobTitle"))
                .put("gender", u.get("gender")).put("company", u.get("companyName")).put("remark", "");
    }
}
