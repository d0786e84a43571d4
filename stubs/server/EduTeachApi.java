/* Part of the stand-in server (see StubServer): teaching (server.md section 3.10): a teacher's lessons by month and day, a courseware's classes, and a card sent to the classes' discussion chats. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class EduTeachApi {
    private EduTeachApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // The days (midnights) of the month that hold a lesson of the classes I teach.
        s.route("/zlz/class/ykt/teachingMonthCourse", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONArray days = new JSONArray();
            List<Long> seen = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            for (JSONObject l : taught(store, u)) {
                c.setTimeInMillis(l.getLong("courseDate"));
                if (c.get(Calendar.YEAR) == Integer.parseInt(req.param("year")) && c.get(Calendar.MONTH) + 1 == Integer.parseInt(req.param("month"))
                        && !seen.contains(l.getLong("courseDate"))) {
                    seen.add(l.getLong("courseDate"));
                    days.put(l.getLong("courseDate"));
                }
            }
            return StubServer.ok(days);
        });
        // TeachCourseResponseV3 of a day: per course its coursewares held that day, each with the classes that hold it.
        s.route("/zlz/class/ykt/teachingList3", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            long day = EduClassApi.dayOf(Long.parseLong(req.param("ts")));
            JSONArray courses = new JSONArray();
            for (JSONObject course : store.list("course")) {
                JSONArray wares = new JSONArray();
                int classes = 0;
                int students = 0;
                for (int i = 0; i < course.getJSONArray("coursewares").length(); i++) {
                    JSONObject ware = courseware(store, u, course, course.getJSONArray("coursewares").getJSONObject(i).getString("id"), day);
                    if (ware == null) continue;
                    wares.put(ware);
                    classes = Math.max(classes, ware.getInt("classListCount"));
                    students = Math.max(students, ware.getInt("coursewareStudentCount"));
                }
                if (wares.length() == 0) continue;
                courses.put(new JSONObject().put("courseId", course.get("id")).put("courseName", course.get("name")).put("courseDate", day)
                        .put("classListTotal", classes).put("courseStudentCount", students).put("chosen", true).put("courseWareList", wares));
            }
            return StubServer.ok(new JSONObject().put("courseDate", day).put("courseList", courses));
        });
        s.route("/zlz/class/ykt/teachingListByCourseware", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject course = store.find("course", "id", req.param("courseId"));
            JSONObject ware = u == null || course == null ? null : courseware(store, u, course, req.param("coursewareId"), EduClassApi.dayOf(Long.parseLong(req.param("ts"))));
            return ware == null ? StubServer.fail(10, "No such courseware") : StubServer.ok(ware);
        });
        // A card (msgType, param) sent by the teacher to the discussion chat of each class whose lesson is listed.
        s.route("/zlz/class/message/sendList.action", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            String ids = req.param("classCourseIdLists");
            if (ids == null || ids.isEmpty()) return StubServer.fail(31, "Choose a class");
            List<String> sent = new ArrayList<>();
            for (String id : ids.split(",")) {
                JSONObject l = store.find("lesson", "id", id.trim());
                JSONObject c = l == null ? null : store.find("class", "id", l.get("classId"));
                if (c == null || !c.getString("teacherId").equals(u.getString("id"))) return StubServer.fail(32, "Not a lesson you teach");
                if (sent.contains(c.getString("id")) || c.optString("groupId").isEmpty()) continue;
                sent.add(c.getString("id"));
                JSONObject group = store.group(c.getString("groupId"));
                String content = req.param("content") == null ? new JSONObject(req.param("param")).optString("title") : req.param("content");
                JSONObject m = store.addMessage(group, u, content, Integer.parseInt(req.param("msgType")), req.param("param"));
                s.pushMessage(group, m);
            }
            return StubServer.ok(null);
        });
    }

    /** The lessons of the classes I teach. */
    private static List<JSONObject> taught(Store store, JSONObject u) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : EduClassApi.taughtBy(store, u)) list.addAll(EduClassApi.lessonsOf(store, c));
        return list;
    }

    /** TeachCourseWareV2 of a courseware on a day: the lessons of my classes that hold it, or null for none. */
    private static JSONObject courseware(Store store, JSONObject u, JSONObject course, String wareId, long day) throws Exception {
        JSONArray classes = new JSONArray();
        JSONObject first = null;
        int students = 0;
        for (JSONObject l : taught(store, u)) {
            if (!l.getString("coursewareId").equals(wareId) || l.getLong("courseDate") != day) continue;
            JSONObject c = store.find("class", "id", l.get("classId"));
            if (!c.getString("courseId").equals(course.getString("id"))) continue;
            if (first == null) first = l;
            students += c.getJSONArray("students").length();
            classes.put(new JSONObject().put("id", l.get("id")).put("classId", c.get("id")).put("className", c.get("name"))
                    .put("groupId", c.optString("groupId")).put("classStudentCount", c.getJSONArray("students").length())
                    .put("beginTime", l.get("beginTime")).put("endTime", l.get("endTime")));
        }
        if (first == null) return null;
        return new JSONObject().put("coursewareId", wareId).put("name", first.get("name")).put("courseId", course.get("id"))
                .put("courseName", course.get("name")).put("courseLabel", course.optString("number")).put("courseDate", day)
                .put("beginTime", first.get("beginTime")).put("endTime", first.get("endTime")).put("classListCount", classes.length())
                .put("coursewareStudentCount", students).put("chosen", true).put("expand", true).put("classCourseList", classes);
    }
}
