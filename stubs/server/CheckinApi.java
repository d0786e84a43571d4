/* Part of the stand-in server (see StubServer): attendance (server.md section 3.5): check-in groups with their points
 * (place, radius, Wi-Fi), check-ins and their records, feedback on an abnormal one, reminders, the map's place search. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class CheckinApi {
    private CheckinApi() {
    }

    private static final String A = "/snsapi/*/attendance/";

    static void register(final StubServer s) {
        final Store store = s.store;
        // server checkinGroup {"name","points":[{"name","address","lat","lng","radius","startWork","endWork","wifis":[{"ssid","bssid"}]}],
        //   "users":[phone or name...]}
        // (no users: the whole team of the first user)
        store.seeders.put("checkinGroup", f -> {
            JSONArray sets = new JSONArray();
            JSONArray points = f.optJSONArray("points");
            for (int i = 0; points != null && i < points.length(); i++) {
                JSONObject p = points.getJSONObject(i);
                JSONObject set = store.add("attendSet", new JSONObject().put("positionName", p.getString("name"))
                        .put("address", p.optString("address")).put("alias", p.optString("alias")).put("lat", p.getDouble("lat"))
                        .put("lng", p.getDouble("lng")).put("offset", p.optInt("radius", 300))
                        .put("wifis", p.optJSONArray("wifis") == null ? new JSONArray() : p.getJSONArray("wifis"))
                        .put("startWorkBegin", p.optString("startWork", "08:30")).put("startWorkEnd", "12:00")
                        .put("endWorkBegin", "13:30").put("endWorkEnd", p.optString("endWork", "18:00")).put("clockInSectionTimes", 2));
                sets.put(pointOf(set));
            }
            JSONArray users = new JSONArray();
            JSONArray refs = f.optJSONArray("users");
            for (int i = 0; refs != null && i < refs.length(); i++) {
                JSONObject u = store.userByRef(refs.getString(i));
                users.put(new JSONObject().put("id", u.get("wbUserId")).put("name", u.get("name")));
            }
            String eid = store.users.isEmpty() ? "" : store.users.get(0).getString("eid");
            return store.add("attendGroup", new JSONObject().put("attendanceSetGroupName", f.getString("name"))
                    .put("attendanceSets", sets).put("depts", new JSONArray()).put("users", users).put("eid", eid));
        });
        // server place {"title","address","lat","lng"}: a place the map's search finds (plain record)

        // A check-in by place (inside a point's radius), by Wi-Fi (ssid/bssid of a point), by photo (photoId), or an
        // offline one sent later (clockInTime): status 1 accepted, 2 outside every point, 3 an unknown Wi-Fi.
        s.route(A + "sign.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            double lat = num(req.param("latitude")), lng = num(req.param("longitude"));
            JSONObject sign = new JSONObject().put("userId", me.get("id")).put("latitude", lat).put("longitude", lng)
                    .put("clockInType", opt(req, "clockInType", "manual")).put("extraRemark", opt(req, "remark", ""))
                    .put("content", "").put("mbShare", "").put("photoIds", opt(req, "photoId", ""));
            String clockInTime = opt(req, "clockInTime", "");
            long at = clockInTime.matches("\\d+") ? Long.parseLong(clockInTime) : Protocol.parseTime(clockInTime);
            sign.put("datetime", at > 0 ? at : System.currentTimeMillis());
            JSONObject point = null;
            int status;
            String ssid = opt(req, "ssid", ""), bssid = opt(req, "bssid", "");
            JSONObject device = new JSONObject(opt(req, "deviceInfo", "{}"));
            if (!sign.getString("photoIds").isEmpty()) {
                status = 1;
                sign.put("featurename", opt(req, "featurename", ""));
            } else if (!ssid.isEmpty() || !bssid.isEmpty()) {
                point = pointByWifi(store, me, ssid, bssid);
                status = point == null ? 3 : 1;
            } else {
                point = pointNear(store, me, lat, lng);
                // outside every radius, but on a point's Wi-Fi
                if (point == null) point = pointByWifi(store, me, device.optString("ssid"), device.optString("bssid"));
                status = point == null ? 2 : 1;
                if (point == null && req.param("featurename") != null && !req.param("featurename").isEmpty()) {
                    sign.put("featurename", req.param("featurename"));
                }
            }
            if (point != null) {
                sign.put("featurename", point.getString("positionName")).put("attendSetId", point.get("id"));
                // the first check-in of the day is on duty (late after the start of work), a later one off duty (early before its end)
                boolean onDuty = today(store, me).isEmpty();
                String work = onDuty ? point.optString("startWorkBegin", "08:30") : point.optString("endWorkEnd", "18:00");
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(sign.getLong("datetime"));
                String[] hm = work.split(":");
                int late = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) - Integer.parseInt(hm[0]) * 60 - Integer.parseInt(hm[1]);
                if (onDuty ? late > 0 : late < 0) {
                    sign.put("exceptionType", onDuty ? "LATE" : "EARLY").put("exceptionMinitues", Math.abs(late)).put("workTime", work).put("hasLeader", 0);
                }
            }
            sign.put("status", status);
            store.add("sign", sign);
            return StubServer.ok(sign);
        });
        // An out-of-range check-in explained: the place the user names, the reason, the photo.
        s.route(A + "update_sign.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            JSONObject sign = store.find("sign", "id", req.param("id"));
            if (me == null || sign == null || !sign.getString("userId").equals(me.getString("id"))) {
                return StubServer.fail(1, "No such check-in");
            }
            sign.put("latitude", num(req.param("latitude"))).put("longitude", num(req.param("longitude")))
                    .put("featurename", opt(req, "featurename", sign.optString("featurename")))
                    .put("featurenamedetail", opt(req, "featurenamedetail", "")).put("extraRemark", opt(req, "remark", ""))
                    .put("clockInType", opt(req, "clockInType", sign.optString("clockInType")))
                    .put("photoIds", opt(req, "photoId", sign.optString("photoIds")));
            return StubServer.ok(sign);
        });
        // The note and the share text of one of the caller's check-ins (the first automatic one).
        s.route(A + "updateClockIn.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            JSONObject sign = store.find("sign", "id", req.param("singinId"));
            if (me == null || sign == null || !sign.getString("userId").equals(me.getString("id"))) {
                return StubServer.fail(1, "No such check-in");
            }
            sign.put("content", opt(req, "content", "")).put("mbShare", opt(req, "mbShare", ""));
            return StubServer.ok(sign);
        });
        // Today's check-ins of the caller, newest first: data{time,signs[]}.
        s.route(A + "list_sign.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONArray signs = new JSONArray();
            for (JSONObject sign : today(store, me)) signs.put(sign);
            return StubServer.ok(new JSONObject().put("time", System.currentTimeMillis()).put("signs", signs));
        });
        // 1: the first check-in of the day at a point (on duty), 2: a later one (off duty), 0: outside every point.
        s.route(A + "getClockInType.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject point = pointNear(store, me, num(req.param("latitude")), num(req.param("longitude")));
            int label = point == null ? 0 : today(store, me).isEmpty() ? 1 : 2;
            return StubServer.ok(new JSONObject().put("attendanceLabel", label));
        });
        s.route(A + "getAttendAdminRole.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            return StubServer.ok(new JSONObject().put("isCanSetAttPoint", me.optInt("isAdmin") == 1));
        });
        // An explanation of an abnormal check-in: kept on the record.
        s.route(A + "attendance-feedback-form.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            JSONObject sign = store.find("sign", "id", req.param("signId"));
            if (me == null || sign == null) return StubServer.fail(1, "No such check-in");
            if (opt(req, "feedbackContent", "").trim().isEmpty()) return StubServer.fail(1, "The explanation is empty");
            sign.put("feedbackType", opt(req, "feedbackType", "")).put("feedbackContent", req.param("feedbackContent"))
                    .put("extraRemark", req.param("feedbackContent"));
            if (req.param("photoId") != null) sign.put("feedbackPhotoId", req.param("photoId"));
            return StubServer.ok(sign);
        });
        // The team's switches (GET) and a change of one (POST key=value).
        s.route(A + "attendance-feedback-setting.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject set = store.find("attendSwitches", "eid", me.getString("eid"));
            if (set == null) {
                set = store.add("attendSwitches", new JSONObject().put("eid", me.getString("eid")).put("CAN_FEEDBACK_SIGN_EXC", true)
                        .put("CAN_CHECK_SIGN_OUTSIDE", true).put("isOutWorkFeedbackOn", true).put("isExceptionFeedbackOn", true));
            }
            if ("POST".equals(req.method)) {
                for (String k : req.params.keySet()) {
                    if (set.has(k)) set.put(k, Boolean.parseBoolean(req.param(k)));
                }
            }
            return StubServer.ok(set);
        });
        // Reminders of the caller: list, and add (0) / change (1) / delete (2) one.
        s.route(A + "get/clockin_new_remind.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONArray list = new JSONArray();
            for (JSONObject r : store.list("checkinRemind")) if (r.getString("userId").equals(me.getString("id"))) list.put(remind(r));
            return StubServer.ok(list);
        });
        s.route(A + "set/clockin_new_remind.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            int type = (int) num(req.param("operateType"));
            JSONObject r = type == 0 ? store.add("checkinRemind", new JSONObject().put("userId", me.get("id")))
                    : store.find("checkinRemind", "id", req.param("id"));
            if (r == null || !r.getString("userId").equals(me.getString("id"))) return StubServer.fail(1, "No such reminder");
            if (type == 2) {
                store.list("checkinRemind").remove(r);
            } else {
                if (!opt(req, "remindTime", "").matches("\\d{1,2}:\\d{2}")) return StubServer.fail(1, "Wrong time");
                r.put("remindTime", req.param("remindTime")).put("isRemind", Boolean.parseBoolean(req.param("isRemind")))
                        .put("remindWeekDate", (int) num(req.param("remindWeekDate")));
            }
            return StubServer.ok(r.getString("id"));
        });

        // ---- admin: groups (operateType 0 add, 1 change, 2 delete, 3 list), their points and Wi-Fi ----
        s.route(A + "attSetGroup.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            int type = (int) num(req.param("operateType"));
            if (type == 3) {
                JSONArray list = new JSONArray();
                for (JSONObject g : store.list("attendGroup")) if (g.optString("eid").equals(me.getString("eid"))) list.put(g);
                return StubServer.ok(list);
            }
            if (me.optInt("isAdmin") != 1) return StubServer.fail(1, "Only an administrator sets check-in groups");
            JSONObject sent = new JSONObject(opt(req, "jsonParam", "{}"));
            JSONObject g = type == 0 ? null : store.find("attendGroup", "id", sent.optString("id"));
            if (type != 0 && g == null) return StubServer.fail(1, "No such group");
            if (type == 2) {
                store.list("attendGroup").remove(g);
                return StubServer.ok(g);
            }
            if (sent.optString("attendanceSetGroupName").trim().isEmpty()) return StubServer.fail(1, "The group has no name");
            if (g == null) g = store.add("attendGroup", new JSONObject().put("eid", me.getString("eid")));
            for (String k : new String[]{"attendanceSetGroupName", "attendanceSets", "depts", "users", "isShift"}) {
                if (sent.has(k)) g.put(k, sent.get(k));
            }
            return StubServer.ok(g);
        });
        // The departments and users of the sent ones that another group already holds.
        s.route(A + "checkHasAttSetGroup.json", req -> {
            JSONArray depts = new JSONArray(), users = new JSONArray();
            for (JSONObject g : store.list("attendGroup")) {
                if (g.getString("id").equals(req.param("attSetGroupId"))) continue;
                held(g.optJSONArray("depts"), opt(req, "deptIds", ""), depts);
                held(g.optJSONArray("users"), opt(req, "userIds", ""), users);
            }
            return StubServer.ok(new JSONObject().put("deptIds", depts).put("userIds", users));
        });
        // A point saved: positions "name|address|alias|lng|lat|offset", attendanceTimes "b|e|b|e" -> data{attendanceSetId}.
        s.route(A + "saveAttSet.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            String[] p = opt(req, "positions", "").split("\\|", -1);
            if (p.length < 6 || p[0].trim().isEmpty() || p[0].equals("null")) {
                return new JSONObject().put("success", false).put("errorMsg", "The point has no place");
            }
            String[] t = opt(req, "attendanceTimes", "").split("\\|", -1);
            // the same place again is the same point (it keeps its Wi-Fi)
            JSONObject set = null;
            for (JSONObject x : store.list("attendSet")) {
                if (x.optString("positionName").equals(p[0]) && x.optDouble("lat") == num(p[4]) && x.optDouble("lng") == num(p[3])) set = x;
            }
            if (set == null) set = store.add("attendSet", new JSONObject().put("wifis", new JSONArray()));
            set.put("positionName", p[0]).put("address", p[1]).put("alias", p[2]).put("lng", num(p[3])).put("lat", num(p[4]))
                    .put("offset", (int) num(p[5])).put("clockInSectionTimes", (int) num(req.param("clockInSectionTimes")));
            String[] keys = {"startWorkBegin", "startWorkEnd", "endWorkBegin", "endWorkEnd"};
            for (int i = 0; i < keys.length && i < t.length; i++) set.put(keys[i], t[i]);
            return new JSONObject().put("success", true).put("data", new JSONObject().put("attendanceSetId", set.get("id")));
        });
        s.route(A + "findAttendSet4Edit.json", req -> {
            JSONObject set = store.find("attendSet", "id", req.param("attendSetId"));
            return set == null ? StubServer.fail(1, "No such point") : StubServer.ok(set);
        });
        // A Wi-Fi joined to a point (the check-in by Wi-Fi then finds it).
        s.route(A + "relationWifiWithAttendSet.json", req -> {
            JSONObject set = store.find("attendSet", "id", req.param("attendSetId"));
            if (set == null) return StubServer.fail(1, "No such point");
            set.getJSONArray("wifis").put(new JSONObject().put("ssid", opt(req, "ssid", "")).put("bssid", opt(req, "bssid", ""))
                    .put("lastUsedDate", Protocol.time(System.currentTimeMillis())));
            return StubServer.ok(set);
        });
        s.route(A + "notifyNetworkAfterRelation.json", req -> StubServer.ok(null));
        // 1 when a point of the caller's groups has a Wi-Fi, else 0.
        s.route(A + "isWiFiClockInAvaliable.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            int type = 0;
            for (JSONObject p : points(store, me)) if (p.getJSONArray("wifis").length() > 0) type = 1;
            return StubServer.ok(new JSONObject().put("type", type));
        });
        // The map stand-in's place search: the seeded places within the radius whose title or address holds the keyword.
        s.route("/maprest/c/map/place-search", req -> {
            String[] at = opt(req, "location", "0,0").split(",");
            double lat = num(at[0]), lng = num(at.length > 1 ? at[1] : "0");
            String keyword = opt(req, "keyword", "");
            double radius = num(opt(req, "radius", "500"));
            JSONArray found = new JSONArray();
            for (JSONObject p : store.list("place")) {
                boolean near = keyword.isEmpty() ? distance(lat, lng, p.getDouble("lat"), p.getDouble("lng")) <= radius
                        : (p.optString("title") + p.optString("address")).contains(keyword);
                if (near) found.put(new JSONObject(p.toString()).put("location",
                        new JSONObject().put("lat", p.getDouble("lat")).put("lng", p.getDouble("lng"))));
            }
            return StubServer.ok(found).put("count", found.length());
        });
    }

    /** A point as a group lists it. */
    private static JSONObject pointOf(JSONObject set) throws Exception {
        return new JSONObject().put("attendanceSetId", set.get("id")).put("positionName", set.get("positionName"))
                .put("alias", set.optString("alias")).put("address", set.optString("address")).put("lat", set.get("lat"))
                .put("lng", set.get("lng")).put("offset", set.get("offset"));
    }

    /** The points of the groups the user belongs to (by name in its users, or every group of the team without users). */
    private static List<JSONObject> points(Store store, JSONObject me) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : store.list("attendGroup")) {
            if (!g.optString("eid").equals(me.getString("eid"))) continue;
            JSONArray users = g.optJSONArray("users");
            boolean member = users == null || users.length() == 0;
            for (int i = 0; users != null && i < users.length(); i++) {
                String id = users.getJSONObject(i).optString("id");
                member |= id.equals(me.getString("id")) || id.equals(me.optString("wbUserId"));
            }
            JSONArray sets = g.optJSONArray("attendanceSets");
            for (int i = 0; member && sets != null && i < sets.length(); i++) {
                JSONObject p = sets.getJSONObject(i);
                JSONObject set = store.find("attendSet", "id", p.optString("attendanceSetId"));
                list.add(set != null ? set : new JSONObject(p.toString()).put("id", p.optString("attendanceSetId")).put("wifis", new JSONArray()));
            }
        }
        return list;
    }

    private static JSONObject pointNear(Store store, JSONObject me, double lat, double lng) throws Exception {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JSONObject p : points(store, me)) {
            double d = distance(lat, lng, p.getDouble("lat"), p.getDouble("lng"));
            if (d <= p.optInt("offset", 300) && d < bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    private static JSONObject pointByWifi(Store store, JSONObject me, String ssid, String bssid) throws Exception {
        for (JSONObject p : points(store, me)) {
            JSONArray wifis = p.getJSONArray("wifis");
            for (int i = 0; i < wifis.length(); i++) {
                JSONObject w = wifis.getJSONObject(i);
                if (!bssid.isEmpty() && bssid.equalsIgnoreCase(w.optString("bssid"))
                        || !ssid.isEmpty() && ssid.equals(w.optString("ssid")) && w.optString("bssid").isEmpty()) return p;
            }
        }
        return null;
    }

    /** Metres between two places (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The user's check-ins since midnight, newest first. */
    private static List<JSONObject> today(Store store, JSONObject me) throws Exception {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject sign : store.list("sign")) {
            if (sign.getString("userId").equals(me.getString("id")) && sign.getLong("datetime") >= c.getTimeInMillis()) list.add(0, sign);
        }
        return list;
    }

    private static JSONObject remind(JSONObject r) throws Exception {
        return new JSONObject().put("id", r.get("id")).put("remindTime", r.optString("remindTime"))
                .put("isRemind", r.optBoolean("isRemind")).put("remindWeekDate", r.optInt("remindWeekDate"));
    }

    /** Adds to `into` the ids of `entries` that are among the comma-separated `sent`. */
    private static void held(JSONArray entries, String sent, JSONArray into) throws Exception {
        for (int i = 0; entries != null && i < entries.length(); i++) {
            String id = entries.getJSONObject(i).optString("id");
            for (String x : sent.split(",")) if (!id.isEmpty() && id.equals(x)) into.put(id);
        }
    }

    static String opt(Req req, String name, String fallback) {
        String v = req.param(name);
        return v == null ? fallback : v;
    }

    static double num(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
