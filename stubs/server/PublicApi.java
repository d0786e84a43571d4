/* Part of the stand-in server (see StubServer): public accounts (server.md section 3.3): an account as a person, following and unfollowing it (my conversation with it), the conversations of an account that I manage. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class PublicApi {
    private PublicApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // server pubAccount {"publicId","name","photoUrl","note","member":[its managers: phone or name],"followers":[phone or name: each has its conversation]}
        store.seeders.put("pubAccount", f -> {
            JSONObject p = Store.merge(new JSONObject(), f, "member", "followers");
            JSONArray managers = new JSONArray();
            for (Object ref : MessageApi.list(f.optJSONArray("member"))) managers.put(store.userByRef(String.valueOf(ref)).get("id"));
            store.list("pubAccount").add(p.put("member", managers));
            for (Object ref : MessageApi.list(f.optJSONArray("followers"))) follow(store, p, store.userByRef(String.valueOf(ref)));
            return p;
        });
        // One account as a person (PersonDetail): an opened public account (status 11), whether I follow it and whether I manage it.
        s.route("/xuntong/ecLite/convers/public/getPublicAccount.action", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject p = store.find("pubAccount", "publicId", req.param("publicId"));
            if (p == null) return StubServer.fail(1, "No such public account");
            return StubServer.ok(new JSONObject().put("id", p.get("publicId")).put("name", p.get("name")).put("photoUrl", p.optString("photoUrl"))
                    .put("note", p.optString("note")).put("status", 11).put("subscribe", chat(store, p, me) != null)
                    .put("manager", MessageApi.has(p.getJSONArray("member"), me.getString("id"))).put("canUnsubscribe", true).put("reply", true));
        });
        // Follow (subscribe 1: my conversation with the account is made) or unfollow (0: it is taken away).
        s.route("/xuntong/ecLite/convers/public/subscribe.action", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject p = store.find("pubAccount", "publicId", req.param("publicId"));
            if (p == null) return StubServer.fail(1, "No such public account");
            JSONObject chat = chat(store, p, me);
            if ("1".equals(req.param("subscribe"))) {
                if (chat == null) follow(store, p, me);
            } else if (chat != null) {
                store.groups.remove(chat);
            }
            return StubServer.ok(null);
        });
        // The conversations of an account that I manage, each named after its follower: data{count,updateTime,unreadTotal,more,list}.
        s.route("/xuntong/ecLite/convers/public/groupList.action", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject p = store.find("pubAccount", "publicId", req.param("publicId"));
            if (p == null || !MessageApi.has(p.getJSONArray("member"), me.getString("id"))) return StubServer.fail(1, "You do not manage this account");
            JSONArray list = new JSONArray();
            long latest = 0;
            for (JSONObject g : store.groups) {
                if (!p.getString("publicId").equals(g.optString("publicId"))) continue;
                JSONObject follower = store.user(g.getJSONArray("participantIds").getString(0));
                list.put(MessageApi.group(store, g, follower, 0).put("groupName", follower.get("name"))
                        .put("participant", new JSONArray().put(ContactsApi.person(follower))));
                latest = Math.max(latest, g.getLong("updateTime"));
            }
            return StubServer.ok(new JSONObject().put("count", list.length()).put("updateTime", Protocol.time(latest)).put("unreadTotal", 0)
                    .put("more", false).put("list", list));
        });
    }

    /** My conversation with the account (a group of type 3 whose other side is the account), or null: I follow it while it is there. */
    static JSONObject chat(Store store, JSONObject p, JSONObject u) throws Exception {
        for (JSONObject g : store.groupsOf(u.getString("id"))) if (p.getString("publicId").equals(g.optString("publicId"))) return g;
        return null;
    }

    private static void follow(Store store, JSONObject p, JSONObject u) throws Exception {
        store.addGroup(p.getString("name"), u).put("groupType", 3).put("publicId", p.get("publicId"));
    }
}
