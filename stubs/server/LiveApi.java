/* Part of the stand-in server (see StubServer): live video rooms (server.md section 3.8); the video itself goes through the media SDK, which is not here. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class LiveApi {
    private LiveApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        final String base = "/openapi/client/v1/livestream/api/";
        // server liveRoom {"by","title","group"}: that user goes live, and a live card goes to the group
        store.seeders.put("liveRoom", f -> {
            JSONObject by = store.userByRef(f.getString("by"));
            JSONObject room = create(store, by, 0).put("title", f.optString("title"));
            if (f.has("group")) {
                JSONObject g = store.groupByRef(f.getString("group"));
                JSONObject card = new JSONObject().put("appName", "Live").put("title", by.getString("name") + " is live: " + room.getString("title"))
                        .put("content", room.getString("title")).put("webpageUrl", "cloudhub://live?yzjRoomId=" + room.getString("yzjRoomId"));
                s.pushMessage(g, store.addMessage(g, by, card.getString("title"), 7, card.toString()));
            }
            return room;
        });
        // A room of mine (kind live {yzjRoomId, creatorUid (my wbUserId), privacy, title, status 1 live / 0 ended, providerType,
        // inviteePids, providerUsrId, providerUsrToken, providerRoomId, createTime, memberIds}), its media account for me.
        s.route(base + "room/create", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            return StubServer.ok(view(create(store, me, req.json == null ? 0 : req.json.optInt("privacy")), me));
        });
        s.route(base + "room/get", req -> inRoom(store, req, (room, me) -> null));
        s.route(base + "room/heartbeat", req -> inRoom(store, req, (room, me) -> null));
        s.route(base + "room/invitations", req -> inRoom(store, req, (room, me) -> null));
        // Joining an ended room answers it as it is (status 0); the app says the live has finished.
        s.route(base + "room/join", req -> inRoom(store, req, (room, me) -> {
            if (room.getInt("status") == 1 && !MessageApi.has(room.getJSONArray("memberIds"), me.getString("id"))) room.getJSONArray("memberIds").put(me.get("id"));
            return null;
        }));
        s.route(base + "room/quit", req -> inRoom(store, req, (room, me) -> {
            GroupApi.remove(room.getJSONArray("memberIds"), me.getString("id"));
            return null;
        }));
        s.route(base + "room/destroy", req -> inRoom(store, req, (room, me) -> {
            if (!room.getString("creatorUid").equals(me.getString("wbUserId"))) return "Only the host can end the live";
            room.put("status", 0).put("memberIds", new JSONArray());
            return null;
        }));
        s.route(base + "room/attrs/update", req -> inRoom(store, req, (room, me) -> {
            if (!room.getString("creatorUid").equals(me.getString("wbUserId"))) return "Only the host can change the live";
            if (room.getInt("status") != 1) return "The live has ended";
            room.put("title", req.json.optString("title", room.optString("title"))).put("privacy", req.json.optInt("privacy"));
            return null;
        }));
        s.route(base + "room/invite", req -> inRoom(store, req, (room, me) -> {
            if (!room.getString("creatorUid").equals(me.getString("wbUserId"))) return "Only the host can invite";
            JSONArray ids = req.json.optJSONArray("inviteeIds");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                if (!MessageApi.has(room.getJSONArray("inviteePids"), ids.getString(i))) room.getJSONArray("inviteePids").put(ids.getString(i));
            }
            room.put("title", req.json.optString("title", room.optString("title"))).put("privacy", req.json.optInt("privacy"));
            return null;
        }));
        // The rooms going on that I am invited to.
        s.route(base + "user/invitations", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONArray list = new JSONArray();
            for (JSONObject room : store.list("liveRoom")) {
                if (room.getInt("status") == 1 && MessageApi.has(room.getJSONArray("inviteePids"), me.getString("wbUserId"))) list.put(view(room, me));
            }
            return StubServer.ok(list);
        });
    }

    interface Change {
        String apply(JSONObject room, JSONObject me) throws Exception;
    }

    /** A call on one room (yzjRoomId in the JSON body): the change, or its refusal, then the room as I see it. */
    static Object inRoom(Store store, Req req, Change change) throws Exception {
        JSONObject me = Protocol.caller(store, req);
        if (me == null) return StubServer.fail(2, "Session expired");
        JSONObject room = req.json == null ? null : store.find("liveRoom", "yzjRoomId", req.json.optString("yzjRoomId"));
        if (room == null) return StubServer.fail(1, "No such live");
        String refused = change.apply(room, me);
        return refused != null ? StubServer.fail(1, refused) : StubServer.ok(view(room, me));
    }

    static JSONObject create(Store store, JSONObject me, int privacy) throws Exception {
        int rooms = store.list("liveRoom").size();
        JSONObject room = new JSONObject().put("id", store.nextId("liveRoom"));
        store.list("liveRoom").add(room);
        return room.put("yzjRoomId", room.get("id")).put("creatorUid", me.getString("wbUserId"))
                .put("privacy", privacy).put("title", "").put("status", 1).put("providerType", 1).put("inviteePids", new JSONArray())
                .put("providerRoomId", 10001 + rooms).put("createTime", System.currentTimeMillis())
                .put("memberIds", new JSONArray().put(me.get("id")));
    }

    /** The room with my media account in it (the media service's user id and signature for me). */
    static JSONObject view(JSONObject room, JSONObject me) throws Exception {
        return Store.merge(new JSONObject(), room, "memberIds").put("providerRoomId", String.valueOf(room.get("providerRoomId")))
                .put("providerUsrId", me.getString("wbUserId")).put("providerUsrToken", Integer.toHexString((room.getString("yzjRoomId") + me.getString("id")).hashCode()));
    }
}
