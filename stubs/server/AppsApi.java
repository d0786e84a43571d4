/* Part of the stand-in server (see StubServer): light apps and the app center (server.md section 3.4). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class AppsApi {
    private AppsApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // server app {"appId","appName","appType" (1 native, 2 web page, 4 light app with a ticket),"webURL","appDesc","tagName",
        //   "fee" (an app the team must buy; the stand-in has it unpaid),"open" (false: the team admin must open it first),
        //   "recommend","users":[phone or name: the app is on their Apps tab]}
        store.seeders.put("app", f -> {
            JSONObject app = Store.merge(new JSONObject(), f, "users");
            if (!app.has("appType")) app.put("appType", app.has("webURL") ? 4 : 1);
            if (!app.has("tagName")) app.put("tagName", "Office");
            app.put("id", app.getString("appId"));
            store.list("app").add(app);
            JSONArray users = f.optJSONArray("users");
            for (int i = 0; users != null && i < users.length(); i++) addToPanel(store, store.userByRef(users.getString(i)), app);
            return app;
        });
        // Whether the caller manages the team's apps: the team's admins do.
        s.route("/openaccess/lightapp/isHasAppAuth", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            return StubServer.ok(new JSONObject().put("isAppAuth", me.optInt("isAdmin") == 1));
        });
        // The apps on my Apps tab, in my order.
        s.route("/openaccess/lightapp/V8/userPanelApps", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONArray apps = new JSONArray();
            for (JSONObject p : panel(store, me)) apps.put(portal(store, p.getString("appId")).put("seq", p.getInt("seq")));
            return StubServer.ok(new JSONObject().put("isAppDisplayCtrl", 0).put("apps", apps));
        });
        // Adds apps to my Apps tab: code 4001 for an app that the team has not opened to me.
        s.route("/3gol/addAppToUser.action", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            for (String id : ids(req.param("appIds"))) {
                JSONObject app = store.find("app", "appId", id);
                if (app == null) return StubServer.fail(1, "No such app");
                if (!usable(store, app, me)) return StubServer.ok(new JSONObject().put("code", 4001).put("msg", "The team has not opened this app"));
            }
            for (String id : ids(req.param("appIds"))) addToPanel(store, me, store.find("app", "appId", id));
            return StubServer.ok(new JSONObject().put("code", 0).put("msg", ""));
        });
        // Takes apps off my Apps tab.
        s.route("/3gol/delAppFromUser.action", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            List<String> ids = ids(req.param("appIds"));
            for (JSONObject p : panel(store, me)) if (ids.contains(p.getString("appId"))) store.list("panelApp").remove(p);
            return StubServer.ok(new JSONObject().put("code", 0).put("msg", ""));
        });
        // My order of the apps: apps = [{appId, seq}] as JSON text.
        s.route("/3gol/appOrder.action", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            String text = req.param("apps");
            JSONArray order = text == null || text.isEmpty() ? new JSONArray() : new JSONArray(text);
            for (int i = 0; i < order.length(); i++) {
                for (JSONObject p : panel(store, me)) {
                    if (p.getString("appId").equals(order.getJSONObject(i).optString("appId"))) p.put("seq", order.getJSONObject(i).optInt("seq"));
                }
            }
            return StubServer.ok(null);
        });
        // A light app's page for me: its URL with a new ticket and the page's own parameters.
        s.route("/openapi/v1/ticket/acquire.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject app = store.find("app", "appId", req.param("appid"));
            if (app == null || app.optString("webURL").isEmpty()) return StubServer.fail(1, "No such light app");
            if (!usable(store, app, me)) return StubServer.fail(4001, "The team has not opened this app");
            String url = app.getString("webURL");
            url += (url.contains("?") ? "&" : "?") + "ticket=" + ticket(store, me, app.getString("appId"));
            String param = req.param("urlParam");
            if (param != null && !param.isEmpty()) url += "&" + param;
            return StubServer.ok(new JSONObject().put("url", url).put("titleBgColor", app.optString("titleBgColor"))
                    .put("titlePbColor", app.optString("titlePbColor")));
        });
        s.route("/openapi/v1/ticket/acquireticket.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            if (store.find("app", "appId", req.param("appid")) == null) return StubServer.fail(1, "No such app");
            return StubServer.ok(new JSONObject().put("ticket", ticket(store, me, req.param("appid"))));
        });
        // Counts each opening of an app (kind appOpen {appId, personId}).
        s.route("/openapi/client/v1/statistics/app/open.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            store.add("appOpen", new JSONObject().put("appId", req.param("appid")).put("personId", me.getString("id")));
            return StubServer.ok(null);
        });
    }

    /** A ticket for the signed-in user in an app: the page's server would check it (kind ticket {ticket, appId, personId}). */
    static String ticket(Store store, JSONObject me, String appId) throws Exception {
        String ticket = store.nextId("t") + Long.toHexString(System.nanoTime());
        store.add("ticket", new JSONObject().put("ticket", ticket).put("appId", appId).put("personId", me.getString("id")));
        return ticket;
    }

    static List<String> ids(String text) {
        List<String> ids = new ArrayList<>();
        if (text != null) for (String id : text.split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        return ids;
    }

    /** My Apps tab: panelApp records {personId, appId, seq}, by seq. */
    static List<JSONObject> panel(Store store, JSONObject me) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : store.list("panelApp")) if (p.optString("personId").equals(me.optString("id"))) list.add(p);
        list.sort((a, b) -> Integer.compare(a.optInt("seq"), b.optInt("seq")));
        return list;
    }

    static void addToPanel(Store store, JSONObject user, JSONObject app) throws Exception {
        List<JSONObject> mine = panel(store, user);
        for (JSONObject p : mine) if (p.getString("appId").equals(app.getString("appId"))) return;
        int seq = mine.isEmpty() ? 0 : mine.get(mine.size() - 1).optInt("seq") + 1;
        store.list("panelApp").add(new JSONObject().put("personId", user.getString("id")).put("appId", app.getString("appId")).put("seq", seq));
    }

    /** Whether the user may use the app: it needs no opening, or the team opened it to the user (or to everyone). */
    static boolean usable(Store store, JSONObject app, JSONObject user) throws Exception {
        if (app.optBoolean("open", true)) return true;
        for (JSONObject t : store.list("teamApp")) {
            if (!t.optString("appId").equals(app.getString("appId")) || !t.optString("eid").equals(user.optString("eid"))) continue;
            JSONArray persons = t.optJSONArray("personIds");
            if (persons == null || persons.length() == 0) return true;
            for (int i = 0; i < persons.length(); i++) if (persons.getString(i).equals(user.getString("id"))) return true;
        }
        return false;
    }

    /** An app as PortalModel.parse reads it. */
    static JSONObject portal(Store store, String appId) throws Exception {
        JSONObject app = store.find("app", "appId", appId);
        JSONObject out = Store.merge(new JSONObject(), app, "id", "fee", "open", "recommend", "appDesc");
        out.put("appDesc", app.optString("appDesc")).put("fisFree", app.optBoolean("fee") ? 0 : 1);
        return out;
    }
}
