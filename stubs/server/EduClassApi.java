/* Part of the stand-in server (see StubServer): the education classes (server.md section 3.10): course types, courses with their coursewares, classes with teacher, students and study groups, lessons, sign-ups and the user's state in them. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class EduClassApi {
    static final long DAY = 24 * 3600 * 1000L;

    private EduClassApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // server courseType {"name","multiSignUp"}
        store.seeders.put("courseType", f -> add(store, "courseType", f.put("multiSignUp", f.optBoolean("multiSignUp"))));
        // server course {"name","type" (a course type's name),"introduce","days","coursewares":["name" | {"name","text" (a lesson text to read aloud)}]}
        store.seeders.put("course", f -> {
            JSONObject type = store.find("courseType", "name", f.optString("type"));
            if (type == null) type = store.list("courseType").isEmpty() ? store.add("courseType", new JSONObject().put("name", "Course")) : store.list("courseType").get(0);
            JSONArray wares = new JSONArray();
            JSONArray given = f.optJSONArray("coursewares");
            for (int i = 0; given != null && i < given.length(); i++) {
                JSONObject w = given.optJSONObject(i) == null ? new JSONObject().put("name", given.getString(i)) : given.getJSONObject(i);
                wares.put(w.put("id", store.nextId("cw")));
            }
            return add(store, "course", Store.merge(new JSONObject(), f, "type", "coursewares").put("typeId", type.get("id"))
                    .put("days", f.optInt("days", 30)).put("number", f.optString("number", "")).put("coursewares", wares));
        });
        // server class {"name","course","teacher" (phone or name),"students":[...],"groups":[{"name","members":[...],"leader"}],
        //   "start","end" (days from today),"signUpApproval","description"}: also the class's discussion chat of teacher and students
        store.seeders.put("class", f -> {
            JSONObject course = store.find("course", "name", f.optString("course"));
            if (course == null) throw new IllegalArgumentException("no course " + f.optString("course"));
            long today = today();
            JSONObject c = Store.merge(new JSONObject(), f, "course", "teacher", "students", "groups", "start", "end")
                    .put("courseId", course.get("id")).put("startDate", today + f.optInt("start", -7) * DAY)
                    .put("endDate", today + f.optInt("end", 60) * DAY).put("signUpApproval", f.optBoolean("signUpApproval"))
                    .put("description", f.optString("description", ""));
            List<JSONObject> chat = new ArrayList<>();
            JSONObject teacher = f.has("teacher") ? eduUser(store, f.getString("teacher"), true) : null;
            if (teacher != null) chat.add(teacher);
            c.put("teacherId", teacher == null ? "" : teacher.get("id"));
            JSONArray students = new JSONArray();
            JSONArray given = f.optJSONArray("students");
            for (int i = 0; given != null && i < given.length(); i++) {
                JSONObject u = eduUser(store, given.getString(i), false);
                students.put(u.get("id"));
                chat.add(u);
            }
            c.put("students", students);
            JSONArray groups = new JSONArray();
            JSONArray givenGroups = f.optJSONArray("groups");
            for (int i = 0; givenGroups != null && i < givenGroups.length(); i++) {
                JSONObject g = givenGroups.getJSONObject(i);
                JSONArray members = new JSONArray();
                for (int k = 0; g.optJSONArray("members") != null && k < g.getJSONArray("members").length(); k++) {
                    members.put(eduUser(store, g.getJSONArray("members").getString(k), false).get("id"));
                }
                JSONObject leader = g.has("leader") ? eduUser(store, g.getString("leader"), false) : null;
                groups.put(new JSONObject().put("id", store.nextId("grp")).put("name", g.getString("name")).put("members", members)
                        .put("leader", leader == null ? "" : leader.get("id")));
            }
            c.put("groups", groups);
            if (chat.size() > 1) c.put("groupId", store.addGroup(f.getString("name"), chat.toArray(new JSONObject[0])).put("groupType", 2) // a class's chat is a group whatever its size
                    .put("param", new JSONObject().put("groupClass", "zlz_class"))
                    .put("managerIds", new JSONArray().put(c.get("teacherId"))).get("groupId")); // the teacher manages the class's chat
            return add(store, "class", c);
        });
        // server lesson {"class","courseware" (its name in the class's course),"day" (days from today),"begin","end" ("HH:mm"),"homework" (false: none asked)}
        store.seeders.put("lesson", f -> {
            JSONObject c = store.find("class", "name", f.optString("class"));
            if (c == null) throw new IllegalArgumentException("no class " + f.optString("class"));
            JSONObject ware = null;
            JSONArray wares = store.find("course", "id", c.get("courseId")).getJSONArray("coursewares");
            for (int i = 0; i < wares.length(); i++) if (wares.getJSONObject(i).getString("name").equals(f.optString("courseware"))) ware = wares.getJSONObject(i);
            if (ware == null) throw new IllegalArgumentException("no courseware " + f.optString("courseware"));
            long day = today() + f.optInt("day") * DAY;
            return add(store, "lesson", new JSONObject().put("classId", c.get("id")).put("coursewareId", ware.get("id"))
                    .put("name", ware.get("name")).put("courseDate", day).put("beginTime", day + minutes(f.optString("begin", "08:00")))
                    .put("endTime", day + minutes(f.optString("end", "23:59"))).put("submitJob", f.optBoolean("homework", true)));
        });

        // server question {"course","user","content"}: a question asked on a course
        store.seeders.put("question", f -> {
            JSONObject course = store.find("course", "name", f.optString("course"));
            JSONObject u = eduUser(store, f.getString("user"), false);
            return add(store, "question", new JSONObject().put("courseId", course.get("id")).put("userId", u.get("wbUserId"))
                    .put("createTime", System.currentTimeMillis()).put("msg", new JSONObject().put("content", f.getString("content"))).put("answers", new JSONArray()));
        });
        // The page of a courseware's lesson text (CoursewareInfo.bookUrl), read aloud in the reading screen.
        s.route("/zlz/class/courseware/text/*", req -> {
            String id = req.path.substring(req.path.lastIndexOf('/') + 1);
            for (JSONObject course : store.list("course")) {
                JSONArray wares = course.getJSONArray("coursewares");
                for (int i = 0; i < wares.length(); i++) if (wares.getJSONObject(i).getString("id").equals(id)) return wares.getJSONObject(i).optString("text");
            }
            return null;
        });
        // The page of a course's introduction (CourseStatsResponse.introduceUrl).
        s.route("/zlz/class/course/introduce/*", req -> {
            JSONObject course = store.find("course", "id", req.path.substring(req.path.lastIndexOf('/') + 1));
            return course == null ? null : course.optString("introduce");
        });
        // CourseQAData of a course: its questions newest first with their answers, the page after the question id given.
        s.route("/zlz/course/qa", req -> {
            JSONObject u = Protocol.caller(store, req);
            return u == null ? StubServer.fail(2, "Session expired") : ask(store, u, req.json);
        });
        s.route("/zlz/course/qa/*", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            String rest = req.path.substring("/zlz/course/qa".length());
            String id = rest.substring(rest.lastIndexOf('/') + 1);
            if (rest.startsWith("/question/") || rest.startsWith("/answer/")) {
                JSONObject q = null;
                JSONObject a = null;
                for (JSONObject x : store.list("question")) {
                    if (x.getString("id").equals(id)) q = x;
                    for (int i = 0; i < x.getJSONArray("answers").length(); i++) {
                        if (x.getJSONArray("answers").getJSONObject(i).getString("id").equals(id)) {
                            q = x;
                            a = x.getJSONArray("answers").getJSONObject(i);
                        }
                    }
                }
                JSONObject target = rest.startsWith("/question/") ? (a == null ? q : null) : a;
                if (target == null) return StubServer.fail(33, "No such question or answer");
                if (!target.getString("userId").equals(u.getString("wbUserId"))) return StubServer.fail(34, "Only your own can be deleted");
                if (target == q) store.list("question").remove(q);
                else {
                    JSONArray kept = new JSONArray();
                    for (int i = 0; i < q.getJSONArray("answers").length(); i++) if (q.getJSONArray("answers").getJSONObject(i) != a) kept.put(q.getJSONArray("answers").get(i));
                    q.put("answers", kept);
                }
                return StubServer.ok(null);
            }
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject x : store.list("question")) if (x.getString("courseId").equals(id)) list.add(0, x);
            int from = 0;
            for (int i = 0; i < list.size(); i++) if (list.get(i).getString("id").equals(req.param("id"))) from = i + 1;
            int size = req.param("pageSize") == null ? 20 : Integer.parseInt(req.param("pageSize"));
            JSONArray page = new JSONArray();
            for (int i = from; i < Math.min(list.size(), from + size); i++) {
                JSONObject q = list.get(i);
                JSONObject user = store.user(q.getString("userId"));
                page.put(new JSONObject().put("id", q.get("id")).put("courseId", q.get("courseId")).put("userId", user.get("wbUserId")).put("userName", user.get("name"))
                        .put("userAvatar", user.optString("photoUrl")).put("createTime", q.get("createTime")).put("msg", q.get("msg")).put("commentList", q.get("answers")));
            }
            return StubServer.ok(new JSONObject().put("pageData", page).put("total", list.size()));
        });
        s.route("/zlz/class/ykt/getCourseTypeList", req -> StubServer.ok(new JSONArray(store.list("courseType"))));
        s.route("/zlz/class/ykt/getCourseListByType", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONArray list = new JSONArray();
            for (JSONObject course : store.list("course")) {
                if (course.getString("typeId").equals(req.param("courseTypeId"))) list.put(course(store, course, u, base(req)));
            }
            return StubServer.ok(list);
        });
        s.route("/zlz/class/ykt/getCourseList", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject course : store.list("course")) list.put(course(store, course, Protocol.caller(store, req), base(req)));
            return StubServer.ok(list);
        });
        s.route("/zlz/class/ykt/getCourseInfo", req -> {
            JSONObject course = store.find("course", "id", req.param("id"));
            return course == null ? StubServer.fail(10, "No such course") : StubServer.ok(course(store, course, Protocol.caller(store, req), base(req)));
        });
        // The classes of a course type (or of one course) that are still open for a sign-up.
        s.route("/zlz/class/ykt/getClassPlanList", req -> StubServer.ok(plans(store, req.param("courseTypeId"), null)));
        s.route("/zlz/class/ykt/openClassPlan", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject mine = u == null ? null : signUp(store, u, req.param("courseId"));
            return StubServer.ok(new JSONObject().put("planList", plans(store, null, req.param("courseId")))
                    .put("signUpClassId", mine == null ? "" : mine.get("classId")));
        });
        // ComResponse{result}: "1" waiting for the school's approval, "2" signed up.
        s.route("/zlz/class/signUp/add", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONObject c = store.find("class", "id", req.param("classId"));
            if (c == null) return StubServer.fail(10, "No such class");
            JSONObject type = store.find("courseType", "id", store.find("course", "id", c.get("courseId")).get("typeId"));
            if (MessageApi.has(c.getJSONArray("students"), u.getString("id"))) return StubServer.fail(11, "You are in this class already");
            for (JSONObject x : store.list("signUp")) {
                if (x.getString("userId").equals(u.getString("id")) && (x.getString("classId").equals(c.getString("id"))
                        || !type.optBoolean("multiSignUp") && x.getString("courseId").equals(c.getString("courseId")))) {
                    return StubServer.fail(11, "You have signed up for this course already");
                }
            }
            store.add("signUp", new JSONObject().put("userId", u.get("id")).put("classId", c.get("id")).put("courseId", c.get("courseId"))
                    .put("status", 0).put("approved", !c.optBoolean("signUpApproval")).put("signupDate", System.currentTimeMillis()));
            return StubServer.ok(new JSONObject().put("result", c.optBoolean("signUpApproval") ? "1" : "2"));
        });
        s.route("/zlz/class/signUp/cancel", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONObject x = store.find("signUp", "userId", u.getString("id"), "classId", req.param("classId"));
            if (x == null) return StubServer.fail(12, "No sign-up for this class");
            store.list("signUp").remove(x);
            return StubServer.ok(null);
        });
        s.route("/zlz/class/signUp/listUserSignup", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONArray list = new JSONArray();
            for (JSONObject x : store.list("signUp")) {
                if (!x.getString("userId").equals(u.getString("id"))) continue;
                JSONObject c = store.find("class", "id", x.get("classId"));
                JSONObject course = store.find("course", "id", c.get("courseId"));
                JSONObject type = store.find("courseType", "id", course.get("typeId"));
                list.put(new JSONObject().put("id", x.get("id")).put("userId", u.get("wbUserId")).put("classId", c.get("id")).put("className", c.get("name"))
                        .put("courseId", course.get("id")).put("courseName", course.get("name")).put("courseTypeId", type.get("id"))
                        .put("courseTypeName", type.get("name")).put("description", c.optString("description")).put("startDate", c.get("startDate"))
                        .put("endDate", c.get("endDate")).put("status", x.getInt("status")).put("signupDate", x.get("signupDate")));
            }
            return StubServer.ok(list);
        });
        // CheckSignUpResponse{result 0: in no class and no sign-up (the first-time tip shows, for courseId), 1: else}
        s.route("/zlz/class/signUp/check", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            boolean any = !classesOf(store, u).isEmpty();
            for (JSONObject x : store.list("signUp")) any |= x.getString("userId").equals(u.getString("id"));
            return StubServer.ok(new JSONObject().put("result", any ? 1 : 0)
                    .put("courseId", store.list("course").isEmpty() ? "" : store.list("course").get(0).get("id")));
        });
        // UserCourseStatusResponse: my state in my latest class or sign-up (0-6, see state()), that class, a course to sign up for.
        s.route("/zlz/class/ykt/getCourseStatus", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONObject res = new JSONObject().put("status", 0).put("courseId", store.list("course").isEmpty() ? "" : store.list("course").get(0).get("id"));
            for (JSONObject c : store.list("class")) {
                int st = state(store, c, u);
                if (st != 0) res.put("status", st).put("classInfo", plan(store, c));
            }
            return StubServer.ok(res);
        });
        // MyClassInfo: the classes I am in or signed up for, with my study group and the class's lessons.
        s.route("/zlz/class/ykt/getMyClassList", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONArray list = new JSONArray();
            for (JSONObject c : store.list("class")) {
                int st = state(store, c, u);
                if (st != 0) list.put(myClass(store, c, u, st, base(req)));
            }
            return StubServer.ok(list);
        });
        // LearningCourseResponse: a course with my classes of it.
        s.route("/zlz/class/ykt/learnDetails", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject course = store.find("course", "id", req.param("courseId"));
            if (u == null || course == null) return StubServer.fail(10, "No such course");
            JSONArray classes = new JSONArray();
            for (JSONObject c : store.list("class")) {
                int st = state(store, c, u);
                if (st != 0 && c.getString("courseId").equals(course.getString("id"))) classes.put(myClass(store, c, u, st, base(req)));
            }
            return StubServer.ok(new JSONObject().put("course", course(store, course, u, base(req))).put("classList", classes));
        });
        // TodayCourse: today's lessons of my classes and my study groups in them.
        s.route("/zlz/class/todayCourses", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONArray lessons = new JSONArray();
            JSONArray groups = new JSONArray();
            for (JSONObject c : classesOf(store, u)) {
                for (JSONObject l : store.list("lesson")) {
                    if (l.getString("classId").equals(c.getString("id")) && l.getLong("courseDate") == today()) lessons.put(lesson(store, l, u, base(req)));
                }
                JSONObject g = groupOf(c, u.getString("id"));
                if (g != null) groups.put(new JSONObject().put("id", g.get("id")).put("name", g.get("name")).put("classId", c.get("id")).put("className", c.get("name")));
            }
            return StubServer.ok(new JSONObject().put("date", Protocol.time(System.currentTimeMillis()).substring(0, 10))
                    .put("classCourses", lessons).put("groupList", groups));
        });
    }

    /** This server's address as the app reached it. */
    static String base(Req req) {
        return "http://" + req.header("Host");
    }

    static JSONObject add(Store store, String kind, JSONObject record) throws Exception {
        record.put("id", store.nextId(kind));
        store.list(kind).add(record);
        return record;
    }

   /** CourseQARequest{bizId,type,msg}: type "1" asks a question on the course bizId, else answers the question bizId; answers the CommentInfo. */
    private static Object ask(Store store, JSONObject u, JSONObject in) throws Exception {
        if (in == null || in.optJSONObject("msg") == null || in.getJSONObject("msg").optString("content").trim().isEmpty()) return StubServer.fail(35, "Write something first");
        JSONObject c = new JSONObject().put("id", store.nextId("qa")).put("userId", u.get("wbUserId")).put("userName", u.get("name"))
                .put("userAvatar", u.optString("photoUrl")).put("createTime", System.currentTimeMillis()).put("msg", in.getJSONObject("msg"))
                .put("type", 0).put("teacher", u.optJSONObject("edu") != null && u.getJSONObject("edu").optBoolean("teacher"));
        if ("1".equals(in.optString("type"))) {
            if (store.find("course", "id", in.optString("bizId")) == null) return StubServer.fail(10, "No such course");
            store.list("question").add(new JSONObject().put("id", c.get("id")).put("courseId", in.get("bizId")).put("userId", u.get("wbUserId"))
                    .put("createTime", c.get("createTime")).put("msg", c.get("msg")).put("answers", new JSONArray()));
        } else {
            JSONObject q = store.find("question", "id", in.optString("bizId"));
            if (q == null) return StubServer.fail(33, "No such question");
            q.getJSONArray("answers").put(c);
        }
        return StubServer.ok(c);
    }

    /** Midnight of a time's day, here. */
    static long dayOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Midnight today, here. */
    static long today() {
        return dayOf(System.currentTimeMillis());
    }

    private static long minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return (Integer.parseInt(p[0]) * 60L + Integer.parseInt(p[1])) * 60000L;
    }

    /** A user that a script names, with an education profile (made when missing; a teacher is marked one). */
    static JSONObject eduUser(Store store, String ref, boolean teacher) throws Exception {
        JSONObject u = store.userByRef(ref);
        if (u == null) throw new IllegalArgumentException("no user " + ref);
        if (!u.has("edu")) store.setEduProfile(u, teacher, false);
        if (teacher) u.getJSONObject("edu").put("teacher", true).put("userRoleId", "1");
        return u;
    }

    /** Whether the user learns in the class: one of its students, or signed up and let in. */
    static boolean isStudent(Store store, JSONObject c, String userId) throws Exception {
        if (MessageApi.has(c.getJSONArray("students"), userId)) return true;
        for (JSONObject x : store.list("signUp")) {
            if (x.getString("userId").equals(userId) && x.getString("classId").equals(c.getString("id")) && x.getBoolean("approved")) return true;
        }
        return false;
    }

    /** The classes the user learns in. */
    static List<JSONObject> classesOf(Store store, JSONObject u) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : store.list("class")) if (isStudent(store, c, u.getString("id"))) list.add(c);
        return list;
    }

    /** The classes the user teaches. */
    static List<JSONObject> taughtBy(Store store, JSONObject u) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : store.list("class")) if (c.getString("teacherId").equals(u.getString("id"))) list.add(c);
        return list;
    }

    static JSONObject groupOf(JSONObject c, String userId) throws Exception {
        JSONArray groups = c.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) if (MessageApi.has(groups.getJSONObject(i).getJSONArray("members"), userId)) return groups.getJSONObject(i);
        return null;
    }

    static List<JSONObject> lessonsOf(Store store, JSONObject c) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject l : store.list("lesson")) if (l.getString("classId").equals(c.getString("id"))) list.add(l);
        return list;
    }

    /** My sign-up for a course, or null. */
    private static JSONObject signUp(Store store, JSONObject u, String courseId) throws Exception {
        return store.find("signUp", "userId", u.getString("id"), "courseId", courseId);
    }

    /**
     * My state in a class: 0 none, 1 signed up and waiting for approval, 2 waiting for the start, 3 learning (lessons
     * held), 4 started without lessons, 6 ended.
     */
    static int state(Store store, JSONObject c, JSONObject u) throws Exception {
        long now = System.currentTimeMillis();
        if (isStudent(store, c, u.getString("id"))) {
            if (now < c.getLong("startDate")) return 2;
            if (now > c.getLong("endDate")) return 6;
            return lessonsOf(store, c).isEmpty() ? 4 : 3;
        }
        return store.find("signUp", "userId", u.getString("id"), "classId", c.getString("id")) != null ? 1 : 0;
    }

    /** CourseStatsResponse of a course for the user: my state in it, the class I signed up for, and signUp: a class of it takes sign-ups. */
    static JSONObject course(Store store, JSONObject course, JSONObject u, String base) throws Exception {
        int status = 0;
        String classId = "";
        int numbers = 0;
        for (JSONObject c : store.list("class")) {
            if (!c.getString("courseId").equals(course.getString("id"))) continue;
            numbers += c.getJSONArray("students").length();
            int st = u == null ? 0 : state(store, c, u);
            if (st != 0) {
                status = st;
                classId = c.getString("id");
            }
        }
        for (JSONObject x : store.list("signUp")) if (x.getString("courseId").equals(course.getString("id"))) numbers++;
        JSONObject type = store.find("courseType", "id", course.get("typeId"));
        return new JSONObject().put("id", course.get("id")).put("name", course.get("name")).put("number", course.optString("number"))
                .put("type", type).put("status", status).put("introduce", course.optString("introduce"))
                .put("introduceUrl", base + "/zlz/class/course/introduce/" + course.get("id")).put("days", course.optInt("days"))
                .put("signUpNumbers", numbers).put("signUpClassId", classId).put("signUp", plans(store, null, course.getString("id")).length() > 0).put("coverPhotoUrl", course.optString("coverPhotoUrl"))
                .put("isQAManager", String.valueOf(u != null && u.optJSONObject("edu") != null && u.getJSONObject("edu").optBoolean("teacher")));
    }

    /** ClassBaseInfo of a class. */
    static JSONObject plan(Store store, JSONObject c) throws Exception {
        JSONObject course = store.find("course", "id", c.get("courseId"));
        return new JSONObject().put("id", c.get("id")).put("name", c.get("name")).put("courseId", course.get("id")).put("courseName", course.get("name"))
                .put("description", c.optString("description")).put("startDate", c.get("startDate")).put("signUpApproval", c.optBoolean("signUpApproval"));
    }

    private static JSONArray plans(Store store, String typeId, String courseId) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject c : store.list("class")) {
            JSONObject course = store.find("course", "id", c.get("courseId"));
            if (c.getLong("endDate") < System.currentTimeMillis()) continue;
            if (typeId != null && !course.getString("typeId").equals(typeId) || courseId != null && !course.getString("id").equals(courseId)) continue;
            list.put(plan(store, c));
        }
        return list;
    }

    /** MyClassInfo of a class: my state, group and the lessons. */
    private static JSONObject myClass(Store store, JSONObject c, JSONObject u, int state, String base) throws Exception {
        JSONObject g = groupOf(c, u.getString("id"));
        JSONObject signUp = store.find("signUp", "userId", u.getString("id"), "classId", c.getString("id"));
        JSONArray wares = new JSONArray();
        for (JSONObject l : lessonsOf(store, c)) wares.put(lesson(store, l, u, base));
        return new JSONObject().put("id", c.get("id")).put("name", c.get("name")).put("courseId", c.get("courseId")).put("status", state)
                .put("signupStatus", signUp == null ? 2 : signUp.getInt("status")).put("startDate", c.get("startDate")).put("endDate", c.get("endDate"))
                .put("isGroupLeader", String.valueOf(g != null && g.getString("leader").equals(u.getString("id")))).put("doWork", 1)
                .put("group", g == null ? JSONObject.NULL : new JSONObject().put("id", g.get("id")).put("name", g.get("name"))).put("coursewareList", wares);
    }

    /** CoursewareInfo of a lesson for the user: times, homework state and score, reading state, the text to read. */
    static JSONObject lesson(Store store, JSONObject l, JSONObject u, String base) throws Exception {
        JSONObject c = store.find("class", "id", l.get("classId"));
        JSONObject hw = null;
        for (JSONObject h : store.list("homework")) {
            if (h.getString("classCourseId").equals(l.getString("id")) && h.getString("userId").equals(u.getString("id"))) hw = h;
        }
        boolean read = store.find("reading", "classCourseId", l.getString("id"), "userId", u.getString("id")) != null;
        JSONObject ware = courseware(store, l);
        return new JSONObject().put("id", l.get("id")).put("classCourseId", l.get("id")).put("coursewareId", l.get("coursewareId"))
                .put("name", l.get("name")).put("classId", c.get("id")).put("className", c.get("name")).put("beginTime", l.get("beginTime"))
                .put("endTime", l.get("endTime")).put("courseDate", l.get("courseDate")).put("submitJob", l.getBoolean("submitJob"))
                .put("jobStatus", hw != null && hw.getInt("status") >= EduHomeworkApi.SUBMITTED ? 1 : 0).put("score", hw == null ? 0 : hw.optInt("score"))
                .put("submitVoice", read ? 1 : 0).put("passLetter", false)
                .put("bookUrl", ware.has("text") ? base + "/zlz/class/courseware/text/" + ware.get("id") : "");
    }

    static JSONObject courseware(Store store, JSONObject l) throws Exception {
        JSONArray wares = store.find("course", "id", store.find("class", "id", l.get("classId")).get("courseId")).getJSONArray("coursewares");
        for (int i = 0; i < wares.length(); i++) if (wares.getJSONObject(i).getString("id").equals(l.getString("coursewareId"))) return wares.getJSONObject(i);
        return new JSONObject();
    }
}
