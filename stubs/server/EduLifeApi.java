/* Part of the stand-in server (see StubServer): the education user's life at school (server.md section 3.10): learning records, rankings, grades and achievements. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class EduLifeApi {
    private EduLifeApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        registerQuit(s);
        registerSuggestions(s);
        registerSoundBox(s);
        // server learnRecord {"user","class","courseware","minutes","days" (that many days ago)}: the user learned that lesson
        //   (what /zlz/class/learn/start and /end hold: userId, classCourseId, startTime, endTime)
        store.seeders.put("learnRecord", f -> {
            JSONObject u = EduClassApi.eduUser(store, f.getString("user"), false);
            JSONObject c = store.find("class", "name", f.optString("class"));
            JSONObject lesson = null;
            for (JSONObject l : store.list("lesson")) {
                if (c != null && l.getString("classId").equals(c.getString("id")) && l.getString("name").equals(f.optString("courseware"))) lesson = l;
            }
            if (lesson == null) throw new IllegalArgumentException("no lesson " + f.optString("courseware") + " in class " + f.optString("class"));
            long start = System.currentTimeMillis() - f.optInt("days") * EduClassApi.DAY - f.optInt("minutes", 45) * 60000L;
            return EduClassApi.add(store, "learnRecord", new JSONObject().put("userId", u.get("id")).put("classCourseId", lesson.get("id"))
                    .put("startTime", start).put("endTime", start + f.optInt("minutes", 45) * 60000L));
        });

        // LearnRecordModel: my learning, newest first; type 0 this month, 1 this year, 2 all.
        s.route("/zlz/class/learn/learnRecord", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            long since = since(req.param("type"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject r : store.list("learnRecord")) {
                if (!r.getString("userId").equals(u.getString("id")) || r.getLong("startTime") < since) continue;
                JSONObject l = store.find("lesson", "id", r.get("classCourseId"));
                JSONObject c = l == null ? null : store.find("class", "id", l.get("classId"));
                list.add(0, new JSONObject().put("name", l == null ? "" : l.get("name")).put("classname", c == null ? "" : c.get("name"))
                        .put("classCourseId", r.get("classCourseId")).put("startTime", r.get("startTime")).put("endTime", r.optLong("endTime")));
            }
            return StubServer.ok(EduLibraryApi.page(list, req, 15));
        });
        // CommonRank[]: my own entry first, then everyone by time learned (seconds); currentMonth 1 this month only.
        s.route("/zlz/class/system/learnRankingList", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            final long since = "1".equals(req.param("currentMonth")) ? since("0") : 0;
            return StubServer.ok(ranking(store, u, x -> learned(store, x, since)));
        });
        s.route("/zlz/class/system/activeRankingList", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            return StubServer.ok(ranking(store, null, x -> active(store, x)));
        });
        // MyGrade: seconds learned, achievements, activity.
        s.route("/zlz/class/system/myGrades", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            return StubServer.ok(new JSONObject().put("learnTime", learned(store, u, 0)).put("achievement", achievements(store, u).length())
                    .put("activeValue", active(store, u)));
        });
        s.route("/zlz/class/system/myAchievements", req -> {
            JSONObject u = Protocol.caller(store, req);
            return u == null ? StubServer.fail(2, "Session expired") : StubServer.ok(achievements(store, u));
        });
    }

    /** Leaving a class: the classes I am in and those I left, leaving with a reason. */
    static void registerQuit(final StubServer s) {
        final Store store = s.store;
        // StudentClassInfo[]: leave 1 for a class I left.
        s.route("/zlz/class/student/getStudentClassList", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONArray list = new JSONArray();
            for (JSONObject c : store.list("class")) {
                boolean left = false;
                for (JSONObject q : store.list("classLeave")) left |= q.getString("userId").equals(u.getString("id")) && q.getString("classId").equals(c.getString("id"));
                if (!left && !EduClassApi.isStudent(store, c, u.getString("id"))) continue;
                list.put(new JSONObject().put("id", c.get("id")).put("name", c.get("name")).put("startDate", c.get("startDate"))
                        .put("endDate", c.get("endDate")).put("leave", left ? 1 : 0));
            }
            return StubServer.ok(list);
        });
        // reasonType 1-3 a reason of the list, 4 another one, told in otherReason.
        s.route("/zlz/class/student/leave/reason", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONObject c = store.find("class", "id", req.param("classId"));
            int type = EduLibraryApi.intParam(req, "reasonType", 0);
            String other = req.param("otherReason") == null ? "" : req.param("otherReason").trim();
            if (c == null || !EduClassApi.isStudent(store, c, u.getString("id"))) return StubServer.fail(30, "You are not in this class");
            if (type < 1 || type > 4) return StubServer.fail(31, "Please pick a reason");
            if (type == 4 && other.isEmpty()) return StubServer.fail(31, "Please tell us your reason");
            JSONArray students = c.getJSONArray("students");
            for (int i = students.length() - 1; i >= 0; i--) if (students.getString(i).equals(u.getString("id"))) students.remove(i);
            for (JSONObject x : store.list("signUp")) {
                if (x.getString("userId").equals(u.getString("id")) && x.getString("classId").equals(c.getString("id"))) store.list("signUp").remove(x);
            }
            store.add("classLeave", new JSONObject().put("userId", u.get("id")).put("classId", c.get("id")).put("reasonType", type)
                    .put("otherReason", other).put("time", System.currentTimeMillis()));
            return StubServer.ok(null);
        });
    }

    /** Suggestions to the school: mine, newest first, with the school's replies. */
    static void registerSuggestions(final StubServer s) {
        final Store store = s.store;
        // server suggestionReply {"suggestion" (its words),"from" (a user),"content"}: the school answers a suggestion
        store.seeders.put("suggestionReply", f -> {
            JSONObject sg = store.find("suggestion", "content", f.optString("suggestion"));
            JSONObject from = store.userByRef(f.optString("from"));
            if (sg == null || from == null) throw new IllegalArgumentException("no suggestion or user");
            return EduClassApi.add(store, "suggestionReply", new JSONObject().put("suggestionId", sg.get("id")).put("userId", from.get("id"))
                    .put("userName", from.get("name")).put("avatar", from.optString("photoUrl")).put("content", f.optString("content"))
                    .put("createTime", System.currentTimeMillis()));
        });
        s.route("/zlz/class/suggestion/add", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            String content = req.param("content") == null ? "" : req.param("content").trim();
            if (content.isEmpty()) return StubServer.fail(40, "Please describe your question or suggestion");
            return StubServer.ok(EduClassApi.add(store, "suggestion", new JSONObject().put("userId", u.get("id")).put("userName", u.get("name"))
                    .put("content", content).put("images", req.param("images") == null ? "" : req.param("images")).put("createTime", System.currentTimeMillis())));
        });
        s.route("/zlz/class/suggestion/mySuggestionList", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject x : store.list("suggestion")) if (x.getString("userId").equals(u.getString("id"))) list.add(0, suggestion(store, x));
            return StubServer.ok(EduLibraryApi.page(list, req, 20));
        });
        // Only a suggestion without replies can be deleted.
        s.route("/zlz/class/suggestion/delete/*", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject x = store.find("suggestion", "id", EduLibraryApi.tail(req.path));
            if (u == null || x == null || !x.getString("userId").equals(u.getString("id"))) return StubServer.fail(41, "No such suggestion");
            if (store.find("suggestionReply", "suggestionId", x.get("id")) != null) return StubServer.fail(42, "A suggestion with replies stays");
            store.list("suggestion").remove(x);
            return StubServer.ok(null);
        });
        s.route("/zlz/class/suggestion/*", req -> {
            JSONObject x = store.find("suggestion", "id", EduLibraryApi.tail(req.path));
            return x == null ? StubServer.fail(41, "No such suggestion") : StubServer.ok(suggestion(store, x));
        });
    }

    private static JSONObject suggestion(Store store, JSONObject x) throws Exception {
        JSONArray replies = new JSONArray();
        for (JSONObject r : store.list("suggestionReply")) if (r.getString("suggestionId").equals(x.getString("id"))) replies.put(r);
        return new JSONObject(x.toString()).put("replyList", replies);
    }

    /** The sound box: boxes bound to the user, what the school broadcasts to them, pushing an item to a box, favourites. */
    static void registerSoundBox(final StubServer s) {
        final Store store = s.store;
        // server boxMusic {"title","desc","tags":[...],"day" (days from today: past ones play, coming ones are previews),"begin","minutes"}
        store.seeders.put("boxMusic", f -> {
            String[] hm = f.optString("begin", "07:00").split(":");
            long start = EduClassApi.today() + f.optInt("day") * EduClassApi.DAY + (Integer.parseInt(hm[0]) * 60L + Integer.parseInt(hm[1])) * 60000L;
            return EduClassApi.add(store, "boxMusic", Store.merge(new JSONObject(), f, "day", "begin", "minutes").put("startTime", start)
                    .put("endTime", start + f.optInt("minutes", 30) * 60000L).put("publishTime", start).put("status", 1)
                    .put("tags", f.optJSONArray("tags") == null ? new JSONArray() : f.getJSONArray("tags")));
        });
        s.route("/zlz/soundbox/userDevices", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONArray list = new JSONArray();
            for (JSONObject b : store.list("soundBox")) if (b.getString("userId").equals(u.getString("id"))) list.put(b);
            return StubServer.ok(list);
        });
        // A box that announced itself on the phone's Wi-Fi is bound to the user; a box bound to someone else is refused.
        s.route("/zlz/soundbox/binding", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            String id = req.param("deviceId");
            if (id == null || id.isEmpty()) return StubServer.fail(60, "No device");
            JSONObject b = store.find("soundBox", "deviceId", id);
            if (b != null && !b.getString("userId").equals(u.getString("id"))) return StubServer.fail(61, "This sound box is bound to another user");
            if (b == null) {
                b = store.add("soundBox", new JSONObject().put("userId", u.get("id")).put("deviceId", id).put("deviceAlias", String.valueOf(req.param("deviceAlias")))
                        .put("productId", String.valueOf(req.param("productId"))).put("createTime", System.currentTimeMillis()).put("online", 1));
            }
            return StubServer.ok(b);
        });
        s.route("/zlz/soundbox/unbinding", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject b = store.find("soundBox", "deviceId", req.param("deviceId"));
            if (u == null || b == null || !b.getString("userId").equals(u.getString("id"))) return StubServer.fail(62, "Not your sound box");
            store.list("soundBox").remove(b);
            return StubServer.ok(null);
        });
        s.route("/zlz/soundbox/moreMusics", req -> StubServer.ok(EduLibraryApi.page(musics(store, Protocol.caller(store, req), false), req, 20)));
        s.route("/zlz/soundbox/previewMusics", req -> StubServer.ok(EduLibraryApi.page(musics(store, Protocol.caller(store, req), true), req, 20)));
        s.route("/zlz/soundbox/newestMusic", req -> {
            List<JSONObject> list = musics(store, Protocol.caller(store, req), false);
            return StubServer.ok(list.isEmpty() ? null : list.get(0));
        });
        s.route("/zlz/soundbox/myFavorites", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONArray list = new JSONArray();
            for (JSONObject m : musics(store, u, false)) if (m.getBoolean("favorite")) list.put(m);
            for (JSONObject m : musics(store, u, true)) if (m.getBoolean("favorite")) list.put(m);
            return StubServer.ok(list);
        });
        // cancel 1 takes the item out of my favourites.
        s.route("/zlz/soundbox/favorite", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject m = store.find("boxMusic", "id", req.param("musicId"));
            if (u == null || m == null) return StubServer.fail(63, "No such item");
            JSONObject fav = EduLibraryApi.favor(store, u, "box", m.getString("id"));
            if ("1".equals(req.param("cancel"))) {
                if (fav != null) store.list("favor").remove(fav);
            } else if (fav == null) {
                store.add("favor", new JSONObject().put("userId", u.get("id")).put("targetType", "box").put("targetId", m.get("id")));
            }
            return StubServer.ok(null);
        });
        // The box plays the item: what it was told is kept (boxPlay).
        s.route("/zlz/soundbox/play", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject b = store.find("soundBox", "deviceId", req.param("deviceId"));
            JSONObject m = store.find("boxMusic", "id", req.param("musicId"));
            if (u == null || b == null || !b.getString("userId").equals(u.getString("id"))) return StubServer.fail(62, "Not your sound box");
            if (m == null) return StubServer.fail(63, "No such item");
            store.add("boxPlay", new JSONObject().put("deviceId", b.get("deviceId")).put("musicId", m.get("id")).put("title", m.get("title"))
                    .put("time", System.currentTimeMillis()));
            return StubServer.ok(null);
        });
    }

    /** BoxPlayItem[] for the user: those already broadcast (newest first) or the coming ones (soonest first). */
    private static List<JSONObject> musics(Store store, JSONObject u, boolean coming) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JSONObject m : store.list("boxMusic")) {
            if ((m.getLong("startTime") > now) != coming) continue;
            JSONObject item = new JSONObject(m.toString()).put("favorite", u != null && EduLibraryApi.favor(store, u, "box", m.getString("id")) != null);
            if (coming) list.add(item);
            else list.add(0, item);
        }
        return list;
    }

    interface Score {
        long of(JSONObject user) throws Exception;
    }

    /** Midnight of the first day of this month (type 0) or year (1); 0 for all time. */
    private static long since(String type) {
        if (!"0".equals(type) && !"1".equals(type)) return 0;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(EduClassApi.today());
        c.set(Calendar.DAY_OF_MONTH, 1);
        if ("1".equals(type)) c.set(Calendar.MONTH, 0);
        return c.getTimeInMillis();
    }

    /** Seconds the user learned since then. */
    static long learned(Store store, JSONObject u, long since) throws Exception {
        long ms = 0;
        for (JSONObject r : store.list("learnRecord")) {
            if (r.getString("userId").equals(u.getString("id")) && r.getLong("startTime") >= since && r.optLong("endTime") > 0) {
                ms += r.getLong("endTime") - r.getLong("startTime");
            }
        }
        return ms / 1000;
    }

    /** What the user did: moments posts, replies and likes, and homework handed in. */
    static long active(Store store, JSONObject u) throws Exception {
        long n = 0;
        for (String kind : new String[]{"dynamic", "dynamicReply", "praise", "homework"}) {
            for (JSONObject r : store.list(kind)) if (u.getString("id").equals(r.optString("userId")) && r.optInt("status", 1) > 0) n++;
        }
        return n;
    }

    /** AchieveInfo[]: the classes the user learned in to their end. */
    static JSONArray achievements(Store store, JSONObject u) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject c : EduClassApi.classesOf(store, u)) {
            if (c.getLong("endDate") > System.currentTimeMillis()) continue;
            JSONObject course = store.find("course", "id", c.get("courseId"));
            list.put(new JSONObject().put("name", course.get("name") + " - " + c.get("name")).put("startDate", c.get("startDate"))
                    .put("endDate", c.get("endDate")).put("certificateUrl", "").put("courseId", course.get("id")));
        }
        return list;
    }

    /** CommonRank[] of the education users by a score (highest first, the first 50); with me, my own entry in front instead of in its place. */
    private static JSONArray ranking(Store store, JSONObject me, Score score) throws Exception {
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject u : store.users) if (u.has("edu")) users.add(new JSONObject().put("user", u).put("value", score.of(u)));
        users.sort((a, b) -> Long.compare(b.optLong("value"), a.optLong("value")));
        JSONArray list = new JSONArray();
        if (me != null) list.put(new JSONObject().put("ranking", users.size() + 1).put("userId", me.get("id")).put("name", me.get("name")).put("value", 0));
        for (int i = 0; i < users.size(); i++) {
            JSONObject u = users.get(i).getJSONObject("user");
            JSONObject r = new JSONObject().put("ranking", i + 1).put("userId", u.get("id")).put("avatar", u.optString("photoUrl"))
                    .put("name", u.get("name")).put("value", users.get(i).getLong("value"));
            if (u == me) list.put(0, r);
            else if (i < 50) list.put(r);
        }
        return list;
    }
}
