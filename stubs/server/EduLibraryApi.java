/* Part of the stand-in server (see StubServer): the education library (server.md section 3.10): banners, book categories, books with their pages, ratings and comments, and the user's favourites (books, lessons). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class EduLibraryApi {
    private EduLibraryApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // server banner {"name","place" ("library", "live"),"link","live" (a live broadcast's title)}: seq in the order added
        store.seeders.put("banner", f -> {
            f.put("seq", f.optInt("seq", store.list("banner").size() + 1)).put("bizType", f.optInt("bizType", 1));
            JSONObject live = store.find("live", "title", f.optString("live"));
            if (live != null) f.put("liveId", live.get("id")).put("liveTitle", live.get("title")).put("bizType", 2);
            return EduClassApi.add(store, "banner", f);
        });
        // server book {"title","author","category" (its name; added when new),"content","days" (published that many days ago)}
        store.seeders.put("book", f -> {
            JSONObject cat = store.find("bookCategory", "name", f.optString("category", "Books"));
            if (cat == null) {
                cat = EduClassApi.add(store, "bookCategory", new JSONObject().put("name", f.optString("category", "Books"))
                        .put("seq", store.list("bookCategory").size() + 1));
            }
            return EduClassApi.add(store, "book", Store.merge(new JSONObject(), f, "category", "days").put("catalogueId", cat.get("id"))
                    .put("publishTime", System.currentTimeMillis() - f.optInt("days") * EduClassApi.DAY).put("pageview", 0)
                    .put("imgurl", f.optString("imgurl")).put("stars", new JSONObject()));
        });

        s.route("/zlz/news/banner/*", req -> {
            String place = tail(req.path);
            JSONArray list = new JSONArray();
            for (JSONObject b : store.list("banner")) if (place(b).equals(place)) list.put(banner(b));
            return StubServer.ok(list);
        });
        s.route("/zlz/book/catalogue", req -> StubServer.ok(new JSONArray(store.list("bookCategory"))));
        s.route("/zlz/book/keywordsSearch/*", req -> {
            String key = tail(req.path).toLowerCase();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject b : store.list("book")) {
                if ((b.optString("title") + " " + b.optString("author") + " " + b.optString("content")).toLowerCase().contains(key)) found.add(info(b));
            }
            return StubServer.ok(page(found, req, 20));
        });
        // A book's page, shown in the detail screen's web view.
        s.route("/zlz/book/page/*", req -> {
            JSONObject b = store.find("book", "id", tail(req.path));
            return b == null ? null : "<html><body><h3>" + b.optString("title") + "</h3><p>" + b.optString("author") + "</p><p>"
                    + b.optString("content") + "</p></body></html>";
        });
        // BookDetail: each look counts a view; the stars are the mean of the ratings.
        s.route("/zlz/book/complex/*", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject b = store.find("book", "id", tail(req.path));
            if (u == null) return StubServer.fail(2, "Session expired");
            if (b == null) return StubServer.fail(20, "No such book");
            b.put("pageview", b.getInt("pageview") + 1);
            JSONArray related = new JSONArray();
            for (JSONObject o : store.list("book")) {
                if (o != b && o.getString("catalogueId").equals(b.getString("catalogueId"))) related.put(info(o));
            }
            return StubServer.ok(info(b).put("author", b.optString("author")).put("content", b.optString("content"))
                    .put("h5Url", EduClassApi.base(req) + "/zlz/book/page/" + b.get("id")).put("myStar", b.getJSONObject("stars").optInt(u.getString("id")))
                    .put("myFavorite", favor(store, u, "1", b.getString("id")) != null).put("booksRelatedVOList", related));
        });
        // BookComment{id,userName,userAvatar,commentTime,content,booksTitle}
        s.route("/zlz/book/comment", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject b = store.find("book", "id", req.param("booksId"));
            if (u == null) return StubServer.fail(2, "Session expired");
            if (b == null) return StubServer.fail(20, "No such book");
            if (req.param("content") == null || req.param("content").trim().isEmpty()) return StubServer.fail(21, "Please write a comment");
            JSONObject c = EduClassApi.add(store, "bookComment", new JSONObject().put("booksId", b.get("id")).put("booksTitle", b.get("title"))
                    .put("userId", u.get("id")).put("userName", u.get("name")).put("userAvatar", u.optString("photoUrl"))
                    .put("commentTime", System.currentTimeMillis()).put("content", req.param("content").trim()));
            return StubServer.ok(c);
        });
        // One rating (1-5) a user; the answer is the book's new mean.
        s.route("/zlz/book/comment/star", req -> {
            JSONObject u = Protocol.caller(store, req);
            JSONObject b = store.find("book", "id", req.param("booksId"));
            if (u == null) return StubServer.fail(2, "Session expired");
            if (b == null) return StubServer.fail(20, "No such book");
            int star = Integer.parseInt(req.param("star") == null ? "0" : req.param("star"));
            if (star < 1 || star > 5) return StubServer.fail(22, "Pick one to five stars");
            if (b.getJSONObject("stars").has(u.getString("id"))) return StubServer.fail(23, "You have rated this book already");
            b.getJSONObject("stars").put(u.getString("id"), star);
            return StubServer.ok(String.valueOf(stars(b)));
        });
        // The comments of a book, newest first, after the comment id given.
        s.route("/zlz/book/comment/*", req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : store.list("bookComment")) if (c.getString("booksId").equals(tail(req.path))) list.add(0, c);
            int from = 0;
            for (int i = 0; req.param("id") != null && i < list.size(); i++) if (list.get(i).getString("id").equals(req.param("id"))) from = i + 1;
            return StubServer.ok(page(list.subList(from, list.size()), null, intParam(req, "pageSize", 20)));
        });
        // The books of a category: sortField 1 newest, 2 best rated, 3 most viewed.
        s.route("/zlz/book/*", req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject b : store.list("book")) if (b.getString("catalogueId").equals(tail(req.path))) list.add(info(b));
            String key = "2".equals(req.param("sortField")) ? "star" : "3".equals(req.param("sortField")) ? "pageview" : "publishTime";
            list.sort(Comparator.comparingLong((JSONObject b) -> b.optLong(key)).reversed());
            return StubServer.ok(page(list, req, 20));
        });

        // Favourites: targetType 1 a book, 2 a lesson (classCourseId).
        s.route("/zlz/user/isFavor/*", req -> {
            JSONObject u = Protocol.caller(store, req);
            String[] p = req.path.split("/");
            return u == null ? StubServer.fail(2, "Session expired") : StubServer.ok(favor(store, u, p[4], p[5]) != null ? "1" : "0");
        });
        s.route("/zlz/user/favor/list/*", req -> {
            JSONObject u = Protocol.caller(store, req);
            if (u == null) return StubServer.fail(2, "Session expired");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject f : store.list("favor")) {
                if (!f.getString("userId").equals(u.getString("id")) || !f.getString("targetType").equals(tail(req.path))) continue;
                JSONObject b = store.find("book", "id", f.get("targetId"));
                JSONObject l = store.find("lesson", "id", f.get("targetId"));
                if (b != null) list.add(0, new JSONObject().put("booksId", b.get("id")).put("title", b.get("title")).put("imgurl", b.optString("imgurl")));
                if (l != null) {
                    JSONObject c = store.find("class", "id", l.get("classId"));
                    list.add(0, new JSONObject().put("classCourseId", l.get("id")).put("name", l.get("name")).put("className", c.get("name"))
                            .put("coverPicUrl", "").put("beginTime", l.get("beginTime")).put("endTime", l.get("endTime")).put("courseDate", l.get("courseDate")));
                }
            }
            return StubServer.ok(page(list, req, 15));
        });
        s.route("/zlz/user/favor/*", req -> {
            JSONObject u = Protocol.caller(store, req);
            String[] p = req.path.split("/");
            if (u == null) return StubServer.fail(2, "Session expired");
            if (store.find("1".equals(p[4]) ? "book" : "lesson", "id", p[5]) == null) return StubServer.fail(24, "Nothing to add to your favourites");
            if (favor(store, u, p[4], p[5]) == null) {
                store.add("favor", new JSONObject().put("userId", u.get("id")).put("targetType", p[4]).put("targetId", p[5]));
            }
            return StubServer.ok("true");
        });
        s.route("/zlz/user/favorcancel/*", req -> {
            JSONObject u = Protocol.caller(store, req);
            String[] p = req.path.split("/");
            JSONObject f = u == null ? null : favor(store, u, p[4], p[5]);
            if (f == null) return StubServer.fail(25, "Not in your favourites");
            store.list("favor").remove(f);
            return StubServer.ok("true");
        });
    }

    /** The last segment of a path. */
    static String tail(String path) {
        try {
            return java.net.URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
        } catch (Exception e) {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    static int intParam(Req req, String name, int none) {
        try {
            return Integer.parseInt(req.param(name).trim());
        } catch (Exception e) {
            return none;
        }
    }

    /** PageResultTemplate{pageData,total,pageIndex,pageSize,pageCount,start} of the list; pageIndex counts from 0 (the first page without a request). */
    static JSONObject page(List<JSONObject> list, Req req, int size) throws Exception {
        int index = req == null ? 0 : intParam(req, "pageIndex", 0);
        if (req != null) size = intParam(req, "pageSize", size);
        JSONArray data = new JSONArray();
        for (int i = index * size; i < Math.min(list.size(), (index + 1) * size); i++) data.put(list.get(i));
        return new JSONObject().put("pageData", data).put("total", list.size()).put("pageIndex", index).put("pageSize", size)
                .put("pageCount", (list.size() + size - 1) / size).put("start", index * size);
    }

    private static String place(JSONObject banner) {
        String p = banner.optString("place", "library");
        return "library".equals(p) ? "2" : p;
    }

    /** BannerVo. */
    static JSONObject banner(JSONObject b) throws Exception {
        return new JSONObject().put("seq", b.get("seq")).put("bizType", b.get("bizType")).put("name", b.optString("name"))
                .put("imgurl", b.optString("imgurl")).put("linkurl", b.optString("link")).put("liveId", b.optString("liveId"))
                .put("liveTitle", b.optString("liveTitle"));
    }

    private static int stars(JSONObject book) throws Exception {
        JSONObject stars = book.getJSONObject("stars");
        int sum = 0;
        for (java.util.Iterator<String> it = stars.keys(); it.hasNext(); ) sum += stars.getInt(it.next());
        return stars.length() == 0 ? 0 : Math.round((float) sum / stars.length());
    }

    /** BookInfo. */
    private static JSONObject info(JSONObject b) throws Exception {
        return new JSONObject().put("id", b.get("id")).put("title", b.optString("title")).put("imgurl", b.optString("imgurl"))
                .put("publishTime", b.get("publishTime")).put("pageview", b.get("pageview")).put("star", stars(b));
    }

    static JSONObject favor(Store store, JSONObject u, String type, String id) {
        for (JSONObject f : store.list("favor")) {
            if (f.optString("userId").equals(u.optString("id")) && f.optString("targetType").equals(type) && f.optString("targetId").equals(id)) return f;
        }
        return null;
    }
}
