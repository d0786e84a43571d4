/* Part of the stand-in server (see StubServer): external contacts (partners) and their tags, openaccess/extcontact (server.md section 3.2). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ExtContactApi {
    /** An external contact's id on the client: the other user's id with this ending. */
    static final String EXT = "_ext";

    private ExtContactApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // server extfriend {"owner","person" (user refs),"remark"}: the two are partners (each sees the other)
        store.seeders.put("extfriend", f -> befriend(store, store.userByRef(f.getString("owner")), store.userByRef(f.getString("person"))));
        s.route("/openaccess/extcontact/canadd", req -> {
            JSONObject me = Protocol.caller(store, req);
            String phone = req.param("account") == null ? "" : req.param("account").trim();
            if (me == null) return StubServer.fail(2, "Session expired");
            if (phone.isEmpty()) return StubServer.fail(1, "Enter a phone number");
            if (phone.equals(me.optString("phone"))) return StubServer.fail(1, "You cannot add yourself");
            JSONObject u = store.userByLogin(phone);
            if (u != null && u.getString("eid").equals(me.getString("eid"))) return StubServer.fail(1, "This is a colleague in your team");
            return StubServer.ok(new JSONObject());
        });
        s.route("/openaccess/extcontact/getyzjusersbyphones", req -> {
            JSONArray phones = new JSONArray(req.param("phones") == null ? "[]" : req.param("phones")), out = new JSONArray();
            for (int i = 0; i < phones.length(); i++) {
                out.put(new JSONObject().put("phone", phones.getString(i)).put("status", store.userByLogin(phones.getString(i)) != null));
            }
            return StubServer.ok(out);
        });
        // phones {phone: name}: a user the server knows becomes my partner at once; another number is kept as my "extContact"
        // {owner, phone, name, extId} (once a phone; a scanned card's form saves its contact so, ScanApi's remarkedit changes it)
        s.route("/openaccess/extcontact/sendinvite", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject phones = new JSONObject(req.param("phones") == null ? "{}" : req.param("phones"));
            JSONArray list = new JSONArray();
            for (String phone : phones.keySet()) {
                JSONObject u = store.userByLogin(phone);
                if (u == null) {
                    JSONObject c = store.find("extContact", "owner", me.getString("id"), "phone", phone);
                    if (c == null) {
                        c = store.add("extContact", new JSONObject().put("owner", me.getString("id")).put("phone", phone).put("name", phones.optString(phone)));
                        c.put("extId", c.getString("id"));
                    }
                    list.put(new JSONObject().put("success", true).put("account", phone).put("extId", c.getString("extId"))
                            .put("person", new JSONObject().put("name", c.getString("name")).put("defaultPhone", phone)));
                } else {
                    befriend(store, me, u);
                    list.put(new JSONObject().put("success", true).put("account", phone).put("extId", u.get("id") + EXT));
                }
            }
            s.push(new JSONObject().put("cmd", "addressbook").put("lastUpdateTime", Protocol.time(System.currentTimeMillis())), Collections.singletonList(me.getString("id")));
            return StubServer.ok(new JSONObject().put("list", list));
        });
        // People I may know: my partners' partners and my colleagues' partners outside my team, not mine yet and not
        // ignored by me (a page of 20)
        s.route("/openaccess/extcontact/getrecommendpartners", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            List<String> known = new ArrayList<>();
            for (JSONObject l : store.list("extfriend")) if (l.getString("owner").equals(me.getString("id"))) known.add(l.getString("person"));
            JSONArray list = new JSONArray();
            List<String> seen = new ArrayList<>();
            for (JSONObject l : store.list("extfriend")) {
                JSONObject owner = store.user(l.getString("owner")), u = store.user(l.getString("person"));
                boolean near = known.contains(owner.getString("id")) || owner.getString("eid").equals(me.getString("eid"));
                if (!near || u.getString("eid").equals(me.getString("eid")) || known.contains(u.getString("id")) || seen.contains(u.getString("id"))
                        || ignored(store, me, u)) continue;
                seen.add(u.getString("id"));
                JSONObject team = store.team(u.getString("eid"));
                list.put(new JSONObject().put("userId", u.get("id")).put("name", u.get("name")).put("phone", u.get("phone")).put("photoUrl", "")
                        .put("company_name", team == null ? "" : team.optString("name")).put("status", 0));
            }
            int page = Math.max(1, req.json == null ? 1 : req.json.optInt("pageNo", 1));
            JSONArray out = new JSONArray();
            for (int i = (page - 1) * 20; i < Math.min(list.length(), page * 20); i++) out.put(list.get(i));
            return StubServer.ok(new JSONObject().put("list", out));
        });
        // how many external contacts I have (the data is the number)
        s.route("/openaccess/extcontact/getPartnerNum", req -> {
            JSONObject me = Protocol.caller(store, req);
            return me == null ? StubServer.fail(2, "Session expired") : StubServer.ok(mine(store, me).size());
        });
        s.route("/openaccess/extcontact/ignorepartners", req -> {
            JSONObject me = Protocol.caller(store, req);
            JSONObject b = req.json == null ? new JSONObject() : req.json;
            JSONObject u = b.optString("userId").isEmpty() ? store.userByLogin(b.optString("phone")) : store.user(b.optString("userId"));
            if (me == null || u == null) return StubServer.fail(1, "No such person");
            if (!ignored(store, me, u)) store.add("ignoredPartner", new JSONObject().put("owner", me.get("id")).put("person", u.get("id")));
            return StubServer.ok(null);
        });
        // Not the envelope: my external contacts changed since updateTime, one person a line, then the time (as getChangedAddress)
        s.route("/openaccess/extcontact/getextpersonsbyupdatetime", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            StringBuilder out = new StringBuilder();
            for (JSONObject p : changed(store, me, Protocol.parseTime(req.param("updateTime")))) out.append(p).append('\n');
            return out.append(new JSONObject().put("updateTime", Protocol.time(System.currentTimeMillis()))).append('\n').toString();
        });
        s.route("/openaccess/extcontact/delextcontact", req -> {
            JSONObject link = link(store, req, "extcontactid");
            if (link == null) return StubServer.fail(1, "Not your external contact");
            store.list("extfriend").remove(link);
            return StubServer.ok(new JSONObject());
        });
        // my notes on the contact (customRemark: [{name, value, type}]) and its customer type
        s.route("/openaccess/extcontact/updateExtUser", req -> {
            JSONObject link = link(store, req, "contactExtId");
            if (link == null) return StubServer.fail(1, "Not your external contact");
            link.put("customRemark", req.json.optJSONArray("customRemark") == null ? new JSONArray() : req.json.getJSONArray("customRemark"))
                    .put("crmType", req.json.optString("crmType")).put("picId", req.json.optString("picId")).put("updateTime", System.currentTimeMillis());
            return StubServer.ok(null);
        });
        s.route("/openaccess/extcontact/settag", req -> {
            JSONObject link = link(store, req, "personId");
            if (link == null) return StubServer.fail(1, "Not your external contact");
            link.put("tags", req.json.optJSONArray("tags") == null ? new JSONArray(req.json.optString("tags", "[]")) : req.json.getJSONArray("tags"));
            return StubServer.ok(null);
        });
        tags(s);
        // the team has no CRM service: nobody is its user
        s.route("/openapi/third/v1/crmcommon/index/crmUser", req -> StubServer.ok(false));
        s.route("/openaccess/extcontact/getextpersonsbyextids", req -> {
            JSONObject me = Protocol.caller(store, req);
            JSONArray out = new JSONArray();
            for (String id : (req.param("extids") == null ? "" : req.param("extids").replaceAll("[\\[\\]\"]", "")).split(",")) {
                JSONObject u = store.user(id.trim().replace(EXT, ""));
                if (u != null) out.put(extPerson(store, u, me == null ? null : mine(store, me, u)));
            }
            return StubServer.ok(out);
        });
    }

    /** My tags for external contacts (exttag records {owner, tagName}); a contact's tags are on my link to them. */
    private static void tags(final StubServer s) {
        final Store store = s.store;
        // server exttag {"owner" (a user ref),"tagName"}
        store.seeders.put("exttag", f -> newTag(store, store.userByRef(f.getString("owner")), f.getString("tagName")));
        s.route("/openaccess/extcontact/getexttags", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONArray out = new JSONArray();
            for (JSONObject t : store.list("exttag")) {
                if (!t.getString("owner").equals(me.getString("id"))) continue;
                JSONArray users = new JSONArray();
                for (JSONObject l : store.list("extfriend")) {
                    if (l.getString("owner").equals(me.getString("id")) && MessageApi.has(l.getJSONArray("tags"), t.getString("tagName"))) {
                        users.put(l.getString("person") + EXT);
                    }
                }
                out.put(new JSONObject().put("tagName", t.get("tagName")).put("extUsers", users));
            }
            return StubServer.ok(out);
        });
        s.route("/openaccess/extcontact/getextdefaulttags", req -> StubServer.ok(new JSONArray().put("Customer").put("Supplier").put("Partner")));
        s.route("/openaccess/extcontact/addexttag", req -> {
            JSONObject me = Protocol.caller(store, req);
            String name = req.param("tagName") == null ? "" : req.param("tagName").trim();
            if (me == null) return StubServer.fail(2, "Session expired");
            if (name.isEmpty()) return StubServer.fail(1, "Enter a tag name");
            if (tag(store, me, name) != null) return StubServer.fail(1, "This tag already exists");
            newTag(store, me, name);
            return StubServer.ok(null);
        });
        s.route("/openaccess/extcontact/renameexttag", req -> {
            JSONObject me = Protocol.caller(store, req);
            JSONObject t = me == null ? null : tag(store, me, req.param("fromTagName"));
            String to = req.param("toTagName") == null ? "" : req.param("toTagName").trim();
            if (t == null) return StubServer.fail(1, "No such tag");
            if (to.isEmpty()) return StubServer.fail(1, "Enter a tag name");
            if (tag(store, me, to) != null) return StubServer.fail(1, "This tag already exists");
            for (JSONObject l : mine(store, me)) retag(l, t.getString("tagName"), to);
            t.put("tagName", to);
            return StubServer.ok(null);
        });
        s.route("/openaccess/extcontact/deleteexttag", req -> {
            JSONObject me = Protocol.caller(store, req);
            JSONObject t = me == null ? null : tag(store, me, req.param("tagName"));
            if (t == null) return StubServer.fail(1, "No such tag");
            for (JSONObject l : mine(store, me)) retag(l, t.getString("tagName"), null);
            store.list("exttag").remove(t);
            return StubServer.ok(null);
        });
        s.route("/openaccess/extcontact/editexttaguser", req -> {
            JSONObject me = Protocol.caller(store, req);
            JSONObject t = me == null ? null : tag(store, me, req.param("tagName"));
            if (t == null) return StubServer.fail(1, "No such tag");
            String name = t.getString("tagName");
            JSONArray add = req.json.optJSONArray("addPersonIds"), del = req.json.optJSONArray("delPersonIds");
            for (int i = 0; add != null && i < add.length(); i++) {
                JSONObject u = store.user(add.getString(i).replace(EXT, ""));
                JSONObject l = u == null ? null : mine(store, me, u);
                if (l != null && !MessageApi.has(l.getJSONArray("tags"), name)) l.getJSONArray("tags").put(name);
            }
            for (int i = 0; del != null && i < del.length(); i++) {
                JSONObject u = store.user(del.getString(i).replace(EXT, ""));
                JSONObject l = u == null ? null : mine(store, me, u);
                if (l != null) retag(l, name, null);
            }
            return StubServer.ok(null);
        });
    }

    private static JSONObject newTag(Store store, JSONObject owner, String name) throws Exception {
        JSONObject t = new JSONObject().put("id", store.nextId("exttag")).put("owner", owner.get("id")).put("tagName", name);
        store.list("exttag").add(t);
        return t;
    }

    static JSONObject tag(Store store, JSONObject me, String name) {
        return store.find("exttag", "owner", me.optString("id"), "tagName", name);
    }

    static List<JSONObject> mine(Store store, JSONObject me) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : store.list("extfriend")) if (l.optString("owner").equals(me.optString("id"))) out.add(l);
        return out;
    }

    /** Renames a tag on a contact, or takes it off (to null). */
    static void retag(JSONObject link, String from, String to) throws Exception {
        JSONArray kept = new JSONArray();
        JSONArray tags = link.getJSONArray("tags");
        for (int i = 0; i < tags.length(); i++) {
            if (!tags.getString(i).equals(from)) kept.put(tags.getString(i));
            else if (to != null) kept.put(to);
        }
        link.put("tags", kept);
    }

    /** The caller's link to the external contact that the parameter names, or null. */
    static JSONObject link(Store store, Req req, String param) {
        JSONObject me = Protocol.caller(store, req);
        String id = req.param(param);
        JSONObject u = me == null || id == null ? null : store.user(id.replace(EXT, ""));
        return u == null ? null : mine(store, me, u);
    }

    static JSONObject mine(Store store, JSONObject me, JSONObject u) {
        return store.find("extfriend", "owner", me.optString("id"), "person", u.optString("id"));
    }

    static boolean ignored(Store store, JSONObject me, JSONObject u) {
        return store.find("ignoredPartner", "owner", me.optString("id"), "person", u.optString("id")) != null;
    }

    /** Both users see each other as external contacts (once). */
    static JSONObject befriend(Store store, JSONObject a, JSONObject b) throws Exception {
        JSONObject mine = mine(store, a, b);
        if (mine == null) mine = link(store, a, b);
        if (mine(store, b, a) == null) link(store, b, a);
        return mine;
    }

    private static JSONObject link(Store store, JSONObject owner, JSONObject person) throws Exception {
        JSONObject l = new JSONObject().put("id", store.nextId("extfriend")).put("owner", owner.get("id")).put("person", person.get("id"))
                .put("remark", "").put("tags", new JSONArray()).put("updateTime", System.currentTimeMillis());
        store.list("extfriend").add(l);
        return l;
    }

    /** The user's external contacts changed since a time, as person lines of the contact sync (extStatus 1). */
    static List<JSONObject> changed(Store store, JSONObject me, long since) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : store.list("extfriend")) {
            if (!l.getString("owner").equals(me.getString("id")) || l.getLong("updateTime") < since) continue;
            out.add(extPerson(store, store.user(l.getString("person")), l));
        }
        return out;
    }

    /** An external contact as the client's parsers read it: the user under the ext id, their team as the company, my remark. */
    static JSONObject extPerson(Store store, JSONObject u, JSONObject link) throws Exception {
        JSONObject team = store.team(u.getString("eid"));
        JSONObject p = ContactsApi.person(u).put("id", u.get("id") + EXT).put("extStatus", link == null ? 0 : 1)
                .put("company", new JSONObject().put("name", team == null ? "" : team.optString("name"))).put("phone", u.get("phone"));
        if (link != null) {
            p.put("remark", new JSONObject().put("name", link.optString("name")).put("companyName", link.optString("companyName"))
                    .put("jobTitle", link.optString("jobTitle")).put("remark", link.optString("remark")));
            p.put("tags", link.optJSONArray("tags")).put("customRemark", link.optJSONArray("customRemark")).put("crmType", link.optString("crmType"))
                    .put("picId", link.optString("picId"));
        }
        return p;
    }
}
