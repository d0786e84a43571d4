/* Part of the stand-in server (see StubServer): my files on the cloud disk (server.md section 3.7), over the `file` records that uploads keep. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class FileApi {
    private FileApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // My files, newest first (uploadDate in millis), a page at a time: type recent (all mine), download or stow (the ones I marked so); data{docInfos[]}.
        StubServer.Handler myDocs = req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            String type = req.param("type") == null ? "upload" : req.param("type");
            // a person's files (dedicatorId: the owner's wbUserId), else mine
            JSONObject owner = me;
            if (req.param("dedicatorId") != null) {
                owner = null;
                for (JSONObject u : store.users) if (u.optString("wbUserId").equals(req.param("dedicatorId"))) owner = u;
            }
            if (owner == null) return StubServer.fail(1, "No such person");
            String kind = req.param("qryType") == null ? "-1" : req.param("qryType");
            List<JSONObject> files = new ArrayList<>();
            for (JSONObject f : store.list("file")) {
                if (!kind.equals("-1") && !kind.equals(kindOf(f.optString("fileExt")))) continue;
                boolean mine = f.optString("ownerId").equals(owner.getString("id")) || f.optString("owner").equals(owner.optString("phone"));
                boolean marked = store.find("fileMark", "key", me.getString("id") + ">" + f.get("id") + ">" + type) != null;
                if ("download".equals(type) || "stow".equals(type) ? marked : mine || "recent".equals(type) && marked) files.add(f);
            }
            files.sort((a, b) -> b.optString("uploadDate").compareTo(a.optString("uploadDate")));
            int size = req.param("pageSize") == null ? 20 : Integer.parseInt(req.param("pageSize"));
            int index = req.param("pageIndex") == null ? 0 : Integer.parseInt(req.param("pageIndex"));
            JSONArray docs = new JSONArray();
            index = Math.max(index, 1); // pages count from 1 (0 is the first page too)
            for (int i = (index - 1) * size; i < files.size() && i < index * size; i++) {
                JSONObject f = files.get(i);
                docs.put(new JSONObject().put("fileId", f.get("id")).put("fileName", f.optString("fileName")).put("fileExt", f.optString("fileExt"))
                        .put("length", f.optLong("length")).put("uploadDate", String.valueOf(Protocol.parseTime(f.optString("uploadDate"))))
                        .put("ownerId", f.optString("ownerId", me.getString("id"))).put("ownerName", f.optString("ownerName", me.getString("name"))));
            }
            return StubServer.ok(new JSONObject().put("docInfos", docs));
        };
        s.route("/docrest/doc/user/showmydoc", myDocs);
        s.route("/docrest/doc/user/myDocs", myDocs);
        s.route("/docrest/doc/user/showalluploadfile", myDocs);
        // A file seen (operateType 0) or downloaded (1): it lists in my recent or downloaded files, and I am one of its readers.
        s.route("/docrest/doc/user/markdocmessgae", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject f = store.find("file", "id", String.valueOf(req.param("fileId")));
            if (f == null) return StubServer.fail(1, "No such file");
            String key = me.getString("id") + ">" + f.get("id") + ">" + ("1".equals(req.param("operateType")) ? "download" : "recent");
            if (store.find("fileMark", "key", key) == null) store.add("fileMark", new JSONObject().put("key", key).put("fileId", f.get("id")).put("reader", me.optString("wbUserId")));
            return StubServer.ok(null);
        });
        // The file service's collectFile {fileId}: the file lists in my favourites (showmydoc type stow).
        s.route("/api/kdrive/collectFile", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject f = store.find("file", "id", String.valueOf(req.param("fileId")));
            if (f == null) return StubServer.fail(1, "No such file");
            String key = me.getString("id") + ">" + f.get("id") + ">stow";
            if (store.find("fileMark", "key", key) == null) store.add("fileMark", new JSONObject().put("key", key).put("fileId", f.get("id")));
            return StubServer.ok(null);
        });
        // A file's detail: where it downloads from, how many files its owner shared, and who read it (users: their wbUserIds).
        s.route("/docrest/doc/user/finddetailinfo", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject f = store.find("file", "id", String.valueOf(req.param("fileId")));
            if (f == null) return StubServer.fail(1, "No such file");
            JSONArray readers = readers(store, f);
            int uploads = 0;
            for (JSONObject o : store.list("file")) if (o.optString("ownerId").equals(f.optString("ownerId"))) uploads++;
            return StubServer.ok(new JSONObject().put("fileId", f.get("id")).put("fileName", f.optString("fileName")).put("fileExt", f.optString("fileExt"))
                    .put("fileLength", f.optLong("length")).put("downloadURL", s.url() + "/microblog/filesvr/" + f.get("id")).put("previewURL", "")
                    .put("ownerId", f.optString("ownerId")).put("uploadCount", uploads).put("readCount", readers.length()).put("users", readers));
        });
        // The ones who read a file: data [wbUserId].
        s.route("/docrest/doc/user/showallreadusers", req -> {
            JSONObject f = store.find("file", "id", String.valueOf(req.param("fileId")));
            return f == null ? StubServer.fail(1, "No such file") : StubServer.ok(readers(store, f));
        });
    }

    static JSONArray readers(Store store, JSONObject f) throws Exception {
        java.util.Set<String> out = new java.util.LinkedHashSet<>();
        for (JSONObject m : store.list("fileMark")) if (m.has("reader") && m.optString("fileId").equals(String.valueOf(f.get("id")))) out.add(m.optString("reader"));
        return new JSONArray(out);
    }

    /** The list a file shows in (qryType): 0 documents, 1 pictures, 4 others. */
    static String kindOf(String ext) {
        ext = ext.toLowerCase();
        if (java.util.Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "webp").contains(ext)) return "1";
        if (java.util.Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps", "et", "dps").contains(ext)) return "0";
        return "4";
    }
}
