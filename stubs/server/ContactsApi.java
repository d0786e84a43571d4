/* Part of the stand-in server (see StubServer): contacts and organisation calls (server.md section 3.2). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ContactsApi {
    private ContactsApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // An invitation to my team: with invite_phone the person is invited (TeamApi's "invite" {eid, phone}: they join
        // at once when they ask to); a colleague's phone refused (5017). The link: a page of the team's invitation.
        s.route("/snsapi/invite/getShortLink.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject team = store.team(me.getString("eid"));
            String phone = req.param("invite_phone") == null ? "" : req.param("invite_phone").trim();
            JSONObject u = phone.isEmpty() ? null : store.userByLogin(phone);
            if (u != null && TeamApi.member(store, u, team.getString("eid")) != null) return StubServer.fail(5017, "This person is in your team already");
            boolean invited = phone.isEmpty();
            for (JSONObject i : store.list("invite")) invited |= i.optString("eid").equals(team.getString("eid")) && i.optString("phone").equals(phone);
            if (!invited) {
                store.list("invite").add(new JSONObject().put("eid", team.get("eid")).put("phone", phone).put("name", String.valueOf(req.param("invite_name")))
                        .put("from", me.get("id")));
            }
            return StubServer.ok(new JSONObject().put("url", s.url() + "/invite/t/" + team.get("eid")).put("isExistAcc", u != null)
                    .put("title", me.getString("name") + " invites you to " + team.getString("name")).put("description", team.getString("name"))
                    .put("timeline", Protocol.time(System.currentTimeMillis() + 7 * 86400000L)));
        });
        // The caller's phone book ([{name, phones[]}] as JSON, AES/ECB with the contact key the app makes from its user id, wbUserId):
        // those of it in my team come back JOINED, those invited to it APPLYED
        s.route("/openaccess/newrest/getlocalreccontact", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            String key = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5")
                    .digest((me.optString("wbUserId", me.optString("openId")) + "@vendor").getBytes("UTF-8")))).substring(7, 23);
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/ECB/NoPadding");
            c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            JSONArray book = new JSONArray(new String(c.doFinal(java.util.Base64.getDecoder().decode(String.valueOf(req.param("contacts")))), "UTF-8")
                    .replace("\0", "")), out = new JSONArray();
            for (int i = 0; i < book.length(); i++) {
                JSONArray phones = book.getJSONObject(i).optJSONArray("phones");
                for (int j = 0; phones != null && j < phones.length(); j++) {
                    String phone = phones.getString(j);
                    JSONObject u = store.userByLogin(phone);
                    boolean invited = false;
                    for (JSONObject inv : store.list("invite")) invited |= inv.optString("eid").equals(me.getString("eid")) && inv.optString("phone").equals(phone);
                    String status = u != null && TeamApi.member(store, u, me.getString("eid")) != null ? "JOINED" : invited ? "APPLYED" : null;
                    if (status != null) out.put(new JSONObject().put("userid", u == null ? phone : u.get("id")).put("phone", phone)
                            .put("name", u == null ? book.getJSONObject(i).optString("name") : u.get("name")).put("unstatus", status));
                }
            }
            return StubServer.ok(out);
        });
        // server dept {"name","parent" (a department's name; the team's root when left out),"team","members":[user refs],"leaders":[user refs]}
        store.seeders.put("dept", f -> {
            JSONObject parent = f.has("parent") ? store.find("dept", "name", f.getString("parent")) : null;
            JSONObject team = parent != null ? store.team(parent.getString("eid"))
                    : f.has("team") ? store.teamByName(f.getString("team")) : store.teams.get(0);
            JSONObject d = addDept(store, team, parent == null ? team.getString("orgId") : parent.getString("id"), f.getString("name"));
            JSONArray members = f.optJSONArray("members");
            for (int i = 0; members != null && i < members.length(); i++) moveTo(store.userByRef(members.getString(i)), d);
            JSONArray leaders = f.optJSONArray("leaders");
            for (int i = 0; leaders != null && i < leaders.length(); i++) {
                JSONObject u = store.userByRef(leaders.getString(i));
                if (!u.getString("orgId").equals(d.getString("id"))) moveTo(u, d);
                d.getJSONArray("leaders").put(u.getString("id"));
            }
            return d;
        });
        // Not the envelope: one person a line (my external contacts too, extStatus 1), then a line with the update time
        // and count. People who left the team come with status 0, so the app drops them.
        s.route("/openaccess/contacts/getChangedAddress", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            long since = Protocol.parseTime(req.param("updateTime"));
            StringBuilder out = new StringBuilder();
            int count = 0;
            for (JSONObject u : store.users) {
                boolean member = u.getString("eid").equals(me.getString("eid"));
                if (!member && !me.getString("eid").equals(u.optString("leftEid")) || u.getLong("updateTime") < since) continue;
                JSONObject p = person(u);
                if (!member) p.put("status", 0);
                out.append(p).append('\n');
                count++;
            }
            for (JSONObject p : ExtContactApi.changed(store, me, since)) { // ids that the app tells from colleagues (EXT_)
                out.append(p.put("id", "EXT_" + p.getString("id"))).append('\n');
                count++;
            }
            out.append(new JSONObject().put("updateTime", Protocol.time(System.currentTimeMillis())).put("count", count)).append('\n');
            return out.toString();
        });
        StubServer.Handler org = req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject team = store.team(me.getString("eid"));
            String root = team.getString("orgId");
            String id = req.param("orgId") == null || req.param("orgId").isEmpty() ? root : req.param("orgId");
            JSONObject d = id.equals(root) ? null : dept(store, id);
            if (d == null && !id.equals(root)) return StubServer.fail(1, "The department does not exist");
            JSONArray children = new JSONArray();
            for (JSONObject c : children(store, id)) {
                if (hiddenFrom(store, c, me)) continue;
                children.put(new JSONObject().put("id", c.get("id")).put("name", c.get("name")).put("personCount", count(store, c)));
            }
            JSONArray persons = new JSONArray();
            JSONArray unallot = new JSONArray();
            if (d != null) {
                JSONArray leaders = d.getJSONArray("leaders");
                for (int i = 0; i < leaders.length(); i++) persons.put(orgPerson(store.user(leaders.getString(i)), d, 1));
                for (JSONObject u : store.members(me.getString("eid"))) {
                    if (!MessageApi.has(leaders, u.getString("id")) && (u.getString("orgId").equals(id) || partTime(u, id) != null)) {
                        persons.put(orgPerson(u, d, 0));
                    }
                }
            } else {
                for (JSONObject u : store.members(me.getString("eid"))) if (u.getString("orgId").equals(root)) unallot.put(orgPerson(u, null, 0));
            }
            List<JSONObject> path = new ArrayList<>();
            for (JSONObject p = d == null ? null : dept(store, d.getString("parentId")); p != null; p = dept(store, p.getString("parentId"))) {
                path.add(0, new JSONObject().put("id", p.get("id")).put("name", p.get("name")));
            }
            if (d != null) path.add(0, new JSONObject().put("id", root).put("name", team.get("name")));
            return StubServer.ok(new JSONObject().put("id", id).put("name", d == null ? team.get("name") : d.get("name"))
                    .put("parentId", d == null ? "" : d.get("parentId"))
                    .put("personCount", d == null ? store.members(me.getString("eid")).size() : count(store, d))
                    .put("unallotPersonCount", unallot.length()).put("unallotPersonCountVirtual", unallot.length())
                    .put("children", children).put("person", persons).put("unallotPersons", unallot).put("parentOrgList", new JSONArray(path)));
        };
        // Whether my team has role tags (roleTag records {eid, name}); the member picker asks.
        s.route("/openaccess/newrest/isCompanyHasRoleTag", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            return StubServer.ok(new JSONObject().put("hasRoleTag", store.find("roleTag", "eid", me.getString("eid")) != null));
        });
        s.route("/openaccess/contacts/getOrgAndPersons", org);
        s.route("/openaccess/contacts/getClientOrgCasvirPersons", org);
        s.route("/openaccess/contacts/getPersonInfoById", req -> {
            JSONArray list = new JSONArray();
            String ids = req.param("ids") == null ? "" : req.param("ids").replaceAll("[\\[\\]\"]", "");
            for (String id : ids.split(",")) {
                JSONObject u = store.user(id.trim());
                if (u != null) list.put(personInfo(store, u));
            }
            return StubServer.ok(list);
        });
        friendships(s);
        orgEdits(s);
        deptGroups(s);
        colleagueEdits(s);
        myProfile(s);
        // server medal {"user" (a user ref),"name","picUrl"}
        store.seeders.put("medal", f -> {
            JSONObject m = new JSONObject().put("id", store.nextId("medal")).put("userId", store.userByRef(f.getString("user")).get("id"))
                    .put("name", f.getString("name")).put("picUrl", f.optString("picUrl"));
            store.list("medal").add(m);
            return m;
        });
        s.route("/openaccess/newrest/getMedals", req -> {
            JSONObject u = store.user(String.valueOf(req.param("userId")));
            if (u == null) return StubServer.fail(1, "No such person");
            JSONArray list = new JSONArray();
            for (JSONObject m : store.list("medal")) if (m.getString("userId").equals(u.getString("id"))) list.put(m);
            return StubServer.ok(list);
        });
    }

    /** The caller when an administrator of the team, or null. */
    static JSONObject admin(Store store, Req req) {
        JSONObject me = Protocol.caller(store, req);
        return me != null && me.optInt("isAdmin") == 1 ? me : null;
    }

    /** A department of the caller's team, by id; the team's root for a blank id or the root's own id. */
    static JSONObject deptOrRoot(Store store, JSONObject me, String id) throws Exception {
        JSONObject team = store.team(me.getString("eid"));
        if (id == null || id.isEmpty() || id.equals(team.getString("orgId"))) {
            return new JSONObject().put("id", team.get("orgId")).put("eid", team.get("eid")).put("name", team.get("name")).put("root", true);
        }
        JSONObject d = dept(store, id);
        return d != null && d.getString("eid").equals(me.getString("eid")) ? d : null;
    }

    /** The users named by comma-separated ids (person ids or wbUserIds). */
    static JSONArray personIds(Store store, String ids) throws Exception {
        JSONArray out = new JSONArray();
        for (String id : (ids == null ? "" : ids).split(",")) {
            JSONObject u = store.user(id.trim());
            if (u != null) out.put(u.getString("id"));
        }
        return out;
    }

    /** The administrator's changes to departments: add, rename with heads, delete, order, add people, secrecy. */
    static void orgEdits(final StubServer s) {
        final Store store = s.store;
        // a sub-department with its heads (adminUserId: wbUserIds)
        s.route("/openaccess/newrest/setChildOrgAdmins", req -> {
            JSONObject me = admin(store, req);
            if (me == null) return StubServer.fail(1, "Only administrators can change the organization");
            JSONObject parent = deptOrRoot(store, me, req.param("parentId"));
            String name = req.param("orgName") == null ? "" : req.param("orgName").trim();
            if (parent == null) return StubServer.fail(1, "The department does not exist");
            if (name.isEmpty()) return StubServer.fail(1, "Enter the department's name");
            for (JSONObject c : children(store, parent.getString("id"))) {
                if (c.getString("name").equals(name)) return StubServer.fail(1, "A department of that name exists");
            }
            JSONObject d = addDept(store, store.team(me.getString("eid")), parent.getString("id"), name);
            d.put("leaders", personIds(store, req.param("adminUserId")));
            return StubServer.ok(new JSONObject().put("orgId", d.get("id")));
        });
        // rename a department and set its heads
        s.route("/openaccess/newrest/setOrgAdmins", req -> {
            JSONObject me = admin(store, req);
            if (me == null) return StubServer.fail(1, "Only administrators can change the organization");
            JSONObject d = deptOrRoot(store, me, req.param("orgId"));
            String name = req.param("orgName") == null ? "" : req.param("orgName").trim();
            if (d == null) return StubServer.fail(1, "The department does not exist");
            if (name.isEmpty()) return StubServer.fail(1, "Enter the department's name");
            JSONArray leaders = personIds(store, req.param("adminUserId"));
            if (d.optBoolean("root")) {
                JSONObject team = store.team(me.getString("eid"));
                team.put("name", name).put("leaders", leaders);
                return StubServer.ok(null);
            }
            d.put("name", name).put("leaders", leaders);
            for (JSONObject u : store.members(me.getString("eid"))) if (u.getString("orgId").equals(d.getString("id"))) moveTo(u, d);
            return StubServer.ok(null);
        });
        // only an empty department can go
        s.route("/openaccess/user/deleteOrg", req -> {
            JSONObject me = admin(store, req);
            if (me == null) return StubServer.fail(1, "Only administrators can change the organization");
            JSONObject d = dept(store, req.param("orgId"));
            if (d == null || !d.getString("eid").equals(me.getString("eid"))) return StubServer.fail(1, "The department does not exist");
            if (count(store, d) > 0 || !children(store, d.getString("id")).isEmpty()) return StubServer.fail(1, "Only empty departments can be deleted");
            store.list("dept").remove(d);
            return StubServer.ok(null);
        });
        // the sub-departments of a department in the order given
        s.route("/openaccess/orderOrg", req -> {
            JSONObject me = admin(store, req);
            if (me == null) return StubServer.fail(1, "Only administrators can change the organization");
            JSONArray ids = req.json == null ? null : req.json.optJSONArray("orgIds");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject d = dept(store, ids.getString(i));
                if (d != null && d.getString("parentId").equals(req.param("parentOrgId"))) d.put("order", i);
            }
            return StubServer.ok(null);
        });
        // people into a department (personList: their ids)
        s.route("/openaccess/newrest/addPerson", req -> {
            JSONObject me = admin(store, req);
            if (me == null) return StubServer.fail(1, "Only administrators can change the organization");
            JSONObject d = dept(store, req.param("orgId"));
            if (d == null) return StubServer.fail(1, "The department does not exist");
            JSONArray ids = personIds(store, String.valueOf(req.param("personList")).replaceAll("[\\[\\]\"]", ""));
            for (int i = 0; i < ids.length(); i++) moveTo(store.user(ids.getString(i)), d);
            return StubServer.ok(null);
        });
        // secret departments: a paid feature; a team gets it only when its record says so ("secretDept": true). The
        // department's save (name, heads, secrecy) goes through saveSecretInfo.
        s.route("/openaccess/newrest/getSecretInfo", req -> {
            JSONObject me = admin(store, req);
            if (me == null) return StubServer.fail(1, "Only administrators can change the organization");
            JSONObject d = dept(store, req.param("orgId"));
            boolean paid = store.team(me.getString("eid")).optBoolean("secretDept");
            JSONObject secret = d == null ? null : d.optJSONObject("secret");
            JSONObject out = new JSONObject().put("isSecret", paid ? "1" : "0").put("isFeeStart", !paid)
                    .put("msgNew", paid ? "" : "Secret departments come with the paid edition")
                    .put("hidetype", secret == null ? "0" : secret.optString("hidetype")).put("visitype", secret == null ? "0" : secret.optString("visitype"))
                    .put("hidePerson", people(store, secret == null ? null : secret.optJSONArray("hidePerson")))
                    .put("visiPerson", people(store, secret == null ? null : secret.optJSONArray("visiPerson")));
            return StubServer.ok(out);
        });
        s.route("/openaccess/newrest/saveSecretInfo", req -> {
            JSONObject me = admin(store, req);
            if (me == null) return StubServer.fail(1, "Only administrators can change the organization");
            JSONObject d = dept(store, req.param("orgId"));
            if (d == null) return StubServer.fail(1, "The department does not exist");
            boolean secret = "1".equals(req.param("hidetype")) || "1".equals(req.param("visitype"));
            if (secret && !store.team(me.getString("eid")).optBoolean("secretDept")) return StubServer.fail(1, "Secret departments come with the paid edition");
            d.put("secret", new JSONObject().put("hidetype", req.param("hidetype")).put("visitype", req.param("visitype"))
                    .put("hidePerson", personIds(store, req.param("hidePerson"))).put("visiPerson", personIds(store, req.param("visiPerson"))));
            String name = req.param("orgName") == null ? "" : req.param("orgName").trim();
            if (name.isEmpty()) return StubServer.fail(1, "Enter the department's name");
            d.put("name", name).put("leaders", personIds(store, req.param("adminUserId")));
            for (JSONObject u : store.members(me.getString("eid"))) if (u.getString("orgId").equals(d.getString("id"))) moveTo(u, d);
            return StubServer.ok(null);
        });
    }

    /** A hidden department is seen only by administrators, its own people and those it is shown to. */
    static boolean hiddenFrom(Store store, JSONObject d, JSONObject me) throws Exception {
        JSONObject secret = d.optJSONObject("secret");
        if (secret == null || !"1".equals(secret.optString("hidetype")) || me.optInt("isAdmin") == 1) return false;
        for (JSONObject x = dept(store, me.getString("orgId")); x != null; x = dept(store, x.getString("parentId"))) {
            if (x == d) return false;
        }
        return !MessageApi.has(secret.getJSONArray("hidePerson"), me.getString("id"));
    }

    /** The people of a department and its sub-departments, its heads too. */
    static List<JSONObject> everyone(Store store, JSONObject d) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray heads = d.getJSONArray("leaders");
        for (int i = 0; i < heads.length(); i++) if (store.user(heads.getString(i)) != null) list.add(store.user(heads.getString(i)));
        for (JSONObject u : store.members(d.getString("eid"))) if (u.getString("orgId").equals(d.getString("id")) && !list.contains(u)) list.add(u);
        for (JSONObject c : children(store, d.getString("id"))) for (JSONObject u : everyone(store, c)) if (!list.contains(u)) list.add(u);
        return list;
    }

    /** A department's group chat: its people (all of the subtree) in one group, which its managers run. */
    static void deptGroups(final StubServer s) {
        final Store store = s.store;
        // the departments I may make groups for (all for an administrator, those I head otherwise), with their groups
        s.route("/openapi/client/v1/msgassist/dept/listDepts.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONArray list = new JSONArray();
            for (JSONObject d : store.list("dept")) {
                if (!d.getString("eid").equals(me.getString("eid"))) continue;
                if (me.optInt("isAdmin") != 1 && !MessageApi.has(d.getJSONArray("leaders"), me.getString("id"))) continue;
                list.put(new JSONObject().put("orgId", d.get("id")).put("orgName", d.get("name")).put("groupId", d.optString("groupId"))
                        .put("groupManagers", d.optJSONArray("groupManagers") == null ? new JSONArray() : d.getJSONArray("groupManagers"))
                        .put("orgManagers", d.getJSONArray("leaders")));
            }
            return StubServer.ok(list);
        });
        s.route("/openapi/client/v1/msgassist/dept/getGroupId.json", req -> {
            JSONObject d = dept(store, req.param("orgId"));
            if (d == null) return StubServer.fail(1, "The department does not exist");
            return StubServer.ok(new JSONObject().put("groupId", d.optString("groupId"))
                    .put("adminIds", d.optJSONArray("groupManagers") == null ? new JSONArray() : d.getJSONArray("groupManagers")));
        });
        s.route("/openapi/client/v1/msgassist/dept/createGroup.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            JSONObject d = dept(store, req.param("orgId"));
            if (me == null) return StubServer.fail(2, "Session expired");
            if (d == null) return StubServer.fail(1, "The department does not exist");
            if (me.optInt("isAdmin") != 1 && !MessageApi.has(d.getJSONArray("leaders"), me.getString("id"))) return StubServer.fail(1, "Only the department's managers can make its group");
            if (!d.optString("groupId").isEmpty()) return StubServer.fail(1, "The department has a group already");
            List<JSONObject> people = everyone(store, d);
            if (people.size() < 3) return StubServer.fail(1, "A department group needs at least three people");
            JSONObject g = store.addGroup(d.getString("name"), people.toArray(new JSONObject[0]));
            g.put("groupType", 2);
            JSONArray managers = req.json == null ? null : req.json.optJSONArray("adminPersonIds");
            d.put("groupId", g.get("groupId")).put("groupManagers", managers == null || managers.length() == 0 ? d.getJSONArray("leaders") : managers);
            s.pushMessage(g, store.addMessage(g, me, me.getString("name") + " created the group of " + d.getString("name"), 2, null));
            return StubServer.ok(new JSONObject().put("groupId", g.get("groupId")));
        });
        // add or remove group managers (operator "add" or "del")
        s.route("/openapi/client/v1/msgassist/dept/doAdmin", req -> {
            JSONObject d = dept(store, req.param("orgId"));
            if (d == null || d.optString("groupId").isEmpty()) return StubServer.fail(1, "The department has no group");
            JSONArray ids = req.json == null ? null : req.json.optJSONArray("adminPersonIds");
            JSONArray managers = d.optJSONArray("groupManagers") == null ? new JSONArray() : d.getJSONArray("groupManagers");
            JSONArray out = new JSONArray();
            boolean add = !"del".equals(req.param("operator")) && !"delete".equals(req.param("operator"));
            for (int i = 0; i < managers.length(); i++) if (add || !MessageApi.has(ids, managers.getString(i))) out.put(managers.getString(i));
            for (int i = 0; add && ids != null && i < ids.length(); i++) if (!MessageApi.has(out, ids.getString(i))) out.put(ids.getString(i));
            d.put("groupManagers", out);
            return StubServer.ok(new JSONObject().put("groupId", d.get("groupId")).put("adminIds", out));
        });
        s.route("/openapi/client/v1/msgassist/dept/deleteGroup.json", req -> {
            JSONObject d = dept(store, req.param("orgId"));
            if (d == null || d.optString("groupId").isEmpty()) return StubServer.fail(1, "The department has no group");
            store.groups.remove(store.group(d.getString("groupId")));
            d.remove("groupId");
            return StubServer.ok(null);
        });
        // the department's people, as PersonDetail reads them
        s.route("/openaccess/newrest/getPersonsByOrgId", req -> {
            JSONObject d = dept(store, req.param("orgId"));
            if (d == null) return StubServer.fail(1, "The department does not exist");
            JSONArray persons = new JSONArray();
            for (JSONObject u : everyone(store, d)) persons.put(person(u));
            return StubServer.ok(new JSONObject().put("total", persons.length()).put("persons", persons));
        });
    }

    /** A member of the administrator's team, by person id; null when the caller is no administrator or the person no member. */
    static JSONObject managed(Store store, Req req) throws Exception {
        JSONObject me = admin(store, req);
        JSONObject u = me == null ? null : store.user(String.valueOf(req.param("personId")));
        return u != null && u.getString("eid").equals(me.getString("eid")) ? u : null;
    }

    /** The administrator's changes to a colleague: name, gender, department, job, part-time posts, phone shown or hidden, removal. */
    static void colleagueEdits(final StubServer s) {
        final Store store = s.store;
        final String refused = "Only administrators can change a colleague";
        s.route("/openaccess/user/changeNameByManage", req -> {
            JSONObject u = managed(store, req);
            String name = req.param("name") == null ? "" : req.param("name").trim();
            if (u == null) return StubServer.fail(1, refused);
            if (name.isEmpty()) return StubServer.fail(1, "Enter a name");
            u.put("name", name).put("updateTime", System.currentTimeMillis());
            return StubServer.ok(null);
        });
        s.route("/openaccess/newrest/setGenderByManage", req -> {
            JSONObject u = managed(store, req);
            if (u == null) return StubServer.fail(1, refused);
            u.put("gender", Integer.parseInt(req.param("gender"))).put("updateTime", System.currentTimeMillis());
            return StubServer.ok(null);
        });
        // moved at once (process 0; 1 would mean a move waiting for approval)
        s.route("/openaccess/user/moveOrgByManage", req -> {
            JSONObject u = managed(store, req);
            if (u == null) return StubServer.fail(1, refused);
            JSONObject d = deptOrRoot(store, u, req.param("orgId"));
            if (d == null) return StubServer.fail(1, "The department does not exist");
            moveTo(u, d);
            return StubServer.ok(new JSONObject().put("process", 0));
        });
        // the job titles in use in my team, to pick from
        s.route("/openaccess/user/getJobTitle", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONArray titles = new JSONArray();
            for (JSONObject u : store.members(me.getString("eid"))) {
                String t = u.optString("jobTitle");
                if (!t.isEmpty() && !MessageApi.has(titles, t)) titles.put(t);
            }
            return StubServer.ok(titles);
        });
        s.route("/openaccess/newrest/getMoveStatus", req -> StubServer.ok(new JSONObject().put("status", 0)));
        s.route("/openaccess/user/setJobTitleByManage", req -> {
            JSONObject u = managed(store, req);
            if (u == null) return StubServer.fail(1, refused);
            u.put("jobTitle", req.param("jobTitle") == null ? "" : req.param("jobTitle").trim()).put("updateTime", System.currentTimeMillis());
            return StubServer.ok(null);
        });
        s.route("/openaccess/user/hidePhoneByManage", req -> {
            JSONObject u = managed(store, req);
            if (u == null) return StubServer.fail(1, refused);
            u.put("hidePhone", "true".equals(req.param("flag")) || "1".equals(req.param("flag")) ? 1 : 0).put("updateTime", System.currentTimeMillis());
            return StubServer.ok(null);
        });
        // a part-time post: a department and the job there (one post a department)
        s.route("/openaccess/newrest/setParttimeJob", req -> {
            JSONObject u = managed(store, req);
            if (u == null) return StubServer.fail(1, refused);
            JSONObject d = dept(store, req.param("orgId"));
            if (d == null) return StubServer.fail(1, "Choose a department");
            if (d.getString("id").equals(u.getString("orgId"))) return StubServer.fail(1, "That is the colleague's own department");
            JSONArray posts = u.optJSONArray("partTimeJobs") == null ? new JSONArray() : u.getJSONArray("partTimeJobs");
            JSONObject post = partTime(u, d.getString("id"));
            if (post == null) posts.put(post = new JSONObject().put("orgId", d.get("id")));
            post.put("jobTitle", req.param("jobTitle") == null ? "" : req.param("jobTitle"));
            u.put("partTimeJobs", posts).put("updateTime", System.currentTimeMillis());
            return StubServer.ok(null);
        });
        // the person leaves the team; the contacts download then sends them with status 0
        s.route("/openaccess/user/deletePersonByManage", req -> {
            JSONObject u = managed(store, req);
            if (u == null) return StubServer.fail(1, refused);
            if (u.optInt("isAdmin") == 1) return StubServer.fail(1, "An administrator cannot be removed");
            u.put("leftEid", u.get("eid")).put("eid", "").put("updateTime", System.currentTimeMillis());
            return StubServer.ok(null);
        });
        // what a colleague who is no administrator may change of others: nothing here
        s.route("/openaccess/newrest/getAllowPropertiesByEid", req -> StubServer.ok(new JSONObject()));
    }

    /** Sets one field of the signed-in user from a request parameter (refusing a blank one when required). */
    static Object setMine(Store store, Req req, String param, String field, boolean required) throws Exception {
        JSONObject me = Protocol.caller(store, req);
        if (me == null) return StubServer.fail(2, "Session expired");
        String value = req.param(param) == null ? "" : req.param(param).trim();
        if (required && value.isEmpty()) return StubServer.fail(1, "Enter a value");
        me.put(field, value).put("updateTime", System.currentTimeMillis());
        return StubServer.ok(null);
    }

    /** The signed-in user's own profile: photo, name, gender, birthday, department, job, contacts, work status. */
    static void myProfile(final StubServer s) {
        final Store store = s.store;
        // the photo file: kept as a file the file server hands out; data{photoURL}
        s.route("/openaccess/user/changePhotoZlz", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            byte[] photo = req.files.get("photoFile");
            if (photo == null || photo.length == 0) return StubServer.fail(1, "Choose a photo");
            JSONObject f = MessageApi.saveFile(store, me, "photo.jpg", photo);
            String url = s.url() + "/microblog/filesvr/" + f.get("id");
            me.put("photoUrl", url).put("updateTime", System.currentTimeMillis());
            return StubServer.ok(new JSONObject().put("photoURL", url));
        });
        s.route("/openaccess/user/changeUserName", req -> setMine(store, req, "userName", "userName", true));
        s.route("/openaccess/newrest/changeUserTeamName", req -> setMine(store, req, "name", "name", true));
        s.route("/openaccess/newrest/changeBirthday", req -> setMine(store, req, "birthday", "birthday", false));
        s.route("/openaccess/newrest/changeHireDate", req -> setMine(store, req, "hireDate", "hireDate", false));
        s.route("/openaccess/newrest/changeIdentityId", req -> setMine(store, req, "identityId", "identityId", false));
        s.route("/openaccess/user/setJobTitle", req -> setMine(store, req, "jobTitle", "jobTitle", false));
        s.route("/openaccess/openstatus/status/update", req -> setMine(store, req, "status", "workStatus", false));
        s.route("/openaccess/newrest/setGender", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            me.put("gender", Integer.parseInt(req.param("gender"))).put("updateTime", System.currentTimeMillis());
            return StubServer.ok(null);
        });
        // the work statuses to choose from: the team's ("workStatuses") or the usual ones
        s.route("/openaccess/openstatus/status/getlist", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONArray list = store.team(me.getString("eid")).optJSONArray("workStatuses");
            return StubServer.ok(list != null ? list : new JSONArray().put("In a meeting").put("On a business trip").put("On leave").put("Working from home"));
        });
        // a short link for a long one (name cards and invitations put it in their QR codes); the short link answers the long one
        s.route("/openaccess/newrest/generateShortLink", req -> {
            String url = req.param("url");
            if (url == null || url.trim().isEmpty()) return StubServer.fail(1, "No link to shorten");
            JSONObject link = store.find("shortlink", "url", url);
            if (link == null) link = store.add("shortlink", new JSONObject().put("url", url));
            return StubServer.ok(s.url() + "/s/" + link.get("id"));
        });
        s.route("/s/*", req -> {
            JSONObject link = store.find("shortlink", "id", req.path.substring(3));
            return link == null ? null : link.getString("url");
        });
        // my other contacts (the phones, e-mails and others I add), a list of {type,name,value}
        s.route("/openaccess/newrest/savemycontacts", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONArray contact = req.json == null ? null : req.json.optJSONArray("contact");
            JSONArray own = new JSONArray();
            for (int i = 0; contact != null && i < contact.length(); i++) {
                JSONObject c = contact.getJSONObject(i);
                if ("P".equals(c.optString("type")) && c.optString("value").equals(me.getString("phone"))) continue;
                own.put(c);
            }
            me.put("contacts", own).put("updateTime", System.currentTimeMillis());
            return StubServer.ok(null);
        });
        // my own department (data: {eid, orgId, array[{openId}]} as a JSON text)
        s.route("/openaccess/person/moveorg", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject data = new JSONObject(String.valueOf(req.param("data")));
            JSONObject d = deptOrRoot(store, me, data.optString("orgId"));
            if (d == null) return StubServer.fail(1, "The department does not exist");
            moveTo(me, d);
            return StubServer.ok(null);
        });
    }

    /** People as HidePersonInfo reads them. */
    static JSONArray people(Store store, JSONArray ids) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject u = store.user(ids.getString(i));
            if (u != null) out.put(new JSONObject().put("personId", u.get("id")).put("name", u.get("name")).put("photoUrl", u.get("photoUrl")));
        }
        return out;
    }

    /** Following a colleague (friendships): user_a follows user_b, by wbUserId. */
    static void friendships(final StubServer s) {
        final Store store = s.store;
        s.route("/snsapi/*/friendships/exists.json", req -> {
            JSONObject a = store.user(String.valueOf(req.param("user_a"))), b = store.user(String.valueOf(req.param("user_b")));
            return new JSONObject().put("friends", a != null && b != null && store.find("friendship", "key", a.get("id") + ">" + b.get("id")) != null);
        });
        s.route("/snsapi/*/friendships/create.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject b = store.user(String.valueOf(req.param("user_id")));
            if (b == null) return StubServer.fail(1, "No such person");
            String key = me.get("id") + ">" + b.get("id");
            if (store.find("friendship", "key", key) == null) store.add("friendship", new JSONObject().put("key", key));
            return StubServer.ok(null);
        });
        s.route("/snsapi/*/friendships/destroy.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject b = store.user(String.valueOf(req.param("user_id")));
            if (b != null) store.list("friendship").remove(store.find("friendship", "key", me.get("id") + ">" + b.get("id")));
            return StubServer.ok(null);
        });
    }

    /** A person with all that the profile reads (PersonInfo): contacts, posts, departments and leaders. */
    static JSONObject personInfo(Store store, JSONObject u) throws Exception {
        JSONObject p = person(u);
        boolean hidden = u.optInt("hidePhone") == 1;
        JSONArray contact = new JSONArray();
        contact.put(new JSONObject().put("type", "P").put("name", "Mobile").put("value", hidden ? "" : u.get("phone")).put("permission", "R"));
        if (!u.optString("email").isEmpty()) contact.put(new JSONObject().put("type", "E").put("name", "E-mail").put("value", u.get("email")));
        JSONArray own = u.optJSONArray("contacts");
        for (int i = 0; own != null && i < own.length(); i++) contact.put(own.get(i));
        JSONArray orgInfo = new JSONArray();
        JSONArray leaders = new JSONArray();
        JSONObject d = dept(store, u.getString("orgId"));
        if (d != null) {
            orgInfo.put(new JSONObject().put("orgId", d.get("id")).put("orgName", d.get("name")).put("isPartJob", 0)
                    .put("isOrgHeader", MessageApi.has(d.getJSONArray("leaders"), u.getString("id")) ? 1 : 0).put("jobTitle", u.optString("jobTitle")));
            for (JSONObject h = d; h != null && leaders.length() == 0; h = dept(store, h.getString("parentId"))) {
                JSONArray ids = h.getJSONArray("leaders");
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject l = store.user(ids.getString(i));
                    if (l != null && !l.getString("id").equals(u.getString("id"))) {
                        leaders.put(new JSONObject().put("personId", l.get("id")).put("personName", l.get("name")).put("photoUrl", l.get("photoUrl")).put("type", 1));
                    }
                }
            }
        }
        JSONArray parttime = new JSONArray();
        JSONArray posts = u.optJSONArray("partTimeJobs");
        for (int i = 0; posts != null && i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            JSONObject pd = dept(store, post.getString("orgId"));
            if (pd == null) continue;
            parttime.put(new JSONObject().put("orgId", pd.get("id")).put("department", pd.get("name")).put("jobTitle", post.optString("jobTitle"))
                    .put("companyName", u.get("companyName")).put("orgUserType", 0));
            orgInfo.put(new JSONObject().put("orgId", pd.get("id")).put("orgName", pd.get("name")).put("isPartJob", 1).put("isOrgHeader", 0)
                    .put("jobTitle", post.optString("jobTitle")));
        }
        JSONArray assigned = new JSONArray();
        JSONArray assignIds = u.optJSONArray("assignParents");
        for (int i = 0; assignIds != null && i < assignIds.length(); i++) {
            JSONObject l = store.user(assignIds.getString(i));
            if (l != null) assigned.put(new JSONObject().put("personId", l.get("id")).put("personName", l.get("name")).put("photoUrl", l.get("photoUrl")));
        }
        return p.put("contact", contact).put("parttimejob", parttime).put("orgInfo", orgInfo).put("defaultParentList", leaders)
                .put("assignParentList", assigned).put("isHidePhone", hidden ? 1 : 0).put("phone", hidden ? "" : u.get("phone"))
                .put("defaultPhone", hidden ? "" : u.get("phone")).put("email", u.optString("email")).put("birthday", u.optString("birthday"))
                .put("orgId", u.get("orgId")).put("openId", u.get("openId")).put("oId", u.get("oId")).put("userName", hidden ? "" : u.get("userName"))
                .put("workStatus", u.optString("workStatus"));
    }

    /** A person as the contact parsers read it (server.md section 3.13). */
    static JSONObject person(JSONObject u) throws Exception {
        return new JSONObject().put("id", u.get("id")).put("wbUserId", u.get("wbUserId")).put("name", u.get("name"))
                .put("department", u.get("department")).put("photoUrl", u.get("photoUrl")).put("status", u.get("status"))
                .put("extStatus", 0).put("defaultPhone", u.get("phone")).put("fullPinyin", u.getString("name").toLowerCase())
                .put("isAdmin", u.get("isAdmin")).put("activeTime", Protocol.time(u.getLong("updateTime")))
                .put("eid", u.get("eid")).put("oid", u.get("oId")).put("jobTitle", u.get("jobTitle"))
                .put("gender", u.get("gender"));
    }

    /** A person in a department's list (OrgInfo): leaders have orgUserType 1; a part-time post has its own job. */
    static JSONObject orgPerson(JSONObject u, JSONObject d, int leader) throws Exception {
        JSONObject post = d == null ? null : partTime(u, d.getString("id"));
        boolean part = post != null && !u.getString("orgId").equals(d.getString("id"));
        return new JSONObject().put("personId", u.get("id")).put("job", part ? post.optString("jobTitle") : u.optString("jobTitle"))
                .put("isPartJob", part ? 1 : 0).put("orgUserType", leader);
    }

    /** A user's part-time post in a department, or null. */
    static JSONObject partTime(JSONObject u, String orgId) throws Exception {
        JSONArray posts = u.optJSONArray("partTimeJobs");
        for (int i = 0; posts != null && i < posts.length(); i++) {
            if (posts.getJSONObject(i).optString("orgId").equals(orgId)) return posts.getJSONObject(i);
        }
        return null;
    }

    static JSONObject dept(Store store, String id) {
        return id == null || id.isEmpty() ? null : store.find("dept", "id", id);
    }

    static JSONObject addDept(Store store, JSONObject team, String parentId, String name) throws Exception {
        JSONObject d = new JSONObject().put("id", store.nextId("org")).put("eid", team.get("eid")).put("parentId", parentId)
                .put("name", name).put("leaders", new JSONArray()).put("order", System.nanoTime());
        store.list("dept").add(d);
        return d;
    }

    /** The sub-departments of a department, in their order. */
    static List<JSONObject> children(Store store, String parentId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : store.list("dept")) if (d.optString("parentId").equals(parentId)) list.add(d);
        list.sort((a, b) -> Long.compare(a.optLong("order"), b.optLong("order")));
        return list;
    }

    /** The people in a department and its sub-departments. */
    static int count(Store store, JSONObject d) throws Exception {
        int n = 0;
        for (JSONObject u : store.members(d.getString("eid"))) if (u.getString("orgId").equals(d.getString("id"))) n++;
        for (JSONObject c : children(store, d.getString("id"))) n += count(store, c);
        return n;
    }

    /** Puts a user in a department (the team's root when d is null); the contacts download then sends the change. */
    static void moveTo(JSONObject u, JSONObject d) throws Exception {
        u.put("orgId", d.getString("id")).put("department", d.getString("name")).put("updateTime", System.currentTimeMillis());
    }
}
