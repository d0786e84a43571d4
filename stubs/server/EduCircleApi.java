/* Part of the stand-in server (see StubServer): learning circles (members, admins, joining with an admin's approval) and the moments administration (admins, columns, topics and their managers) (server.md section 3.10). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class EduCircleApi {
    private EduCircleApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // server learningCircle {"name","desc","creator","admins":[...],"members":[...],"needAdminAudit"}: the creator admins it, admins are members
        store.seeders.put("learningCircle", f -> {
            JSONObject creator = EduClassApi.eduUser(store, f.getString("creator"), false);
            JSONArray admins = ids(store, f.optJSONArray("admins")), members = ids(store, f.optJSONArray("members"));
            return EduClassApi.add(store, "learningCircle", new JSONObject().put("name", f.getString("name")).put("desc", f.optString("desc"))
                    .put("avatar", f.has("avatar") ? f.getString("avatar") : picture(s, "circle.png")).put("needAdminAudit", f.optBoolean("needAdminAudit"))
                    .put("creatorId", creator.get("id")).put("adminIds", add(admins, creator.getString("id")))
                    .put("memberIds", addAll(members, admins)).put("createTime", System.currentTimeMillis()));
        });

        // A new circle (moments admins only) or a changed one (its admins): name, desc, avatar, needAdminAudit, circleAdminIds.
        s.route("/zlz/moments/learningCircle", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject in = req.json == null ? new JSONObject() : req.json;
            if (u == null) return StubServer.fail(2, "Session expired");
            if (in.optString("name").trim().isEmpty()) return StubServer.fail(100, "Please name the circle");
            JSONObject c;
            if ("PUT".equals(req.method)) {
                c = store.find("learningCircle", "id", in.optString("id"));
                if (c == null) return StubServer.fail(101, "No such circle");
                if (!admin(store, c, u)) return StubServer.fail(102, "Only its admins change a circle");
            } else {
                if (!EduMomentsApi.admin(store, u)) return StubServer.fail(103, "Only moments admins create circles");
                c = EduClassApi.add(store, "learningCircle", new JSONObject().put("creatorId", u.get("id")).put("adminIds", new JSONArray().put(u.get("id")))
                        .put("memberIds", new JSONArray().put(u.get("id"))).put("createTime", System.currentTimeMillis()));
            }
            JSONArray admins = uids(store, in.optJSONArray("circleAdminIds"));
            if (admins != null && admins.length() > 0) c.put("adminIds", admins).put("memberIds", addAll(c.getJSONArray("memberIds"), admins));
            c.put("name", in.getString("name").trim()).put("desc", in.optString("desc").trim()).put("avatar", in.optString("avatar", c.optString("avatar")))
                    .put("needAdminAudit", in.optBoolean("needAdminAudit"));
            return StubServer.ok(c.getString("id"));
        });
        s.route("/zlz/moments/learningCircle/*", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            String[] p = req.path.substring("/zlz/moments/learningCircle/".length()).split("/", -1);
            JSONObject c = p.length > 1 ? store.find("learningCircle", "id", p[1]) : null;
            switch (p[0]) {
                case "detail":
                    return c == null ? StubServer.fail(101, "No such circle") : StubServer.ok(info(store, c, u).put("desc", c.optString("desc"))
                            .put("circleAdminIds", c.getJSONArray("adminIds")).put("creatorId", c.get("creatorId")));
                case "list": {
                    List<JSONObject> list = new ArrayList<>();
                    for (JSONObject x : store.list("learningCircle")) {
                        if ("ADMIN".equals(p[1]) ? admin(store, x, u) : MessageApi.has(x.getJSONArray("memberIds"), u.getString("id"))) list.add(0, info(store, x, u));
                    }
                    return StubServer.ok(EduLibraryApi.page(list, req, 10));
                }
                case "member": {
                    if (c == null) return StubServer.fail(101, "No such circle");
                    String word = p.length > 2 ? EduLibraryApi.tail(req.path).toLowerCase() : "";
                    List<JSONObject> list = new ArrayList<>();
                    JSONArray ids = c.getJSONArray("memberIds");
                    for (int i = 0; i < ids.length(); i++) {
                        JSONObject m = store.user(ids.getString(i));
                        if (m != null && m.getString("name").toLowerCase().contains(word)) {
                            list.add(new JSONObject().put("member", EduMomentsApi.user(store, m, u)).put("learningCircleId", c.get("id")));
                        }
                    }
                    return StubServer.ok(EduLibraryApi.page(list, req, 15));
                }
                case "admin":
                    return c == null ? StubServer.fail(101, "No such circle") : StubServer.ok(users(store, c.getJSONArray("adminIds"), u));
                case "join":
                    return join(store, u, req.json == null ? new JSONObject() : req.json);
                case "audit": {
                    JSONObject a = store.find("circleApply", "id", p.length > 2 ? p[2] : "");
                    JSONObject circle = a == null ? null : store.find("learningCircle", "id", a.getString("circleId"));
                    if (circle == null) return StubServer.fail(104, "No such application");
                    if (!admin(store, circle, u)) return StubServer.fail(102, "Only its admins answer");
                    if (!"UNAUDITED".equals(a.getString("status"))) return StubServer.fail(105, "It has been answered already");
                    a.put("status", "AGREED".equals(p[1]) ? "AGREED" : "REFUSED").put("auditorId", u.get("id"));
                    if ("AGREED".equals(p[1])) add(circle.getJSONArray("memberIds"), a.getString("applicantId"));
                    return StubServer.ok(null);
                }
                case "exit": {
                    // exit/{circle}/{user}: I leave, or an admin takes a member out (not its creator)
                    if (c == null) return StubServer.fail(101, "No such circle");
                    String who = p.length > 2 ? uid(store, p[2]) : u.getString("id");
                    if (!who.equals(u.getString("id")) && !admin(store, c, u)) return StubServer.fail(102, "Only its admins take members out");
                    if (who.equals(c.getString("creatorId"))) return StubServer.fail(106, "The creator stays in the circle");
                    if (!MessageApi.has(c.getJSONArray("memberIds"), who)) return StubServer.fail(107, "Not a member");
                    GroupApi.remove(c.getJSONArray("memberIds"), who);
                    GroupApi.remove(c.getJSONArray("adminIds"), who);
                    return StubServer.ok(null);
                }
                default:
                    if ("DELETE".equals(req.method)) {
                        JSONObject d = store.find("learningCircle", "id", p[0]);
                        if (d == null) return StubServer.fail(101, "No such circle");
                        if (!admin(store, d, u)) return StubServer.fail(102, "Only its admins delete a circle");
                        store.list("learningCircle").remove(d);
                        return StubServer.ok(null);
                    }
                    // the square: every circle, or those whose name holds the word
                    String word = EduLibraryApi.tail(req.path).toLowerCase();
                    List<JSONObject> list = new ArrayList<>();
                    for (JSONObject x : store.list("learningCircle")) if (x.getString("name").toLowerCase().contains(word)) list.add(0, info(store, x, u));
                    return StubServer.ok(EduLibraryApi.page(list, req, 10));
            }
        });
        management(store, s);
        // The requests to join the circles that I admin, the newest first.
        s.route("/zlz/moments/information/AUDIT", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : store.list("circleApply")) {
                JSONObject c = store.find("learningCircle", "id", a.getString("circleId"));
                if (c == null || !admin(store, c, u)) continue;
                list.add(0, new JSONObject().put("id", a.get("id")).put("learningCircleVO", info(store, c, u)).put("status", a.get("status"))
                        .put("applicant", EduMomentsApi.user(store, store.user(a.getString("applicantId")), u)).put("createTime", a.get("createTime"))
                        .put("auditor", a.has("auditorId") ? EduMomentsApi.user(store, store.user(a.getString("auditorId")), u) : JSONObject.NULL));
            }
            return StubServer.ok(EduLibraryApi.page(list, req, 10));
        });
    }

    /** The moments administration: admins, columns and topics, for the moments admins (a topic also for its managers). */
    private static void management(final Store store, StubServer s) {
        // GET: the admins (AdminVo); POST {userIds}: more admins
        s.route("/zlz/moments/admin", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            if ("POST".equals(req.method)) {
                if (!EduMomentsApi.admin(store, u)) return StubServer.fail(111, "Only moments admins add admins");
                JSONArray ids = req.json == null ? null : uids(store, req.json.optJSONArray("userIds"));
                if (ids == null || ids.length() == 0) return StubServer.fail(108, "Nobody to add");
                for (int i = 0; i < ids.length(); i++) if (store.user(ids.getString(i)) == null) return StubServer.fail(110, "No such user");
                for (int i = 0; i < ids.length(); i++) {
                    if (store.find("momentAdmin", "userId", ids.getString(i)) == null) EduClassApi.add(store, "momentAdmin", new JSONObject().put("userId", ids.getString(i)));
                }
                return StubServer.ok(null);
            }
            JSONArray list = new JSONArray();
            for (JSONObject a : store.list("momentAdmin")) {
                JSONObject x = store.user(a.getString("userId"));
                if (x != null) list.put(new JSONObject().put("id", a.get("id")).put("userId", x.get("wbUserId")).put("name", x.get("name"))
                        .put("avatar", x.optString("photoUrl")).put("company", x.optString("companyName")));
            }
            return StubServer.ok(list);
        });
        s.route("/zlz/moments/admin/*", req -> {
            if (!"DELETE".equals(req.method)) return null;
            JSONObject u = Protocol.caller(store, req);
            JSONObject a = store.find("momentAdmin", "id", EduLibraryApi.tail(req.path));
            if (u == null || !EduMomentsApi.admin(store, u)) return StubServer.fail(111, "Only moments admins remove admins");
            if (a == null) return StubServer.fail(112, "No such admin");
            if (store.list("momentAdmin").size() <= 1) return StubServer.fail(113, "At least one admin stays");
            store.list("momentAdmin").remove(a);
            return StubServer.ok(null);
        });
        // POST a new column, PUT a changed one (ColumnVo: name up to 6 characters, onlyAdminPublish)
        s.route("/zlz/moments/column", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject in = req.json == null ? new JSONObject() : req.json;
            if (u == null || !EduMomentsApi.admin(store, u)) return StubServer.fail(111, "Only moments admins manage columns");
            String name = in.optString("name").trim();
            if (name.isEmpty() || name.length() > 6) return StubServer.fail(114, "A column's name has 1 to 6 characters");
            JSONObject c = "PUT".equals(req.method) ? store.find("momentColumn", "id", in.optString("id")) : null;
            if ("PUT".equals(req.method) && c == null) return StubServer.fail(115, "No such column");
            if (c == null) {
                int last = 0;
                for (JSONObject x : store.list("momentColumn")) last = Math.max(last, x.optInt("sort"));
                c = EduClassApi.add(store, "momentColumn", new JSONObject().put("sort", last + 1));
            }
            c.put("name", name).put("onlyAdminPublish", in.optBoolean("onlyAdminPublish"));
            return StubServer.ok(c.getString("id"));
        });
        // PUT {columns: [ColumnVo]}: their order as the admin left it
        s.route("/zlz/moments/column/sort", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONArray columns = req.json == null ? null : req.json.optJSONArray("columns");
            if (u == null || !EduMomentsApi.admin(store, u)) return StubServer.fail(111, "Only moments admins manage columns");
            for (int i = 0; columns != null && i < columns.length(); i++) {
                JSONObject c = store.find("momentColumn", "id", columns.getJSONObject(i).optString("id"));
                if (c != null) c.put("sort", columns.getJSONObject(i).optInt("sort"));
            }
            return StubServer.ok(null);
        });
        for (final String action : new String[]{"top", "unTop"}) {
            s.route("/zlz/moments/topic/" + action + "/*", req -> {
                JSONObject u = Protocol.caller(store, req);
                JSONObject t = store.find("topic", "id", EduLibraryApi.tail(req.path));
                if (t == null) return StubServer.fail(77, "No such topic");
                if (u == null || !EduMomentsApi.admin(store, u)) return StubServer.fail(111, "Only moments admins pin topics");
                t.put("top", "top".equals(action) ? 1 : 0);
                return StubServer.ok(null);
            });
        }
        // The topics that I manage.
        s.route("/zlz/moments/topic/search/myTopic", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject t : store.list("topic")) {
                if (t.optJSONArray("adminIds") != null && MessageApi.has(t.getJSONArray("adminIds"), u.getString("id"))) list.add(EduMomentsApi.topic(store, t, u));
            }
            return StubServer.ok(EduLibraryApi.page(list, req, 10));
        });
    }

    static Object deleteColumn(Store store, JSONObject u, String id) throws Exception {
        JSONObject c = store.find("momentColumn", "id", id);
        if (u == null || !EduMomentsApi.admin(store, u)) return StubServer.fail(111, "Only moments admins manage columns");
        if (c == null) return StubServer.fail(115, "No such column");
        store.list("momentColumn").remove(c);
        return StubServer.ok(null);
    }

    /** POST a new topic (moments admins), PUT a changed one (moments admins or its managers): name, desc, avatar, adminIds. */
    static Object saveTopic(Store store, JSONObject u, Req req) throws Exception {
        JSONObject in = req.json == null ? new JSONObject() : req.json;
        if (u == null) return StubServer.fail(2, "Session expired");
        if (in.optString("name").trim().isEmpty()) return StubServer.fail(116, "Please name the topic");
        JSONObject t = null;
        if ("PUT".equals(req.method)) {
            t = store.find("topic", "id", in.optString("id"));
            if (t == null) return StubServer.fail(77, "No such topic");
            if (!EduMomentsApi.admin(store, u) && !(t.optJSONArray("adminIds") != null && MessageApi.has(t.getJSONArray("adminIds"), u.getString("id")))) {
                return StubServer.fail(117, "Only its managers change a topic");
            }
        } else if (!EduMomentsApi.admin(store, u)) {
            return StubServer.fail(111, "Only moments admins make topics");
        }
        if (t == null) t = EduClassApi.add(store, "topic", new JSONObject().put("top", 0).put("createTime", System.currentTimeMillis()).put("creatorId", u.get("id")));
        JSONArray admins = uids(store, in.optJSONArray("adminIds"));
        t.put("name", in.getString("name").trim()).put("desc", in.optString("desc").trim()).put("avatar", in.optString("avatar", t.optString("avatar")))
                .put("adminIds", admins != null && admins.length() > 0 ? admins : t.optJSONArray("adminIds") == null ? new JSONArray().put(u.get("id")) : t.get("adminIds"));
        return StubServer.ok(t.getString("id"));
    }

    /** memberIds of {learningCircleId, memberIds}: I ask to join (an admin approves it where the circle asks so), or its admin adds people. */
    private static JSONObject join(Store store, JSONObject u, JSONObject in) throws Exception {
        JSONObject c = store.find("learningCircle", "id", in.optString("learningCircleId"));
        JSONArray ids = uids(store, in.optJSONArray("memberIds"));
        if (c == null) return StubServer.fail(101, "No such circle");
        if (ids == null || ids.length() == 0) return StubServer.fail(108, "Nobody to add");
        boolean self = ids.length() == 1 && ids.getString(0).equals(u.getString("id"));
        if (!self && !admin(store, c, u)) return StubServer.fail(102, "Only its admins add members");
        if (self && MessageApi.has(c.getJSONArray("memberIds"), u.getString("id"))) return StubServer.fail(107, "You are a member already");
        if (self && c.optBoolean("needAdminAudit") && !admin(store, c, u)) {
            if (pending(store, c, u) != null) return StubServer.fail(109, "Your request is waiting for approval");
            EduClassApi.add(store, "circleApply", new JSONObject().put("circleId", c.get("id")).put("applicantId", u.get("id"))
                    .put("status", "UNAUDITED").put("createTime", System.currentTimeMillis()));
            return StubServer.ok(null);
        }
        for (int i = 0; i < ids.length(); i++) {
            if (store.user(ids.getString(i)) == null) return StubServer.fail(110, "No such user");
            add(c.getJSONArray("memberIds"), ids.getString(i));
        }
        return StubServer.ok(null);
    }

    /** An admin of the circle, or a moments admin. */
    static boolean admin(Store store, JSONObject c, JSONObject u) throws Exception {
        return MessageApi.has(c.getJSONArray("adminIds"), u.getString("id")) || EduMomentsApi.admin(store, u);
    }

    private static JSONObject pending(Store store, JSONObject c, JSONObject u) throws Exception {
        for (JSONObject a : store.list("circleApply")) {
            if (a.getString("circleId").equals(c.getString("id")) && a.getString("applicantId").equals(u.getString("id")) && "UNAUDITED".equals(a.getString("status"))) return a;
        }
        return null;
    }

    /** LearningCircleInfoVo, with my state in it (0 out, 1 asked, 2 a member). */
    private static JSONObject info(Store store, JSONObject c, JSONObject u) throws Exception {
        int posts = 0;
        for (JSONObject d : store.list("dynamic")) if (c.getString("id").equals(d.optString("learningCircleId"))) posts++;
        int state = MessageApi.has(c.getJSONArray("memberIds"), u.getString("id")) ? 2 : pending(store, c, u) != null ? 1 : 0;
        return new JSONObject().put("id", c.get("id")).put("name", c.get("name")).put("avatar", c.optString("avatar")).put("dynamicNum", posts)
                .put("memberNum", c.getJSONArray("memberIds").length()).put("needAdminAudit", c.optBoolean("needAdminAudit"))
                .put("createUser", EduMomentsApi.user(store, store.user(c.getString("creatorId")), u)).put("circleAdmins", users(store, c.getJSONArray("adminIds"), u))
                .put("classCircle", false).put("learningCircleAdmin", MessageApi.has(c.getJSONArray("adminIds"), u.getString("id"))).put("joinStatus", state);
    }

    /** A seeded circle's or topic's picture: a small image that the file server hands out. */
    static String picture(StubServer s, String name) throws Exception {
        byte[] png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        return s.url() + "/microblog/filesvr/" + MessageApi.saveFile(s.store, new JSONObject().put("id", "").put("name", ""), name, png).get("id");
    }

    static JSONArray users(Store store, JSONArray ids, JSONObject me) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.length(); i++) if (store.user(ids.getString(i)) != null) list.put(EduMomentsApi.user(store, store.user(ids.getString(i)), me));
        return list;
    }

    /** The server's id of a user whom the app names by its education user id (the weibo user id) or by another id. */
    static String uid(Store store, String ref) {
        JSONObject x = store.user(ref);
        return x == null ? ref : x.optString("id");
    }

    static JSONArray uids(Store store, JSONArray refs) throws Exception {
        if (refs == null) return null;
        JSONArray ids = new JSONArray();
        for (int i = 0; i < refs.length(); i++) ids.put(uid(store, refs.getString(i)));
        return ids;
    }

    /** The ids of the users a script names. */
    static JSONArray ids(Store store, JSONArray refs) throws Exception {
        JSONArray ids = new JSONArray();
        for (int i = 0; refs != null && i < refs.length(); i++) ids.put(EduClassApi.eduUser(store, refs.getString(i), false).get("id"));
        return ids;
    }

    static JSONArray add(JSONArray ids, String id) throws Exception {
        if (!MessageApi.has(ids, id)) ids.put(id);
        return ids;
    }

    private static JSONArray addAll(JSONArray ids, JSONArray more) throws Exception {
        for (int i = 0; i < more.length(); i++) add(ids, more.getString(i));
        return ids;
    }
}
