/* Part of the stand-in server (see StubServer): the education moments (server.md section 3.10): columns, topics, posts with likes, replies and forwards, follows, the message centre and the moments admins. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class EduMomentsApi {
    private EduMomentsApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // server momentColumn {"name","onlyAdminPublish"}: sorted in the order added
        store.seeders.put("momentColumn", f -> EduClassApi.add(store, "momentColumn", new JSONObject().put("name", f.getString("name"))
                .put("onlyAdminPublish", f.optBoolean("onlyAdminPublish")).put("sort", store.list("momentColumn").size() + 1)));
        // server topic {"name","desc","admins":[...]}
        store.seeders.put("topic", f -> EduClassApi.add(store, "topic", new JSONObject().put("name", f.getString("name"))
                .put("desc", f.optString("desc")).put("top", 0).put("createTime", System.currentTimeMillis())
                .put("avatar", f.has("avatar") ? f.getString("avatar") : EduCircleApi.picture(s, "topic.png")).put("adminIds", EduCircleApi.ids(store, f.optJSONArray("admins")))));
        // server momentAdmin {"user"}: a moments admin
        store.seeders.put("momentAdmin", f -> EduClassApi.add(store, "momentAdmin", new JSONObject()
                .put("userId", EduClassApi.eduUser(store, f.getString("user"), false).get("id"))));
        // server dynamic {"user","content","column","topic"}: a post someone made
        store.seeders.put("dynamic", f -> {
            JSONObject u = EduClassApi.eduUser(store, f.getString("user"), false);
            JSONObject column = store.find("momentColumn", "name", f.optString("column"));
            JSONObject topic = store.find("topic", "name", f.optString("topic"));
            return post(store, u, new JSONObject().put("content", f.optString("content")).put("type", "ORIGIN")
                    .put("columnId", column == null ? "" : column.get("id")).put("topicId", topic == null ? "" : topic.get("id")));
        });

        // Columns: false all of them, true those the caller may publish in.
        s.route("/zlz/moments/column/*", req -> {
            JSONObject u = Protocol.caller(store, req);
            if ("DELETE".equals(req.method)) return EduCircleApi.deleteColumn(store, u, EduLibraryApi.tail(req.path));
            boolean mine = "true".equals(EduLibraryApi.tail(req.path));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : store.list("momentColumn")) if (!mine || !c.optBoolean("onlyAdminPublish") || admin(store, u)) list.add(c);
            list.sort((a, b) -> a.optInt("sort") - b.optInt("sort"));
            return StubServer.ok(new JSONArray(list));
        });
        s.route("/zlz/moments/admin/isAdmin", req -> StubServer.ok(String.valueOf(admin(store, Protocol.caller(store, req)))));
        // Red points: INFO all that I was told and did not look at, NOTICE the likes, FANS new followers; a DELETE clears them.
        s.route("/zlz/moments/information/redPoint/*", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            String type = EduLibraryApi.tail(req.path);
            int n = 0;
            for (JSONObject i : store.list("momentInfo")) {
                if (!i.getString("toUserId").equals(u.getString("id")) || i.optBoolean("seen" + type)) continue;
                if ("INFO".equals(type) || "NOTICE".equals(type) && "PRAISE".equals(i.getString("type"))
                        || "FANS".equals(type) && "FANS".equals(i.getString("type"))) {
                    n++;
                    if ("DELETE".equals(req.method)) i.put("seen" + type, true);
                }
            }
            return StubServer.ok(String.valueOf("DELETE".equals(req.method) ? 0 : n));
        });
        // The message centre: PRAISE the likes of my posts, REFER_REPLYT replies to me and mentions of me.
        s.route("/zlz/moments/information/*", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            String type = EduLibraryApi.tail(req.path);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject i : store.list("momentInfo")) {
                if (!i.getString("toUserId").equals(u.getString("id"))) continue;
                if ("PRAISE".equals(type) ? "PRAISE".equals(i.getString("type")) : "REFER_REPLYT".equals(type) && !"PRAISE".equals(i.getString("type")) && !"FANS".equals(i.getString("type"))) {
                    list.add(0, new JSONObject().put("sendUserVo", user(store, store.user(i.getString("fromUserId")), u)).put("type", i.get("type"))
                            .put("dynamicId", i.get("dynamicId")).put("content", i.optString("content")).put("createTime", i.get("createTime")));
                }
            }
            return StubServer.ok(EduLibraryApi.page(list, req, 10));
        });

        // A new post (ORIGIN) or a forward (FORWARD of parentDynamicId), with its @ mentions.
        s.route("/zlz/moments/dynamic", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONObject in = req.json == null ? new JSONObject() : req.json;
            if (!"FORWARD".equals(in.optString("type")) && in.optString("content").trim().isEmpty() && in.optJSONArray("picUrls") == null
                    && in.optString("videoUrl").isEmpty()) {
                return StubServer.fail(70, "Please write something");
            }
            JSONObject column = store.find("momentColumn", "id", in.optString("columnId"));
            if (column != null && column.optBoolean("onlyAdminPublish") && !admin(store, u)) return StubServer.fail(71, "Only admins publish in this column");
            JSONObject d = post(store, u, in);
            JSONObject parent = store.find("dynamic", "id", in.optString("parentDynamicId"));
            if (parent != null) info(store, u, parent.getString("userId"), "FORWARD", parent.getString("id"), d.optString("content"));
            refer(store, u, in.optJSONObject("referParam"), d.getString("id"), d.optString("content"));
            return StubServer.ok(d.getString("id"));
        });
        s.route("/zlz/moments/dynamic/detail/*", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject d = store.find("dynamic", "id", EduLibraryApi.tail(req.path));
            if (d == null) return StubServer.fail(72, "This post was deleted");
            d.put("readNum", d.optLong("readNum") + 1);
            return StubServer.ok(detail(store, d, u));
        });
        // The users a post mentions (DynamicRefersVo), kept from its referParam.
        s.route("/zlz/moments/dynamic/refer/*", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject d = store.find("dynamic", "id", EduLibraryApi.tail(req.path));
            JSONArray ids = d == null ? null : d.optJSONArray("referUserIds"), list = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject x = store.user(ids.getString(i));
                if (x != null) list.put(new JSONObject().put("dynamicId", d.get("id")).put("type", "DYNAMIC").put("referUserVo", user(store, x, u)));
            }
            return StubServer.ok(list);
        });
        s.route("/zlz/moments/dynamic/numbers/*", req -> {
            JSONObject d = store.find("dynamic", "id", EduLibraryApi.tail(req.path));
            return d == null ? StubServer.fail(72, "This post was deleted") : StubServer.ok(numbers(store, d));
        });
        // GET: who liked it; POST: I like it (once).
        s.route("/zlz/moments/dynamic/praise/*", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject d = store.find("dynamic", "id", EduLibraryApi.tail(req.path));
            if (u == null || d == null) return StubServer.fail(72, "This post was deleted");
            if ("POST".equals(req.method)) {
                if (praised(store, d, u)) return StubServer.fail(73, "You like this already");
                store.add("praise", new JSONObject().put("dynamicId", d.get("id")).put("userId", u.get("id")).put("createTime", System.currentTimeMillis()));
                info(store, u, d.getString("userId"), "PRAISE", d.getString("id"), d.optString("content"));
                return StubServer.ok(null);
            }
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : store.list("praise")) {
                if (p.getString("dynamicId").equals(d.getString("id"))) list.add(0, new JSONObject().put("dynamicId", d.get("id"))
                        .put("cUserVo", user(store, store.user(p.getString("userId")), u)));
            }
            return StubServer.ok(EduLibraryApi.page(list, req, 10));
        });
        s.route("/zlz/moments/dynamic/forward/*", req -> {
            JSONObject u = Protocol.caller(store, req);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject f : store.list("dynamic")) {
                if (EduLibraryApi.tail(req.path).equals(f.optString("parentDynamicId"))) {
                    list.add(0, new JSONObject().put("id", f.get("id")).put("content", f.optString("content")).put("createTime", f.get("createTime"))
                            .put("userVO", user(store, store.user(f.getString("userId")), u)).put("type", "FORWARD"));
                }
            }
            return StubServer.ok(EduLibraryApi.page(list, req, 10));
        });
        // A reply to a post, or (parentReplyId) to a reply of it.
        s.route("/zlz/moments/dynamic/reply", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject in = req.json == null ? new JSONObject() : req.json;
            JSONObject d = store.find("dynamic", "id", in.optString("dynamicId"));
            if (u == null || d == null) return StubServer.fail(72, "This post was deleted");
            if (in.optString("content").trim().isEmpty()) return StubServer.fail(74, "Please write a reply");
            JSONObject parent = store.find("dynamicReply", "id", in.optString("parentReplyId"));
            String to = !in.optString("replyUserId").isEmpty() ? EduCircleApi.uid(store, in.getString("replyUserId")) : parent != null ? parent.getString("userId") : d.getString("userId");
            JSONObject r = store.add("dynamicReply", new JSONObject().put("dynamicId", d.get("id")).put("userId", u.get("id"))
                    .put("replyUserId", to).put("parentReplyId", parent == null ? "" : parent.get("id")).put("content", in.getString("content").trim())
                    .put("type", parent == null ? "REPLY" : "CHILD").put("brotherReply", in.optBoolean("brotherReply")).put("createTime", System.currentTimeMillis()));
            info(store, u, to, "REPLY", d.getString("id"), r.getString("content"));
            refer(store, u, in.optJSONObject("referParam"), d.getString("id"), r.getString("content"));
            return StubServer.ok(r.getString("id"));
        });
        s.route("/zlz/moments/dynamic/reply/detail/*", req -> {
            JSONObject r = store.find("dynamicReply", "id", EduLibraryApi.tail(req.path));
            return r == null ? StubServer.fail(75, "This reply was deleted") : StubServer.ok(reply(store, r, Protocol.caller(store, req)));
        });
        // GET: the replies of a post with their replies; DELETE: my reply.
        s.route("/zlz/moments/dynamic/reply/*", req -> {
            JSONObject u = Protocol.caller(store, req);
            String id = EduLibraryApi.tail(req.path);
            if ("DELETE".equals(req.method)) {
                JSONObject r = store.find("dynamicReply", "id", id);
                if (r == null || u == null || !r.getString("userId").equals(u.getString("id"))) return StubServer.fail(75, "Not your reply");
                store.list("dynamicReply").remove(r);
                return StubServer.ok(null);
            }
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject r : store.list("dynamicReply")) if (r.getString("dynamicId").equals(id) && r.optString("parentReplyId").isEmpty()) list.add(0, reply(store, r, u));
            return StubServer.ok(EduLibraryApi.page(list, req, 10));
        });
        // Following: the posts of the users and topics I follow.
        s.route("/zlz/moments/common/follows", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject d : store.list("dynamic")) {
                if (store.find("follow", "key", u.get("id") + ">" + d.get("userId")) != null
                        || store.find("topicFollow", "key", u.get("id") + ">" + d.optString("topicId")) != null) list.add(0, vo(store, d, u));
            }
            return StubServer.ok(EduLibraryApi.page(list, req, 10));
        });
        // The users whose name holds the keyword (to @ them).
        s.route("/zlz/moments/common/*", req -> {
            JSONObject u = Protocol.caller(store, req);
            String key = EduLibraryApi.tail(req.path).toLowerCase();
            JSONArray list = new JSONArray();
            for (JSONObject x : store.users) if (x.has("edu") && x != u && x.optString("name").toLowerCase().contains(key)) list.put(user(store, x, u));
            return StubServer.ok(list);
        });
        // DELETE: my post (or an admin's removal).
        s.route("/zlz/moments/dynamic/*", req -> {
            JSONObject u = Protocol.caller(store, req);
            String[] p = req.path.substring("/zlz/moments/dynamic/".length()).split("/");
            if (p.length == 1 && "DELETE".equals(req.method)) {
                JSONObject d = store.find("dynamic", "id", p[0]);
                if (d == null || u == null || !d.getString("userId").equals(u.getString("id")) && !admin(store, u)) return StubServer.fail(76, "Not your post");
                store.list("dynamic").remove(d);
                return StubServer.ok(null);
            }
            if (p.length < 2) return null;
            // The lists: ALL/NULL the hall, COLUMN, TOPIC, USER or CIRCLE by id.
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject d : store.list("dynamic")) {
                boolean in = "ALL".equals(p[0]) ? d.optString("learningCircleId").isEmpty()
                        : "COLUMN".equals(p[0]) ? p[1].equals(d.optString("columnId")) : "TOPIC".equals(p[0]) ? p[1].equals(d.optString("topicId"))
                        : "USER".equals(p[0]) ? EduCircleApi.uid(store, p[1]).equals(d.optString("userId")) : "CIRCLE".equals(p[0]) && p[1].equals(d.optString("learningCircleId"));
                if (in) list.add(0, vo(store, d, u));
            }
            return StubServer.ok(EduLibraryApi.page(list, req, 10));
        });

        // Topics: the list (or those whose name holds the word), a topic, following it.
        s.route("/zlz/moments/topic/detail/*", req -> {
            JSONObject t = store.find("topic", "id", EduLibraryApi.tail(req.path));
            if (t == null) return StubServer.fail(77, "No such topic");
            t.put("readNum", t.optLong("readNum") + 1);
            return StubServer.ok(topic(store, t, Protocol.caller(store, req)));
        });
        s.route("/zlz/moments/topic/numbers/*", req -> {
            JSONObject t = store.find("topic", "id", EduLibraryApi.tail(req.path));
            if (t == null) return StubServer.fail(77, "No such topic");
            int posts = 0, fans = 0;
            for (JSONObject d : store.list("dynamic")) if (t.getString("id").equals(d.optString("topicId"))) posts++;
            for (JSONObject f : store.list("topicFollow")) if (f.getString("key").endsWith(">" + t.get("id"))) fans++;
            return StubServer.ok(new JSONObject().put("dynamicNum", posts).put("readNum", t.optLong("readNum")).put("followNum", fans));
        });
        s.route("/zlz/moments/topic/follow/*", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject t = store.find("topic", "id", EduLibraryApi.tail(req.path));
            if (u == null || t == null) return StubServer.fail(77, "No such topic");
            JSONObject f = store.find("topicFollow", "key", u.get("id") + ">" + t.get("id"));
            if ("DELETE".equals(req.method) && f != null) store.list("topicFollow").remove(f);
            if (!"DELETE".equals(req.method) && f == null) store.add("topicFollow", new JSONObject().put("key", u.get("id") + ">" + t.get("id")));
            return StubServer.ok(null);
        });
        s.route("/zlz/moments/topic*", req -> {
            JSONObject u = Protocol.caller(store, req);
            String word = req.path.length() > "/zlz/moments/topic/".length() ? EduLibraryApi.tail(req.path).toLowerCase() : "";
            List<JSONObject> list = new ArrayList<>();
            if (!"GET".equals(req.method) && word.isEmpty()) return EduCircleApi.saveTopic(store, u, req);
            for (JSONObject t : store.list("topic")) if (t.getString("name").toLowerCase().contains(word)) list.add(topic(store, t, u));
            list.sort((a, b) -> b.optInt("top") - a.optInt("top"));
            return StubServer.ok(EduLibraryApi.page(list, req, 10));
        });

        // A user's page, numbers, followers and follows; following a user.
        s.route("/zlz/moments/personal/*", req -> {
            JSONObject u = Protocol.caller(store, req);
            String[] p = req.path.substring("/zlz/moments/personal/".length()).split("/");
            JSONObject x = store.user(p[p.length - 1]);
            if (u == null || x == null) return StubServer.fail(78, "No such user");
            if ("PUT".equals(req.method) && ("follow".equals(p[0]) || "unfollow".equals(p[0]))) {
                JSONObject f = store.find("follow", "key", u.get("id") + ">" + x.get("id"));
                if ("unfollow".equals(p[0]) && f != null) store.list("follow").remove(f);
                if ("follow".equals(p[0]) && f == null) {
                    store.add("follow", new JSONObject().put("key", u.get("id") + ">" + x.get("id")).put("from", u.get("id")).put("to", x.get("id")));
                    info(store, u, x.getString("id"), "FANS", "", "");
                }
                return StubServer.ok(null);
            }
            if ("numbers".equals(p[0])) return StubServer.ok(userNumbers(store, x));
            if ("fans".equals(p[0]) || "follow".equals(p[0])) {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject f : store.list("follow")) {
                    if (f.getString("fans".equals(p[0]) ? "to" : "from").equals(x.getString("id"))) {
                        list.add(user(store, store.user(f.getString("fans".equals(p[0]) ? "from" : "to")), u));
                    }
                }
                return StubServer.ok(EduLibraryApi.page(list, req, 10));
            }
            JSONObject vo = user(store, x, u);
            return StubServer.ok(userNumbers(store, x).put("id", x.get("wbUserId")).put("name", x.get("name")).put("avatar", vo.get("avatar"))
                    .put("company", vo.get("company")).put("followed", vo.get("followed")));
        });
    }

    static boolean admin(Store store, JSONObject u) {
        return u != null && store.find("momentAdmin", "userId", u.optString("id")) != null;
    }

    /** Adds a post of the user from the fields the app sends. */
    private static JSONObject post(Store store, JSONObject u, JSONObject in) throws Exception {
        JSONObject d = Store.merge(new JSONObject(), in, "referParam", "id", "userId").put("userId", u.get("id"))
                .put("createTime", System.currentTimeMillis()).put("readNum", 0);
        if (in.optJSONObject("referParam") != null) d.put("referUserIds", EduCircleApi.uids(store, in.getJSONObject("referParam").optJSONArray("referUserIds")));
        if (!d.has("type")) d.put("type", "ORIGIN");
        return EduClassApi.add(store, "dynamic", d);
    }

    /** Tells a user (the message centre) what another did; nothing for one's own doing. */
    private static void info(Store store, JSONObject from, String to, String type, String dynamicId, String content) throws Exception {
        if (to == null || to.equals(from.getString("id"))) return;
        store.add("momentInfo", new JSONObject().put("toUserId", to).put("fromUserId", from.get("id")).put("type", type)
                .put("dynamicId", dynamicId).put("content", content).put("createTime", System.currentTimeMillis()));
    }

    /** The users a post or reply mentions (referParam {referType PERSONAL|ALL, referUserIds}) are told. */
    private static void refer(Store store, JSONObject from, JSONObject refer, String dynamicId, String content) throws Exception {
        if (refer == null) return;
        JSONArray ids = EduCircleApi.uids(store, refer.optJSONArray("referUserIds"));
        if ("ALL".equals(refer.optString("referType"))) {
            for (JSONObject x : store.users) if (x.has("edu")) info(store, from, x.getString("id"), "REFER", dynamicId, content);
        } else {
            for (int i = 0; ids != null && i < ids.length(); i++) info(store, from, ids.getString(i), "REFER", dynamicId, content);
        }
    }

    /** UserVo, followed by the caller or not. */
    static JSONObject user(Store store, JSONObject x, JSONObject me) throws Exception {
        if (x == null) return new JSONObject();
        return new JSONObject().put("personId", x.get("id")).put("userId", x.get("wbUserId")).put("telephone", x.optString("phone"))
                .put("name", x.get("name")).put("avatar", x.optString("photoUrl")).put("company", x.optString("companyName"))
                .put("followed", me != null && store.find("follow", "key", me.get("id") + ">" + x.get("id")) != null);
    }

    private static boolean praised(Store store, JSONObject d, JSONObject u) throws Exception {
        return store.find("praise", "dynamicId", d.getString("id"), "userId", u.getString("id")) != null;
    }

    private static JSONObject numbers(Store store, JSONObject d) throws Exception {
        int praise = 0, reply = 0, forward = 0;
        for (JSONObject p : store.list("praise")) if (p.getString("dynamicId").equals(d.getString("id"))) praise++;
        for (JSONObject r : store.list("dynamicReply")) if (r.getString("dynamicId").equals(d.getString("id"))) reply++;
        for (JSONObject f : store.list("dynamic")) if (d.getString("id").equals(f.optString("parentDynamicId"))) forward++;
        return new JSONObject().put("praiseNum", praise).put("replyNum", reply).put("forwardNum", forward);
    }

    /** DynamicVo of a list. */
    private static JSONObject vo(Store store, JSONObject d, JSONObject me) throws Exception {
        JSONObject n = numbers(store, d);
        return new JSONObject().put("id", d.get("id")).put("userVO", user(store, store.user(d.getString("userId")), me))
                .put("videoUrl", d.optString("videoUrl")).put("videoPreviewPicUrl", d.optString("videoPreviewPicUrl")).put("createTime", d.get("createTime"))
                .put("content", d.optString("content")).put("topicId", d.optString("topicId")).put("columnId", d.optString("columnId"))
                .put("type", d.optString("type")).put("picUrls", d.optJSONArray("picUrls") == null ? new JSONArray() : d.getJSONArray("picUrls"))
                .put("readNum", d.optLong("readNum")).put("praiseNum", n.get("praiseNum")).put("replyNum", n.get("replyNum")).put("forwardNum", n.get("forwardNum"))
                .put("top2LearningCircle", 0).put("top2Column", 0).put("top2Hall", 0).put("top2Topic", 0);
    }

    /** DynamicDetailVo: with its topic, column, the post it forwards and whether I like it. */
    private static JSONObject detail(Store store, JSONObject d, JSONObject me) throws Exception {
        JSONObject v = vo(store, d, me);
        JSONObject topic = store.find("topic", "id", d.optString("topicId"));
        JSONObject parent = store.find("dynamic", "id", d.optString("parentDynamicId"));
        return v.put("topicVO", topic == null ? JSONObject.NULL : topic(store, topic, me)).put("columnVO", store.find("momentColumn", "id", d.optString("columnId")) == null
                ? JSONObject.NULL : store.find("momentColumn", "id", d.optString("columnId")))
                .put("learningCircleId", d.optString("learningCircleId")).put("parentDynamicId", d.optString("parentDynamicId"))
                .put("originDynamicVO", parent == null ? JSONObject.NULL : vo(store, parent, me)).put("deleted", false)
                .put("praised", me != null && praised(store, d, me)).put("topicAdmin", admin(store, me)).put("learningCircleAdmin", false);
    }

    /** DynamicReplyVo with the replies to it (ChildReplyVo). */
    private static JSONObject reply(Store store, JSONObject r, JSONObject me) throws Exception {
        JSONArray children = new JSONArray();
        for (JSONObject c : store.list("dynamicReply")) {
            if (r.getString("id").equals(c.optString("parentReplyId"))) {
                children.put(new JSONObject().put("id", c.get("id")).put("dynamicId", c.get("dynamicId")).put("type", c.get("type"))
                        .put("parentReplyId", c.get("parentReplyId")).put("content", c.get("content")).put("brotherReply", c.optBoolean("brotherReply"))
                        .put("userVO", user(store, store.user(c.getString("userId")), me)).put("replyUserVo", user(store, store.user(c.getString("replyUserId")), me))
                        .put("createTime", c.get("createTime")));
            }
        }
        return new JSONObject().put("id", r.get("id")).put("dynamicId", r.get("dynamicId")).put("type", r.get("type")).put("parentReplyId", "")
                .put("content", r.get("content")).put("userVO", user(store, store.user(r.getString("userId")), me))
                .put("replyUserVo", user(store, store.user(r.getString("replyUserId")), me)).put("createTime", r.get("createTime"))
                .put("childReplyVOList", children);
    }

    /** TopicVo (also the detail's fields), followed by me or not. */
    static JSONObject topic(Store store, JSONObject t, JSONObject me) throws Exception {
        JSONArray admins = t.optJSONArray("adminIds") == null ? new JSONArray() : t.getJSONArray("adminIds");
        return new JSONObject(t.toString()).put("admins", EduCircleApi.users(store, admins, me)).put("avatar", t.optString("avatar"))
                .put("followed", me != null && store.find("topicFollow", "key", me.get("id") + ">" + t.get("id")) != null);
    }

    private static JSONObject userNumbers(Store store, JSONObject x) throws Exception {
        int fans = 0, follows = 0, posts = 0;
        for (JSONObject f : store.list("follow")) {
            if (f.getString("to").equals(x.getString("id"))) fans++;
            if (f.getString("from").equals(x.getString("id"))) follows++;
        }
        for (JSONObject d : store.list("dynamic")) if (d.getString("userId").equals(x.getString("id"))) posts++;
        return new JSONObject().put("fansNum", fans).put("followNum", follows).put("dynamicNum", posts);
    }
}
