/* Part of the stand-in server (see StubServer): the calls that a light app's page makes through the JS bridge (server.md section 3.4). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class JsBridgeApi {
    private JsBridgeApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // The open ids of my team's admins, comma separated.
        s.route("/openaccess/newrest/getAdminByEid", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            StringBuilder ids = new StringBuilder();
            for (JSONObject u : store.members(me.getString("eid"))) {
                if (u.optInt("isAdmin") == 1) ids.append(ids.length() == 0 ? "" : ",").append(u.get("oId"));
            }
            return StubServer.ok(new JSONObject().put("adminOpenIds", ids.toString()));
        });
        // People by their open ids (comma separated), as the profile reads them.
        s.route("/openaccess/contacts/getPersonsByOids", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONArray list = new JSONArray();
            for (String oid : AppsApi.ids(req.param("oIds"))) {
                for (JSONObject u : store.users) if (u.optString("oId").equals(oid)) list.put(ContactsApi.personInfo(store, u));
            }
            if (list.length() == 0) return StubServer.fail(1, "No such person");
            return StubServer.ok(list);
        });
    }
}
