/* Part of the stand-in server (see StubServer): the education API (server.md section 3.10), envelope {success,error,data}: the education profile, its option lists and areas, the education address book. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class EduApi {
    private EduApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        EduHomeworkApi.register(s);
        EduTeachApi.register(s);
        EduLessonApi.register(s);
        // server infoOption {"type" (1 title, 2 certificate, 3 turnover, 4 staff size),"name"}: a choice of the profile form
        store.seeders.put("infoOption", f -> {
            f.put("id", store.list("infoOption").size() + 1).put("sort", f.optInt("sort", store.list("infoOption").size()));
            store.list("infoOption").add(f);
            return f;
        });
        // server city {"country","province","city"}: an area of the profile form, its code made here
        store.seeders.put("city", f -> {
            f.put("cityCode", String.valueOf(100 + store.list("city").size()));
            store.list("city").add(f);
            return f;
        });
        // The education user of a phone: its ZlzUser, or null data while the profile is not filled.
        s.route("/zlz/user/loginAuto", req -> {
            JSONObject u = req.param("telephone") == null ? null : store.userByLogin(req.param("telephone"));
            if (u == null) return StubServer.fail(1, "No such user");
            return StubServer.ok(profile(store, u));
        });
        // ComResponse{result:"true"|"false"}: whether the signed-in user manages a class.
        s.route("/zlz/class/ykt/isClassManager", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONObject edu = u.optJSONObject("edu");
            return StubServer.ok(new JSONObject().put("result", String.valueOf(edu != null && edu.optBoolean("classManager"))));
        });
        s.route("/zlz/user/infoOptionList", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject o : store.list("infoOption")) list.put(o);
            return StubServer.ok(list);
        });
        // The areas as countries > provinces > cities.
        s.route("/zlz/user/listArea", req -> {
            JSONArray countries = new JSONArray();
            for (JSONObject c : store.list("city")) {
                JSONObject country = named(countries, "countryName", c.getString("country"), "countryCode", "provinceList");
                JSONObject province = named(country.getJSONArray("provinceList"), "provinceName", c.getString("province"), "provinceCode", "cityList");
                province.getJSONArray("cityList").put(new JSONObject().put("cityCode", c.get("cityCode")).put("cityName", c.get("city")));
            }
            return StubServer.ok(countries);
        });
        // The profile form: the fields the user sent replace the held ones; the area follows the city code.
        s.route("/zlz/user/updateUserInfo", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            JSONObject in = req.json == null ? new JSONObject() : req.json;
            if (in.optString("name").trim().isEmpty()) return StubServer.fail(3, "Name is required");
            JSONObject city = store.find("city", "cityCode", in.optString("cityCode"));
            if (city == null) return StubServer.fail(3, "Unknown city");
            JSONObject edu = u.optJSONObject("edu");
            if (edu == null) edu = store.setEduProfile(u, false, false);
            Store.merge(edu, in, "userId", "personId", "teacher", "isAdmin", "classManager", "area", "userRoleId");
            u.put("name", edu.getString("name"));
            return StubServer.ok(profile(store, u));
        });
        // Whether the profile holds what a sign-up needs.
        s.route("/zlz/user/checkWholeness", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject edu = u == null ? null : u.optJSONObject("edu");
            if (edu == null || edu.optString("name").isEmpty() || edu.optString("cityCode").isEmpty() || edu.optString("job").isEmpty()) {
                return StubServer.fail(4, "Please complete your profile first");
            }
            return StubServer.ok(null);
        });
        // The education address book: every user with a profile (ZlzUserInfo), changed since ts.
        s.route("/zlz/user/addressbook/get", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject u : store.users) if (u.has("edu")) list.put(info(u));
            return StubServer.ok(new JSONObject().put("ts", System.currentTimeMillis()).put("userList", list));
        });
        s.route("/zlz/user/addressbook/getByPersonId", req -> {
            JSONObject u = store.user(String.valueOf(req.param("personId")));
            return u == null ? StubServer.fail(5, "No such user") : StubServer.ok(info(u));
        });
    }

    /** The ZlzUser of a user with its area, or null while the profile is not filled. */
    static JSONObject profile(Store store, JSONObject u) throws Exception {
        JSONObject edu = u.optJSONObject("edu");
        if (edu == null) return null;
        JSONObject p = new JSONObject(edu.toString());
        JSONObject city = store.find("city", "cityCode", edu.optString("cityCode"));
        if (city == null) city = store.find("city", "city", edu.optString("city"));
        if (city != null) {
            p.put("cityCode", city.get("cityCode"));
            p.put("area", new JSONObject().put("countryName", city.get("country")).put("provinceName", city.get("province"))
                    .put("cityCode", city.get("cityCode")).put("cityName", city.get("city")));
        }
        return p;
    }

    /** The ZlzUserInfo of a user: names and faces in education lists. */
    static JSONObject info(JSONObject u) throws Exception {
        return new JSONObject().put("personId", u.get("id")).put("userId", u.get("wbUserId")).put("name", u.get("name"))
                .put("avatar", u.optString("photoUrl")).put("oid", u.optString("oId")).put("eid", u.optString("eid"));
    }

    /** The entry of a list whose field has the name, added (with a code and an empty child list) when missing. */
    private static JSONObject named(JSONArray list, String field, String name, String codeField, String children) throws Exception {
        for (int i = 0; i < list.length(); i++) if (list.getJSONObject(i).getString(field).equals(name)) return list.getJSONObject(i);
        JSONObject o = new JSONObject().put(field, name).put(codeField, String.valueOf(list.length() + 1)).put(children, new JSONArray());
        list.put(o);
        return o;
    }
}
