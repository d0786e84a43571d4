/* Part of the stand-in server (see StubServer): conversations and chat messages (server.md section 3.3). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class MessageApi {
    /** Status bits that each member keeps for himself: push on (2), pinned (4), saved (8). */
    static final int MY_BITS = 2 | 4 | 8;

    private MessageApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // server group {"name","members":[a user's phone or name, ...],"managers":[...]}
        store.seeders.put("group", f -> {
            JSONArray refs = f.getJSONArray("members");
            JSONObject[] members = new JSONObject[refs.length()];
            for (int i = 0; i < members.length; i++) members[i] = store.userByRef(refs.getString(i));
            JSONObject g = Store.merge(store.addGroup(f.getString("name"), members), f, "name", "members", "managers");
            JSONArray managers = new JSONArray();
            for (Object ref : list(f.optJSONArray("managers"))) managers.put(store.userByRef(String.valueOf(ref)).get("id"));
            return g.put("managerIds", managers);
        });
        // server message {"group" (name or id),"from" (phone or name),"content","msgType" (2 text),"param"}: pushed to the members
        store.seeders.put("message", f -> {
            JSONObject g = store.groupByRef(f.getString("group"));
            JSONObject m = store.addMessage(g, store.userByRef(f.getString("from")), f.optString("content"), f.optInt("msgType", 2),
                    f.has("param") ? String.valueOf(f.get("param")) : null);
            s.pushMessage(g, m);
            return m;
        });
        // server read {"group","by"}: the member opens the chat and reads it (its senders learn it by push)
        store.seeders.put("read", f -> {
            JSONObject g = store.groupByRef(f.getString("group"));
            read(s, g, store.userByRef(f.getString("by")));
            return g;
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
                JSONObject st = state(g, me.getString("id"));
                int unread = g.getJSONObject("unread").optInt(me.getString("id"));
                unreadTotal += unread;
                long changed = Math.max(g.getLong("updateTime"), st.optLong("updateTime"));
                if (changed <= since || st.optLong("deletedAt") >= g.getLong("updateTime")) continue;
                latest = Math.max(latest, changed);
                list.put(group(store, g, me, unread));
            }
            for (JSONObject r : TeamApi.relationRows(store, me)) list.put(r);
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
        // The group's messages after lastUpdateTime (a 1:1 talk may be named by the other's userId); reading them clears my unread count.
        s.route("/xuntong/ecLite/convers/recordTimeline.action", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject g = myGroup(store, me, req.param("groupId"), req.param("userId"));
            if (g == null) return StubServer.fail(1, "No such group");
            long since = Protocol.parseTime(req.param("lastUpdateTime"));
            JSONArray list = new JSONArray();
            for (JSONObject m : mine(g, me)) if (Protocol.parseTime(m.getString("sendTime")) >= since) list.put(message(m, me));
            read(s, g, me);
            return StubServer.ok(new JSONObject().put("groupId", g.get("groupId")).put("updateTime", Protocol.time(g.getLong("updateTime")))
                    .put("count", list.length()).put("more", false).put("list", list));
        });
        // A page of history: count messages before ("old") or after ("new") msgId, newest page when msgId is empty.
        s.route("/xuntong/ecLite/convers/messageList.action", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject g = myGroup(store, me, req.param("groupId"), req.param("userId"));
            if (g == null) return StubServer.fail(1, "No such group");
            List<JSONObject> all = mine(g, me);
            int at = all.size();
            for (int i = 0; i < all.size(); i++) if (all.get(i).getString("msgId").equals(req.param("msgId"))) at = i;
            int count = req.param("count") == null ? 20 : Integer.parseInt(req.param("count"));
            boolean newer = "new".equals(req.param("type")) && at < all.size();
            int from = newer ? at + 1 : Math.max(0, at - count);
            int to = newer ? Math.min(all.size(), at + 1 + count) : at;
            JSONArray list = new JSONArray();
            for (int i = from; i < to; i++) list.put(message(all.get(i), me));
            return StubServer.ok(new JSONObject().put("groupId", g.get("groupId")).put("updateTime", Protocol.time(g.getLong("updateTime")))
                    .put("count", list.length()).put("more", newer ? to < all.size() : from > 0).put("list", list));
        });
        // Sends a message to a group, or to a person (the 1:1 group is made on the first message); a withdraw event (type 9) takes back my message and is its one notice.
        s.route("/xuntong/ecLite/convers/send.action", req -> send(s, req, null));
        // A voice or traceless file message: the uploaded file is kept and named in the message's param (file_id).
        s.route("/xuntong/ecLite/convers/sendFile.action", req -> send(s, req, req.files.get("upload")));
        // Files uploaded for a chat: data [{fileId,fileName,fileExt,length,uploadDate}] for each "upload" part.
        s.route("/docrest/file/uploadfile", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONArray out = new JSONArray();
            for (String name : req.fileNames.keySet()) {
                JSONObject f = saveFile(store, me, req.fileNames.get(name), req.files.get(name));
                out.put(new JSONObject(f.toString()).put("fileId", f.get("id")));
            }
            return StubServer.ok(out);
        });
        // A stored file's bytes (image and file messages show and download them from here).
        s.route("/microblog/filesvr/*", req -> {
            JSONObject f = store.find("file", "id", req.path.substring("/microblog/filesvr/".length()));
            return f == null ? null : new StubServer.Answer(200, Base64.getDecoder().decode(f.getString("bytes")));
        });
        // The messages I remove from my view of the chat.
        s.route("/xuntong/ecLite/convers/delMessage.action", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject g = myGroup(store, me, req.param("groupId"), null);
            if (g == null) return StubServer.fail(1, "No such group");
            JSONArray ids = req.json.getJSONArray("msgIds");
            for (JSONObject m : messages(g)) {
                for (int i = 0; i < ids.length(); i++) if (m.getString("msgId").equals(ids.getString(i))) hiddenFrom(m).put(me.getString("id"));
            }
            return StubServer.ok(null);
        });
        // Clears the chat's history for me.
        s.route("/xuntong/ecLite/convers/delGroupRecord.action", req -> conversation(store, req, (g, st, me) -> {
            for (JSONObject m : messages(g)) hiddenFrom(m).put(me.getString("id"));
            g.getJSONObject("unread").remove(me.getString("id"));
        }));
        // Removes the conversation from my list until a new message comes.
        s.route("/xuntong/ecLite/convers/delGroup.action", req -> conversation(store, req, (g, st, me) -> {
            st.put("deletedAt", g.getLong("updateTime"));
            g.getJSONObject("unread").remove(me.getString("id"));
        }));
        s.route("/xuntong/ecLite/convers/markAllRead.action", req -> conversation(store, req, (g, st, me) -> read(s, g, me)));
        s.route("/xuntong/ecLite/convers/toggleGroupTop.action", req -> conversation(store, req, (g, st, me) -> myBit(st, 4, req)));
        s.route("/xuntong/ecLite/convers/toggleCollect.action", req -> conversation(store, req, (g, st, me) -> myBit(st, 8, req)));
        s.route("/xuntong/ecLite/convers/togglePush.action", req -> conversation(store, req, (g, st, me) -> myBit(st, 2, req)));
        // Who has read one of the messages: data{unreadUserCount,readUsers[],unreadUsers[]} (person ids).
        s.route("/xuntong/ecLite/convers/messageReadDetail.action", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject g = myGroup(store, me, req.param("groupId"), null);
            JSONObject m = g == null ? null : find(g, req.param("msgId"));
            if (m == null) return StubServer.fail(1, "No such message");
            JSONArray readers = m.optJSONArray("readBy") == null ? new JSONArray() : m.getJSONArray("readBy");
            JSONArray unread = new JSONArray();
            JSONArray ids = g.getJSONArray("participantIds");
            for (int i = 0; i < ids.length(); i++) {
                String id = ids.getString(i);
                if (!id.equals(m.getString("fromUserId")) && !has(readers, id)) unread.put(id);
            }
            return StubServer.ok(new JSONObject().put("unreadUserCount", unread.length()).put("readUsers", readers).put("unreadUsers", unread)
                    .put("phoneNotify", false).put("smsNotify", false));
        });
        // The unread counts of my messages whose readers changed since lastUpdateTime (all of mine without one):
        // data{lastUpdateTime,list[{groupId,msgId,unreadUserCount}]}.
        s.route("/xuntong/ecLite/convers/messageReadList.action", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            long since = Protocol.parseTime(req.param("lastUpdateTime"));
            String now = Protocol.time(System.currentTimeMillis());
            JSONArray list = new JSONArray();
            for (JSONObject g : store.groupsOf(me.getString("id"))) {
                for (JSONObject m : messages(g)) {
                    if (!m.getString("fromUserId").equals(me.getString("id")) || m.optLong("readTime") < since) continue;
                    JSONArray readers = m.optJSONArray("readBy") == null ? new JSONArray() : m.getJSONArray("readBy");
                    int unread = 0;
                    JSONArray ids = g.getJSONArray("participantIds");
                    for (int i = 0; i < ids.length(); i++) if (!ids.getString(i).equals(me.getString("id")) && !has(readers, ids.getString(i))) unread++;
                    list.put(new JSONObject().put("groupId", g.get("groupId")).put("msgId", m.get("msgId")).put("unreadUserCount", unread));
                }
            }
            return StubServer.ok(new JSONObject().put("lastUpdateTime", now).put("list", list));
        });
        // The content of a traceless message, once: its reader's copy is then gone.
        s.route("/xuntong/ecLite/convers/notrace/msgInfo", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject g = myGroup(store, me, req.param("groupId"), null);
            JSONObject m = g == null ? null : find(g, req.param("msgId"));
            if (m == null || has(hiddenFrom(m), me.getString("id"))) return StubServer.fail(1, "The message was read and is gone");
            if (!m.getString("fromUserId").equals(me.getString("id"))) hiddenFrom(m).put(me.getString("id"));
            return StubServer.ok(new JSONObject().put("param", m.optString("param", "{}")).put("msgType", m.get("msgType"))
                    .put("content", m.optString("content")));
        });
        // Messages of a chat of mine merged into one record (forwarded as one card): data{mergeId}; merge/get gives data{list[record]}.
        s.route("/openapi/client/v1/msgassist/message/merge/create.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject g = myGroup(store, me, req.param("groupId"), null);
            if (g == null) return StubServer.fail(1, "No such group");
            JSONArray records = new JSONArray();
            for (Object id : list(req.json == null ? null : req.json.optJSONArray("mergeMsgIds"))) {
                JSONObject m = find(g, String.valueOf(id));
                if (m != null && !has(hiddenFrom(m), me.getString("id"))) records.put(record(store, g, m));
            }
            if (records.length() == 0) return StubServer.fail(1, "No messages to merge");
            return StubServer.ok(new JSONObject().put("mergeId", store.add("merge", new JSONObject().put("list", records)).get("id")));
        });
        // Marks: a message of mine marked (params{groupId,messageId}) -> data[record]; my marks, newest first (data{more,list}); delete one (id).
        s.route("/openapi/client/v1/msgassist/message/mark/create.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject p = req.json == null ? new JSONObject() : req.json.optJSONObject("params");
            JSONObject g = p == null ? null : myGroup(store, me, p.optString("groupId"), null);
            JSONObject m = g == null ? null : find(g, p.optString("messageId"));
            if (m == null) return StubServer.fail(1, "No such message");
            for (JSONObject mark : store.list("mark")) {
                if (mark.getString("owner").equals(me.getString("id")) && mark.getString("msgId").equals(m.getString("msgId"))) return StubServer.fail(1, "The message is marked already");
            }
            JSONObject r = record(store, g, m);
            store.add("mark", new JSONObject().put("owner", me.get("id")).put("msgId", m.get("msgId")).put("record", r));
            return StubServer.ok(r.put("id", store.list("mark").get(store.list("mark").size() - 1).get("id")));
        });
        s.route("/openapi/client/v1/msgassist/message/mark/list.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONArray list = new JSONArray();
            List<JSONObject> all = store.list("mark");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).getString("owner").equals(me.getString("id"))) list.put(new JSONObject(all.get(i).getJSONObject("record").toString()).put("id", all.get(i).get("id")));
            }
            return StubServer.ok(new JSONObject().put("more", 0).put("list", list));
        });
        s.route("/openapi/client/v1/msgassist/message/mark/delete.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject mark = store.find("mark", "id", req.param("id"));
            if (mark == null || !mark.getString("owner").equals(me.getString("id"))) return StubServer.fail(1, "No such mark");
            store.list("mark").remove(mark);
            return StubServer.ok(new JSONObject());
        });
        // My own stickers (pictures I uploaded): add one by its file id, remove some, and sync the ones added and removed since a time.
        s.route("/openapi/client/v1/msgassist/message/customemoji/add.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject file = store.find("file", "id", req.param("emojiId"));
            if (file == null) return StubServer.fail(1, "No such picture");
            JSONObject e = sticker(store, me, file.getString("id"));
            if (e != null && !e.optBoolean("removed")) return StubServer.fail(1, "The sticker is added already");
            long now = System.currentTimeMillis();
            if (e == null) e = store.add("emoji", new JSONObject().put("owner", me.get("id")).put("emojiId", file.get("id")).put("fileName", req.param("fileName")));
            e.put("removed", false).put("modified", now).put("time", String.valueOf(now));
            return StubServer.ok(new JSONObject().put("lastModifiedTime", String.valueOf(now)).put("add", detail(e)));
        });
        s.route("/openapi/client/v1/msgassist/message/customemoji/removeAll.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            long now = System.currentTimeMillis();
            for (Object id : list(req.json == null ? null : req.json.optJSONArray("emojiIds"))) {
                JSONObject e = sticker(store, me, String.valueOf(id));
                if (e != null) e.put("removed", true).put("modified", now);
            }
            return StubServer.ok(new JSONObject().put("lastModifiedTime", String.valueOf(now)).put("success", "true"));
        });
        s.route("/openapi/client/v1/msgassist/message/customemoji/get.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            long since = req.param("lastModifiedTime") == null || req.param("lastModifiedTime").isEmpty() ? 0 : Long.parseLong(req.param("lastModifiedTime"));
            JSONArray add = new JSONArray(), remove = new JSONArray();
            long last = since;
            for (JSONObject e : store.list("emoji")) {
                if (!e.getString("owner").equals(me.getString("id")) || e.getLong("modified") <= since) continue;
                (e.optBoolean("removed") ? remove : add).put(detail(e));
                last = Math.max(last, e.getLong("modified"));
            }
            return StubServer.ok(new JSONObject().put("lastModifiedTime", String.valueOf(last)).put("add", add).put("remove", remove));
        });
        // The group's light-app messages (type 7): the apps that sent them (data{list[AppType]}), and those of one app or of all,
        // newest first, a page older than messageId (direction 1) or newer (data{list[AppMsg],hasMore}).
        s.route("/openapi/client/v1/msgassist/lightAppMessage/listAppType.json", req -> appMessages(store, req, true));
        s.route("/openapi/client/v1/msgassist/lightAppMessage/listAppMsg.json", req -> appMessages(store, req, false));
        s.route("/openapi/client/v1/msgassist/message/merge/get.json", req -> {
            JSONObject merged = store.find("merge", "id", req.param("mergeId"));
            return merged == null ? StubServer.fail(1, "No such record") : StubServer.ok(new JSONObject().put("list", merged.get("list")));
        });
    }

    static Object appMessages(Store store, Req req, boolean types) throws Exception {
        JSONObject me = Protocol.caller(store, req);
        if (me == null) return StubServer.fail(2, "Session expired");
        JSONObject g = myGroup(store, me, req.param("groupId"), null);
        if (g == null) return StubServer.fail(1, "No such group");
        String appid = req.param("appid") == null ? "" : req.param("appid");
        JSONArray apps = new JSONArray();
        List<String> seen = new ArrayList<>();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : mine(g, me)) {
            if (m.optInt("msgType") != 7) continue;
            JSONObject p = new JSONObject(m.optString("param").isEmpty() ? "{}" : m.getString("param"));
            String app = p.optString("lightAppId");
            if (!seen.contains(app)) {
                seen.add(app);
                apps.put(new JSONObject().put("appid", app).put("appName", p.optString("appName")).put("logoPath", ""));
            }
            if (!appid.isEmpty() && !appid.equals(app)) continue;
            JSONObject a = new JSONObject().put("messageId", m.get("msgId")).put("personId", m.get("fromUserId")).put("sendTime", m.get("sendTime")).put("appid", app);
            for (String k : new String[] {"title", "content", "thumbUrl", "webpageUrl", "pubAccId", "appName"}) a.put(k, p.optString(k));
            found.add(0, a);
        }
        if (types) return StubServer.ok(new JSONObject().put("list", apps));
        int at = -1;
        for (int i = 0; i < found.size(); i++) if (found.get(i).getString("messageId").equals(req.param("messageId"))) at = i;
        int limit = req.param("limit") == null ? 20 : Integer.parseInt(req.param("limit"));
        boolean older = "1".equals(req.param("direction"));
        int from = older ? at + 1 : Math.max(0, at - limit), to = older ? Math.min(found.size(), at + 1 + limit) : Math.max(0, at);
        return StubServer.ok(new JSONObject().put("list", new JSONArray(found.subList(from, to))).put("hasMore", older ? to < found.size() : from > 0));
    }

    static JSONObject sticker(Store store, JSONObject me, String emojiId) {
        return store.find("emoji", "owner", me.optString("id"), "emojiId", emojiId);
    }

    /** A sticker as the client reads it: its picture's file id serves as both thumbnails. */
    static JSONObject detail(JSONObject e) throws Exception {
        return new JSONObject().put("emojiId", e.get("emojiId")).put("type", 1).put("time", e.get("time"))
                .put("sThumbnailId", e.get("emojiId")).put("dThumbnailId", e.get("emojiId"));
    }

    /** A message as a record of a merged chat or of a mark: its sender as title, its text as media type 1, a link to its place. */
    static JSONObject record(Store store, JSONObject g, JSONObject m) throws Exception {
        JSONObject from = store.user(m.getString("fromUserId"));
        long now = System.currentTimeMillis();
        return new JSONObject().put("id", m.get("msgId")).put("title", from == null ? m.optString("nickname") : from.getString("name"))
                .put("headUrl", from == null ? "" : from.optString("photoUrl")).put("createTime", now).put("updateTime", now)
                .put("media", new JSONObject().put("type", 1).put("text", m.optString("content")).put("msgId", m.get("msgId"))
                        .put("sendTime", m.optString("sendTime")).put("uri", "cloudhub://chat?groupId=" + g.get("groupId") + "&msgId=" + m.get("msgId")));
    }

    interface Change {
        void apply(JSONObject group, JSONObject myState, JSONObject me) throws Exception;
    }

    /** A change that a member makes to his own view of a group (groupId param); his list then syncs it. */
    static Object conversation(Store store, Req req, Change change) throws Exception {
        JSONObject me = Protocol.caller(store, req);
        if (me == null) return StubServer.fail(2, "Session expired");
        JSONObject g = myGroup(store, me, req.param("groupId"), null);
        if (g == null) return StubServer.fail(1, "No such group");
        JSONObject st = state(g, me.getString("id"));
        change.apply(g, st, me);
        st.put("updateTime", System.currentTimeMillis());
        return StubServer.ok(new JSONObject().put("groupId", g.get("groupId")).put("status", group(store, g, me, 0).get("status")));
    }

    /** Sets (status 1) or clears (0) one of my status bits. */
    static void myBit(JSONObject st, int bit, Req req) throws Exception {
        int v = st.getInt("status");
        st.put("status", "1".equals(req.param("status")) ? v | bit : v & ~bit);
    }

    /** My state in a group: status bits (push on at first), when I last changed it, when I removed it from my list. */
    static JSONObject state(JSONObject g, String userId) throws Exception {
        if (!g.has("state")) g.put("state", new JSONObject());
        JSONObject all = g.getJSONObject("state");
        if (!all.has(userId)) all.put(userId, new JSONObject().put("status", 2).put("updateTime", 0));
        return all.getJSONObject(userId);
    }

    /** A group of mine by id, or my 1:1 group with the given user (or with the File Helper). */
    static JSONObject myGroup(Store store, JSONObject me, String groupId, String otherUserId) throws Exception {
        for (JSONObject g : store.groupsOf(me.getString("id"))) {
            if (groupId != null && !groupId.isEmpty()) {
                if (g.getString("groupId").equals(groupId)) return g;
            } else if (otherUserId != null && (g.getInt("groupType") == 1 && has(g.getJSONArray("participantIds"), otherUserId)
                    || otherUserId.equals(g.optString("helper")) || otherUserId.equals(g.optString("publicId")))) { // or my File Helper chat, a public account's
                return g;
            }
        }
        return null;
    }

    static JSONObject find(JSONObject g, String msgId) throws Exception {
        for (JSONObject m : messages(g)) if (m.getString("msgId").equals(msgId)) return m;
        return null;
    }

    static List<JSONObject> messages(JSONObject g) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = g.getJSONArray("messages");
        for (int i = 0; i < all.length(); i++) out.add(all.getJSONObject(i));
        return out;
    }

    static List<Object> list(JSONArray a) throws Exception {
        List<Object> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.get(i));
        return out;
    }

    /** Whether the array (none: no) holds the value. */
    static boolean has(JSONArray a, String value) {
        for (int i = 0; a != null && i < a.length(); i++) if (a.optString(i).equals(value)) return true;
        return false;
    }

    /** The group's messages that I have not removed. */
    static List<JSONObject> mine(JSONObject g, JSONObject me) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : messages(g)) if (!has(hiddenFrom(m), me.getString("id"))) out.add(m);
        return out;
    }

    static JSONArray hiddenFrom(JSONObject m) throws Exception {
        if (!m.has("hiddenFrom")) m.put("hiddenFrom", new JSONArray());
        return m.getJSONArray("hiddenFrom");
    }

    /** I have read the group's messages: my unread count is cleared, and their senders see me among the readers. */
    static void read(StubServer s, JSONObject g, JSONObject me) throws Exception {
        String id = me.getString("id");
        g.getJSONObject("unread").remove(id);
        List<String> senders = new ArrayList<>();
        for (JSONObject m : messages(g)) {
            if (m.getString("fromUserId").equals(id)) continue;
            if (!m.has("readBy")) m.put("readBy", new JSONArray());
            if (has(m.getJSONArray("readBy"), id)) continue;
            m.getJSONArray("readBy").put(id);
            m.put("readTime", System.currentTimeMillis());
            if (!senders.contains(m.getString("fromUserId"))) senders.add(m.getString("fromUserId"));
        }
        if (!senders.isEmpty()) s.push(new JSONObject().put("cmd", "messageRead").put("groupId", g.get("groupId"))
                .put("lastUpdateTime", Protocol.time(System.currentTimeMillis())), senders);
    }

    static JSONObject saveFile(Store store, JSONObject owner, String name, byte[] bytes) throws Exception {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        return store.add("file", new JSONObject().put("fileName", name).put("fileExt", ext).put("length", bytes.length)
                .put("ownerId", owner.get("id")).put("ownerName", owner.get("name")).put("uploadDate", Protocol.time(System.currentTimeMillis()))
                .put("bytes", Base64.getEncoder().encodeToString(bytes)));
    }

    /** send.action and sendFile.action: data{groupId,msgId,sendTime,clientMsgId,unreadUserCount}. */
    static Object send(StubServer s, Req req, byte[] upload) throws Exception {
        Store store = s.store;
        JSONObject me = Protocol.caller(store, req);
        if (me == null) return StubServer.fail(2, "Session expired");
        JSONObject g = myGroup(store, me, req.param("groupId"), req.param("toUserId"));
        if (g == null) g = SettingsApi.fileHelper(store, me, req.param("toUserId"));
        if (g == null && req.param("toUserId") != null && (req.param("groupId") == null || req.param("groupId").isEmpty())) {
            JSONObject other = store.user(req.param("toUserId"));
            if (other == null) return StubServer.fail(1, "No such person");
            g = store.addGroup(other.getString("name"), me, other);
        }
        if (g == null) return StubServer.fail(1, "You are not in this group");
        if ((g.optInt("status", 3) >> 7 & 1) == 1 && !has(g.optJSONArray("managerIds"), me.getString("id"))) {
            return StubServer.fail(1, "The group is muted");
        }
        int msgType = Integer.parseInt(req.param("msgType"));
        String content = req.param("content") == null ? "" : req.param("content");
        String param = req.param("param");
        if (upload != null) {
            JSONObject f = saveFile(store, me, req.fileNames.getOrDefault("upload", "file"), upload);
            JSONObject p = param == null || param.isEmpty() ? new JSONObject() : new JSONObject(param);
            param = p.put("file_id", f.get("id")).put("name", f.get("fileName")).put("ext", f.get("fileExt"))
                    .put("size", f.get("length")).put("uploadDate", f.get("uploadDate")).toString();
        }
        if (msgType == 9 && param != null) {
            JSONObject withdrawn = find(g, new JSONObject(param).optString("withdrawMsgId"));
            if (withdrawn == null || !withdrawn.getString("fromUserId").equals(me.getString("id"))) {
                return StubServer.fail(1, "Only your own message can be withdrawn");
            }
            JSONArray all = g.getJSONArray("messages"); // the notice below takes its place
            for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i) == withdrawn) all.remove(i);
        }
        JSONObject m = store.addMessage(g, me, content, msgType, param);
        m.put("msgLen", req.param("msgLen") == null ? content.length() : Integer.parseInt(req.param("msgLen")));
        if (req.param("clientMsgId") != null) m.put("clientMsgId", req.param("clientMsgId"));
        for (String k : new String[]{"replyMsgId", "replyPersonName", "replySummary"}) if (req.param(k) != null) m.put(k, req.param(k));
        state(g, me.getString("id")).remove("deletedAt");
        s.pushMessage(g, m);
        return StubServer.ok(new JSONObject().put("groupId", g.get("groupId")).put("msgId", m.get("msgId")).put("sendTime", m.get("sendTime"))
                .put("clientMsgId", m.optString("clientMsgId")).put("unreadUserCount", g.getJSONArray("participantIds").length() - 1));
    }

    /** A group as GroupDeserializerFromJson reads it, seen by me: its name for me, the other members, my status bits and unread count, the last message. */
    static JSONObject group(Store store, JSONObject g, JSONObject me, int unread) throws Exception {
        JSONArray others = new JSONArray();
        JSONArray ids = g.getJSONArray("participantIds");
        for (int i = 0; i < ids.length(); i++) if (!ids.getString(i).equals(me.getString("id"))) others.put(ids.getString(i));
        if (g.has("publicId")) others.put(g.get("publicId")); // my conversation with a public account
        int status = (g.getInt("status") & ~MY_BITS) | state(g, me.getString("id")).getInt("status");
        JSONArray managers = g.optJSONArray("managerIds") == null ? new JSONArray() : g.getJSONArray("managerIds");
        JSONObject out = new JSONObject().put("groupId", g.get("groupId")).put("groupType", g.get("groupType"))
                .put("groupName", name(store, g, me)).put("status", status).put("unreadCount", unread)
                .put("participantIds", others).put("managerIds", managers).put("manager", has(managers, me.getString("id")) ? 1 : 0)
                .put("fold", 0);
        for (String k : new String[]{"groupClass", "notifyType", "notifyDesc", "headerUrl", "mCallStatus"}) {
            if (g.has(k)) out.put(k, g.get(k));
        }
        // the group's meeting and class are read from its param
        JSONObject param = g.optJSONObject("param") == null ? new JSONObject() : new JSONObject(g.getJSONObject("param").toString());
        for (String k : new String[]{"mCallStatus", "mCallStartTime", "mCallCreator", "channelId", "groupClass"}) {
            if (g.has(k)) param.put(k, g.get(k));
        }
        if (param.length() > 0) out.put("param", param);
        List<JSONObject> msgs = mine(g, me);
        for (int i = msgs.size() - 1; i >= 0; i--) {
            JSONObject last = message(msgs.get(i), me);
            out.put("lastMsg", last).put("lastMsgId", last.get("msgId")).put("lastMsgSendTime", last.get("sendTime"));
            break;
        }
        return out;
    }

    /** The group's name for me: a one-to-one chat (groupType 1) is named after its other member. */
    static String name(Store store, JSONObject g, JSONObject me) throws Exception {
        if (g.getInt("groupType") == 1) {
            for (Object id : list(g.getJSONArray("participantIds"))) if (!id.equals(me.getString("id"))) return store.user(String.valueOf(id)).getString("name");
        }
        return g.getString("groupName");
    }

    /** A message as RecMessageItem reads it; direction 1 for my own. */
    static JSONObject message(JSONObject m, JSONObject me) throws Exception {
        JSONObject out = new JSONObject(m.toString());
        out.put("direction", m.getString("fromUserId").equals(me.getString("id")) ? 1 : 0);
        out.remove("readBy");
        out.remove("hiddenFrom");
        if (m.optString("param").isEmpty()) {
            out.remove("param");
        } else {
            // the [Msg] param is an object
            JSONObject p = new JSONObject(m.getString("param"));
            // a traceless message's text is only given by notrace/msgInfo, once
            if (m.getInt("msgType") == 14 && out.getInt("direction") == 0) p.remove("content");
            out.put("param", p);
        }
        return out;
    }
}
