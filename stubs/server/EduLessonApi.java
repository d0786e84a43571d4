/* Part of the stand-in server (see StubServer): a lesson in class (server.md section 3.10): learning it (start, online count, end, held
 * as learnRecord records), who may speak in it, and its live chat room; the class's discussion is the class's chat. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class EduLessonApi {
    private EduLessonApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // server liveMessage {"class","courseware","user","text"}: a message said in the lesson's live chat room (the members' rooms are told)
        store.seeders.put("liveMessage", f -> {
            JSONObject c = store.find("class", "name", f.optString("class"));
            JSONObject l = null;
            for (JSONObject x : store.list("lesson")) if (c != null && x.getString("classId").equals(c.getString("id")) && x.getString("name").equals(f.optString("courseware"))) l = x;
            if (l == null) throw new IllegalArgumentException("no lesson " + f.optString("courseware") + " in class " + f.optString("class"));
            JSONObject m = say(store, EduClassApi.eduUser(store, f.getString("user"), false), l,
                    new JSONObject().put("content", new JSONObject().put("msgType", 0).put("text", f.getString("text"))));
            poke(s, c, new JSONObject().put("cmd", "message").put("params", new JSONObject().put("classCourseId", l.get("id")).put("groupClass", "zlz_play")));
            return m;
        });
        // StartLearningResponse: the lesson, its class and discussion chat, the courseware's media; a learning record is opened.
        s.route("/zlz/class/learn/start", req -> lesson(store, req, (u, l, c) -> {
            JSONObject r = EduClassApi.add(store, "learnRecord", new JSONObject().put("userId", u.get("id")).put("classCourseId", l.get("id"))
                    .put("startTime", System.currentTimeMillis()));
            JSONObject ware = EduClassApi.courseware(store, l);
            JSONArray files = new JSONArray();
            if (ware.has("video")) files.put(new JSONObject().put("url", ware.get("video")).put("coverUrl", "").put("playSeconds", ware.optInt("seconds")).put("type", 2));
            return StubServer.ok(new JSONObject().put("id", l.get("id")).put("learnRecordId", r.get("id")).put("classId", c.get("id"))
                    .put("className", c.get("name")).put("name", l.get("name")).put("courseDate", l.get("courseDate"))
                    .put("discussGroupId", c.optString("groupId", null)).put("file", files));
        }));
        // ComResponse{result}: how many learn the lesson now (their records open); my poll keeps my record open.
        s.route("/zlz/class/learn/onlineCount", req -> lesson(store, req, (u, l, c) -> {
            int n = 0;
            List<String> seen = new ArrayList<>();
            for (JSONObject r : store.list("learnRecord")) {
                if (r.getString("classCourseId").equals(l.getString("id")) && !r.has("endTime") && !seen.contains(r.getString("userId"))) {
                    seen.add(r.getString("userId"));
                    n++;
                }
            }
            return StubServer.ok(new JSONObject().put("result", String.valueOf(n)));
        }));
        // Leaving the lesson closes my learning record: the time learned counts from then.
        s.route("/zlz/class/learn/end", req -> lesson(store, req, (u, l, c) -> {
            JSONObject r = store.find("learnRecord", "id", req.param("learnRecordId"));
            if (r == null || !r.getString("userId").equals(u.getString("id"))) return StubServer.fail(1, "No such learning record");
            if (!r.has("endTime")) r.put("endTime", System.currentTimeMillis());
            return StubServer.ok(null);
        }));
        // LearnIdentify: the class's teacher manages the lesson; a speaker was let speak in it.
        s.route("/zlz/class/learn/identity", req -> lesson(store, req, (u, l, c) -> StubServer.ok(new JSONObject()
                .put("isManager", c.getString("teacherId").equals(u.getString("id")))
                .put("isSpokesman", MessageApi.has(l.optJSONArray("speakers") == null ? new JSONArray() : l.getJSONArray("speakers"), u.getString("id"))))));
        // Spokesman[]: the teacher (role 1), then the students let speak (role 2).
        s.route("/zlz/class/learn/getSpokesmans", req -> lesson(store, req, (u, l, c) -> {
            JSONArray list = new JSONArray();
            JSONObject t = store.user(c.getString("teacherId"));
            if (t != null) list.put(speaker(t, 1));
            JSONArray ids = l.optJSONArray("speakers");
            for (int i = 0; ids != null && i < ids.length(); i++) list.put(speaker(store.user(ids.getString(i)), 2));
            return StubServer.ok(list);
        }));
        s.route("/zlz/class/learn/addSpokesman", req -> manage(store, req, (l, who) -> {
            if (l.optJSONArray("speakers") == null) l.put("speakers", new JSONArray());
            if (!MessageApi.has(l.getJSONArray("speakers"), who.getString("id"))) l.getJSONArray("speakers").put(who.getString("id"));
        }));
        s.route("/zlz/class/learn/delSpokesman", req -> manage(store, req, (l, who) -> {
            JSONArray ids = l.optJSONArray("speakers");
            for (int i = ids == null ? -1 : ids.length() - 1; i >= 0; i--) if (ids.getString(i).equals(who.getString("id"))) ids.remove(i);
        }));
        // Spokesman[]: the class's students whose name holds the word.
        s.route("/zlz/class/ykt/searchUserByName", req -> {
            JSONObject c = store.find("class", "id", req.param("classId"));
            if (Protocol.caller(store, req) == null || c == null) return StubServer.fail(1, "No such class");
            JSONArray list = new JSONArray();
            String word = req.param("name") == null ? "" : req.param("name");
            for (int i = 0; i < c.getJSONArray("students").length(); i++) {
                JSONObject x = store.user(c.getJSONArray("students").getString(i));
                if (x != null && x.getString("name").contains(word)) list.put(speaker(x, 2));
            }
            return StubServer.ok(list);
        });

        // The live chat room: ChatRoomMsgResponse, newest first without msgId; with msgId the newer ones (type 1: the older ones).
        s.route("/zlz/chat/live/msgList", req -> lesson(store, req, (u, l, c) -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject m : store.list("liveMessage")) if (m.getString("classCourseId").equals(l.getString("id"))) all.add(m);
            int at = -1;
            for (int i = 0; i < all.size(); i++) if (all.get(i).getString("id").equals(req.param("msgId"))) at = i;
            List<JSONObject> page = new ArrayList<>();
            boolean older = "1".equals(req.param("type"));
            if (at < 0 || older) for (int i = (at < 0 ? all.size() : at) - 1; i >= 0 && page.size() < 20; i--) page.add(all.get(i));
            else page.addAll(all.subList(at + 1, all.size()));
            boolean more = (at < 0 || older) && page.size() == 20 && all.indexOf(page.get(19)) > 0;
            return StubServer.ok(new JSONObject().put("classCourseId", l.get("id")).put("msgList", new JSONArray(page)).put("more", more));
        }));
        // Only the teacher and the speakers say something in the live room; the members' rooms are told to fetch it.
        s.route("/zlz/chat/live/sendMsg", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject l = req.json == null ? null : store.find("lesson", "id", req.json.optString("classCourseId"));
            JSONObject c = l == null ? null : store.find("class", "id", l.get("classId"));
            if (u == null || c == null) return StubServer.fail(1, "No such lesson");
            boolean speaker = c.getString("teacherId").equals(u.getString("id")) || MessageApi.has(l.optJSONArray("speakers") == null ? new JSONArray() : l.getJSONArray("speakers"), u.getString("id"));
            if (!speaker) return StubServer.fail(1, "Only the teacher and the speakers talk in the live room");
            if (req.json.optJSONObject("content") == null) return StubServer.fail(1, "Nothing to send");
            JSONObject m = say(store, u, l, req.json);
            poke(s, c, new JSONObject().put("cmd", "message").put("params", new JSONObject().put("classCourseId", l.get("id")).put("groupClass", "zlz_play")));
            return StubServer.ok(new JSONObject().put("msgId", m.get("id")).put("sendTime", m.get("sendTime")));
        });
        // Taking back my own message.
        s.route("/zlz/chat/live/recallMsg", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject m = store.find("liveMessage", "id", req.param("msgId"));
            if (u == null || m == null || !m.getJSONObject("user").getString("userId").equals(u.getString("wbUserId"))) return StubServer.fail(1, "Only your own message can be taken back");
            m.put("recall", 1).put("recallTime", System.currentTimeMillis());
            JSONObject l = store.find("lesson", "id", m.get("classCourseId"));
            poke(s, store.find("class", "id", l.get("classId")), new JSONObject().put("cmd", "event").put("params", new JSONObject()
                    .put("event", "msg_recall").put("msgId", m.get("id")).put("classCourseId", l.get("id")).put("groupClass", "zlz_play")));
            return StubServer.ok(null);
        });
        // What a listener sends "to the discussion" from the live room goes into the class's discussion chat.
        s.route("/zlz/chat/discuss/sendMsg", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject l = req.json == null ? null : store.find("lesson", "id", req.json.optString("classCourseId"));
            JSONObject c = l == null ? null : store.find("class", "id", l.get("classId"));
            JSONObject g = c == null ? null : store.group(c.optString("groupId"));
            if (u == null || g == null || !MessageApi.has(g.getJSONArray("participantIds"), u.getString("id"))) return StubServer.fail(1, "You are not in this class");
            if ((g.optInt("status") & 128) != 0 && !c.getString("teacherId").equals(u.getString("id"))) {
                return StubServer.fail(1, "The discussion is in focus mode");
            }
            String text = req.json.optJSONObject("content") == null ? "" : req.json.getJSONObject("content").optString("text");
            if (text.trim().isEmpty()) return StubServer.fail(1, "Nothing to send");
            JSONObject m = store.addMessage(g, u, text, 2, null);
            s.pushMessage(g, m);
            return StubServer.ok(new JSONObject().put("msgId", m.get("msgId")).put("sendTime", System.currentTimeMillis()));
        });
    }

    interface InLesson {
        Object answer(JSONObject u, JSONObject lesson, JSONObject c) throws Exception;
    }

    /** The caller and the lesson of classCourseId, which the caller learns or teaches. */
    private static Object lesson(Store store, Req req, InLesson then) throws Exception {
        JSONObject u = Protocol.caller(store, req);
        if (u == null) return StubServer.fail(2, "Session expired");
        JSONObject l = store.find("lesson", "id", req.param("classCourseId"));
        JSONObject c = l == null ? null : store.find("class", "id", l.get("classId"));
        if (c == null) return StubServer.fail(1, "No such lesson");
        if (!c.getString("teacherId").equals(u.getString("id")) && !EduClassApi.isStudent(store, c, u.getString("id"))) return StubServer.fail(1, "You are not in this class");
        return then.answer(u, l, c);
    }

    interface Change {
        void apply(JSONObject lesson, JSONObject who) throws Exception;
    }

    /** The teacher changes who speaks in the lesson (a student of the class). */
    private static Object manage(Store store, Req req, Change change) throws Exception {
        return lesson(store, req, (u, l, c) -> {
            if (!c.getString("teacherId").equals(u.getString("id"))) return StubServer.fail(1, "Only the teacher can do this");
            JSONObject who = store.user(req.param("userId"));
            if (who == null || !MessageApi.has(c.getJSONArray("students"), who.getString("id"))) return StubServer.fail(1, "Not a student of the class");
            change.apply(l, who);
            return StubServer.ok(null);
        });
    }

    private static JSONObject speaker(JSONObject u, int role) throws Exception {
        return new JSONObject().put("userId", u.get("wbUserId")).put("personId", u.get("id")).put("name", u.get("name")).put("avatar", u.optString("photoUrl")).put("role", role);
    }

    private static JSONObject say(Store store, JSONObject u, JSONObject l, JSONObject msg) throws Exception {
        return EduClassApi.add(store, "liveMessage", new JSONObject().put("classCourseId", l.get("id")).put("content", msg.getJSONObject("content"))
                .put("user", speaker(u, 0)).put("sendTime", System.currentTimeMillis()).put("clientMsgId", msg.optString("clientMsgId")).put("recall", 0));
    }

    /** Tells the class's teacher and students (their education sockets) what changed in the lesson. */
    private static void poke(StubServer s, JSONObject c, JSONObject command) throws Exception {
        List<String> ids = new ArrayList<>();
        ids.add(c.getString("teacherId"));
        for (int i = 0; i < c.getJSONArray("students").length(); i++) ids.add(c.getJSONArray("students").getString(i));
        s.push(command, ids);
    }
}
