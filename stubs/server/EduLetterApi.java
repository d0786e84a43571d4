/* Part of the stand-in server (see StubServer): a class chat's own calls (server.md section 3.10): the class behind a chat, its approvers, leave asked and approved, and home letters with their likes and comments. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class EduLetterApi {
    private EduLetterApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // The class whose chat this is (GroupSimpleInfo); null data when the chat is no class's.
        s.route("/zlz/class/group/getGroupInfo", req -> {
            for (JSONObject c : store.list("class")) {
                if (c.optString("groupId").equals(req.param("gid"))) {
                    return StubServer.ok(new JSONObject().put("id", c.get("groupId")).put("classId", c.get("id")).put("name", c.get("name"))
                            .put("coverPhotoUrl", c.optString("coverPhotoUrl")));
                }
            }
            return StubServer.ok(null);
        });
        // Who may approve leave in the class: its teacher, then the class's "approvers" (names or phones).
        s.route("/zlz/class/group/getApprovers", req -> {
            JSONObject c = store.find("class", "id", req.param("classId"));
            if (c == null) return StubServer.fail(20, "No such class");
            JSONArray list = new JSONArray();
            for (JSONObject u : approvers(store, c)) list.put(info(u));
            return StubServer.ok(list);
        });

        // Leave: a student asks one of the class's approvers, who gets the request as a card in their chat.
        s.route("/zlz/job/leave/submit", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject in = req.json == null ? new JSONObject() : req.json;
            JSONObject c = store.find("class", "id", in.optString("classId"));
            if (u == null || c == null || !EduClassApi.isStudent(store, c, u.getString("id"))) return StubServer.fail(20, "Not a student of this class");
            JSONObject approver = null;
            for (JSONObject a : approvers(store, c)) if (a.getString("id").equals(in.optString("approverUserId"))) approver = a;
            if (approver == null) return StubServer.fail(80, "Please choose an approver of this class");
            if (in.optString("reason").trim().isEmpty()) return StubServer.fail(81, "Please give a reason");
            if (in.optLong("end") < in.optLong("start")) return StubServer.fail(82, "The leave ends before it starts");
            long days = (in.optLong("end") - in.optLong("start")) / EduClassApi.DAY + 1;
            JSONObject leave = EduClassApi.add(store, "leave", new JSONObject().put("userId", u.get("id")).put("classId", c.get("id"))
                    .put("approverUserId", approver.get("id")).put("start", in.optLong("start")).put("end", in.optLong("end"))
                    .put("leaveDays", days).put("reason", in.getString("reason").trim()).put("createTime", System.currentTimeMillis())
                    .put("status", 0).put("refuseReason", ""));
            card(s, u, approver, u.getString("name") + " asks for leave", c.getString("name") + ": " + leave.getString("reason"),
                    "cloudhub://zlz_break_auth?id=" + leave.get("id"));
            return StubServer.ok(info(approver));
        });
        // Mine in the class, and those that I am to approve there; the newest first.
        s.route("/zlz/job/leave/recordList", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONArray list = new JSONArray();
            List<JSONObject> all = store.list("leave");
            for (int i = all.size() - 1; i >= 0; i--) {
                JSONObject l = all.get(i);
                if (l.getString("classId").equals(req.param("classId"))
                        && (l.getString("userId").equals(u.getString("id")) || l.getString("approverUserId").equals(u.getString("id")))) {
                    list.put(leave(store, l));
                }
            }
            return StubServer.ok(list);
        });
        s.route("/zlz/job/leave/getInfo", req -> {
            JSONObject l = store.find("leave", "id", req.param("id"));
            return l == null ? StubServer.fail(83, "No such leave") : StubServer.ok(leave(store, l));
        });
        // agree 1 approves, 2 refuses with a reason; only the approver, and once.
        s.route("/zlz/job/leave/approval", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject l = store.find("leave", "id", req.param("id"));
            if (l == null) return StubServer.fail(83, "No such leave");
            if (u == null || !l.getString("approverUserId").equals(u.getString("id"))) return StubServer.fail(84, "You are not its approver");
            if (l.getInt("status") != 0) return StubServer.fail(85, "It has been answered already");
            int agree = EduLibraryApi.intParam(req, "agree", 0);
            if (agree != 1 && agree != 2) return StubServer.fail(86, "Approve or refuse");
            String reason = req.param("refuseReason") == null ? "" : req.param("refuseReason").trim();
            if (agree == 2 && reason.isEmpty()) return StubServer.fail(87, "Please give the reason of the refusal");
            l.put("status", agree).put("refuseReason", agree == 2 ? reason : "");
            return StubServer.ok(leave(store, l));
        });

        // Home letters: a draft (save) or a sent letter (submit) to a class; the same id is changed again.
        for (final String action : new String[]{"save", "submit"}) {
            s.route("/zlz/job/homeletter/" + action, req -> {
                JSONObject u = Protocol.caller(store, req);
                JSONObject in = req.json == null ? new JSONObject() : req.json;
                JSONObject c = store.find("class", "id", in.optString("classId"));
                if (u == null || c == null || !member(store, c, u)) return StubServer.fail(20, "Not in this class");
                if (in.optString("title").trim().isEmpty() || in.optString("content").trim().isEmpty()) return StubServer.fail(88, "A letter needs a title and words");
                JSONObject l = store.find("homeLetter", "id", in.optString("id"));
                if (l != null && (!l.getString("userId").equals(u.getString("id")) || l.getInt("status") != 0)) return StubServer.fail(89, "This letter can't be changed");
                if (l == null) l = EduClassApi.add(store, "homeLetter", new JSONObject().put("userId", u.get("id")).put("classId", c.get("id"))
                        .put("likes", new JSONArray()).put("comments", new JSONArray()));
                l.put("title", in.getString("title").trim()).put("content", in.getString("content").trim())
                        .put("createTime", System.currentTimeMillis()).put("status", "submit".equals(action) ? 1 : 0);
                return StubServer.ok(l.getString("id"));
            });
        }
        s.route("/zlz/job/homeletter/myLetterList", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject l : store.list("homeLetter")) {
                if (l.getString("userId").equals(u.getString("id")) && l.getString("classId").equals(req.param("classId"))) list.add(0, letter(l));
            }
            return StubServer.ok(EduLibraryApi.page(list, req, 20));
        });
        s.route("/zlz/job/homeletter/getInfo", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject l = readable(store, u, req.param("id"));
            if (l == null) return StubServer.fail(90, "No such letter");
            JSONArray names = new JSONArray();
            JSONArray likes = l.getJSONArray("likes");
            for (int i = 0; i < likes.length(); i++) names.put(store.user(likes.getString(i)).get("name"));
            JSONObject author = store.user(l.getString("userId"));
            return StubServer.ok(letter(l).put("userId", author.get("id")).put("userName", author.get("name")).put("avatar", author.optString("photoUrl"))
                    .put("liked", MessageApi.has(likes, u.getString("id")) ? 1 : 0).put("likeUserNameList", names).put("comment", l.getJSONArray("comments")));
        });
        s.route("/zlz/job/homeletter/like", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject l = readable(store, u, req.param("id"));
            if (l == null) return StubServer.fail(90, "No such letter");
            if (MessageApi.has(l.getJSONArray("likes"), u.getString("id"))) return StubServer.fail(91, "You like it already");
            l.getJSONArray("likes").put(u.get("id"));
            return StubServer.ok(null);
        });
        s.route("/zlz/job/homeletter/comment", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject in = req.json == null ? new JSONObject() : req.json;
            JSONObject l = readable(store, u, in.optString("homeLetterId"));
            if (l == null) return StubServer.fail(90, "No such letter");
            JSONObject msg = in.optJSONObject("msg");
            if (msg == null || msg.optString("content").trim().isEmpty()) return StubServer.fail(92, "Please write a comment");
            JSONObject c = store.find("class", "id", l.getString("classId"));
            l.getJSONArray("comments").put(new JSONObject().put("id", store.nextId("lc")).put("homeLetterId", l.get("id")).put("userId", u.get("id"))
                    .put("userName", u.get("name")).put("avatar", u.optString("photoUrl")).put("createTime", System.currentTimeMillis()).put("type", 0)
                    .put("teacher", c.getString("teacherId").equals(u.getString("id"))).put("msg", new JSONObject().put("content", msg.getString("content").trim())));
            return StubServer.ok(null);
        });
    }

    /** The class's teacher, then its named approvers. */
    private static List<JSONObject> approvers(Store store, JSONObject c) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        if (store.user(c.optString("teacherId")) != null) list.add(store.user(c.getString("teacherId")));
        JSONArray names = c.optJSONArray("approvers");
        for (int i = 0; names != null && i < names.length(); i++) {
            JSONObject u = store.userByRef(names.getString(i));
            if (u != null && !list.contains(u)) list.add(u);
        }
        return list;
    }

    /** ZlzUserInfo of an approver: its userId is the person id, which the app only sends back as the leave's approverUserId. */
    private static JSONObject info(JSONObject u) throws Exception {
        return EduApi.info(u).put("userId", u.get("id"));
    }

    /** BreakInfo: the leave with its asker's name and picture. */
    private static JSONObject leave(Store store, JSONObject l) throws Exception {
        JSONObject u = store.user(l.getString("userId"));
        return new JSONObject(l.toString()).put("name", u.get("name")).put("avatar", u.optString("photoUrl"));
    }

    /** A student or the teacher of the class. */
    private static boolean member(Store store, JSONObject c, JSONObject u) throws Exception {
        return EduClassApi.isStudent(store, c, u.getString("id")) || c.optString("teacherId").equals(u.getString("id"));
    }

    /** A letter that the user may read: his own, or a sent one of his class. */
    private static JSONObject readable(Store store, JSONObject u, String id) throws Exception {
        JSONObject l = store.find("homeLetter", "id", id);
        if (u == null || l == null) return null;
        if (l.getString("userId").equals(u.getString("id"))) return l;
        JSONObject c = store.find("class", "id", l.getString("classId"));
        return l.getInt("status") == 1 && c != null && member(store, c, u) ? l : null;
    }

    /** HomeLetterInfo. */
    private static JSONObject letter(JSONObject l) throws Exception {
        return new JSONObject().put("id", l.get("id")).put("classId", l.get("classId")).put("title", l.get("title"))
                .put("content", l.get("content")).put("createTime", l.get("createTime")).put("status", l.get("status"));
    }

    /** A link card (msgType 7) from one user to another in their one-to-one chat, pushed. */
    static void card(StubServer s, JSONObject from, JSONObject to, String title, String content, String url) throws Exception {
        JSONObject chat = MessageApi.myGroup(s.store, from, null, to.getString("id"));
        if (chat == null) chat = s.store.addGroup(to.getString("name"), from, to);
        JSONObject m = s.store.addMessage(chat, from, title, 7, new JSONObject().put("title", title).put("content", content)
                .put("webpageUrl", url).put("thumbData", "").put("appName", "").toString());
        s.pushMessage(chat, m);
    }
}
