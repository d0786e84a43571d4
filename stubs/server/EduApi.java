/* Part of the stand-in server (see StubServer): the education API (server.md section 3.10), envelope {success,error,data}. */
package server;

import org.json.JSONObject;

final class EduApi {
    private EduApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // The education user of a phone: its ZlzUser, or null data while the profile is not filled.
        s.route("/zlz/user/loginAuto", req -> {
            JSONObject u = req.param("telephone") == null ? null : store.userByLogin(req.param("telephone"));
            if (u == null) return StubServer.fail(1, "No such user");
            return StubServer.ok(u.optJSONObject("edu"));
        });
        // ComResponse{result:"true"|"false"}: whether the signed-in user manages a class.
        s.route("/zlz/class/ykt/isClassManager", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONObject edu = u.optJSONObject("edu");
            return StubServer.ok(new JSONObject().put("result", String.valueOf(edu != null && edu.optBoolean("classManager"))));
        });
    }
}
