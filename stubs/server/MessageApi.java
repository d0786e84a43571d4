/* Part of the stand-in server (see StubServer): the conversation sync (server.md section 3.3). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class MessageApi {
    private MessageApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // server group {"name","members":[a user's phone or name, ...]}
        store.seeders.put("group", f -> {
            JSONArray refs = f.getJSONArray("members");
            JSONObject[] members = new JSONObject[refs.length()];
            for (int i = 0; i < members.length; i++) members[i] = store.userByRef(refs.getString(i));
            return Store.merge(store.addGroup(f.getString("name"), members), f, "name", "members");
        });
        // server message {"group" (name or id),"from" (phone or name),"content","msgType" (2 text),"param"}: pushed to the members
        store.seeders.put("message", f -> {
            JSONObject g = store.groupByRef(f.getString("group"));
            JSONObject m = store.addMessage(g, store.userByRef(f.getString("from")), f.optString("content"), f.optInt("msgType", 2),
                    f.has("param") ? String.valueOf(f.get("param")) : null);
            s.pushMessage(g, m);
            return m;
        });
        // My groups changed since lastUpdateTime: data{count,updateTime,unreadTotal,more,list[Group],updatePerson}.
        s.route("/xuntong/ecLite/convers/groupList.action", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            long since = Protocol.parseTime(req.param("lastUpdateTime"));
            long latest = since;
            int unreadTotal = 0;
            JSONArray list = new JSONArray();
            for (JSONObject g : store.groupsOf(me.getString("id"))) {
                int unread = g.getJSONObject("unread").optInt(me.getString("id"));
                unreadTotal += unread;
                if (g.getLong("updateTime") <= since) continue;
                latest = Math.max(latest, g.getLong("updateTime"));
                list.put(group(g, me, unread));
            }
            return StubServer.ok(new JSONObject().put("count", list.length()).put("updateTime", Protocol.time(latest))
                    .put("unreadTotal", unreadTotal).put("more", false).put("list", list).put("updatePerson", new JSONArray()));
        });
        // For each of my person ids: whether my groups changed since updateTime, and the team's address book time.
        s.route("/xuntong/ecLite/convers/enterpriseUnCount.action", req -> {
            long since = Protocol.parseTime(req.param("updateTime"));
            JSONArray ids = req.json == null ? null : req.json.optJSONArray("userIds");
            JSONArray list = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject u = store.user(ids.optString(i));
                if (u == null) continue;
                boolean changed = false;
                for (JSONObject g : store.groupsOf(u.getString("id"))) changed |= g.getLong("updateTime") > since;
                long book = 0;
                for (JSONObject m : store.members(u.getString("eid"))) book = Math.max(book, m.getLong("updateTime"));
                list.put(new JSONObject().put("userId", u.get("id")).put("flag", changed).put("addressBookLastUpdateTime", Protocol.time(book)));
            }
            return StubServer.ok(new JSONObject().put("list", list));
        });
        // The group's messages after lastUpdateTime; reading them clears my unread count.
        s.route("/xuntong/ecLite/convers/recordTimeline.action", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject g = store.group(String.valueOf(req.param("groupId")));
            if (g == null || !store.groupsOf(me.getString("id")).contains(g)) return StubServer.fail(1, "No such group");
            long since = Protocol.parseTime(req.param("lastUpdateTime"));
            JSONArray all = g.getJSONArray("messages");
            JSONArray list = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject m = all.getJSONObject(i);
                if (Protocol.parseTime(m.getString("sendTime")) >= since) list.put(message(m, me));
            }
            g.getJSONObject("unread").remove(me.getString("id"));
            return StubServer.ok(new JSONObject().put("groupId", g.get("groupId")).put("updateTime", Protocol.time(g.getLong("updateTime")))
                    .put("count", list.length()).put("more", false).put("list", list));
        });
    }

    /** A group as GroupDeserializerFromJson reads it, seen by me: the other members, my unread count, the last message. */
    static JSONObject group(JSONObject g, JSONObject me, int unread) throws Exception {
        JSONArray others = new JSONArray();
        JSONArray ids = g.getJSONArray("participantIds");
        for (int i = 0; i < ids.length(); i++) if (!ids.getString(i).equals(me.getString("id"))) others.put(ids.getString(i));
        JSONObject out = new JSONObject().put("groupId", g.get("groupId")).put("groupType", g.get("groupType"))
                .put("groupName", g.get("groupName")).put("status", g.get("status")).put("unreadCount", unread)
                .put("participantIds", others).put("managerIds", new JSONArray()).put("manager", 0).put("fold", 0);
        JSONArray msgs = g.getJSONArray("messages");
        if (msgs.length() > 0) {
            JSONObject last = message(msgs.getJSONObject(msgs.length() - 1), me);
            out.put("lastMsg", last).put("lastMsgId", last.get("msgId")).put("lastMsgSendTime", last.get("sendTime"));
        }
        return out;
    }

    /** A message as RecMessageItem reads it; direction 1 for my own. */
    static JSONObject message(JSONObject m, JSONObject me) throws Exception {
        JSONObject out = new JSONObject(m.toString());
        out.put("direction", m.getString("fromUserId").equals(me.getString("id")) ? 1 : 0);
        if (m.optString("param").isEmpty()) out.remove("param");
        return out;
    }
}
