/* Part of the stand-in server (see StubServer): education homework (server.md section 3.10, /zlz/job/homework): drafts and submissions of a lesson's homework, likes and comments, the teacher's review, statistics and reminders, excellent homework, lesson readings. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class EduHomeworkApi {
    static final int DRAFT = 1;
    static final int SUBMITTED = 2;
    static final int REVIEWED = 3;

    private EduHomeworkApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // server homework {"class","courseware","user","feel","checked" (items ticked, 0-5),"status" (draft|submitted|reviewed),"excellent","review" (the teacher's comment)}
        store.seeders.put("homework", f -> {
            JSONObject lesson = lesson(store, f.optString("class"), f.optString("courseware"));
            JSONObject u = EduClassApi.eduUser(store, f.getString("user"), false);
            JSONArray items = new JSONArray();
            String[] names = {"1.听课", "2.诵读", "3.不说谎、不抱怨", "4.写心得", "5.今日反省"};
            for (int i = 0; i < names.length; i++) items.put(new JSONObject().put("item", names[i]).put("value", i < f.optInt("checked", 5)));
            int status = "draft".equals(f.optString("status")) ? DRAFT : "reviewed".equals(f.optString("status")) || f.has("review") ? REVIEWED : SUBMITTED;
            JSONObject hw = EduClassApi.add(store, "homework", new JSONObject().put("classCourseId", lesson.get("id")).put("classId", lesson.get("classId"))
                    .put("userId", u.get("id")).put("title", u.get("name") + " " + lesson.get("name")).put("feel", f.optString("feel"))
                    .put("score", String.valueOf(2 * f.optInt("checked", 5))).put("items", items).put("status", status)
                    .put("submitTime", System.currentTimeMillis()).put("likes", new JSONArray()).put("comments", new JSONArray())
                    .put("excellent", f.optBoolean("excellent")));
            if (f.has("review")) {
                JSONObject teacher = store.user(store.find("class", "id", lesson.get("classId")).getString("teacherId"));
                comment(store, hw, teacher, new JSONObject().put("content", f.getString("review")), 0);
            }
            return hw;
        });

        // server reading {"class","courseware","user","fileName","seconds"}: a recorded reading of a lesson's text
        store.seeders.put("reading", f -> {
            JSONObject l = lesson(store, f.optString("class"), f.optString("courseware"));
            JSONObject u = EduClassApi.eduUser(store, f.getString("user"), false);
            return EduClassApi.add(store, "reading", new JSONObject().put("userId", u.get("id")).put("classId", l.get("classId"))
                    .put("classCourseId", l.get("id")).put("fileName", f.optString("fileName", l.getString("name")))
                    .put("timelong", f.optInt("seconds", 60)).put("voiceUrl", f.optString("voiceUrl", "")).put("bookUrl", "")
                    .put("createTime", System.currentTimeMillis()).put("status", 1));
        });
        // A reading I recorded (VoiceRecord): its file's address as the upload gave it, the lesson, the length.
        s.route("/zlz/job/homework/addVoiceRecord", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONObject l = store.find("lesson", "id", req.param("classCourseId"));
            if (l == null) return StubServer.fail(25, "No such lesson");
            if (req.param("voiceUrl") == null || req.param("voiceUrl").isEmpty()) return StubServer.fail(36, "The recording was not uploaded");
            if (req.param("fileName") == null || req.param("fileName").trim().isEmpty()) return StubServer.fail(37, "Name the reading");
            return StubServer.ok(EduClassApi.add(store, "reading", new JSONObject().put("userId", u.get("id")).put("classId", l.get("classId"))
                    .put("classCourseId", l.get("id")).put("fileName", req.param("fileName")).put("timelong", Integer.parseInt(req.param("timelong")))
                    .put("voiceUrl", req.param("voiceUrl")).put("bookUrl", String.valueOf(req.param("bookUrl"))).put("createTime", System.currentTimeMillis())
                    .put("status", 1)).getString("id"));
        });
        s.route("/zlz/job/homework/voiceRecordList", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONArray list = new JSONArray();
            for (JSONObject r : store.list("reading")) if (r.getString("userId").equals(u.getString("id"))) list.put(r);
            return StubServer.ok(list);
        });
        s.route("/zlz/job/homework/delVoiceRecord", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject r = store.find("reading", "id", req.param("id"));
            if (u == null || r == null || !r.getString("userId").equals(u.getString("id"))) return StubServer.fail(38, "No such reading of yours");
            store.list("reading").remove(r);
            return StubServer.ok(null);
        });
        // HomeFragGroupState of my study group: my score in the class, my rank in the group, my submit rate, the teacher's comments on the group's homework.
        s.route("/zlz/job/homework/statsByUser", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject c = store.find("class", "id", req.param("classId"));
            if (u == null || c == null) return StubServer.fail(20, "No such class");
            JSONObject group = null;
            for (int i = 0; i < c.getJSONArray("groups").length(); i++) {
                if (c.getJSONArray("groups").getJSONObject(i).getString("id").equals(req.param("groupId"))) group = c.getJSONArray("groups").getJSONObject(i);
            }
            JSONArray members = group == null ? new JSONArray().put(u.get("id")) : group.getJSONArray("members");
            int mine = total(store, c, u.getString("id"), 0);
            int rank = 1;
            for (int i = 0; i < members.length(); i++) if (total(store, c, members.getString(i), 0) > mine) rank++;
            int should = due(store, c, 0);
            JSONArray comments = new JSONArray();
            for (JSONObject hw : store.list("homework")) {
                if (!hw.getString("classId").equals(c.getString("id")) || !MessageApi.has(members, hw.getString("userId"))) continue;
                JSONArray list = hw.getJSONArray("comments");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject m = list.getJSONObject(i);
                    if (!m.optBoolean("teacher")) continue;
                    JSONObject student = store.user(hw.getString("userId"));
                    comments.put(new JSONObject().put("homeworkId", hw.get("id")).put("userId", student.get("wbUserId")).put("userName", student.get("name"))
                            .put("groupName", group == null ? "" : group.get("name")).put("submitTime", hw.get("submitTime")).put("avatar", student.optString("photoUrl"))
                            .put("type", m.get("type")).put("msg", m.get("msg")).put("reviewerUserId", m.get("userId")).put("reviewerUserName", m.get("userName")));
                }
            }
            return StubServer.ok(new JSONObject().put("totalScore", mine).put("ranking", rank)
                    .put("submitRate", should == 0 ? "0" : 100 * count(store, c, u.getString("id"), 0) / should + "%").put("commentList", comments));
        });
        // My homework of a lesson (HomeworkResponse), or null data when I have none yet.
        s.route("/zlz/job/homework/getInfoByClassCourseId", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            for (JSONObject hw : store.list("homework")) {
                if (hw.getString("classCourseId").equals(req.param("classCourseId")) && hw.getString("userId").equals(u.getString("id"))) {
                    return StubServer.ok(response(store, hw, u));
                }
            }
            return StubServer.ok(null);
        });
        s.route("/zlz/job/homework/getInfo", req -> {
            JSONObject hw = store.find("homework", "id", req.param("id"));
            return hw == null ? StubServer.fail(21, "No such homework") : StubServer.ok(response(store, hw, Protocol.caller(store, req)));
        });
        // The lessons of the class whose discussion chat is the group (CoursewareInfo), for homework written from the chat.
        s.route("/zlz/job/homework/getCoursewaresByGroupId", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONArray list = new JSONArray();
            for (JSONObject c : store.list("class")) {
                if (!c.optString("groupId").equals(req.param("groupId"))) continue;
                for (JSONObject l : EduClassApi.lessonsOf(store, c)) if (l.getBoolean("submitJob")) list.put(EduClassApi.lesson(store, l, u, EduClassApi.base(req)));
            }
            return StubServer.ok(list);
        });
        s.route("/zlz/job/homework/save", req -> write(store, req, DRAFT));
        s.route("/zlz/job/homework/submit", req -> write(store, req, SUBMITTED));
        s.route("/zlz/job/homework/status", req -> {
            JSONObject u = Protocol.caller(store, req);
            for (JSONObject hw : store.list("homework")) {
                if (u != null && hw.getString("classCourseId").equals(req.param("classCourseId")) && hw.getString("userId").equals(u.getString("id"))) {
                    return StubServer.ok(hw.getInt("status"));
                }
            }
            return StubServer.ok(0);
        });
        s.route("/zlz/job/homework/like", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject hw = store.find("homework", "id", req.param("id"));
            if (u == null || hw == null) return StubServer.fail(21, "No such homework");
            if (MessageApi.has(hw.getJSONArray("likes"), u.getString("id"))) return StubServer.fail(22, "You like it already");
            hw.getJSONArray("likes").put(u.get("id"));
            return StubServer.ok(null);
        });
        // CommentRequest{homeworkId,type (0 text, 1 picture, 2 voice),msg}: a comment; the class's teacher commenting reviews it.
        s.route("/zlz/job/homework/comment", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject in = req.json == null ? new JSONObject() : req.json;
            JSONObject hw = store.find("homework", "id", in.optString("homeworkId"));
            if (u == null || hw == null) return StubServer.fail(21, "No such homework");
            JSONObject msg = in.optJSONObject("msg");
            if (msg == null || msg.optString("content").isEmpty() && msg.optString("voiceUrl").isEmpty()) return StubServer.fail(23, "The comment is empty");
            return StubServer.ok(comment(store, hw, u, msg, in.optInt("type")));
        });
        s.route("/zlz/job/homework/getCommentInfos", req -> {
            JSONObject hw = store.find("homework", "id", req.param("homeworkId"));
            if (hw == null) return StubServer.fail(21, "No such homework");
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < hw.getJSONArray("comments").length(); i++) list.add(hw.getJSONArray("comments").getJSONObject(i));
            return StubServer.ok(page(list, req));
        });
        // HomeWorkData: my homework (or a student's, for the teacher), newest first, in the period of the filter (0 all, 1 week, 2 month).
        s.route("/zlz/job/homework/myHomework", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONObject who = req.param("userId") == null ? u : store.user(req.param("userId"));
            if (who == null) return StubServer.fail(5, "No such user");
            String userId = who.getString("id");
            long since = since(req.param("filter"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject hw : store.list("homework")) {
                if (!hw.getString("userId").equals(userId) || req.param("classId") != null && !hw.getString("classId").equals(req.param("classId"))) continue;
                if (hw.getLong("submitTime") >= since) list.add(0, response(store, hw, u));
            }
            return StubServer.ok(page(list, req));
        });
        s.route("/zlz/job/homework/remove", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject hw = store.find("homework", "id", req.param("id"));
            if (u == null || hw == null) return StubServer.fail(21, "No such homework");
            if (!hw.getString("userId").equals(u.getString("id"))) return StubServer.fail(24, "Only your own homework can be deleted");
            store.list("homework").remove(hw);
            return StubServer.ok(hw.getString("id"));
        });
        s.route("/zlz/job/homework/excellentHomework", req -> {
            JSONObject u = Protocol.caller(store, req);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject hw : store.list("homework")) {
                if (hw.optBoolean("excellent") && hw.getInt("status") >= SUBMITTED && matches(store, hw, req.param("keyword"))) list.add(response(store, hw, u));
            }
            return StubServer.ok(page(list, req));
        });
        // HomeworkClassInfo: per class I teach, the submitted homework that waits for my review.
        s.route("/zlz/job/homework/waitForCommentNew", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONArray classes = new JSONArray();
            for (JSONObject c : EduClassApi.taughtBy(store, u)) {
                JSONArray list = new JSONArray();
                for (JSONObject hw : store.list("homework")) {
                    if (hw.getString("classId").equals(c.getString("id")) && hw.getInt("status") == SUBMITTED) list.put(base(store, hw));
                }
                classes.put(new JSONObject().put("classId", c.get("id")).put("className", c.get("name")).put("startDate", c.get("startDate"))
                        .put("homeworkBaseInfoList", list));
            }
            return StubServer.ok(classes);
        });
        s.route("/zlz/job/homework/waitForComment", req -> reviewed(store, req, SUBMITTED));
        s.route("/zlz/job/homework/hasComment", req -> reviewed(store, req, REVIEWED));
        // GroupJobStatResponse per member of a study group (or of the class): scores and counts in the filter's period, reminded today.
        s.route("/zlz/job/homework/groupJobStat", req -> {
            JSONObject c = store.find("class", "id", req.param("classId"));
            if (c == null) return StubServer.fail(20, "No such class");
            long since = since(req.param("filter"));
            JSONArray list = new JSONArray();
            JSONArray ids = members(c, req.param("groupId"));
            for (int i = 0; i < ids.length(); i++) {
                JSONObject m = store.user(ids.getString(i));
                int excellent = 0;
                for (JSONObject hw : store.list("homework")) {
                    if (hw.getString("userId").equals(m.getString("id")) && hw.getString("classId").equals(c.getString("id")) && hw.optBoolean("excellent")) excellent++;
                }
                list.put(new JSONObject().put("userId", m.get("wbUserId")).put("name", m.get("name")).put("avatar", m.optString("photoUrl"))
                        .put("totalScore", total(store, c, m.getString("id"), since)).put("shouldCount", due(store, c, since))
                        .put("actualCount", count(store, c, m.getString("id"), since)).put("excellentCount", excellent)
                        .put("hasRemind", remindedToday(store, c, m.getString("id")) ? "1" : "0"));
            }
            return StubServer.ok(list);
        });
        // A reminder to hand in homework, sent as a chat message from the one who reminds; oneKeyRemind reminds everyone who owes some.
        s.route("/zlz/job/homework/remind", req -> remind(s, req, req.param("userId")));
        s.route("/zlz/job/homework/oneKeyRemind", req -> remind(s, req, null));
    }

    /** The lesson of a class's courseware, by their names. */
    static JSONObject lesson(Store store, String className, String ware) throws Exception {
        JSONObject c = store.find("class", "name", className);
        if (c != null) {
            for (JSONObject l : EduClassApi.lessonsOf(store, c)) if (l.getString("name").equals(ware)) return l;
        }
        throw new IllegalArgumentException("no lesson " + ware + " of " + className);
    }

    /** Saves (a draft) or submits my homework of a lesson from a HomeworkRequest; answers its id. */
    private static Object write(Store store, Req req, int status) throws Exception {
        JSONObject u = Protocol.caller(store, req);
        JSONObject in = req.json;
        if (u == null || in == null) return StubServer.fail(2, "Session expired");
        JSONObject l = store.find("lesson", "id", in.optString("classCourseId"));
        if (l == null) return StubServer.fail(25, "No such lesson");
        if (!EduClassApi.isStudent(store, store.find("class", "id", l.get("classId")), u.getString("id"))) return StubServer.fail(26, "You are not in this class");
        if (status == SUBMITTED && in.optString("feel").trim().isEmpty()) return StubServer.fail(27, "Write what you learned first");
        JSONObject hw = null;
        for (JSONObject h : store.list("homework")) {
            if (h.getString("classCourseId").equals(l.getString("id")) && h.getString("userId").equals(u.getString("id"))) hw = h;
        }
        if (hw != null && hw.getInt("status") == REVIEWED) return StubServer.fail(28, "The homework has been reviewed");
        if (hw == null) {
            hw = EduClassApi.add(store, "homework", new JSONObject().put("classCourseId", l.get("id")).put("classId", l.get("classId"))
                    .put("userId", u.get("id")).put("likes", new JSONArray()).put("comments", new JSONArray()).put("excellent", false));
        }
        hw.put("title", in.optString("title")).put("feel", in.optString("feel")).put("score", in.optString("score", "0"))
                .put("items", in.optJSONArray("items") == null ? new JSONArray() : in.getJSONArray("items"))
                .put("status", Math.max(status, hw.optInt("status"))).put("submitTime", System.currentTimeMillis());
        return StubServer.ok(hw.getString("id"));
    }

    /** Adds a comment (CommentInfo) by a user; the teacher of the class commenting reviews the homework. */
    static JSONObject comment(Store store, JSONObject hw, JSONObject u, JSONObject msg, int type) throws Exception {
        boolean teacher = store.find("class", "id", hw.get("classId")).getString("teacherId").equals(u.getString("id"));
        JSONObject m = new JSONObject().put("id", store.nextId("hc")).put("userId", u.get("wbUserId")).put("userName", u.get("name"))
                .put("userAvatar", u.optString("photoUrl")).put("createTime", System.currentTimeMillis()).put("msg", msg).put("type", type)
                .put("teacher", teacher);
        hw.getJSONArray("comments").put(m);
        if (teacher && hw.getInt("status") == SUBMITTED) hw.put("status", REVIEWED).put("reviewerId", u.get("id"));
        return m;
    }

    /** HomeworkResponse of a homework as the user sees it; its status as the app shows it: 0 draft, 1 reviewed, 2 waiting for review, 3 recommended. */
    static JSONObject response(Store store, JSONObject hw, JSONObject viewer) throws Exception {
        JSONObject l = store.find("lesson", "id", hw.get("classCourseId"));
        JSONObject c = store.find("class", "id", hw.get("classId"));
        JSONObject owner = store.user(hw.getString("userId"));
        boolean mine = viewer != null && viewer.getString("id").equals(owner.getString("id"));
        return new JSONObject().put("id", hw.get("id")).put("title", hw.optString("title")).put("feel", hw.optString("feel")).put("score", hw.optString("score"))
                .put("status", hw.optBoolean("excellent") && hw.getInt("status") > DRAFT ? 3 : hw.getInt("status") == DRAFT ? 0 : hw.getInt("status") == REVIEWED ? 1 : 2).put("classId", c.get("id")).put("className", c.get("name")).put("classCourseId", l.get("id"))
                .put("classCourseName", l.get("name")).put("beginTime", l.get("beginTime")).put("courseDate", l.get("courseDate"))
                .put("items", hw.get("items")).put("userId", owner.get("wbUserId")).put("userName", owner.get("name")).put("avatar", owner.optString("photoUrl"))
                .put("liked", viewer != null && MessageApi.has(hw.getJSONArray("likes"), viewer.getString("id")) ? 1 : 0)
                .put("likeCount", hw.getJSONArray("likes").length()).put("canEdit", mine && hw.getInt("status") < REVIEWED ? 1 : 0);
    }

    /** HomeworkBaseInfo of a homework. */
    private static JSONObject base(Store store, JSONObject hw) throws Exception {
        JSONObject l = store.find("lesson", "id", hw.get("classCourseId"));
        return new JSONObject().put("id", hw.get("id")).put("title", hw.optString("title")).put("avatar", store.user(hw.getString("userId")).optString("photoUrl"))
                .put("classCourseId", l.get("id")).put("classCourseName", l.get("name")).put("submitTime", hw.get("submitTime"));
    }

    /** The homework of the classes I teach in a state (waiting or reviewed), whose title, name or lesson holds the keyword, a page of it. */
    private static Object reviewed(Store store, Req req, int status) throws Exception {
        JSONObject u = Protocol.caller(store, req);
        if (u == null) return StubServer.fail(2, "Session expired");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : EduClassApi.taughtBy(store, u)) {
            for (JSONObject hw : store.list("homework")) {
                if (hw.getString("classId").equals(c.getString("id")) && hw.getInt("status") == status && matches(store, hw, req.param("keyword"))) list.add(0, base(store, hw));
            }
        }
        return StubServer.ok(page(list, req));
    }

    private static boolean matches(Store store, JSONObject hw, String keyword) throws Exception {
        if (keyword == null || keyword.isEmpty()) return true;
        String text = hw.optString("title") + " " + hw.optString("feel") + " " + store.user(hw.getString("userId")).optString("name") + " "
                + store.find("lesson", "id", hw.get("classCourseId")).optString("name");
        return text.toLowerCase().contains(keyword.toLowerCase());
    }

    /** {pageData,total,pageIndex,pageSize,pageCount} of a list, by the pageIndex (from 1) and pageSize params. */
    static JSONObject page(List<JSONObject> list, Req req) throws Exception {
        int size = req.param("pageSize") == null ? 20 : Math.max(1, Integer.parseInt(req.param("pageSize")));
        int index = req.param("pageIndex") == null ? 1 : Math.max(1, Integer.parseInt(req.param("pageIndex")));
        JSONArray data = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(list.size(), index * size); i++) data.put(list.get(i));
        return new JSONObject().put("pageData", data).put("total", list.size()).put("pageIndex", index).put("pageSize", size)
                .put("pageCount", (list.size() + size - 1) / size).put("start", (index - 1) * size);
    }

    /** The start of the filter's period: 1 this week, 2 this month, else all time. */
    private static long since(String filter) {
        long today = EduClassApi.today();
        return "1".equals(filter) ? today - 6 * EduClassApi.DAY : "2".equals(filter) ? today - 29 * EduClassApi.DAY : 0;
    }

    private static JSONArray members(JSONObject c, String groupId) throws Exception {
        JSONArray groups = c.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) if (groups.getJSONObject(i).getString("id").equals(groupId)) return groups.getJSONObject(i).getJSONArray("members");
        return c.getJSONArray("students");
    }

    /** The homework a student of the class handed in since a time. */
    private static List<JSONObject> handedIn(Store store, JSONObject c, String userId, long since) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject hw : store.list("homework")) {
            if (hw.getString("classId").equals(c.getString("id")) && hw.getString("userId").equals(userId) && hw.getInt("status") >= SUBMITTED
                    && hw.getLong("submitTime") >= since) list.add(hw);
        }
        return list;
    }

    private static int count(Store store, JSONObject c, String userId, long since) throws Exception {
        return handedIn(store, c, userId, since).size();
    }

    private static int total(Store store, JSONObject c, String userId, long since) throws Exception {
        int sum = 0;
        for (JSONObject hw : handedIn(store, c, userId, since)) sum += Integer.parseInt(hw.optString("score", "0").isEmpty() ? "0" : hw.optString("score", "0"));
        return sum;
    }

    /** The lessons of the class begun since a time that ask for homework. */
    private static int due(Store store, JSONObject c, long since) throws Exception {
        int n = 0;
        for (JSONObject l : EduClassApi.lessonsOf(store, c)) {
            if (l.getBoolean("submitJob") && l.getLong("beginTime") <= System.currentTimeMillis() && l.getLong("courseDate") >= since) n++;
        }
        return n;
    }

    private static boolean remindedToday(Store store, JSONObject c, String userId) throws Exception {
        for (JSONObject r : store.list("remind")) {
            if (r.getString("classId").equals(c.getString("id")) && r.getString("userId").equals(userId) && r.getLong("time") >= EduClassApi.today()) return true;
        }
        return false;
    }

    /** Reminds one student (or, for null, each member who owes homework today) by a message in a chat with the one who reminds. */
    private static Object remind(StubServer s, Req req, String userId) throws Exception {
        Store store = s.store;
        JSONObject u = Protocol.caller(store, req);
        JSONObject c = store.find("class", "id", req.param("classId"));
        if (u == null || c == null) return StubServer.fail(20, "No such class");
        JSONArray to = new JSONArray();
        if (userId != null) to.put(userId);
        JSONArray ids = members(c, req.param("groupId"));
        for (int i = 0; userId == null && i < ids.length(); i++) if (count(store, c, ids.getString(i), 0) < due(store, c, 0)) to.put(ids.get(i));
        if (to.length() == 0) return StubServer.fail(29, "Everyone has handed in");
        for (int i = 0; i < to.length(); i++) {
            JSONObject student = store.user(to.getString(i));
            if (student == null || !MessageApi.has(c.getJSONArray("students"), student.getString("id"))) return StubServer.fail(30, "Not a student of this class");
            JSONObject chat = null;
            for (JSONObject g : store.groupsOf(u.getString("id"))) {
                if (g.getInt("groupType") == 1 && MessageApi.has(g.getJSONArray("participantIds"), student.getString("id"))) chat = g;
            }
            if (chat == null) chat = store.addGroup(student.getString("name"), u, student);
            JSONObject m = store.addMessage(chat, u, c.getString("name") + ": please hand in your homework", 2, null);
            s.pushMessage(chat, m);
            store.add("remind", new JSONObject().put("classId", c.get("id")).put("userId", student.get("id")).put("time", System.currentTimeMillis()));
        }
        return StubServer.ok(null);
    }
}
