/* Part of the stand-in server (see StubServer): device registration for the vendors' push, what the push socket answers and pushes (server.md sections 1E, 3.9). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class PushApi {
    private PushApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // A device's vendor push token (deviceTokenType XiaoMi or HuaWei) for the signed-in user: kept as a "device" record; the server recommends the type that registered.
        s.route("/xuntong/registerAndroidDeviceToken.action", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            String token = req.param("deviceToken");
            if (token == null || token.isEmpty()) return StubServer.fail(1, "No device token");
            JSONObject d = store.find("device", "deviceId", req.param("deviceId"));
            if (d == null) d = store.add("device", new JSONObject().put("deviceId", req.param("deviceId")));
            d.put("userId", u.get("id")).put("deviceToken", token).put("deviceTokenType", req.param("deviceTokenType"))
                    .put("phoneModel", req.param("phoneModel")).put("isPassThrough", req.param("isPassThrough"));
            return StubServer.ok(new JSONObject().put("recommend", req.param("deviceTokenType")).put("receivedTokenType", req.param("deviceTokenType")));
        });
        s.route("/xuntong/removeAndroidDeviceToken.action", req -> {
            JSONObject d = store.find("device", "deviceToken", req.param("deviceToken"));
            if (d == null) d = store.find("device", "deviceId", req.param("deviceId"));
            if (d != null) store.list("device").remove(d);
            return StubServer.ok(null);
        });
        // server push notify {"user","content","group" (name or id),"t" (1 to-do),"mode" (2 public account, 3 group call),"publicId"}:
        // a message through the vendor push of each device the user registered (the vendors' clouds are their SDK stand-ins' send)
        s.pushes.put("notify", f -> {
            JSONObject u = store.userByRef(f.getString("user"));
            JSONObject g = f.has("group") ? store.groupByRef(f.getString("group")) : null;
            JSONObject m = new JSONObject().put("content", f.getString("content")).put("t", f.optString("t", "-1"))
                    .put("msgId", store.nextId("push")).put("mode", f.optInt("mode", 1)).put("publicId", f.optString("publicId"))
                    .put("groupId", g == null ? "" : g.getString("groupId")).put("groupName", g == null ? "" : MessageApi.name(store, g, u));
            JSONArray sent = new JSONArray();
            for (JSONObject d : store.list("device")) {
                if (!d.optString("userId").equals(u.getString("id"))) continue;
                String token = d.getString("deviceToken");
                boolean ok = "HuaWei".equals(d.optString("deviceTokenType"))
                        ? com.huawei.android.pushagent.api.PushManager.send(token, m.toString())
                        : com.xiaomi.mipush.sdk.MiPushClient.send(token.replaceFirst("^XiaoMi_", ""), m.toString());
                if (ok) sent.put(token);
            }
            return m.put("sentTo", sent);
        });
        // server push drop {"user"}: the server closes the user's push sockets
        s.pushes.put("drop", f -> {
            JSONObject u = store.userByRef(f.getString("user"));
            int n = s.sockets(u.getString("id"));
            s.drop(u.getString("id"));
            return new JSONObject().put("dropped", n);
        });
        // server push addressbook {"team" (name; the first team when left out)}: tells the team's members that its address book changed
        s.pushes.put("addressbook", f -> {
            JSONObject team = f.has("team") ? store.teamByName(f.getString("team")) : store.teams.get(0);
            long book = 0;
            java.util.List<String> ids = new java.util.ArrayList<>();
            for (JSONObject m : store.members(team.getString("eid"))) {
                book = Math.max(book, m.getLong("updateTime"));
                ids.add(m.getString("id"));
            }
            JSONObject c = cmd("addressbook", book);
            s.push(c, ids);
            return c;
        });
        // On connect the app asks for the time of the last change of each kind; the answer tells it what to fetch.
        s.queries.put("mCloudParam", (u, frame) -> {
            JSONObject team = store.team(u.getString("eid"));
            return cmd("mCloudParam", team.optLong("paramsTime", team.getLong("createTime")));
        });
        s.queries.put("addressbook", (u, frame) -> {
            long book = 0;
            for (JSONObject m : store.members(u.getString("eid"))) book = Math.max(book, m.getLong("updateTime"));
            return cmd("addressbook", book);
        });
        s.queries.put("messageRead", (u, frame) -> {
            long latest = 0;
            for (JSONObject g : store.groupsOf(u.getString("id"))) latest = Math.max(latest, g.getLong("updateTime"));
            return latest == 0 ? null : cmd("messageRead", latest);
        });
        s.queries.put("pubAcctChange", (u, frame) -> {
            long latest = 0;
            JSONArray ids = new JSONArray();
            for (JSONObject p : store.list("pubAccount")) {
                latest = Math.max(latest, p.optLong("updateTime"));
                ids.put(p.optString("publicId"));
            }
            return latest == 0 ? null : cmd("pubAcctChange", latest).put("pubAcctIds", ids.toString());
        });
    }

    static JSONObject cmd(String cmd, long time) throws Exception {
        return new JSONObject().put("cmd", cmd).put("lastUpdateTime", Protocol.time(time));
    }
}
