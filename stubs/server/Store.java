/* Part of the stand-in server (see StubServer): its in-memory data, added by the caller (a test or the start command). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    /** Adds one record of a kind from the fields a script or test gives (`server KIND {json}` in the start command). */
    public interface Seeder {
        JSONObject add(JSONObject fields) throws Exception;
    }

    /** The seeders of the kinds that need more than a plain record (each API file registers its own). */
    public final Map<String, Seeder> seeders = new ConcurrentHashMap<>();
    /** The plain records of every other kind, by kind. */
    private final Map<String, List<JSONObject>> records = new ConcurrentHashMap<>();
    public final List<JSONObject> teams = new CopyOnWriteArrayList<>();
    public final List<JSONObject> users = new CopyOnWriteArrayList<>();
    public final List<JSONObject> groups = new CopyOnWriteArrayList<>();
    /** openToken (and OAuth token) to user. */
    public final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    /** The records of a kind that have no collection of their own (an empty, live list at first). */
    public List<JSONObject> list(String kind) {
        return records.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>());
    }

    /** Adds a record of a kind: through the kind's seeder, or as a plain record with an "id" (given, or a new one). */
    public JSONObject add(String kind, JSONObject fields) throws Exception {
        Seeder seeder = seeders.get(kind);
        if (seeder != null) return seeder.add(fields);
        if (!fields.has("id")) fields.put("id", nextId(kind));
        list(kind).add(fields);
        return fields;
    }

    /** The record of a kind whose field has the value, or null. */
    public JSONObject find(String kind, String field, Object value) {
        for (JSONObject r : list(kind)) if (String.valueOf(value).equals(r.optString(field))) return r;
        return null;
    }

    /** The record of a kind whose two fields have the two values, or null. */
    public JSONObject find(String kind, String field, Object value, String field2, Object value2) {
        for (JSONObject r : list(kind)) if (String.valueOf(value).equals(r.optString(field)) && String.valueOf(value2).equals(r.optString(field2))) return r;
        return null;
    }

    public String nextId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    public synchronized JSONObject addTeam(String name) throws Exception {
        String eid = String.valueOf(ids.incrementAndGet());
        JSONObject team = new JSONObject().put("eid", eid).put("networkId", eid).put("name", name)
                .put("orgId", nextId("org")).put("createTime", System.currentTimeMillis());
        teams.add(team);
        return team;
    }

    /** A member of the team; the phone number is the login name. */
    public synchronized JSONObject addUser(JSONObject team, String phone, String password, String name) throws Exception {
        String id = nextId("p");
        JSONObject u = new JSONObject().put("id", id).put("wbUserId", nextId("u")).put("openId", nextId("o"))
                .put("oId", nextId("oid")).put("userId", id).put("userName", phone).put("phone", phone)
                .put("password", password).put("name", name).put("eid", team.getString("eid"))
                .put("orgId", team.getString("orgId")).put("department", team.getString("name"))
                .put("companyName", team.getString("name")).put("jobTitle", "").put("gender", 0).put("photoUrl", "")
                .put("status", 3).put("isAdmin", users.isEmpty() ? 1 : 0).put("updateTime", System.currentTimeMillis());
        users.add(u);
        return u;
    }

    public JSONObject user(String id) {
        for (JSONObject u : users) if (u.optString("id").equals(id) || u.optString("wbUserId").equals(id) || u.optString("openId").equals(id)) return u;
        return null;
    }

    public JSONObject userByLogin(String userName) {
        for (JSONObject u : users) if (u.optString("userName").equals(userName) || u.optString("phone").equals(userName) || u.optString("email").equals(userName)) return u;
        return null;
    }

    /** A user by id, phone, login name or name (how a script names one). */
    public JSONObject userByRef(String ref) {
        JSONObject u = user(ref);
        if (u == null) u = userByLogin(ref);
        for (JSONObject x : users) if (u == null && x.optString("name").equals(ref)) u = x;
        return u;
    }

    public JSONObject teamByName(String name) {
        for (JSONObject t : teams) if (t.optString("name").equals(name) || t.optString("eid").equals(name)) return t;
        return null;
    }

    /** Copies the fields that a script gives onto a record, but those named. */
    public static JSONObject merge(JSONObject into, JSONObject fields, String... skip) throws Exception {
        java.util.List<String> skipped = java.util.Arrays.asList(skip);
        for (java.util.Iterator<String> it = fields.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!skipped.contains(k)) into.put(k, fields.get(k));
        }
        return into;
    }

    public JSONObject team(String eid) {
        for (JSONObject t : teams) if (t.optString("eid").equals(eid)) return t;
        return null;
    }

    public List<JSONObject> members(String eid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : users) if (u.optString("eid").equals(eid)) list.add(u);
        return list;
    }

    public JSONObject newSession(JSONObject user) throws Exception {
        JSONObject s = new JSONObject().put("token", UUID.randomUUID().toString().replace("-", ""))
                .put("oauth_token", UUID.randomUUID().toString().replace("-", ""))
                .put("oauth_token_secret", UUID.randomUUID().toString().replace("-", ""));
        sessions.put(s.getString("token"), user);
        sessions.put(s.getString("oauth_token"), user);
        return s;
    }

    /** The education profile (ZlzUser) of a user, its userId the user's weibo user id (Me.userId, as the app sends it); until it is set, /zlz/user/loginAuto answers null data (profile not filled). */
    public JSONObject setEduProfile(JSONObject user, boolean teacher, boolean classManager) throws Exception {
        JSONObject p = new JSONObject().put("name", user.get("name")).put("userId", user.get("wbUserId")).put("userRoleId", teacher ? "1" : "2")
                .put("personId", user.get("id")).put("telephone", user.get("phone")).put("sex", user.get("gender"))
                .put("company", user.get("companyName")).put("job", user.get("jobTitle")).put("isAdmin", false)
                .put("teacher", teacher).put("enable", true).put("classManager", classManager);
        user.put("edu", p);
        return p;
    }

    /** The groups the user is a member of. */
    public List<JSONObject> groupsOf(String userId) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : groups) {
            JSONArray ids = g.getJSONArray("participantIds");
            for (int i = 0; i < ids.length(); i++) if (ids.getString(i).equals(userId)) list.add(g);
        }
        return list;
    }

    /** A chat group of the given members (type 1 for two, 2 for more). */
    public synchronized JSONObject addGroup(String name, JSONObject... members) throws Exception {
        JSONArray ids = new JSONArray();
        for (JSONObject m : members) ids.put(m.getString("id"));
        JSONObject g = new JSONObject().put("groupId", nextId("g")).put("groupName", name)
                .put("groupType", members.length == 2 ? 1 : 2).put("status", 3).put("participantIds", ids)
                .put("messages", new JSONArray()).put("unread", new JSONObject()).put("updateTime", System.currentTimeMillis());
        groups.add(g);
        return g;
    }

    /** A group by id or name. */
    public JSONObject groupByRef(String ref) {
        JSONObject g = group(ref);
        for (JSONObject x : groups) if (g == null && x.optString("groupName").equals(ref)) g = x;
        return g;
    }

    public JSONObject group(String groupId) {
        for (JSONObject g : groups) if (g.optString("groupId").equals(groupId)) return g;
        return null;
    }

    /** Adds a text message; every other member gets it unread. */
    public synchronized JSONObject addMessage(JSONObject group, JSONObject from, String content, int msgType, String param) throws Exception {
        long now = System.currentTimeMillis();
        JSONObject m = new JSONObject().put("msgId", nextId("m")).put("fromUserId", from.getString("id"))
                .put("nickname", from.getString("name")).put("sendTime", Protocol.time(now)).put("content", content)
                .put("msgLen", content.length()).put("msgType", msgType).put("status", 1).put("param", param == null ? "" : param);
        group.getJSONArray("messages").put(m);
        JSONArray ids = group.getJSONArray("participantIds");
        JSONObject unread = group.getJSONObject("unread");
        for (int i = 0; i < ids.length(); i++) {
            String id = ids.getString(i);
            if (!id.equals(from.getString("id"))) unread.put(id, unread.optInt(id) + 1);
        }
        group.put("updateTime", now);
        return m;
    }
}
