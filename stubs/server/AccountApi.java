/* Part of the stand-in server (see StubServer): login, token and team calls (server.md section 3.1). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountApi {
    private AccountApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // server team {"name"}
        store.seeders.put("team", f -> Store.merge(store.addTeam(f.getString("name")), f, "name"));
        // server user {"phone","password","name","team" (a team's name; the first team when left out), "edu" {"teacher","classManager"}, any other field}
        store.seeders.put("user", f -> {
            JSONObject team = f.has("team") ? store.teamByName(f.getString("team")) : store.teams.isEmpty() ? null : store.teams.get(0);
            if (team == null) team = store.addTeam(f.optString("team", "Team"));
            JSONObject u = store.addUser(team, f.getString("phone"), f.optString("password", "secret1"), f.optString("name", f.getString("phone")));
            Store.merge(u, f, "phone", "password", "name", "team", "edu");
            JSONObject edu = f.optJSONObject("edu");
            if (edu != null) Store.merge(store.setEduProfile(u, edu.optBoolean("teacher"), edu.optBoolean("classManager")), edu);
            return u;
        });
        s.route("/openaccess/user/loginzlz", req -> {
            String userName = req.param("userName");
            JSONObject u = userName == null ? null : "JDY".equals(req.param("accountType")) ? jdyUser(store, userName) : store.userByLogin(userName);
            String password = u == null ? null : Protocol.decodePassword(userName, req.param("password"));
            if (u == null || !u.getString("password").equals(password)) {
                return StubServer.fail(1, "Wrong account or password");
            }
            // a person of several teams signs in to the default one
            JSONObject preferred = TeamApi.member(store, u, TeamApi.defaultTeam(store, u));
            if (preferred != null) u = preferred;
            return StubServer.ok(SignInApi.checkDevice(store, u, req, loginResult(store, u)));
        });
        // extraData carries the signed-in user that Me.parse reads (user, orgTree, pubAccount: the records "pubAccount" {publicId, name, photoUrl, member[]}).
        s.route("/xuntong/authToken.action", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONArray contact = new JSONArray().put(new JSONObject().put("type", 1).put("value", u.get("phone")));
            JSONObject user = new JSONObject().put("id", u.get("id")).put("photoUrl", u.get("photoUrl")).put("name", u.get("name"))
                    .put("petName", "").put("department", u.get("department")).put("defaultPhone", u.get("phone"))
                    .put("jobTitle", u.get("jobTitle")).put("defaultEmail", "").put("isAdmin", u.get("isAdmin")).put("contact", contact);
            return StubServer.ok(new JSONObject().put("homePage", "")
                    .put("extraData", new JSONObject().put("tab", 0).put("hasOrgPermission", true).put("orgTree", true)
                            .put("user", user).put("pubAccount", new JSONObject().put("list", new JSONArray(store.list("pubAccount"))))));
        });
        // The legacy API's xAuth: the plain password for an OAuth token, answered as "oauth_token=..&oauth_token_secret=..".
        s.route("/snsapi/oauth/access_token", req -> {
            String name = String.valueOf(req.param("x_auth_username"));
            JSONObject u = store.userByLogin(name) != null ? store.userByLogin(name) : jdyUser(store, name);
            if (u == null || !u.getString("password").equals(req.param("x_auth_password"))) {
                return new StubServer.Answer(401, new JSONObject().put("error_code", 21301).put("detail_error", "Wrong account or password"));
            }
            JSONObject session = store.newSession(u);
            return "oauth_token=" + session.get("oauth_token") + "&oauth_token_secret=" + session.get("oauth_token_secret");
        });
        s.route("/snsapi/account/verify_credentials.json", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return TodoApi.unauthorized();
            JSONObject team = store.team(u.getString("eid"));
            return new JSONObject().put("id", u.get("wbUserId")).put("name", u.get("name")).put("screen_name", u.get("name"))
                    .put("user_name", u.get("userName")).put("company_name", team.get("name")).put("domain_name", team.get("networkId"))
                    .put("email", "").put("department", u.get("department")).put("job_title", u.get("jobTitle"))
                    .put("profile_image_url", u.get("photoUrl")).put("public_user", false).put("default_network_type", "company");
        });
        s.route("/openapi/client/v1/securitycenter/user/getScreen.json", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            return StubServer.ok(new JSONObject().put("hasPop", u.optString("hasPop", "0")).put("openSwith", u.optString("openSwith", "0")));
        });
        s.route("/openapi/client/v1/securitycenter/user/setScreen.json", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            u.put("hasPop", "true".equals(req.param("hasPop")) || "1".equals(req.param("hasPop")) ? "1" : "0")
                    .put("openSwith", "true".equals(req.param("openSwith")) || "1".equals(req.param("openSwith")) ? "1" : "0");
            return StubServer.ok(null);
        });
        s.route("/openaccess/newrest/findNetworkInfoByEid", req -> network(store, req.param("eid")));
        s.route("/openaccess/newrest/getNetworkInfoMcMobile", req -> {
            JSONObject u = Protocol.caller(store, req);
            return u == null ? StubServer.fail(2, "Session expired") : network(store, u.getString("eid"));
        });
    }

    /** A Jingdouyun account: the user whose "jdyAccount" it is. */
    private static JSONObject jdyUser(Store store, String account) {
        for (JSONObject u : store.users) if (account.equals(u.optString("jdyAccount"))) return u;
        return null;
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
                .put("bindedPhone", u.get("phone")).put("bindedEmail", u.optString("email")).put("companyName", team.get("name"))
                .put("department", u.get("department")).put("contact", new JSONArray()).put("parttimejob", new JSONArray())
                .put("isBindWechat", false).put("networkSubType", team.optBoolean("space") ? "SPACE" : "");
    }

    static JSONObject network(Store store, String eid) throws Exception {
        JSONObject team = eid == null ? null : store.team(eid);
        if (team == null) return StubServer.fail(1, "No such team");
        JSONObject creator = TeamApi.creator(store, team);
        return StubServer.ok(new JSONObject().put("networkPhotoUrl", team.optString("logo")).put("networkName", team.get("name"))
                .put("userCount", store.members(eid).size()).put("allowMemberCount", team.optBoolean("allowMemberCount", true))
                .put("memberInviteAllowable", team.optBoolean("allowMemberInvite", true)).put("apply2JoinAllowable", team.optBoolean("allowApplyJoin", true))
                .put("creatorId", creator == null ? "" : creator.get("wbUserId")));
    }
}
