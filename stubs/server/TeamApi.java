/*
 * Part of the stand-in server (see StubServer): teams (networks) of a person and their administration (server.md
 * section 3.1). A person (one phone) is a member of a team through a user record of that team; the records of one
 * phone share the password. The default team is kept per phone ("defaultTeam" records).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class TeamApi {
    /** The error codes the app reads: the team name is taken; the application joined at once (an invitation). */
    static final int NAME_TAKEN = 100016;
    static final int JOINED_AT_ONCE = 100031;
    /** A new name for a team that another team holds. */
    static final int NAME_EXISTED = 30023;

    private TeamApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // server invite {"team", "user" (phone or name)}: the team's invitation waits for the person
        store.seeders.put("invite", f -> {
            JSONObject team = store.teamByName(f.getString("team"));
            JSONObject u = store.userByRef(f.getString("user"));
            JSONObject r = new JSONObject().put("eid", team.get("eid")).put("phone", u.get("phone"));
            store.list("invite").add(r);
            return r;
        });
        // server accept {"team", "user"}: the team's admin accepts the person's application
        store.seeders.put("accept", f -> {
            JSONObject team = store.teamByName(f.getString("team"));
            JSONObject u = store.userByRef(f.getString("user"));
            JSONObject a = application(store, team.getString("eid"), u.getString("phone"));
            if (a == null) throw new IllegalArgumentException("no application of " + f.getString("user"));
            store.list("application").remove(a);
            return join(store, team, u);
        });
        // The teams of the person, and the applications and invitations that wait.
        s.route("/openaccess/newrest/getmynetworks", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONArray list = new JSONArray();
            for (JSONObject m : memberships(store, u)) list.put(company(store, store.team(m.getString("eid")), u, "JOINED"));
            for (JSONObject a : store.list("application")) {
                if (a.optString("phone").equals(u.optString("phone"))) list.put(company(store, store.team(a.getString("eid")), u, "APPLYED"));
            }
            for (JSONObject i : store.list("invite")) {
                if (i.optString("phone").equals(u.optString("phone"))) list.put(company(store, store.team(i.getString("eid")), u, "OTHER"));
            }
            return StubServer.ok(list);
        });
        s.route("/openapi/client/v1/msgassist/relation/defaultNetworkId.json", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            return StubServer.ok(new JSONObject().put("defNetworkId", defaultTeam(store, u)));
        });
        s.route("/openaccess/network/setDefaultNetwork", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            String eid = req.param("eid");
            if (member(store, u, eid) == null) return StubServer.fail(1, "You are not a member of this team");
            store.list("defaultTeam").removeIf(d -> d.optString("phone").equals(u.optString("phone")));
            store.list("defaultTeam").add(new JSONObject().put("phone", u.get("phone")).put("eid", eid));
            return StubServer.ok(null);
        });
        s.route("/openaccess/newrest/getCreatorNameById", req -> {
            JSONObject c = store.user(String.valueOf(req.param("userid")));
            return c == null ? StubServer.fail(1, "No such user") : StubServer.ok(new JSONObject().put("creatorName", c.get("name")));
        });
        s.route("/openaccess/newrest/hasNetworkByNetworkName", req -> StubServer.ok(store.teamByName(String.valueOf(req.param("networkName"))) != null));
        // Team types and their industries: the "industry" records ({type, industries: [...]}), or the service's own list.
        s.route("/openaccess/newrest/getTeamTypeAndIndustry", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject t : store.list("industry")) list.put(t);
            if (list.length() == 0) {
                list.put(new JSONObject().put("type", "Company").put("industries", new JSONArray().put("Internet").put("Manufacturing").put("Retail").put("Finance")));
                list.put(new JSONObject().put("type", "School").put("industries", new JSONArray().put("Education").put("Training")));
                list.put(new JSONObject().put("type", "Organisation").put("industries", new JSONArray().put("Government").put("Non-profit")));
            }
            return StubServer.ok(list);
        });
        // A new team with the caller as its creator and admin; a name that is taken is refused (with that team).
        s.route("/openaccess/newrest/createcompany", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            String name = String.valueOf(req.param("companyname")).trim();
            if (name.isEmpty() || "null".equals(name)) return StubServer.fail(1, "Enter the team's name");
            JSONObject taken = store.teamByName(name);
            if (taken != null) {
                JSONObject f = StubServer.fail(NAME_TAKEN, "A team of this name exists already");
                return f.put("data", company(store, taken, u, member(store, u, taken.getString("eid")) != null ? "JOINED" : ""));
            }
            JSONObject info = req.json == null ? null : req.json.optJSONObject("info");
            JSONObject team = store.addTeam(name).put("industry", info == null ? "" : info.optString("industry")).put("creatorId", "");
            JSONObject m = join(store, team, u).put("isAdmin", 1);
            team.put("creatorId", m.get("id"));
            return StubServer.ok(new JSONObject().put("eid", team.get("eid")));
        });
        s.route("/openaccess/newrest/createDefaultTeam", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONObject team = store.addTeam(u.optString("name", "My") + "'s team");
            JSONObject m = join(store, team, u).put("isAdmin", 1);
            team.put("creatorId", m.get("id"));
            return StubServer.ok(new JSONObject().put("eid", team.get("eid")).put("companyName", team.get("name")));
        });
        // Teams whose name holds the keywords, with what the person may do there.
        s.route("/openaccess/newrest/searchnetworks", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            String key = String.valueOf(req.param("keywords")).toLowerCase();
            JSONArray list = new JSONArray();
            for (JSONObject t : store.teams) {
                if (t.optBoolean("space") || t.optBoolean("dissolved") || !t.getString("name").toLowerCase().contains(key)) continue;
                list.put(company(store, t, u, member(store, u, t.getString("eid")) != null ? "JOINED"
                        : application(store, t.getString("eid"), u.optString("phone")) != null ? "APPLYED" : ""));
            }
            return StubServer.ok(list);
        });
        // A team's introduction: its members, admins first.
        s.route("/openaccess/user/getPersonsByNetworkId", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject m : store.members(String.valueOf(req.param("networkId")))) {
                list.put(new JSONObject().put("name", m.get("name")).put("photoUrl", m.optString("photoUrl")).put("isAdmin", m.optInt("isAdmin") == 1)
                        .put("isManager", m.optInt("isAdmin") == 1));
            }
            return StubServer.ok(list);
        });
        // An application to join: with an invitation of the team the person joins at once, else it waits for an admin.
        s.route("/openaccess/newrest/applyJoinNetwork", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONObject team = store.team(String.valueOf(req.param("networkid")));
            if (team == null || team.optBoolean("dissolved")) return StubServer.fail(1, "The team does not exist");
            if (member(store, u, team.getString("eid")) != null) return StubServer.fail(1, "You are a member of this team already");
            JSONObject invite = null;
            for (JSONObject i : store.list("invite")) {
                if (i.optString("eid").equals(team.getString("eid")) && i.optString("phone").equals(u.optString("phone"))) invite = i;
            }
            if (invite != null) {
                store.list("invite").remove(invite);
                join(store, team, u);
                return StubServer.ok(null).put("errorCode", JOINED_AT_ONCE);
            }
            if (!team.optBoolean("allowApplyJoin", true)) return StubServer.fail(1, "This team takes no applications");
            if (application(store, team.getString("eid"), u.getString("phone")) == null) {
                store.list("application").add(new JSONObject().put("eid", team.get("eid")).put("phone", u.get("phone"))
                        .put("name", u.get("name")).put("msg", String.valueOf(req.param("msg"))).put("time", System.currentTimeMillis()));
            }
            return StubServer.ok(null);
        });
        s.route("/openaccess/newrest/cancelJoinNetwork", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONObject a = application(store, String.valueOf(req.param("networkid")), u.optString("phone"));
            if (a == null) return StubServer.fail(1, "No application waits");
            store.list("application").remove(a);
            return StubServer.ok(null);
        });
        s.route("/openaccess/newrest/joinRequestRemind", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONObject a = application(store, String.valueOf(req.param("networkid")), u.optString("phone"));
            if (a == null) return StubServer.fail(1, "No application waits");
            a.put("reminded", a.optInt("reminded") + 1);
            return StubServer.ok(null);
        });
        // Team settings (admins): name, logo, parameters; quit, dissolve, hand over.
        s.route("/openaccess/newrest/modifyCompanyInfo", req -> {
            JSONObject u = ContactsApi.admin(store, req);
            if (u == null) return StubServer.fail(1, "Only an admin can do this");
            JSONObject info = req.json == null ? null : req.json.optJSONObject("info");
            String name = info == null ? "" : info.optString("name").trim();
            if (name.isEmpty()) return StubServer.fail(1, "Enter the team's name");
            JSONObject other = store.teamByName(name);
            if (other != null && !other.getString("eid").equals(u.getString("eid"))) return StubServer.fail(NAME_EXISTED, "A team of this name exists already");
            store.team(u.getString("eid")).put("name", name);
            for (JSONObject m : store.members(u.getString("eid"))) m.put("companyName", name).put("updateTime", System.currentTimeMillis());
            return StubServer.ok(null);
        });
        s.route("/openaccess/newrest/setEnterpriseParam", req -> {
            JSONObject u = ContactsApi.admin(store, req);
            if (u == null) return StubServer.fail(1, "Only an admin can do this");
            JSONObject team = store.team(u.getString("eid"));
            for (String k : new String[]{"allowApplyJoin", "allowMemberInvite", "allowMemberCount"}) {
                if (req.param(k) != null) team.put(k, "yes".equals(req.param(k)) || "true".equals(req.param(k)) || "1".equals(req.param(k)));
            }
            return StubServer.ok(null);
        });
        s.route("/openaccess/network/changeLogo", req -> {
            JSONObject u = ContactsApi.admin(store, req);
            if (u == null) return StubServer.fail(1, "Only an admin can do this");
            String logo = s.url() + "/microblog/filesvr/" + req.param("logoId");
            store.team(u.getString("eid")).put("logo", logo);
            return StubServer.ok(new JSONObject().put("logoURL", logo));
        });
        s.route("/openaccess/user/quitNetwork", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONObject m = member(store, u, String.valueOf(req.param("networkId")));
            if (m == null) return StubServer.fail(1, "You are not a member of this team");
            if (m.optInt("isAdmin") == 1 && m == creator(store, store.team(m.getString("eid")))) {
                return StubServer.fail(1, "The creator hands the team over before quitting");
            }
            leave(store, m);
            return StubServer.ok(null);
        });
        s.route("/openaccess/newrest/disableNetwork", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONObject m = member(store, u, String.valueOf(req.param("networkId")));
            if (m == null || m.optInt("isAdmin") != 1) return StubServer.fail(1, "Only an admin can do this");
            store.team(m.getString("eid")).put("dissolved", true);
            for (JSONObject x : store.members(m.getString("eid"))) leave(store, x);
            return StubServer.ok(null);
        });
        s.route("/openaccess/newrest/handOverNetwork", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONObject m = member(store, u, String.valueOf(req.param("networkId")));
            JSONObject to = store.user(String.valueOf(req.param("handPersonId")));
            if (m == null || m.optInt("isAdmin") != 1) return StubServer.fail(1, "Only an admin can do this");
            if (to == null || !to.getString("eid").equals(m.getString("eid"))) return StubServer.fail(1, "Hand the team to one of its members");
            to.put("isAdmin", 1);
            m.put("isAdmin", 0);
            store.team(m.getString("eid")).put("creatorId", to.get("id"));
            return StubServer.ok(null);
        });
        // What each light app of the team may use of the person (app permission settings): the kinds of permission, then
        // the team's apps with the person's grant for a kind ("appAuth" records {oid, eid, appId, type, status}).
        s.route("/openapi/client/v1/authorization/rest/authtype/list", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject t : store.list("authType")) list.put(t);
            if (list.length() == 0) list.put(new JSONObject().put("name", "Step count").put("type", 1).put("desc", "Apps that may read your daily steps"));
            return StubServer.ok(list);
        });
        s.route("/openapi/client/v1/authorization/rest/personauth/list", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONArray list = new JSONArray();
            for (JSONObject app : store.list("app")) {
                JSONObject grant = appAuth(store, u, app.optString("appId"), String.valueOf(req.param("type")));
                list.put(new JSONObject().put("appName", app.optString("appName")).put("appId", app.optString("appId"))
                        .put("oid", u.optString("oId")).put("status", grant == null ? 0 : grant.optInt("status")));
            }
            return StubServer.ok(list);
        });
        s.route("/openapi/client/v1/authorization/rest/personauth/update", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            String appId = String.valueOf(req.param("appId")), type = String.valueOf(req.param("type"));
            if (store.find("app", "appId", appId) == null) return StubServer.fail(1, "No such app");
            JSONObject grant = appAuth(store, u, appId, type);
            if (grant == null) {
                grant = new JSONObject().put("oid", u.optString("oId")).put("eid", u.get("eid")).put("appId", appId).put("type", type);
                store.list("appAuth").add(grant);
            }
            grant.put("status", Integer.parseInt(String.valueOf(req.param("status"))));
            return StubServer.ok(null);
        });
        // Associated teams: a person links other teams of theirs to the team signed in to ("relation" records {phone, eid,
        // networkId}); the groups of a linked team are read from there.
        s.route("/openapi/client/v1/msgassist/relation/list.json", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONArray ids = new JSONArray();
            for (JSONObject r : relations(store, u)) ids.put(linked(r, u));
            return StubServer.ok(ids);
        });
        s.route("/openapi/client/v1/msgassist/relation/create.json", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            String networkId = String.valueOf(req.param("networkId"));
            if (networkId.equals(u.optString("eid")) || member(store, u, networkId) == null) return StubServer.fail(1, "Link one of your other teams");
            if (relation(store, u, networkId) == null) {
                store.list("relation").add(new JSONObject().put("phone", u.get("phone")).put("eid", u.get("eid")).put("networkId", networkId));
            }
            // the person's conversation lists (on both teams) gain the other team's row
            List<String> ids = new ArrayList<>();
            for (JSONObject m : memberships(store, u)) ids.add(m.getString("id"));
            s.push(new JSONObject().put("cmd", "message").put("lastUpdateTime", Protocol.time(System.currentTimeMillis())), ids);
            return StubServer.ok(null);
        });
        s.route("/openapi/client/v1/msgassist/relation/delete.json", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            store.list("relation").remove(relation(store, u, String.valueOf(req.param("networkId"))));
            return StubServer.ok(null);
        });
        // Without a networkId: a row a linked team (its unread count and newest message); with one: that team's groups of the person.
        s.route("/openapi/client/v1/msgassist/relation/groupMsgs.json", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            String networkId = req.param("networkId");
            JSONArray groups = new JSONArray();
            if (networkId == null || networkId.isEmpty()) {
                for (JSONObject row : relationRows(store, u)) groups.put(row);
            } else {
                JSONObject m = member(store, u, networkId);
                if (m == null || relation(store, u, networkId) == null) return StubServer.fail(1, "This team is not linked");
                for (JSONObject g : store.groupsOf(m.getString("id"))) groups.put(groupMsg(store, g, m));
            }
            return StubServer.ok(new JSONObject().put("groups", groups));
        });
        // The team's certification: its state (-1 none, 0 in review, 1 passed, 2 refused), and an admin's request.
        s.route("/openaccess/custauth/status", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONObject a = store.find("certification", "eid", u.getString("eid"));
            return StubServer.ok(new JSONObject().put("status", a == null ? -1 : a.optInt("status")).put("isAuth", a != null && a.optInt("status") == 1)
                    .put("isAdmin", u.optInt("isAdmin") == 1).put("suggest", a == null ? "" : a.optString("suggest"))
                    .put("features", new JSONArray().put("A certified mark beside the team's name").put("More members and storage"))
                    .put("failItems", a == null ? new JSONArray() : a.optJSONArray("failItems")));
        });
        s.route("/openaccess/custauth/save", req -> {
            JSONObject u = ContactsApi.admin(store, req);
            if (u == null) return StubServer.fail(1, "Only an admin can do this");
            if (req.json == null || req.json.optString("companyName").isEmpty() || req.json.optString("licensePicId").isEmpty()) {
                return StubServer.fail(1, "Fill in the team's name and attach the licence");
            }
            store.list("certification").removeIf(a -> a.optString("eid").equals(u.optString("eid")));
            store.list("certification").add(new JSONObject(req.json.toString()).put("eid", u.get("eid")).put("status", 0).put("by", u.get("id")));
            return StubServer.ok(null);
        });
    }

    /** The person's user records, one a team. */
    static List<JSONObject> memberships(Store store, JSONObject u) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject x : store.users) {
            if (x.optString("phone").equals(u.optString("phone")) && !x.optString("eid").isEmpty()) list.add(x);
        }
        return list;
    }

    /** The person's record in the team, or null. */
    static JSONObject member(Store store, JSONObject u, String eid) {
        for (JSONObject m : memberships(store, u)) if (m.optString("eid").equals(eid)) return m;
        return null;
    }

    static String defaultTeam(Store store, JSONObject u) {
        JSONObject d = store.find("defaultTeam", "phone", u.optString("phone"));
        return d == null ? "" : d.optString("eid");
    }

    static JSONObject application(Store store, String eid, String phone) {
        return store.find("application", "eid", eid, "phone", phone);
    }

    /** The person joins the team: a user record of that team, with the person's phone, password and name. */
    static JSONObject join(Store store, JSONObject team, JSONObject u) throws Exception {
        JSONObject m = store.addUser(team, u.getString("phone"), u.getString("password"), u.getString("name")).put("isAdmin", 0);
        for (String k : new String[]{"email", "photoUrl"}) if (u.has(k)) m.put(k, u.get(k));
        JSONObject edu = u.optJSONObject("edu");
        if (edu != null) store.setEduProfile(m, edu.optBoolean("teacher"), edu.optBoolean("classManager"));
        return m;
    }

    /** The record leaves its team (the team's contacts then drop it). */
    static void leave(Store store, JSONObject m) throws Exception {
        m.put("leftEid", m.get("eid")).put("eid", "").put("updateTime", System.currentTimeMillis());
        store.sessions.values().removeIf(x -> x == m);
    }

    /** The person's grant to the app for the kind of permission, or null. */
    static JSONObject appAuth(Store store, JSONObject u, String appId, String type) {
        for (JSONObject a : store.list("appAuth")) {
            if (a.optString("oid").equals(u.optString("oId")) && a.optString("appId").equals(appId) && a.optString("type").equals(type)) return a;
        }
        return null;
    }

    static List<JSONObject> relations(Store store, JSONObject u) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : store.list("relation")) {
            if (r.optString("phone").equals(u.optString("phone")) && (r.optString("eid").equals(u.optString("eid")) || r.optString("networkId").equals(u.optString("eid")))
                    && member(store, u, linked(r, u)) != null) list.add(r);
        }
        return list;
    }

    static JSONObject relation(Store store, JSONObject u, String networkId) {
        for (JSONObject r : relations(store, u)) if (linked(r, u).equals(networkId)) return r;
        return null;
    }

    /** The team on the other side of the link from the one the person is signed in to. */
    static String linked(JSONObject r, JSONObject u) {
        return r.optString(r.optString("eid").equals(u.optString("eid")) ? "networkId" : "eid");
    }

    /** A conversation row a linked team of the person (groupType 100, its id the team's): the unread count and newest
     *  message of the person's groups there. The conversation list shows them too. */
    static List<JSONObject> relationRows(Store store, JSONObject u) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : relations(store, u)) {
            String eid = linked(r, u);
            JSONObject m = member(store, u, eid);
            JSONObject row = new JSONObject().put("groupId", eid).put("groupName", store.team(eid).get("name")).put("groupType", 100)
                    .put("status", 3).put("unreadCount", 0).put("msgContent", "").put("lastMsgSendTime", "");
            for (JSONObject g : store.groupsOf(m.getString("id"))) {
                JSONObject last = groupMsg(store, g, m);
                row.put("unreadCount", row.getInt("unreadCount") + last.getInt("unreadCount"));
                if (last.getString("lastMsgSendTime").compareTo(row.getString("lastMsgSendTime")) > 0) {
                    JSONArray msgs = g.getJSONArray("messages");
                    row.put("msgContent", last.get("msgContent")).put("lastMsgSendTime", last.get("lastMsgSendTime")).put("lastMsgId", last.get("lastMsgId"))
                            .put("lastMsg", MessageApi.message(msgs.getJSONObject(msgs.length() - 1), m));
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /** A group as a linked team's row shows it: its newest message and the member's unread count. */
    static JSONObject groupMsg(Store store, JSONObject g, JSONObject m) throws Exception {
        JSONArray msgs = g.getJSONArray("messages");
        JSONObject last = msgs.length() == 0 ? new JSONObject() : msgs.getJSONObject(msgs.length() - 1);
        return new JSONObject().put("groupId", g.get("groupId")).put("groupName", MessageApi.name(store, g, m)).put("groupType", 101)
                .put("headerUrl", g.optString("headerUrl")).put("msgContent", last.optString("content")).put("lastMsgId", last.optString("msgId"))
                .put("lastMsgSendTime", last.optString("sendTime")).put("unreadCount", g.getJSONObject("unread").optInt(m.getString("id")));
    }

    /** The team's creator: the one who created it, else its first member (null when none). */
    static JSONObject creator(Store store, JSONObject team) {
        List<JSONObject> members = store.members(team.optString("eid"));
        return team.has("creatorId") ? store.user(team.optString("creatorId")) : members.isEmpty() ? null : members.get(0);
    }

    /** A team as the app's CompanyContact reads it; a creator who is the caller is named by the caller's own user id. */
    static JSONObject company(Store store, JSONObject team, JSONObject u, String status) throws Exception {
        String eid = team.getString("eid");
        JSONObject creator = creator(store, team);
        String creatorId = creator == null ? "" : (creator.optString("phone").equals(u.optString("phone")) ? u : creator).getString("wbUserId");
        JSONArray managers = new JSONArray();
        for (JSONObject m : store.members(eid)) {
            if (m.optInt("isAdmin") == 1) managers.put(new JSONObject().put("userid", m.get("id")).put("name", m.get("name")).put("photoUrl", m.optString("photoUrl")));
        }
        return new JSONObject().put("networkid", eid).put("eid", eid).put("networkname", team.get("name"))
                .put("networkphotourl", team.optString("logo")).put("creatorId", creatorId)
                .put("creatorName", creator == null ? "" : creator.optString("name")).put("networkSubType", team.optBoolean("space") ? "SPACE" : "")
                .put("managers", managers).put("usercount", String.valueOf(store.members(eid).size())).put("unstatus", status)
                .put("joinable", !team.optBoolean("dissolved") && team.optBoolean("allowApplyJoin", true))
                .put("regdate", Protocol.time(team.optLong("createTime")).substring(0, 10)).put("defNetwork", eid.equals(defaultTeam(store, u)))
                .put("allowMemberCount", team.optBoolean("allowMemberCount", true));
    }
}
