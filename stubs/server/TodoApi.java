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
            int deal = (int) num(req.param("deal")), direction = (int) num(req.param("direction"));
            int size = Math.max(1, (int) num(req.param("pagesize")));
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
            int b = (int) num(req.path.substring(req.path.lastIndexOf('/') + 1));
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
            me.put("todoAppOrder", opt(req, "orderappids", ""));
            return StubServer.ok(null);
        });
        s.route(T + "delordertodoapp.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            me.remove("todoAppOrder");
            return StubServer.ok(null);
        });
        // Marks on to-dos: none are kept here, so none is found.
        s.route("/openapi/client/v1/msgassist/message/mark/check.json", req -> StubServer.ok(new JSONObject().put("list", new JSONArray())));
    }

    /** When the user's notices last changed (0: none), for the unread poll. */
    static long lastUpdate(Store store, JSONObject user) {
        long t = 0;
        for (JSONObject x : store.list("todoNotice")) {
            if (x.optString("userId").equals(user.optString("id"))) t = Math.max(t, x.optLong("updateTime"));
        }
        return t;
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

    private static String opt(Req req, String name, String fallback) {
        String v = req.param(name);
        return v == null ? fallback : v;
    }

    private static double num(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
