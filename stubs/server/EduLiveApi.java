/* Part of the stand-in server (see StubServer): the education live broadcasts by category with their pages, the news and the home ad (server.md section 3.10). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class EduLiveApi {
    private EduLiveApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // server live {"title","category" (added when new),"introduction","day" (days from today),"begin" ("HH:mm"),"minutes"}:
        //   not started, live or ended follows the clock
        store.seeders.put("live", f -> {
            JSONObject cat = store.find("liveCategory", "name", f.optString("category", "Live"));
            if (cat == null) cat = EduClassApi.add(store, "liveCategory", new JSONObject().put("name", f.optString("category", "Live")));
            String[] hm = f.optString("begin", "08:00").split(":");
            long start = EduClassApi.today() + f.optInt("day") * EduClassApi.DAY + (Integer.parseInt(hm[0]) * 60L + Integer.parseInt(hm[1])) * 60000L;
            return EduClassApi.add(store, "live", new JSONObject().put("title", f.optString("title")).put("catalogueId", cat.get("id"))
                    .put("introduction", f.optString("introduction")).put("startTime", start).put("endTime", start + f.optInt("minutes", 60) * 60000L)
                    .put("publishTime", System.currentTimeMillis()).put("imgurl", f.optString("imgurl")));
        });
        // server news {"title","author","content","labels":[...],"days" (published that many days ago)}
        store.seeders.put("news", f -> EduClassApi.add(store, "news", Store.merge(new JSONObject(), f, "days")
                .put("publishTime", System.currentTimeMillis() - f.optInt("days") * EduClassApi.DAY).put("pageview", 0)));
        // server eduAd {"type" (class, live, news, book or tab),"target" (the class's, broadcast's, news' or book's title)}
        store.seeders.put("eduAd", f -> {
            String type = f.optString("type", "tab");
            String[] kinds = {"class", "live", "news", "book", "tab"};
            int bizType = java.util.Arrays.asList(kinds).indexOf(type) + 1;
            JSONObject target = bizType == 5 ? null : store.find(type, "class".equals(type) ? "name" : "title", f.optString("target"));
            if (bizType == 0 || bizType != 5 && target == null) throw new IllegalArgumentException("no " + type + " " + f.optString("target"));
            return EduClassApi.add(store, "eduAd", new JSONObject().put("bizType", bizType).put("bizId", target == null ? "" : target.get("id"))
                    .put("linkUrl", f.optString("image")));
        });

        s.route("/zlz/news/live/banner", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject b : store.list("banner")) if ("live".equals(b.optString("place"))) list.put(EduLibraryApi.banner(b));
            return StubServer.ok(list);
        });
        // HomeLiveCategory[] with their broadcasts, the newest first.
        s.route("/zlz/news/live/getCenterCatalogueLiveList", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject c : store.list("liveCategory")) {
                list.put(new JSONObject().put("id", c.get("id")).put("name", c.get("name")).put("deleted", false).put("liveList", lives(store, c, req)));
            }
            return StubServer.ok(list);
        });
        s.route("/zlz/news/live/allListByCatalogue", req -> {
            JSONObject c = store.find("liveCategory", "id", req.param("catalogueId"));
            return c == null ? StubServer.fail(50, "No such category") : StubServer.ok(lives(store, c, req));
        });
        s.route("/zlz/news/live/page/*", req -> {
            JSONObject l = store.find("live", "id", EduLibraryApi.tail(req.path));
            return l == null ? null : "<html><body><h3>" + l.optString("title") + "</h3><p>" + l.optString("introduction") + "</p></body></html>";
        });
        s.route("/zlz/news/live/*", req -> {
            JSONObject l = store.find("live", "id", EduLibraryApi.tail(req.path));
            return l == null ? StubServer.fail(51, "No such live broadcast") : StubServer.ok(live(l, EduClassApi.base(req)));
        });
        // HomeNews pages, the newest first.
        s.route("/zlz/news/released", req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject n : store.list("news")) list.add(news(n, EduClassApi.base(req)));
            list.sort((a, b) -> Long.compare(b.optLong("publishTime"), a.optLong("publishTime")));
            return StubServer.ok(EduLibraryApi.page(list, req, 20));
        });
        // The latest ad, once a sign-in: what the home opens with.
        s.route("/zlz/news/ad/get", req -> {
            JSONObject u = Protocol.caller(store, req);
            List<JSONObject> ads = store.list("eduAd");
            if (u == null || ads.isEmpty() || store.find("adSeen", "session", req.header("access-token")) != null) return StubServer.ok(null);
            store.add("adSeen", new JSONObject().put("session", String.valueOf(req.header("access-token"))));
            return StubServer.ok(ads.get(ads.size() - 1));
        });
        s.route("/zlz/news/page/*", req -> {
            JSONObject n = store.find("news", "id", EduLibraryApi.tail(req.path));
            return n == null ? null : "<html><body><h3>" + n.optString("title") + "</h3><p>" + n.optString("author") + "</p><p>"
                    + n.optString("content") + "</p></body></html>";
        });
        // A news item; each read counts a view.
        s.route("/zlz/news/*", req -> {
            JSONObject n = store.find("news", "id", EduLibraryApi.tail(req.path));
            if (n == null) return StubServer.fail(52, "No such news");
            n.put("pageview", n.getInt("pageview") + 1);
            return StubServer.ok(news(n, EduClassApi.base(req)));
        });
    }

    private static JSONArray lives(Store store, JSONObject category, Req req) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject l : store.list("live")) if (l.getString("catalogueId").equals(category.getString("id"))) list.add(0, live(l, EduClassApi.base(req)));
        return new JSONArray(list);
    }

    /** HomeLiveVo: liveStatus 1 not started, 2 live, 3 ended (then its replay). */
    static JSONObject live(JSONObject l, String base) throws Exception {
        long now = System.currentTimeMillis();
        int status = now < l.getLong("startTime") ? 1 : now < l.getLong("endTime") ? 2 : 3;
        JSONObject content = new JSONObject().put("title", l.get("title")).put("introduction", l.optString("introduction"))
                .put("catalogueId", l.get("catalogueId")).put("liveurl", base + "/zlz/news/live/video/" + l.get("id"))
                .put("reviewurl", base + "/zlz/news/live/replay/" + l.get("id")).put("h5url", base + "/zlz/news/live/page/" + l.get("id"))
                .put("imgurl", l.optString("imgurl")).put("startTime", l.get("startTime")).put("endTime", l.get("endTime")).put("liveStatus", status);
        return new JSONObject().put("id", l.get("id")).put("publishTime", l.get("publishTime")).put("top", 0).put("deleted", false)
                .put("released", true).put("liveContent", content);
    }

    /** HomeNews. */
    private static JSONObject news(JSONObject n, String base) throws Exception {
        JSONObject content = new JSONObject().put("title", n.optString("title")).put("author", n.optString("author")).put("content", n.optString("content"))
                .put("h5Url", base + "/zlz/news/page/" + n.get("id")).put("imgurl", n.optString("imgurl"))
                .put("labels", n.optJSONArray("labels") == null ? new JSONArray() : n.getJSONArray("labels"));
        return new JSONObject().put("id", n.get("id")).put("publisher", n.optString("author")).put("title", n.optString("title"))
                .put("imgurl", n.optString("imgurl")).put("pageview", n.getInt("pageview")).put("publishTime", n.get("publishTime"))
                .put("released", true).put("newsContent", content);
    }
}
