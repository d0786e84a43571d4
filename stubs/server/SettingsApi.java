/* Part of the stand-in server (see StubServer): the Me tab, settings, team parameters, update check and diagnostics (server.md sections 3.1, 3.9, 4). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class SettingsApi {
    /** The File Helper that the app sends a user's screenshots to. */
    static final String FILE_HELPER = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";

    private SettingsApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // server sns {"user" (phone or name),"news","energy","medal","redPacket","hasDynamic"}: the Me tab's counters of a user
        store.seeders.put("sns", f -> {
            JSONObject u = store.userByRef(f.getString("user"));
            JSONObject sns = u.optJSONObject("sns") == null ? new JSONObject() : u.getJSONObject("sns");
            u.put("sns", Store.merge(sns, f, "user"));
            return sns;
        });
        // The team's edition (team fields ver, verName, beginTime, endTime "yyyy/MM/dd"; "default" when none) and its size.
        s.route("/openaccess/network/getEditionType", req -> {
            JSONObject team = store.team(String.valueOf(req.param("eid")));
            if (team == null) return StubServer.fail(1, "No such team");
            String today = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
            return StubServer.ok(new JSONObject().put("ver", team.optString("ver", "default")).put("verName", team.optString("verName"))
                    .put("packageId", team.optString("packageId")).put("teamPersonNum", store.members(team.getString("eid")).size())
                    .put("serverDate", today).put("beginTime", team.optString("beginTime", today)).put("endTime", team.optString("endTime", today)));
        });
        // The Me tab's counters of a user, and the team's four colleague-area entries (records "meConfig" {name,icon,appid,urlParam}).
        s.route("/openaccess/newrest/getSnsData", req -> {
            JSONObject u = store.user(String.valueOf(req.param("userId")));
            if (u == null) u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(1, "No such user");
            JSONObject sns = u.optJSONObject("sns") == null ? new JSONObject() : u.getJSONObject("sns");
            JSONArray configs = new JSONArray();
            for (JSONObject c : store.list("meConfig")) if (c.optString("eid", u.getString("eid")).equals(u.getString("eid"))) configs.put(c);
            return StubServer.ok(new JSONObject().put("news", sns.optInt("news")).put("energy", sns.optInt("energy"))
                    .put("medal", sns.optInt("medal")).put("redPacket", sns.optInt("redPacket"))
                    .put("hasDynamic", sns.optBoolean("hasDynamic")).put("configInfos", configs));
        });
        // The team's parameters (team field "params", changed by `server teamParams {team, any param}`); the push socket is on unless a team turns it off.
        s.route("/3gol/appParamsXT.action", req -> {
            JSONObject team = store.team(String.valueOf(req.param("mID")));
            if (team == null) return StubServer.fail(1, "No such team");
            JSONObject params = new JSONObject().put("longConnEnable", "1");
            return StubServer.ok(new JSONObject().put("params", Store.merge(params, team.optJSONObject("params") == null ? new JSONObject() : team.getJSONObject("params"))));
        });
        // server teamParams {"team" (name; the first team when left out), any parameter}: changes a team's parameters and pushes mCloudParam to its members
        store.seeders.put("teamParams", f -> {
            JSONObject team = f.has("team") ? store.teamByName(f.getString("team")) : store.teams.get(0);
            JSONObject params = team.optJSONObject("params") == null ? new JSONObject() : team.getJSONObject("params");
            team.put("params", Store.merge(params, f, "team")).put("paramsTime", System.currentTimeMillis());
            java.util.List<String> ids = new java.util.ArrayList<>();
            for (JSONObject m : store.members(team.getString("eid"))) ids.add(m.getString("id"));
            s.push(new JSONObject().put("cmd", "mCloudParam").put("lastUpdateTime", Protocol.time(team.getLong("paramsTime"))), ids);
            return params;
        });
        // The ads of a place (records "ad" {location, ...the fields CommonAdList reads}), a bare list.
        s.route("/openapi/client/v1/adware/rest/ad/ads.json_disable", req -> {
            JSONArray ads = new JSONArray();
            for (JSONObject ad : store.list("ad")) if (ad.optString("location").equals(req.param("location"))) ads.put(ad);
            return StubServer.ok(ads);
        });
        // The update check: the newest "appVersion" record {version, versionCode, channel (release), description, force, size} of the
        // asked channel above the app's versionCode; its package downloads from downloadUrl and checks against checksum (MD5).
        s.route("/version-control/rest/updateV/updateVs.json", req -> {
            int have = Integer.parseInt(String.valueOf(req.param("versionCode")));
            JSONObject best = null;
            for (JSONObject v : store.list("appVersion")) {
                if (!v.optString("channel", "release").equals(req.param("channel")) || v.getInt("versionCode") <= have) continue;
                if (best == null || v.getInt("versionCode") > best.getInt("versionCode")) best = v;
            }
            if (best == null) return StubServer.ok(new JSONObject().put("hasNew", false));
            return StubServer.ok(new JSONObject().put("hasNew", true).put("packageName", req.param("packageName"))
                    .put("version", best.getString("version")).put("versionCode", String.valueOf(best.get("versionCode")))
                    .put("channel", best.optString("channel", "release")).put("appName", best.optString("appName", "Renreto"))
                    .put("description", best.optString("description")).put("force", best.optBoolean("force"))
                    .put("checksum", SignInApi.md5(apk(best))).put("downloadUrl", s.url() + "/version-control/download/" + best.get("id") + ".apk"));
        });
        s.route("/version-control/download/*", req -> {
            String id = req.path.substring(req.path.lastIndexOf('/') + 1).replace(".apk", "");
            JSONObject v = store.find("appVersion", "id", id);
            return v == null ? null : apk(v);
        });
        // The agreements that About and the registration show (documents of the server).
        s.route("/appweb/doc/zlz_UseAgreement.html", req -> "<html><head><title>User agreement</title></head><body><h3>User agreement</h3>"
                + "<p>By using the app you agree to use it for your team's and school's work and learning, and to keep your account to yourself.</p></body></html>");
        s.route("/appweb/doc/zlz_PrivacyAgreement.html", req -> "<html><head><title>Privacy agreement</title></head><body><h3>Privacy agreement</h3>"
                + "<p>We keep the data you give the app (your profile, messages and files) to serve you and your team, and share it with no one else.</p></body></html>");
        // The JS bridge demo page of the hidden settings: buttons that call the bridge (the page is the server's, not the app's).
        s.route("/jsbridge/jsBridgeDemo.html", req -> "<html><head><title>JS bridge demo</title></head><body>"
                + "<button onclick=\"XuntongJSBridge.call('getPersonInfo',{},function(r){document.body.append(JSON.stringify(r))})\">getPersonInfo</button>"
                + "<button onclick=\"XuntongJSBridge.call('getNetworkType',{},function(r){document.body.append(JSON.stringify(r))})\">getNetworkType</button>"
                + "</body></html>");
        // The step counts of a user's device {userId, data [{timeId "yyyyMMddHH", step}]}: kept as "steps" records, one an hour, the latest count winning.
        s.route("/openapi/client/v1/opendata/rest/steps/update", req -> {
            JSONObject u = req.param("userId") == null ? null : store.user(req.param("userId"));
            if (u == null) return StubServer.fail(1, "No such user");
            JSONArray data = req.json.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject d = data.getJSONObject(i);
                JSONObject row = null;
                for (JSONObject r : store.list("steps")) if (r.getString("userId").equals(u.getString("id")) && r.getString("timeId").equals(d.getString("timeId"))) row = r;
                if (row == null) row = store.add("steps", new JSONObject().put("userId", u.getString("id")).put("timeId", d.getString("timeId")));
                row.put("step", d.getInt("step"));
            }
            return StubServer.ok(null);
        });
        // A diagnostic log file (LoggerFileManager's frame: 0xbe, version, userId, deviceId, time, length, checksum of
        // those, the file, 0xed): kept as a "log" record; a broken frame or checksum is refused (400), and the app keeps the file.
        s.route("/diagnostic/upload", req -> {
            java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(req.body);
            long sum = 0;
            try {
                if ((b.get() & 0xff) != 0xbe) throw new IllegalArgumentException();
                sum = b.get();
                String[] ids = new String[2];
                for (int i = 0; i < 2; i++) {
                    byte[] id = new byte[b.getInt()];
                    b.get(id);
                    ids[i] = new String(id, java.nio.charset.StandardCharsets.UTF_8);
                    for (byte x : java.nio.ByteBuffer.allocate(4).putInt(id.length).array()) sum = (sum + (x & 0xff)) & 0xffff;
                    for (byte x : id) sum = (sum + (x & 0xff)) & 0xffff;
                }
                long time = b.getLong(), len = b.getLong();
                for (byte x : java.nio.ByteBuffer.allocate(16).putLong(time).putLong(len).array()) sum = (sum + (x & 0xff)) & 0xffff;
                if (b.getLong() != sum || b.remaining() != len + 1 || (req.body[req.body.length - 1] & 0xff) != 0xed) throw new IllegalArgumentException();
                byte[] content = new byte[(int) len];
                b.get(content);
                return StubServer.ok(store.add("log", new JSONObject().put("userId", ids[0]).put("deviceId", ids[1]).put("time", time)
                        .put("content", new String(content, java.nio.charset.StandardCharsets.UTF_8))));
            } catch (RuntimeException e) {
                return new StubServer.Answer(400, "Broken log frame");
            }
        });
        // A screenshot taken in a safe-mode chat (sourceType 0: groupId, groupName, fileId) or a light app (2: appId, appTitle, appName):
        // kept as a "screenshot" record of the user that the userId header names, for the team's audit.
        s.route("/openapi/client/v1/securitycenter/user/recordScreenInfo.json", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null || !u.getString("wbUserId").equals(req.header("userId")) && !u.getString("id").equals(req.header("userId"))) return StubServer.fail(2, "Session expired");
            return StubServer.ok(store.add("screenshot", Store.merge(new JSONObject().put("userId", u.getString("id")).put("time", System.currentTimeMillis()), req.json)));
        });
        // Sign-in with a third-party account {thirdType WECHAT, thirdCode}: the code that WeChat gave the app for the
        // user's WeChat account (a user's "wechat" field), or the doToken of an account that a phone was bound to since; an
        // account that no user has bound is refused (2020: bind a phone) with its tokens for that ("wechatBind" records).
        s.route("/openaccess/newrest/authByThirdToken", req -> {
            String code = req.json == null ? null : req.json.optString("thirdCode", null);
            JSONObject u = null;
            for (JSONObject x : store.users) if (code != null && "WECHAT".equals(req.json.optString("thirdType")) && code.equals(x.optString("wechat"))) u = x;
            JSONObject bound = req.json == null ? null : store.find("wechatBind", "doToken", req.json.optString("doToken"));
            if (u == null && bound != null) u = store.user(bound.optString("user"));
            if (u == null) {
                JSONObject bind = store.add("wechatBind", new JSONObject().put("code", code).put("userId", store.nextId("wx"))
                        .put("wechatToken", store.nextId("wt")).put("doToken", store.nextId("dt")));
                return StubServer.fail(2020, "Bind your phone to this WeChat account first").put("data", new JSONObject().put("userId", bind.get("userId"))
                        .put("wechatToken", bind.get("wechatToken")).put("doToken", bind.get("doToken")).put("doTokenSecret", ""));
            }
            return StubServer.ok(SignInApi.checkDevice(store, u, req, AccountApi.loginResult(store, u)));
        });
        // My do-not-disturb time {enable 1|0, from, to "HH:mm"}: kept on my record; a time that is not HH:mm is refused.
        s.route("/xuntong/ecLite/convers/updateDoNotDisturb", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            for (String k : new String[]{"from", "to"}) {
                String t = req.param(k);
                if (t != null && !t.matches("([01]\\d|2[0-3]):[0-5]\\d")) return StubServer.fail(1, "Wrong time: " + t);
            }
            u.put("doNotDisturb", new JSONObject().put("enable", "1".equals(req.param("enable")) ? 1 : 0)
                    .put("from", req.param("from")).put("to", req.param("to")));
            return StubServer.ok(null);
        });
    }

    /** A version's package: "size" bytes (64 KB when not given) of text made from its version. */
    static String apk(JSONObject v) {
        StringBuilder b = new StringBuilder();
        while (b.length() < v.optInt("size", 65536)) b.append("package ").append(v.optString("version")).append('\n');
        return b.substring(0, v.optInt("size", 65536));
    }

    /** A send to the File Helper: my chat with it, a group of mine alone that keeps what I send it (null for anyone else). */
    static JSONObject fileHelper(Store store, JSONObject me, String toUserId) throws Exception {
        if (!FILE_HELPER.equals(toUserId)) return null;
        for (JSONObject g : store.groupsOf(me.getString("id"))) if (FILE_HELPER.equals(g.optString("helper"))) return g;
        return store.addGroup("File Helper", me).put("helper", FILE_HELPER);
    }
}
