/* Part of the stand-in server (see StubServer): group voice meetings held for a group (server.md section 3.8). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class CallApi {
    private CallApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        final String base = "/openapi/client/v1/meeting/api/mobile/";
        // server meeting {"group","by"}: that member starts the group's voice meeting (the others are rung)
        store.seeders.put("meeting", f -> start(s, store.groupByRef(f.getString("group")), store.userByRef(f.getString("by")), null));
        // Phone calls placed through the server (server.md 3.8, smartcall): a team with a smart-call account
        // (`server smartcall {"team","landlineNum","minutes"}`) calls back from its landline (status 0; no minutes left: 1, in arrears);
        // a team without one gets status 2, a free call through cloudXunCall. Each call-back asked for is kept as a "callback" record.
        s.route("/openapi/client/v1/smartcall/app/callInfo", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject account = store.find("smartcall", "team", store.team(me.getString("eid")).getString("name"));
            if (account == null) return StubServer.ok(new JSONObject().put("status", 2));
            return StubServer.ok(new JSONObject().put("status", account.optInt("minutes") > 0 ? 0 : 1)
                    .put("landlineNum", account.optString("landlineNum")).put("remainMinutes", account.optInt("minutes")));
        });
        s.route("/openapi/client/v1/smartcall/app/call", req -> callBack(store, req, req.param("phone"), req.param("userId"), "smartcall"));
        s.route("/openaccess/contacts/cloudXunCall", req -> callBack(store, req, req.param("toPhone"), req.param("toReceiverId"), "free"));
        // A member starts the group's meeting (it rings the others); a meeting already running answers 101 with it.
        s.route(base + "start.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject g = MessageApi.myGroup(store, me, req.param("groupId"), null);
            if (g == null) return StubServer.fail(1, "You are not in this group");
            JSONObject running = meeting(store, g);
            if (running != null && running.getInt("callStatus") == 1) {
                return StubServer.fail(101, "A meeting is already going on").put("data", running);
            }
            JSONObject m = start(s, g, me, req.json == null ? null : req.json.optJSONArray("personIds"));
            return StubServer.ok(m);
        });
        // Join, quit, end and the mic type of a meeting, by its channelId.
        s.route(base + "join.json", req -> inMeeting(s, req, (m, g, me) -> {
            if (m.getInt("callStatus") != 1) return "The meeting has ended";
            if (!MessageApi.has(m.getJSONArray("participantIds"), me.getString("id"))) m.getJSONArray("participantIds").put(me.get("id"));
            return null;
        }));
        s.route(base + "quit.json", req -> inMeeting(s, req, (m, g, me) -> {
            GroupApi.remove(m.getJSONArray("participantIds"), me.getString("id"));
            return null;
        }));
        s.route(base + "end.json", req -> inMeeting(s, req, (m, g, me) -> {
            if (!m.getString("creatorId").equals(me.getString("id"))) return "Only the one who started the meeting can end it";
            m.put("callStatus", 0).put("participantIds", new JSONArray());
            g.put("mCallStatus", 0);
            GroupApi.event(s, g, me, me.getString("name") + " ended the voice meeting");
            return null;
        }));
        s.route(base + "updateChannelAttrs.json", req -> inMeeting(s, req, (m, g, me) -> {
            JSONObject attrs = req.json == null ? null : req.json.optJSONObject("attrs");
            if (attrs != null && attrs.has("micType")) m.put("micType", attrs.getInt("micType"));
            return null;
        }));
        s.route(base + "invite.json", req -> inMeeting(s, req, (m, g, me) -> {
            JSONArray ids = req.json == null ? null : req.json.optJSONArray("personIds");
            for (Object id : MessageApi.list(ids)) if (!MessageApi.has(m.getJSONArray("invitedIds"), String.valueOf(id))) m.getJSONArray("invitedIds").put(id);
            return null;
        }));
        // The group's meeting (callStatus 0 when none is going on).
        s.route(base + "channelInfo.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject g = MessageApi.myGroup(store, me, req.param("groupId"), null);
            if (g == null) return StubServer.fail(1, "You are not in this group");
            JSONObject m = meeting(store, g);
            return StubServer.ok(m != null ? m : new JSONObject().put("groupId", g.get("groupId")).put("callStatus", 0));
        });
    }

    /** A meeting of the group started by me: the group shows it (mCallStatus) and its members learn it by push. */
    static JSONObject start(StubServer s, JSONObject g, JSONObject me, JSONArray invited) throws Exception {
        long now = System.currentTimeMillis();
        JSONObject m = s.store.add("call", new JSONObject().put("channelId", s.store.nextId("ch")).put("groupId", g.get("groupId"))
                .put("creatorId", me.get("id")).put("createTime", now).put("callStatus", 1).put("micType", 0).put("bell", true)
                .put("participantIds", new JSONArray().put(me.get("id"))).put("invitedIds", invited == null ? new JSONArray() : invited));
        g.put("mCallStatus", 1).put("mCallStartTime", now).put("mCallCreator", me.get("id")).put("channelId", m.get("channelId"));
        GroupApi.event(s, g, me, me.getString("name") + " started a voice meeting");
        return m;
    }

    interface Change {
        /** Changes the meeting; a text is the refusal. */
        String apply(JSONObject meeting, JSONObject group, JSONObject me) throws Exception;
    }

    static Object inMeeting(StubServer s, Req req, Change change) throws Exception {
        JSONObject me = Protocol.caller(s.store, req);
        if (me == null) return StubServer.fail(2, "Session expired");
        JSONObject m = s.store.find("call", "channelId", req.param("channelId"));
        JSONObject g = m == null ? null : MessageApi.myGroup(s.store, me, m.getString("groupId"), null);
        if (g == null) return StubServer.fail(1, "No such meeting");
        String refused = change.apply(m, g, me);
        if (refused != null) return StubServer.fail(1, refused);
        g.put("updateTime", System.currentTimeMillis());
        return StubServer.ok(m);
    }

    /** A call-back from me to a phone (and the person who has it): refused without a phone or, for a smart call, without minutes. */
    static Object callBack(Store store, Req req, String phone, String personId, String kind) throws Exception {
        JSONObject me = Protocol.caller(store, req);
        if (me == null) return StubServer.fail(2, "Session expired");
        if (phone == null || phone.isEmpty()) return StubServer.fail(1, "No number to call");
        JSONObject account = store.find("smartcall", "team", store.team(me.getString("eid")).getString("name"));
        if ("smartcall".equals(kind) && (account == null || account.optInt("minutes") <= 0)) return StubServer.fail(1, "The team has no call minutes");
        JSONObject call = store.add("callback", new JSONObject().put("kind", kind).put("from", me.get("id")).put("fromPhone", me.optString("phone"))
                .put("toPhone", phone).put("toUserId", personId == null ? "" : personId).put("state", "calling")
                .put("createDate", Protocol.time(System.currentTimeMillis())));
        return StubServer.ok(new JSONObject().put("callId", call.get("id")).put("createDate", call.get("createDate")));
    }

    /** The group's latest meeting, or null. */
    static JSONObject meeting(Store store, JSONObject g) throws Exception {
        JSONObject last = null;
        for (JSONObject m : store.list("call")) if (m.getString("groupId").equals(g.getString("groupId"))) last = m;
        return last;
    }
}
