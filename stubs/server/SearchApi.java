/* Part of the stand-in server (see StubServer): the global search over the team's people, messages and files (server.md sections 3.2, 3.3). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class SearchApi {
    private SearchApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // the team's people whose name, phone, job or department holds the word: data{count,hasMore,list[person]}
        s.route("/openaccess/contacts/searchContactPersons", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject u : store.members(me.getString("eid"))) {
                if (holds(req, u.optString("name"), u.optString("phone"), u.optString("jobTitle"), u.optString("department"))) hits.add(ContactsApi.person(u));
            }
            return page(req, hits);
        });
        // my groups with messages that hold the word: each {group, message (the latest hit), highlight, messageNumFound}
        s.route("/xuntong/ecLite/convers/text/search.action", req -> messages(store, req, false));
        s.route("/xuntong/ecLite/convers/text/searchByGroup", req -> messages(store, req, false));
        s.route("/xuntong/ecLite/convers/text/searchInGroup", req -> messages(store, req, false));
        // the file messages of my groups whose file name holds the word
        s.route("/xuntong/ecLite/convers/file/search.action", req -> messages(store, req, true));
        s.route("/xuntong/ecLite/convers/v2/file/search.action", req -> messages(store, req, true));
        // the people who sent files in my groups, the latest sender first (count of them): data{list[{id, sender, senderName}]}
        s.route("/xuntong/ecLite/convers/v2/file/uploaders/search.action", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            List<JSONObject> files = new ArrayList<>();
            for (JSONObject g : store.groupsOf(me.getString("id"))) for (JSONObject m : MessageApi.messages(g)) if (m.optInt("msgType") == 8) files.add(m);
            files.sort((a, b) -> b.optString("sendTime").compareTo(a.optString("sendTime")));
            int count = req.param("count") == null || req.param("count").isEmpty() ? 10 : Integer.parseInt(req.param("count"));
            JSONArray list = new JSONArray();
            List<String> seen = new ArrayList<>();
            for (JSONObject m : files) {
                if (seen.contains(m.getString("fromUserId")) || seen.size() >= count) continue;
                seen.add(m.getString("fromUserId"));
                list.put(new JSONObject().put("id", m.get("fromUserId")).put("sender", m.get("fromUserId")).put("senderName", store.user(m.getString("fromUserId")).get("name")));
            }
            return StubServer.ok(new JSONObject().put("list", list));
        });
    }

    /** Whether any of the values holds the request's word (case aside); a blank word holds nothing. */
    static boolean holds(Req req, String... values) {
        String word = req.param("word") == null ? "" : req.param("word").trim().toLowerCase(Locale.ROOT);
        if (word.isEmpty()) return false;
        for (String v : values) if (v != null && v.toLowerCase(Locale.ROOT).contains(word)) return true;
        return false;
    }

    /** One page of hits (begin/count, or page/count from 0; the search inside a chat counts its pages from 1): data{count,hasMore,list}. */
    static JSONObject page(Req req, List<JSONObject> hits) throws Exception {
        int count = req.param("count") == null || req.param("count").isEmpty() ? 20 : Integer.parseInt(req.param("count"));
        int begin = req.param("begin") != null && !req.param("begin").isEmpty() ? Integer.parseInt(req.param("begin"))
                : req.param("page") != null && !req.param("page").isEmpty() ? (Integer.parseInt(req.param("page")) - (req.path.endsWith("/searchInGroup") ? 1 : 0)) * count : 0;
        JSONArray list = new JSONArray();
        for (int i = Math.max(0, begin); i < hits.size() && i < begin + count; i++) list.put(hits.get(i));
        return StubServer.ok(new JSONObject().put("count", hits.size()).put("hasMore", begin + count < hits.size()).put("list", list));
    }

    static Object messages(Store store, Req req, boolean files) throws Exception {
        JSONObject me = Protocol.caller(store, req);
        if (me == null) return StubServer.fail(2, "Session expired");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject g : store.groupsOf(me.getString("id"))) {
            if (req.param("groupId") != null && !req.param("groupId").isEmpty() && !req.param("groupId").equals(g.getString("groupId"))) continue;
            JSONObject last = null;
            int found = 0;
            for (JSONObject m : MessageApi.messages(g)) {
                String param = m.optString("param");
                boolean hit = files ? m.optInt("msgType") == 8 && holds(req, param.isEmpty() ? "" : new JSONObject(param).optString("name"), m.optString("content"))
                        : holds(req, m.optString("content"));
                if (!hit) continue;
                found++;
                last = m;
                // a file, or a search inside one chat: each message that holds the word is a hit
                if (files || req.path.endsWith("/searchInGroup")) hits.add(new JSONObject().put("group", MessageApi.group(store, g, me, 0)).put("message", MessageApi.message(m, me)));
            }
            if (!files && !req.path.endsWith("/searchInGroup") && last != null) {
                hits.add(new JSONObject().put("group", MessageApi.group(store, g, me, 0)).put("message", MessageApi.message(last, me))
                        .put("highlight", new JSONArray().put(req.param("word"))).put("messageNumFound", found));
            }
        }
        return page(req, hits);
    }
}
