/* Part of the stand-in server (see StubServer): login, token and team calls (server.md section 3.1). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountApi {
    private AccountApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        s.route("/openaccess/user/loginzlz", req -> {
            String userName = req.param("userName");
            JSONObject u = userName == null ? null : store.userByLogin(userName);
            String password = u == null ? null : Protocol.decodePassword(userName, req.param("password"));
            if (u == null || !u.getString("password").equals(password)) {
                return StubServer.fail(1, "Wrong account or password");
            }
            return StubServer.ok(loginResult(store, u));
        });
        s.route("/xuntong/authToken.action", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            return StubServer.ok(new JSONObject().put("homePage", "")
                    .put("extraData", new JSONObject().put("tab", 0).put("hasOrgPermission", true)));
        });
        s.route("/openaccess/newrest/findNetworkInfoByEid", req -> network(store, req.param("eid")));
        s.route("/openaccess/newrest/getNetworkInfoMcMobile", req -> {
            JSONObject u = Protocol.caller(store, req);
            return u == null ? StubServer.fail(2, "Session expired") : network(store, u.getString("eid"));
        });
    }

    static JSONObject loginResult(Store store, JSONObject u) throws Exception {
        JSONObject session = store.newSession(u);
        JSONObject team = store.team(u.getString("eid"));
        return new JSONObject().put("token", session.get("token")).put("oauth_token", session.get("oauth_token"))
                .put("oauth_token_secret", session.get("oauth_token_secret")).put("eid", u.get("eid"))
                .put("wbNetworkId", team.get("networkId")).put("wbUserId", u.get("wbUserId")).put("openId", u.get("openId"))
                .put("id", u.get("id")).put("userId", u.get("id")).put("oId", u.get("oId")).put("orgId", u.get("orgId"))
                .put("bizId", u.get("eid")).put("name", u.get("name")).put("userName", u.get("userName"))
                .put("photoUrl", u.get("photoUrl")).put("gender", u.get("gender")).put("phones", u.get("phone"))
                .put("bindedPhone", u.get("phone")).put("bindedEmail", "").put("companyName", team.get("name"))
                .put("department", u.get("department")).put("contact", new JSONArray()).put("parttimejob", new JSONArray())
                .put("isBindWechat", false).put("networkSubType", "SPACE");
    }

    static JSONObject network(Store store, String eid) throws Exception {
        JSONObject team = eid == null ? null : store.team(eid);
        if (team == null) return StubServer.fail(1, "No such team");
        return StubServer.ok(new JSONObject().put("networkPhotoUrl", "").put("networkName", team.get("name"))
                .put("userCount", store.members(eid).size()).put("allowMemberCount", 500)
                .put("memberInviteAllowable", true).put("apply2JoinAllowable", true)
                .put("creatorId", store.members(eid).isEmpty() ? "" : store.members(eid).get(0).get("id")));
    }
}
