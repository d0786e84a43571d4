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
        // server app {"appId","appName","appType" (1 native, 2 web page, 4 light app with a ticket),"webURL" (a path: a page of this server),"appDesc","tagName",
        //   "fee" (an app the team must buy; the stand-in has it unpaid),"open" (false: the team admin must open it first),
        //   "recommend","users":[phone or name: the app is on their Apps tab]}
        store.seeders.put("app", f -> {
            JSONObject app = Store.merge(new JSONObject(), f, "users");
            if (!app.has("appType")) app.put("appType", app.has("webURL") ? 4 : 1);
            if (app.optString("webURL").startsWith("/")) app.put("webURL", s.url() + app.getString("webURL")); // a page of this server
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
            for (JSONObject p : panel(store, me)) apps.put(portal(store, p.getString("appId"), me).put("seq", p.getInt("seq")));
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
        // The team's apps (opened by its admin), the recommended ones, the store by category, a search, one app.
        s.route("/openaccess/lightapp/custAllAppList", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONArray list = new JSONArray();
            for (JSONObject t : store.list("teamApp")) if (t.optString("eid").equals(me.optString("eid"))) list.put(portal(store, t.getString("appId"), me));
            return StubServer.ok(list);
        });
        s.route("/openaccess/lightapp/RecommendAppList", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONArray list = new JSONArray();
            for (JSONObject a : store.list("app")) if (a.optBoolean("recommend")) list.put(portal(store, a.getString("appId"), me));
            return StubServer.ok(list);
        });
        s.route("/openaccess/lightapp/queryAppListWithCategory", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            java.util.Map<String, JSONArray> byTag = new java.util.LinkedHashMap<>();
            for (JSONObject a : store.list("app")) byTag.computeIfAbsent(a.getString("tagName"), k -> new JSONArray()).put(portal(store, a.getString("appId"), me));
            JSONArray list = new JSONArray();
            int tagId = 0;
            for (java.util.Map.Entry<String, JSONArray> e : byTag.entrySet()) {
                list.put(new JSONObject().put("tagName", e.getKey()).put("tagId", ++tagId).put("brandId", "").put("key", e.getKey()).put("appList", e.getValue()));
            }
            return StubServer.ok(list);
        });
        s.route("/openaccess/lightapp/queryLightByNameOrTag", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            String key = String.valueOf(req.param("key")).toLowerCase();
            JSONArray list = new JSONArray();
            for (JSONObject a : store.list("app")) {
                String text = (a.optString("appName") + " " + a.optString("appDesc") + " " + a.optString("tagName")).toLowerCase();
                if (!key.isEmpty() && text.contains(key)) list.put(portal(store, a.getString("appId"), me));
            }
            return StubServer.ok(new JSONObject().put("list", list).put("total", list.length()).put("end", true));
        });
        // More apps for my Apps tab (those not on it yet), and all apps.
        s.route("/openaccess/lightapp/queryPersonalMoreAppList", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            List<String> mine = new ArrayList<>();
            for (JSONObject p : panel(store, me)) mine.add(p.getString("appId"));
            JSONArray list = new JSONArray();
            for (JSONObject a : store.list("app")) if (!mine.contains(a.getString("appId"))) list.put(portal(store, a.getString("appId"), me));
            return StubServer.ok(list);
        });
        s.route("/openaccess/lightapp/queryPersonalAllAppList", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONArray list = new JSONArray();
            for (JSONObject a : store.list("app")) list.put(portal(store, a.getString("appId"), me));
            return StubServer.ok(list);
        });
        // The trial apps that a new team may open at once, and opening them (to everyone, and on my Apps tab).
        s.route("/openaccess/lightapp/packageList", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONArray list = new JSONArray();
            for (JSONObject a : store.list("app")) if (a.optBoolean("trial")) list.put(portal(store, a.getString("appId"), me));
            return StubServer.ok(list);
        });
        s.route("/openaccess/lightapp/packageOpen", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            if (me.optInt("isAdmin") != 1) return StubServer.fail(1, "Only the team's admin opens apps");
            for (String id : ids(String.valueOf(req.param("appIds")).replaceAll("[\\[\\]\" ]", ""))) {
                JSONObject app = store.find("app", "appId", id);
                if (app == null || !app.optBoolean("trial")) return StubServer.fail(1, "No such trial app");
                openToTeam(store, me, app);
                addToPanel(store, me, app);
            }
            return StubServer.ok(null);
        });
        // An app's state for my team: opened or not, and the certifications that it asks for (none here).
        s.route("/openaccess/lightapp/getCustAppStatus", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject app = store.find("app", "appId", req.param("appId"));
            if (app == null) return StubServer.fail(1, "No such app");
            return StubServer.ok(new JSONObject().put("isOpen", usable(store, app, me)).put("authDatas", new JSONArray()));
        });
        // Who in the team may use an app (openType 0 the admin, 1 everyone, 2 departments, 3 people), and setting it (the admin).
        s.route("/openaccess/lightapp/getOpenAppAuth", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject t = teamApp(store, me, req.param("appId"));
            if (t == null) return StubServer.ok(new JSONObject().put("openType", "").put("orgIds", new JSONArray()).put("personIds", new JSONArray()).put("auto", 0));
            return StubServer.ok(new JSONObject().put("openType", t.optString("openType")).put("orgIds", t.optJSONArray("orgIds"))
                    .put("personIds", t.optJSONArray("personIds")).put("auto", t.optInt("auto")));
        });
        s.route("/openaccess/lightapp/setOpenAppAuth", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            if (me.optInt("isAdmin") != 1) return StubServer.fail(1, "Only the team's admin opens apps");
            JSONObject app = store.find("app", "appId", req.param("appId"));
            if (app == null) return StubServer.fail(1, "No such app");
            String type = String.valueOf(req.param("openType"));
            JSONArray persons = new JSONArray(ids(req.param("personIds")));
            if ("0".equals(type)) persons = new JSONArray().put(me.getString("id"));
            if ("3".equals(type) && persons.length() == 0) return StubServer.fail(1, "Pick the members");
            JSONArray orgs = new JSONArray(ids(req.param("orgIds")));
            if ("2".equals(type) && orgs.length() == 0) return StubServer.fail(1, "Pick the departments");
            JSONObject t = teamApp(store, me, app.getString("appId"));
            if (t == null) t = store.add("teamApp", new JSONObject().put("eid", me.getString("eid")).put("appId", app.getString("appId")));
            t.put("openType", type).put("personIds", persons).put("orgIds", orgs).put("auto", req.param("auto") == null ? 0 : Integer.parseInt(req.param("auto")));
            // auto: the app goes on the Apps tab of each member who may use it
            if (t.getInt("auto") == 1) for (JSONObject u : store.members(me.getString("eid"))) if (usable(store, app, u)) addToPanel(store, u, app);
            return StubServer.ok(null);
        });
        // The admin opens an app for the team (to everyone unless a scope was set).
        s.route("/openaccess/lightapp/openApp", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            if (me.optInt("isAdmin") != 1) return StubServer.fail(1, "Only the team's admin opens apps");
            JSONObject app = store.find("app", "appId", req.param("appId"));
            if (app == null) return StubServer.fail(1, "No such app");
            if (teamApp(store, me, app.getString("appId")) == null) openToTeam(store, me, app);
            return StubServer.ok(null);
        });
        // The admin takes an app away from the team.
        s.route("/openaccess/lightapp/removeApp", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            if (me.optInt("isAdmin") != 1) return StubServer.fail(1, "Only the team's admin removes apps");
            JSONObject t = teamApp(store, me, req.param("appId"));
            if (t == null) return StubServer.fail(1, "The team has not opened this app");
            store.list("teamApp").remove(t);
            return StubServer.ok(null);
        });
        // A fee app's service: the stand-in has no billing, so a fee app is unpaid (its trial over) unless a test marks it paid.
        s.route("/openaccess/lightapp/isExpireByFeeApp", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject app = store.find("app", "appId", req.param("appId"));
            if (app == null) return StubServer.fail(1, "No such app");
            if (!app.optBoolean("fee")) return StubServer.ok(new JSONObject());
            boolean paid = app.optBoolean("paid");
            boolean noticed = notice(store, "expired", app.getString("appId"), me) != null;
            return StubServer.ok(new JSONObject().put("isExpire", !paid).put("isToAdmin", !paid && !noticed)
                    .put("appExpiredNoticed", noticed).put("orderState", paid ? 2 : 4).put("startDate", "").put("orderUrl", ""));
        });
        s.route("/openaccess/lightapp/getLastDayByEidAndAppid", req -> StubServer.ok(new JSONObject().put("lastDay", -1)));
        // I have seen an app's expiry notice; I tell the admin that an app expired, or ask the admin to open one.
        s.route("/openaccess/lightapp/noteAppExpiredNoticed", req -> addNotice(store, req, "seen", "appId"));
        s.route("/openaccess/lightapp/toAdminByExpireApp", req -> addNotice(store, req, "expired", "appId"));
        s.route("/openaccess/lightapp/toAdminOpenApp", req -> addNotice(store, req, "open", "appid"));
        s.route("/openaccess/lightapp/notifyAdminOpenApp", req -> addNotice(store, req, "open", "appid"));
        // The team's admins, who open apps.
        s.route("/openaccess/lightapp/findAppAdmin", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONArray list = new JSONArray();
            for (JSONObject u : store.members(me.getString("eid"))) {
                if (u.optInt("isAdmin") == 1) list.put(new JSONObject().put("personId", u.get("id")).put("oid", u.opt("oId")).put("eid", u.get("eid")).put("personName", u.get("name")));
            }
            return StubServer.ok(list);
        });
        s.route("/openaccess/lightapp/getLightInfo", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            if (store.find("app", "appId", req.param("appId")) == null) return StubServer.fail(1, "No such app");
            return StubServer.ok(portal(store, req.param("appId"), me));
        });
        // A light app's customer service: the public account that the app record names (csPubId), else none.
        s.route("/openaccess/lightapp/getCsPubByAppid", req -> {
            JSONObject app = store.find("app", "appId", req.param("appId"));
            String pub = app == null ? "" : app.optString("csPubId");
            return StubServer.ok(new JSONObject().put("fConfig", !pub.isEmpty()).put("fUseService", pub.isEmpty() ? 0 : 1)
                    .put("fSerPubID", pub).put("fEventData", pub.isEmpty() ? "" : app.getString("appId")));
        });
        // The page of the app customization service (the app operator screen's second tab).
        s.route("/space/views/apppages/customization.html", req -> "<html><head><title>App customization</title></head><body>"
                + "<h3>App customization</h3><p>Tell us what your team needs: we build light apps for it and open them on your Apps tab.</p></body></html>");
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
        // A light app's page failed to load (kind pageError {errorcode, appid, openid}).
        s.route("/openapi/v1/quality/upload.json", req -> {
            if (Protocol.caller(store, req) == null) return StubServer.fail(2, "Session expired");
            store.add("pageError", new JSONObject().put("errorcode", req.param("errorcode")).put("appid", req.param("appid")).put("openid", req.param("openid")));
            return StubServer.ok(null);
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

    static JSONObject teamApp(Store store, JSONObject me, String appId) {
        return store.find("teamApp", "appId", appId, "eid", me.optString("eid"));
    }

    /** A notice about an app from a member to the team's admins (kind appNotice {what, appId, personId}). */
    static Object addNotice(Store store, Req req, String what, String appIdParam) throws Exception {
        JSONObject me = Protocol.caller(store, req);
        if (me == null) return StubServer.fail(2, "Session expired");
        JSONObject app = store.find("app", "appId", req.param(appIdParam));
        if (app == null) return StubServer.fail(1, "No such app");
        if (notice(store, what, app.getString("appId"), me) == null) {
            store.add("appNotice", new JSONObject().put("what", what).put("appId", app.getString("appId")).put("personId", me.getString("id")));
        }
        return StubServer.ok(null);
    }

    static JSONObject notice(Store store, String what, String appId, JSONObject me) {
        for (JSONObject n : store.list("appNotice")) {
            if (n.optString("what").equals(what) && n.optString("appId").equals(appId) && n.optString("personId").equals(me.optString("id"))) return n;
        }
        return null;
    }

    /** The team (of its admin) opens the app to everyone. */
    static void openToTeam(Store store, JSONObject admin, JSONObject app) throws Exception {
        JSONObject t = teamApp(store, admin, app.getString("appId"));
        if (t == null) t = store.add("teamApp", new JSONObject().put("eid", admin.getString("eid")).put("appId", app.getString("appId")));
        t.put("openType", "1");
    }

    /** Whether the user may use the app: it needs no opening, or the team opened it to the user (or to everyone). */
    static boolean usable(Store store, JSONObject app, JSONObject user) throws Exception {
        if (app.optBoolean("open", true)) return true;
        JSONObject t = teamApp(store, user, app.getString("appId"));
        if (t == null) return false;
        if ("1".equals(t.optString("openType", "1"))) return true;
        JSONArray persons = t.optJSONArray("personIds");
        JSONArray orgs = t.optJSONArray("orgIds");
        for (int i = 0; persons != null && i < persons.length(); i++) if (persons.getString(i).equals(user.getString("id"))) return true;
        for (int i = 0; orgs != null && i < orgs.length(); i++) if (orgs.getString(i).equals(user.optString("orgId"))) return true;
        return false;
    }

    /** An app as PortalModel.parse reads it, seen by me: canOpen 1 and openStatus 2 when I may use it (openStatus 1: the team has not opened it). */
    static JSONObject portal(Store store, String appId, JSONObject me) throws Exception {
        JSONObject app = store.find("app", "appId", appId);
        JSONObject out = Store.merge(new JSONObject(), app, "id", "fee", "open", "recommend", "users");
        boolean usable = usable(store, app, me);
        out.put("hasNotice", notice(store, "open", appId, me) != null);
        return out.put("fisFree", app.optBoolean("fee") ? 1 : 0).put("canOpen", usable ? 1 : 0).put("openStatus", usable ? 2 : 1);
    }
}
