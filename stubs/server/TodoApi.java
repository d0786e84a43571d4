/* Part of the stand-in server (see StubServer): to-do notices (approvals) by category, their actions, one-key handling,
 * the approve/reject buttons (server.md section 3.6). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class TodoApi {
    private TodoApi() {
    }

    private static final String T = "/openapi/client/v1/newtodo/mobile/";

    static void register(final StubServer s) {
        final Store store = s.store;
        // server todo {"to" (phone or name),"title","content","appid","appname","url","from" (phone or name),
        //   "buttons":[{"text":"Approve","done":"Approved"}, ...]}: a to-do notice waiting for the user
        store.seeders.put("todo", f -> {
            JSONObject to = store.userByRef(f.getString("to"));
            JSONObject from = f.has("from") ? store.userByRef(f.getString("from")) : null;
            JSONObject t = new JSONObject().put("userId", to.get("id")).put("title", f.optString("title"))
                    .put("content", f.optString("content")).put("appid", f.optString("appid", "approval"))
                    .put("appname", f.optString("appname", f.optString("appid", "approval"))).put("url", f.optString("url"))
                    .put("headimg", from == null ? "" : from.optString("photoUrl")).put("read", 0).put("deal", 0).put("delete", 0)
                    .put("later", false).put("createdate", Protocol.time(System.currentTimeMillis())).put("updateTime", System.currentTimeMillis())
                    .put("buttons", f.optJSONArray("buttons") == null ? new JSONArray() : f.getJSONArray("buttons"));
            store.add("todoNotice", t);
            return t.put("todosourceid", t.get("id"));
        });
        // The caller's notices, undone (deal 0) or done (deal 1), of one category (appid) or all, newest first:
        // direction 0 the first page, 1 the page after todosourceid, 2 that notice alone.
        s.route(T + "list.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            String appid = req.param("appid"), anchor = req.param("todosourceid");
            int deal = (int) CheckinApi.num(req.param("deal")), direction = (int) CheckinApi.num(req.param("direction"));
            int size = Math.max(1, (int) CheckinApi.num(req.param("pagesize")));
            List<JSONObject> mine = mine(store, me);
            JSONArray list = new JSONArray();
            boolean past = direction != 1 || anchor == null || anchor.isEmpty();
            int left = 0;
            for (JSONObject t : mine) {
                if (direction == 2) {
                    if (t.getString("id").equals(anchor)) list.put(item(s, req, t, mine));
                    continue;
                }
                if (t.optInt("deal") != deal || t.optInt("delete") == 1) continue;
                if (appid != null && !appid.isEmpty() && !appid.equals(t.optString("appid"))) continue;
                if (!past) {
                    past = t.getString("id").equals(anchor);
                    continue;
                }
                if (list.length() < size) list.put(item(s, req, t, mine));
                else left++;
            }
            return StubServer.ok(new JSONObject().put("more", left > 0 ? 1 : 0).put("list", list));
        });
        // read / deal / delete / later one notice.
        s.route(T + "action.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            JSONObject t = store.find("todoNotice", "id", req.param("todosourceid"));
            if (me == null || t == null || !t.getString("userId").equals(me.getString("id"))) return StubServer.fail(1, "No such to-do");
            JSONObject a = req.json == null ? null : req.json.optJSONObject("actiontype");
            for (String k : new String[]{"read", "deal", "delete"}) if (a != null && a.optInt(k) == 1) t.put(k, 1);
            if (a != null && a.has("later")) t.put("later", a.optInt("later") == 1);
            if (t.optInt("deal") == 1 && !t.has("dealdate")) t.put("dealdate", Protocol.time(System.currentTimeMillis()));
            t.put("updateTime", System.currentTimeMillis());
            return StubServer.ok(null);
        });
        // Every undone notice of the caller becomes done.
        s.route(T + "onekeydeal.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            for (JSONObject t : mine(store, me)) {
                if (t.optInt("deal") == 0) t.put("deal", 1).put("read", 1).put("dealdate", Protocol.time(System.currentTimeMillis()))
                        .put("updateTime", System.currentTimeMillis());
            }
            return StubServer.ok(null);
        });
        // An approve/reject button of a notice (its btnUrl): the notice is done with that answer.
        s.route(T + "ctl/*", req -> {
            JSONObject me = Protocol.caller(store, req);
            JSONObject t = store.find("todoNotice", "id", req.param("todosourceid"));
            if (me == null || t == null || !t.getString("userId").equals(me.getString("id"))) return StubServer.fail(1, "No such to-do");
            if (t.optInt("deal") == 1) return StubServer.fail(1, "Already handled");
            int b = (int) CheckinApi.num(req.path.substring(req.path.lastIndexOf('/') + 1));
            JSONArray buttons = t.getJSONArray("buttons");
            if (b < 0 || b >= buttons.length()) return StubServer.fail(1, "No such action");
            t.put("deal", 1).put("read", 1).put("answer", buttons.getJSONObject(b).optString("text"))
                    .put("answerIndex", b).put("dealdate", Protocol.time(System.currentTimeMillis())).put("updateTime", System.currentTimeMillis());
            return StubServer.ok(null);
        });
        // The summary the conversations show: the newest undone notice and the counts.
        s.route(T + "selecttodoinfo.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            List<JSONObject> mine = mine(store, me);
            JSONObject latest = null;
            for (JSONObject t : mine) if (latest == null && t.optInt("deal") == 0 && t.optInt("delete") == 0) latest = t;
            JSONObject o = latest == null ? new JSONObject().put("title", "").put("content", "") : item(s, req, latest, mine);
            return StubServer.ok(o.put("totalcount", mine.size()));
        });
        // The categories: the apps that sent the caller notices, in the caller's order.
        s.route(T + "applist.json", req -> apps(store, req, false));
        s.route(T + "newapplist.json", req -> apps(store, req, true));
        s.route(T + "ordertodoapp", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            me.put("todoAppOrder", CheckinApi.opt(req, "orderappids", ""));
            return StubServer.ok(null);
        });
        s.route(T + "delordertodoapp.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            me.remove("todoAppOrder");
            return StubServer.ok(null);
        });
        registerTasks(s);
        // Marks on to-dos: none are kept here, so none is found.
        s.route("/openapi/client/v1/msgassist/message/mark/check.json", req -> StubServer.ok(new JSONObject().put("list", new JSONArray())));
    }

    // ---- tasks (legacy API, raw JSON; server.md section 3.11): a task has executors, each with a to-do ----

    private static final String N = "/snsapi/*/";

    private static void registerTasks(final StubServer s) {
        final Store store = s.store;
        // server task {"from" (phone or name),"content","executors":[phone or name...],"due":"yyyy-MM-dd HH:mm"}
        store.seeders.put("task", f -> {
            JSONArray refs = f.optJSONArray("executors");
            List<JSONObject> executors = new ArrayList<>();
            for (int i = 0; refs != null && i < refs.length(); i++) executors.add(store.userByRef(refs.getString(i)));
            return newTask(store, store.userByRef(f.getString("from")), f.getString("content"), f.optString("due"), executors);
        });
        // A new task (standalone, or from a comment, post or chat message): its executors get it on their to-do list.
        StubServer.Handler create = req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return unauthorized();
            if (CheckinApi.opt(req, "content", "").trim().isEmpty()) return refuse(40000, "The task has no content");
            List<JSONObject> executors = new ArrayList<>();
            for (String id : CheckinApi.opt(req, "executors", "").split(",")) {
                JSONObject u = id.trim().isEmpty() ? null : store.user(id.trim());
                if (u != null && !executors.contains(u)) executors.add(u);
            }
            if (executors.isEmpty()) executors.add(me);
            JSONObject t = newTask(store, me, req.param("content"), req.param("needFinishDate"), executors);
            t.put("groupId", CheckinApi.opt(req, "groupId", "")).put("visibility", CheckinApi.opt(req, "visibility", "")).put("messageId", CheckinApi.opt(req, "messageId", ""));
            return task(store, t);
        };
        for (String path : new String[]{"task/create.json", "task/create/comment.json", "task/create/microblog.json", "task/create/dm.json"}) {
            s.route(N + path, create);
        }
        s.route(N + "task/update/*", req -> {
            JSONObject me = Protocol.caller(store, req);
            JSONObject t = store.find("taskItem", "id", last(req));
            if (me == null) return unauthorized();
            if (t == null) return refuse(40400, "No such task");
            if (CheckinApi.opt(req, "content", "").trim().isEmpty()) return refuse(40000, "The task has no content");
            t.put("content", req.param("content")).put("needFinishDate", due(req.param("needFinishDate")));
            for (String id : CheckinApi.opt(req, "executors", "").split(",")) {
                JSONObject u = id.trim().isEmpty() ? null : store.user(id.trim());
                if (u != null && executor(t, u) == null) addExecutor(store, t, u);
            }
            t.put("updateTime", System.currentTimeMillis());
            return task(store, t);
        });
        s.route(N + "task/show/*", req -> {
            JSONObject t = store.find("taskItem", "id", last(req));
            return t == null ? refuse(40400, "No such task") : task(store, t);
        });
        // The caller finishes his part (his to-do is done); the task is finished when every executor has.
        s.route(N + "task/finish/*", req -> finish(store, req, true));
        s.route(N + "task/cancelfinishtasknew/*", req -> finish(store, req, false));
        // The discussion of a task: comments, oldest first.
        s.route(N + "taskNew/gettaskcomment.json", req -> {
            JSONObject t = store.find("taskItem", "id", req.param("taskNewId"));
            if (t == null) return refuse(40400, "No such task");
            return new JSONObject().put("taskComments", t.getJSONArray("comments"));
        });
        s.route(N + "taskNew/comment.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            JSONObject t = store.find("taskItem", "id", req.param("taskNewId"));
            if (me == null) return unauthorized();
            if (t == null) return refuse(40400, "No such task");
            if (CheckinApi.opt(req, "content", "").trim().isEmpty() && CheckinApi.opt(req, "attachmentIds", "").isEmpty()) return refuse(40000, "The comment is empty");
            long now = System.currentTimeMillis();
            JSONObject c = new JSONObject().put("id", store.nextId("taskComment")).put("content", CheckinApi.opt(req, "content", ""))
                    .put("createtime", String.valueOf(now)).put("created_at", Protocol.time(now)).put("userId", me.get("wbUserId"))
                    .put("taskNewUserName", me.get("name")).put("source", "").put("in_reply_to_comment_text", "");
            JSONArray files = new JSONArray(), pictures = new JSONArray();
            for (String id : CheckinApi.opt(req, "attachmentIds", "").split(",")) {
                JSONObject f = id.isEmpty() ? null : store.find("file", "id", id);
                String url = s.url() + "/microblog/filesvr/" + id;
                if (f != null && f.optString("fileExt").matches("jpe?g|png")) pictures.put(new JSONObject().put("fileId", id).put("fileName", f.optString("fileName"))
                        .put("contentType", f.optString("fileExt").equals("png") ? "image/png" : "image/jpeg").put("thumbnail_pic", url).put("bmiddle_pic", url).put("original_pic", url));
                else if (f != null) files.put(new JSONObject().put("fileId", id).put("fileName", f.optString("fileName")).put("id", id));
            }
            if (files.length() > 0) c.put("attachment", files);
            if (pictures.length() > 0) c.put("pictures", pictures);
            t.getJSONArray("comments").put(c);
            t.put("updateTime", now);
            return new JSONObject().put("taskComment", c);
        });
        // A file for a task comment (its "file" part): result is the id that the comment's attachmentIds name.
        s.route(N + "multipart/upload.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return unauthorized();
            if (req.files.get("file") == null) return refuse(40000, "No file");
            return new JSONObject().put("result", String.valueOf(MessageApi.saveFile(store, me, req.fileNames.getOrDefault("file", "file"), req.files.get("file")).get("id")));
        });
        // My to-dos of one status (undo, done, ignore), newest first, with the counts.
        s.route(N + "todo/list.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return unauthorized();
            String status = CheckinApi.opt(req, "status", "undo");
            int[] counts = new int[3];
            JSONArray items = new JSONArray();
            List<JSONObject> all = store.list("taskTodo");
            for (int i = all.size() - 1; i >= 0; i--) {
                JSONObject d = all.get(i);
                if (!d.getString("userId").equals(me.getString("id"))) continue;
                counts["undo".equals(d.getString("status")) ? 0 : "done".equals(d.getString("status")) ? 1 : 2]++;
                if (d.getString("status").equals(status)) items.put(todoItem(store, d));
            }
            return new JSONObject().put("success", true).put("undoCount", counts[0]).put("doneCount", counts[1]).put("ignoreCount", counts[2])
                    .put("itemstotal", items.length()).put("items", items);
        });
        // An action on one of my to-dos: done, ignore, or back to undo; done finishes my part of its task.
        s.route(N + "todo/update-status/*", req -> {
            JSONObject me = Protocol.caller(store, req);
            JSONObject d = store.find("taskTodo", "id", last(req));
            if (me == null) return unauthorized();
            if (d == null || !d.getString("userId").equals(me.getString("id"))) return refuse(40400, "No such to-do");
            String act = CheckinApi.opt(req, "actId", "");
            if (!act.equals("done") && !act.equals("ignore") && !act.equals("undo")) return refuse(40000, "No such action");
            JSONObject t = store.find("taskItem", "id", d.getString("taskId"));
            JSONObject e = t == null ? null : executor(t, me);
            if (e != null) e.put("isFinish", act.equals("done"));
            d.put("status", act).put("actDate", System.currentTimeMillis()).put("updateDate", System.currentTimeMillis());
            return new JSONObject().put("success", true);
        });
    }

    private static JSONObject newTask(Store store, JSONObject from, String content, String due, List<JSONObject> executors) throws Exception {
        long now = System.currentTimeMillis();
        JSONObject t = store.add("taskItem", new JSONObject().put("content", content).put("creatorId", from.get("id"))
                .put("needFinishDate", due(due)).put("createDate", now).put("updateTime", now)
                .put("executors", new JSONArray()).put("comments", new JSONArray()));
        for (JSONObject u : executors) addExecutor(store, t, u);
        return t;
    }

    private static void addExecutor(Store store, JSONObject t, JSONObject u) throws Exception {
        t.getJSONArray("executors").put(new JSONObject().put("userId", u.get("id")).put("isFinish", false)
                .put("isDirector", t.getJSONArray("executors").length() == 0));
        long now = System.currentTimeMillis();
        store.add("taskTodo", new JSONObject().put("userId", u.get("id")).put("taskId", t.get("id")).put("status", "undo")
                .put("createDate", now).put("updateDate", now));
    }

    private static JSONObject executor(JSONObject t, JSONObject u) throws Exception {
        JSONArray es = t.getJSONArray("executors");
        for (int i = 0; i < es.length(); i++) if (es.getJSONObject(i).getString("userId").equals(u.getString("id"))) return es.getJSONObject(i);
        return null;
    }

    private static Object finish(Store store, Req req, boolean done) throws Exception {
        JSONObject me = Protocol.caller(store, req);
        JSONObject t = store.find("taskItem", "id", last(req));
        if (me == null) return unauthorized();
        if (t == null) return refuse(40400, "No such task");
        JSONObject e = executor(t, me);
        if (e == null) return refuse(40300, "Not an executor of this task");
        e.put("isFinish", done);
        for (JSONObject d : store.list("taskTodo")) {
            if (d.getString("taskId").equals(t.getString("id")) && d.getString("userId").equals(me.getString("id"))) {
                d.put("status", done ? "done" : "undo").put("actDate", System.currentTimeMillis()).put("updateDate", System.currentTimeMillis());
            }
        }
        if (!done) t.put("reopenReason", CheckinApi.opt(req, "reason", ""));
        return task(store, t);
    }

    /** A task as the Task parser reads it. */
    private static JSONObject task(Store store, JSONObject t) throws Exception {
        JSONArray es = new JSONArray();
        JSONArray executors = t.getJSONArray("executors");
        boolean finished = executors.length() > 0;
        for (int i = 0; i < executors.length(); i++) {
            JSONObject e = executors.getJSONObject(i);
            finished &= e.getBoolean("isFinish");
            es.put(new JSONObject().put("user", user(store.user(e.getString("userId")))).put("isFinish", e.getBoolean("isFinish"))
                    .put("isDirector", e.getBoolean("isDirector")));
        }
        return new JSONObject().put("id", t.get("id")).put("content", t.get("content")).put("statusId", "")
                .put("needFinishDate", legacyDate(t.getLong("needFinishDate"), false)).put("createDate", legacyDate(t.getLong("createDate"), false))
                .put("createUser", user(store.user(t.getString("creatorId")))).put("executors", es).put("finished", finished)
                .put("commentCount", t.getJSONArray("comments").length());
    }

    /** A to-do as the TodoMessage parser reads it, with its actions. */
    private static JSONObject todoItem(Store store, JSONObject d) throws Exception {
        JSONObject t = store.find("taskItem", "id", d.getString("taskId"));
        JSONObject from = store.user(t.getString("creatorId"));
        JSONArray actions = new JSONArray();
        if ("undo".equals(d.getString("status"))) {
            actions.put(new JSONObject().put("actId", "done").put("title", "Done")).put(new JSONObject().put("actId", "ignore").put("title", "Ignore"));
        } else if ("ignore".equals(d.getString("status"))) {
            actions.put(new JSONObject().put("actId", "undo").put("title", "To do"));
        }
        return new JSONObject().put("todoId", d.get("id")).put("fromType", "task").put("fromId", t.get("id"))
                .put("title", t.get("content")).put("content", t.get("content")).put("contentHead", "")
                .put("createDate", legacyDate(d.getLong("createDate"), true)).put("updateDate", legacyDate(d.getLong("updateDate"), true))
                .put("actDate", d.has("actDate") ? legacyDate(d.getLong("actDate"), true) : "")
                .put("actName", "done".equals(d.getString("status")) ? "Done" : "ignore".equals(d.getString("status")) ? "Ignored" : "")
                .put("fromUserId", from.get("wbUserId")).put("toUserId", store.user(d.getString("userId")).get("wbUserId"))
                .put("fromUser", user(from)).put("toUser", user(store.user(d.getString("userId"))))
                .put("taskCommentCount", t.getJSONArray("comments").length()).put("action", actions);
    }

    private static JSONObject user(JSONObject u) throws Exception {
        return new JSONObject().put("id", u.get("wbUserId")).put("name", u.get("name")).put("screen_name", u.get("name"))
                .put("profile_image_url", u.optString("photoUrl"));
    }

    /** "EEE MMM dd HH:mm:ss z yyyy" (with milliseconds for to-dos), as the legacy parsers read dates. */
    private static String legacyDate(long millis, boolean withMillis) {
        return new java.text.SimpleDateFormat(withMillis ? "EEE MMM dd HH:mm:ss.SSS z yyyy" : "EEE MMM dd HH:mm:ss z yyyy", java.util.Locale.ENGLISH)
                .format(new java.util.Date(millis));
    }

    /** A due date as the form sends it ("yyyy-MM-dd HH:mm"), or the end of today. */
    private static long due(String text) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).parse(text).getTime();
        } catch (Exception e) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.set(java.util.Calendar.HOUR_OF_DAY, 23);
            c.set(java.util.Calendar.MINUTE, 59);
            return c.getTimeInMillis();
        }
    }

    private static String last(Req req) {
        String p = req.path.substring(req.path.lastIndexOf('/') + 1);
        return p.endsWith(".json") ? p.substring(0, p.length() - 5) : p;
    }

    /** The legacy API's refusal: an HTTP error with error_code and detail_error. */
    private static StubServer.Answer refuse(int code, String error) throws Exception {
        return new StubServer.Answer(400, new JSONObject().put("error_code", code).put("detail_error", error));
    }

    static StubServer.Answer unauthorized() throws Exception {
        return new StubServer.Answer(401, new JSONObject().put("error_code", 40113).put("detail_error", "Session expired"));
    }

    /** The caller's notices, newest first. */
    private static List<JSONObject> mine(Store store, JSONObject me) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : store.list("todoNotice")) if (t.getString("userId").equals(me.getString("id"))) list.add(0, t);
        return list;
    }

    /** A notice as the list parsers read it, with its buttons (btnParams) and the counts of the caller's notices. */
    private static JSONObject item(StubServer s, Req req, JSONObject t, List<JSONObject> mine) throws Exception {
        int undeal = 0;
        for (JSONObject x : mine) if (x.optInt("deal") == 0 && x.optInt("delete") == 0) undeal++;
        JSONObject o = new JSONObject(t.toString()).put("todosourceid", t.get("id")).put("undealcount", undeal)
                .put("totalcount", mine.size()).put("undealcountforat", 0).put("undealcountforother", undeal)
                .put("category", t.optString("appid")).put("itemtitle", t.optString("title"));
        JSONArray buttons = t.getJSONArray("buttons"), params = new JSONArray();
        String host = req.header("Host") == null ? s.ip() : req.header("Host");
        for (int i = 0; i < buttons.length(); i++) {
            JSONObject b = buttons.getJSONObject(i);
            params.put(new JSONObject().put("btnText", b.optString("text")).put("btnDoneText", b.optString("done", b.optString("text")))
                    .put("btnUrl", "http://" + host + T + "ctl/" + i).put("btnIsDeal", "1").put("btnIsDoneDeal",
                            t.optInt("answerIndex", -1) == i ? "1" : "0").put("btnAction", "3").put("btnDoneAction", ""));
        }
        o.remove("buttons");
        o.remove("userId");
        return o.put("btnParams", params).put("itemtype", params.length() > 0 ? 1 : 0);
    }

    private static JSONObject apps(Store store, Req req, boolean raw) throws Exception {
        JSONObject me = Protocol.caller(store, req);
        if (me == null) return StubServer.fail(2, "Session expired");
        List<String> ids = new ArrayList<>();
        JSONArray list = new JSONArray();
        for (String id : me.optString("todoAppOrder").split(",")) if (!id.isEmpty()) ids.add(id);
        for (JSONObject t : mine(store, me)) if (!ids.contains(t.optString("appid"))) ids.add(t.optString("appid"));
        for (int i = 0; i < ids.size(); i++) {
            JSONObject t = store.find("todoNotice", "appid", ids.get(i));
            if (t != null) list.put(new JSONObject().put("appid", ids.get(i)).put("appname", t.optString("appname"))
                    .put("appimageurl", "").put("appsequence", i));
        }
        return StubServer.ok(list);
    }
}
