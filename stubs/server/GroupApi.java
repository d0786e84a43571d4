/* Part of the stand-in server (see StubServer): group chats made, changed and dissolved by their members (server.md section 3.3). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class GroupApi {
    private GroupApi() {
    }

    /** The group status bits that setGroupStatus keys name. */
    static int bit(String key) {
        switch (key) {
            case "watermark":
                return 32;
            case "addusermark":
                return 64;
            case "banned":
                return 128;
            case "forbidCovertGroup":
                return 256;
            default:
                return 0;
        }
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // A group of me and the picked people (I manage it); an existing group id keeps its members too.
        StubServer.Handler create = req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            List<JSONObject> members = new ArrayList<>();
            members.add(me);
            JSONObject from = req.param("groupId") == null ? null : store.group(req.param("groupId"));
            JSONArray ids = new JSONArray();
            if (from != null) for (Object id : MessageApi.list(from.getJSONArray("participantIds"))) ids.put(id);
            JSONArray picked = req.json == null ? null : req.json.optJSONArray("userIds");
            for (int i = 0; picked != null && i < picked.length(); i++) ids.put(picked.get(i));
            for (Object id : MessageApi.list(ids)) {
                JSONObject u = store.user(String.valueOf(id));
                if (u != null && !members.contains(u)) members.add(u);
            }
            if (members.size() < 2) return StubServer.fail(1, "Pick at least one person");
            String name = req.param("groupName");
            if (name == null || name.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (JSONObject u : members) sb.append(sb.length() == 0 ? "" : ", ").append(u.getString("name"));
                name = sb.toString();
            }
            JSONObject g = store.addGroup(name, members.toArray(new JSONObject[0]));
            g.put("groupType", members.size() == 2 && req.path.endsWith("createSingleGroup.action") ? 1 : 2);
            g.put("managerIds", new JSONArray().put(me.get("id")));
            JSONObject param = req.json == null ? null : req.json.optJSONObject("param");
            if (param != null && param.has("groupClass")) g.put("groupClass", param.get("groupClass"));
            event(s, g, me, me.getString("name") + " started the group chat");
            return StubServer.ok(info(store, g, me));
        };
        s.route("/xuntong/ecLite/convers/v2/createGroup.action", create);
        s.route("/xuntong/ecLite/convers/createSingleGroup.action", create);
        // One group of mine with its members (a class chat that opens asks for it).
        s.route("/xuntong/ecLite/convers/v2/groupInfo.action", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject g = MessageApi.myGroup(store, me, req.param("groupId"), null);
            return g == null ? StubServer.fail(1, "You are not in this group") : StubServer.ok(info(store, g, me));
        });
        // Adds members (only managers may, when the group says so).
        s.route("/xuntong/ecLite/convers/addGroupUser.action", req -> change(s, req, false, (g, me) -> {
            if ((g.getInt("status") & 64) != 0 && !manager(g, me)) return "Only the group admins can add members";
            List<String> names = new ArrayList<>();
            for (Object id : MessageApi.list(req.json.getJSONArray("userIds"))) {
                JSONObject u = store.user(String.valueOf(id));
                if (u == null || MessageApi.has(g.getJSONArray("participantIds"), u.getString("id"))) continue;
                g.getJSONArray("participantIds").put(u.get("id"));
                names.add(u.getString("name"));
            }
            if (names.isEmpty()) return "They are already in the group";
            event(s, g, me, me.getString("name") + " added " + String.join(", ", names));
            return null;
        }));
        // Removes members (managers), or myself (leaving the group).
        s.route("/xuntong/ecLite/convers/delGroupUser.action", req -> change(s, req, false, (g, me) -> {
            JSONArray ids = req.json.getJSONArray("userIds");
            boolean self = ids.length() == 1 && ids.getString(0).equals(me.getString("id"));
            if (!self && !manager(g, me)) return "Only the group admins can remove members";
            List<String> names = new ArrayList<>();
            for (Object id : MessageApi.list(ids)) {
                JSONObject u = store.user(String.valueOf(id));
                if (u == null || !remove(g.getJSONArray("participantIds"), u.getString("id"))) continue;
                remove(g.getJSONArray("managerIds"), u.getString("id"));
                names.add(u.getString("name"));
            }
            event(s, g, me, self ? me.getString("name") + " left the group" : me.getString("name") + " removed " + String.join(", ", names));
            return null;
        }));
        s.route("/xuntong/ecLite/convers/updateGroupName.action", req -> change(s, req, false, (g, me) -> {
            String name = req.param("groupName");
            if (name == null || name.trim().isEmpty()) return "The group name is empty";
            g.put("groupName", name.trim());
            event(s, g, me, me.getString("name") + " renamed the group to " + name.trim());
            return null;
        }));
        s.route("/xuntong/ecLite/convers/addManagers.action", req -> change(s, req, true, (g, me) -> {
            for (Object id : MessageApi.list(req.json.getJSONArray("managerIds"))) {
                JSONObject u = store.user(String.valueOf(id));
                if (u != null && !MessageApi.has(g.getJSONArray("managerIds"), u.getString("id"))) g.getJSONArray("managerIds").put(u.get("id"));
            }
            return null;
        }));
        s.route("/xuntong/ecLite/convers/delManagers.action", req -> change(s, req, true, (g, me) -> {
            for (Object id : MessageApi.list(req.json.getJSONArray("managerIds"))) {
                JSONObject u = store.user(String.valueOf(id));
                if (u != null) remove(g.getJSONArray("managerIds"), u.getString("id"));
            }
            return null;
        }));
        // A manager's switch of a group rule: watermark, addusermark, banned (mute), forbidCovertGroup; data{groupId,status}.
        s.route("/xuntong/ecLite/convers/setGroupStatus", req -> change(s, req, true, (g, me) -> {
            int bit = bit(String.valueOf(req.param("key")));
            if (bit == 0) return "Unknown setting " + req.param("key");
            int status = g.getInt("status");
            g.put("status", "1".equals(req.param("value")) ? status | bit : status & ~bit);
            if (bit == 128) event(s, g, me, me.getString("name") + ((g.getInt("status") & 128) != 0 ? " muted the group" : " unmuted the group"));
            return null;
        }));
        // The group ends for everyone (its manager only).
        s.route("/xuntong/ecLite/convers/dissolveGroup", req -> change(s, req, true, (g, me) -> {
            event(s, g, me, me.getString("name") + " dissolved the group");
            g.put("status", g.getInt("status") & ~1);
            g.put("dissolved", true);
            return null;
        }));
        // A class group's manager (the education server asks who manages a group).
        s.route("/zlz/class/ykt/isClassGroupManager", req -> {
            JSONObject me = Protocol.caller(store, req);
            JSONObject g = store.group(String.valueOf(req.param("groupId")));
            return StubServer.ok(new JSONObject().put("result", me != null && g != null && manager(g, me)));
        });
        // Announcements of a group (its managers post and delete them): data [{noticeId,creator,title,content,createTime}], newest first.
        s.route("/openapi/client/v1/groupassist/notice/create", req -> change(s, req, true, (g, me) -> {
            String title = req.param("title") == null ? "" : req.param("title").trim();
            String content = req.param("content") == null ? "" : req.param("content").trim();
            if (title.isEmpty() && content.isEmpty()) return "The announcement is empty";
            s.store.add("notice", new JSONObject().put("groupId", g.get("groupId")).put("creator", me.get("name"))
                    .put("creatorId", me.get("id")).put("title", title).put("content", content).put("createTime", System.currentTimeMillis()));
            event(s, g, me, me.getString("name") + " posted an announcement: " + (title.isEmpty() ? content : title));
            return null;
        }));
        s.route("/openapi/client/v1/groupassist/notice/list", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject g = MessageApi.myGroup(store, me, req.param("groupId"), null);
            if (g == null) return StubServer.fail(1, "You are not in this group");
            JSONObject after = req.param("noticeId") == null ? null : store.find("notice", "id", req.param("noticeId"));
            int count = req.param("count") == null ? 20 : Integer.parseInt(req.param("count"));
            JSONArray out = new JSONArray();
            List<JSONObject> all = new ArrayList<>(store.list("notice"));
            for (int i = all.size() - 1; i >= 0 && out.length() < count; i--) {
                JSONObject n = all.get(i);
                if (!n.getString("groupId").equals(g.getString("groupId"))) continue;
                if (after != null && n.getLong("createTime") >= after.getLong("createTime") && n != after) continue;
                if (n == after) continue;
                out.put(new JSONObject(n.toString()).put("noticeId", n.get("id")));
            }
            return StubServer.ok(out);
        });
        s.route("/openapi/client/v1/groupassist/notice/delete", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject n = store.find("notice", "id", req.param("noticeId"));
            JSONObject g = n == null ? null : MessageApi.myGroup(store, me, n.getString("groupId"), null);
            if (g == null) return StubServer.fail(1, "No such announcement");
            if (!manager(g, me)) return StubServer.fail(1, "Only the group admins can do this");
            store.list("notice").remove(n);
            return StubServer.ok(null);
        });
        // A class group's mute, as the education server keeps it: data{result} 1 muted.
        s.route("/zlz/class/learn/getGroupStatus", req -> {
            JSONObject g = s.store.group(String.valueOf(req.param("groupId")));
            if (g == null) return StubServer.fail(1, "No such group");
            return StubServer.ok(new JSONObject().put("result", (g.getInt("status") & 128) != 0 ? 1 : 0));
        });
        // A manager mutes (banned 1) or unmutes the group; its members' push sockets get {groupId, type 1 mute / 2 unmute, banned}.
        s.route("/zlz/class/learn/setGroupStatus", req -> change(s, req, true, (g, me) -> {
            boolean mute = "1".equals(req.param("banned"));
            g.put("status", mute ? g.getInt("status") | 128 : g.getInt("status") & ~128);
            event(s, g, me, me.getString("name") + (mute ? " muted the group" : " unmuted the group"));
            s.pushToMembers(g, new JSONObject().put("groupId", g.get("groupId")).put("type", mute ? 1 : 2).put("banned", 1));
            return null;
        }));
        // The group's QR code and link to join it.
        s.route("/openapi/client/v1/invite/c/innerGroupQrcode/shareInfo", req -> {
            JSONObject me = Protocol.caller(store, req);
            JSONObject g = store.group(String.valueOf(req.param("groupId")));
            if (me == null || g == null || !MessageApi.has(g.getJSONArray("participantIds"), me.getString("id"))) {
                return StubServer.fail(1, "You are not in this group");
            }
            String url = s.url() + "/invite/group/" + g.get("groupId");
            return StubServer.ok(new JSONObject().put("url", url).put("qrcodeUrl", url).put("shortUrl", url)
                    .put("groupName", g.get("groupName")).put("groupId", g.get("groupId")).put("expireTime", "")
                    .put("creatorName", me.get("name")));
        });
    }

    interface Edit {
        /** Changes the group; a text is the refusal. */
        String apply(JSONObject group, JSONObject me) throws Exception;
    }

    /** A member's change to a group (groupId param); managersOnly refuses the others. */
    static Object change(StubServer s, Req req, boolean managersOnly, Edit edit) throws Exception {
        JSONObject me = Protocol.caller(s.store, req);
        if (me == null) return StubServer.fail(2, "Session expired");
        JSONObject g = MessageApi.myGroup(s.store, me, req.param("groupId"), null);
        if (g == null || g.optBoolean("dissolved")) return StubServer.fail(1, "You are not in this group");
        if (managersOnly && !manager(g, me)) return StubServer.fail(1, "Only the group admins can do this");
        String refused = edit.apply(g, me);
        if (refused != null) return StubServer.fail(1, refused);
        g.put("updateTime", System.currentTimeMillis());
        return StubServer.ok(info(s.store, g, me).put("status", MessageApi.group(s.store, g, me, 0).get("status")));
    }

    static boolean manager(JSONObject g, JSONObject me) throws Exception {
        return MessageApi.has(g.optJSONArray("managerIds"), me.getString("id"));
    }

    /** Takes the value out of the array (none: nothing), each time it is there; whether it was. */
    static boolean remove(JSONArray a, String value) {
        boolean found = false;
        for (int i = a == null ? -1 : a.length() - 1; i >= 0; i--) {
            if (a.optString(i).equals(value)) {
                a.remove(i);
                found = true;
            }
        }
        return found;
    }

    /** A note in the chat that its members see (a system message, pushed to all, those who left included). */
    static void event(StubServer s, JSONObject g, JSONObject by, String text) throws Exception {
        JSONArray before = new JSONArray(g.getJSONArray("participantIds").toString());
        JSONObject m = s.store.addMessage(g, by, text, 0, null);
        s.pushMessage(g, m);
        for (Object id : MessageApi.list(before)) {
            if (!MessageApi.has(g.getJSONArray("participantIds"), String.valueOf(id))) {
                List<String> gone = new ArrayList<>();
                gone.add(String.valueOf(id));
                s.push(new JSONObject().put("cmd", "exitGroup").put("groupId", g.get("groupId")), gone);
            }
        }
    }

    /** The group as createGroup answers it: groupId, groupType, groupName, status, participant (the others), participantIds. */
    static JSONObject info(Store store, JSONObject g, JSONObject me) throws Exception {
        JSONObject out = MessageApi.group(store, g, me, 0);
        JSONArray people = new JSONArray();
        for (Object id : MessageApi.list(out.getJSONArray("participantIds"))) {
            people.put(ContactsApi.person(store.user(String.valueOf(id))));
        }
        return out.put("participant", people);
    }
}
