/* Part of the stand-in server (see StubServer): a group's files (docrest/v1/group, server.md section 3.7). The files are
   those sent in the chat (file and picture messages, their param's file_id); folders are groupFolder records, and a
   file filed into one is a groupFilePlace record (groupId, fileId, messageId, folderId). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class GroupFileApi {
    private GroupFileApi() {
    }

    // The group of the request's groupId, when the signed-in user is in it.
    private static JSONObject myGroup(Store store, Req req) throws Exception {
        JSONObject me = Protocol.caller(store, req);
        return me == null ? null : MessageApi.myGroup(store, me, req.param("groupId"), null);
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // The folders and the files outside them, newest first: all kinds (with folders, paged by folderOffset and
        // fileOffset: data{folderOffset,fileOffset,list}), doc (folders, then documents), img, other, allfolder (folders).
        s.route("/docrest/v1/group/file/list/*", req -> {
            JSONObject g = myGroup(store, req);
            if (g == null) return StubServer.fail(1, "You are not in this group");
            String what = req.path.substring("/docrest/v1/group/file/list/".length());
            if (what.equals("user")) return StubServer.ok(page(req, files(store, g, null, null, req.param("userId"))));
            List<JSONObject> folders = what.equals("all") || what.equals("doc") || what.equals("allfolder") ? folders(store, g) : new ArrayList<>();
            String kind = what.equals("doc") ? "0" : what.equals("img") ? "1" : what.equals("other") ? "4" : null;
            List<JSONObject> files = what.equals("allfolder") ? new ArrayList<>() : files(store, g, "0", kind, null);
            if (!what.equals("all")) {
                folders.addAll(files);
                return StubServer.ok(page(req, folders));
            }
            JSONObject out = new JSONObject();
            JSONArray list = new JSONArray();
            int limit = req.param("limit") == null ? 20 : Integer.parseInt(req.param("limit"));
            int folderAt = req.param("folderOffset") == null ? 0 : Integer.parseInt(req.param("folderOffset"));
            int fileAt = req.param("fileOffset") == null ? 0 : Integer.parseInt(req.param("fileOffset"));
            for (; folderAt < folders.size() && list.length() < limit; folderAt++) list.put(folders.get(folderAt));
            for (; fileAt < files.size() && list.length() < limit; fileAt++) list.put(files.get(fileAt));
            return StubServer.ok(out.put("folderOffset", folderAt).put("fileOffset", fileAt).put("list", list));
        });
        // A folder's files: data{folderId,folderName,list}.
        s.route("/docrest/v1/group/folder/list", req -> {
            JSONObject g = myGroup(store, req);
            JSONObject folder = store.find("groupFolder", "id", req.param("fileId"));
            if (g == null || folder == null || !folder.getString("groupId").equals(g.getString("groupId"))) return StubServer.fail(1, "No such folder");
            return StubServer.ok(page(req, files(store, g, folder.getString("id"), null, null))
                    .put("folderId", folder.get("id")).put("folderName", folder.get("name")));
        });
        // A new folder at the top of the group's files; its name is needed and is one of a kind there.
        s.route("/docrest/v1/group/folder/create", req -> {
            JSONObject me = Protocol.caller(store, req);
            JSONObject g = myGroup(store, req);
            if (g == null) return StubServer.fail(1, "You are not in this group");
            String name = req.param("name") == null ? "" : req.param("name").trim();
            if (name.isEmpty()) return StubServer.fail(1, "The folder needs a name");
            if (named(store, g, name) != null) return StubServer.fail(1, "A folder of that name exists");
            return StubServer.ok(store.add("groupFolder", new JSONObject().put("groupId", g.get("groupId")).put("name", name)
                    .put("creator", me.get("id")).put("ownerId", me.optString("wbUserId")).put("ownerName", me.get("name")).put("time", System.currentTimeMillis())));
        });
        // Renames a folder of the group (its creator or a manager), to a name no other folder has.
        s.route("/docrest/v1/group/folder/rename", req -> {
            JSONObject me = Protocol.caller(store, req);
            JSONObject g = myGroup(store, req);
            JSONObject folder = store.find("groupFolder", "id", req.param("fileId"));
            if (g == null || folder == null || !folder.getString("groupId").equals(g.getString("groupId"))) return StubServer.fail(1, "No such folder");
            if (!folder.getString("creator").equals(me.getString("id")) && !MessageApi.has(g.optJSONArray("managerIds"), me.getString("id"))) {
                return StubServer.fail(1, "Only its creator or a manager renames a folder");
            }
            String name = req.param("newName") == null ? "" : req.param("newName").trim();
            JSONObject other = named(store, g, name);
            if (name.isEmpty() || other != null && other != folder) return StubServer.fail(1, "That name cannot be used");
            folder.put("name", name);
            return StubServer.ok(null);
        });
        // Files a chat's files (ids [{fileId,messageId}]) into a folder (toFileId; "0" is the top).
        s.route("/docrest/v1/group/file/move", req -> {
            JSONObject g = myGroup(store, req);
            if (g == null) return StubServer.fail(1, "You are not in this group");
            String to = req.param("toFileId") == null ? "0" : req.param("toFileId");
            JSONObject folder = store.find("groupFolder", "id", to);
            if (!to.equals("0") && (folder == null || !folder.getString("groupId").equals(g.getString("groupId")))) {
                return StubServer.fail(1001, "The folder is gone");
            }
            JSONArray ids = new JSONArray(req.param("ids") == null ? "[]" : req.param("ids"));
            for (int i = 0; i < ids.length(); i++) {
                JSONObject id = ids.getJSONObject(i);
                if (sent(g, id.optString("fileId"), id.optString("messageId")) == null) return StubServer.fail(1001, "No such file in the group");
            }
            for (int i = 0; i < ids.length(); i++) {
                JSONObject id = ids.getJSONObject(i);
                JSONObject place = place(store, g, id.optString("fileId"), id.optString("messageId"));
                if (place == null) place = store.add("groupFilePlace", new JSONObject().put("groupId", g.get("groupId"))
                        .put("fileId", id.optString("fileId")).put("messageId", id.optString("messageId")));
                place.put("folderId", to);
            }
            return StubServer.ok(null);
        });
        // The folder a chat's file is in: data{fileId} ("0": none).
        s.route("/docrest/v1/group/file/folder", req -> {
            JSONObject g = myGroup(store, req);
            if (g == null || sent(g, req.param("fileId"), req.param("messageId")) == null) return StubServer.fail(1, "No such file in the group");
            JSONObject place = place(store, g, req.param("fileId"), req.param("messageId"));
            return StubServer.ok(new JSONObject().put("fileId", place == null ? "0" : place.getString("folderId")));
        });
    }

    /** The group's folders, newest first, each with the count of its files as its length. */
    static List<JSONObject> folders(Store store, JSONObject g) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : store.list("groupFolder")) {
            if (!f.getString("groupId").equals(g.getString("groupId"))) continue;
            out.add(0, new JSONObject().put("fileId", f.get("id")).put("fileName", f.get("name")).put("isFolder", true)
                    .put("length", files(store, g, f.getString("id"), null, null).size()).put("uploadDate", String.valueOf(f.getLong("time")))
                    .put("ownerId", f.get("ownerId")).put("ownerName", f.get("ownerName")));
        }
        return out;
    }

    /** The files sent in the group, newest first: in a folder ("0" the top, null any), of a kind (FileApi.kindOf), by a sender
     * (wbUserId, the id that the client's owner checks and profiles use). */
    static List<JSONObject> files(Store store, JSONObject g, String folderId, String kind, String senderId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : MessageApi.messages(g)) {
            JSONObject p = fileOf(m);
            JSONObject sender = store.user(m.getString("fromUserId"));
            String senderWb = sender == null ? "" : sender.optString("wbUserId");
            if (p == null || senderId != null && !senderId.equals(senderWb)) continue;
            JSONObject place = place(store, g, p.getString("file_id"), m.getString("msgId"));
            String in = place == null ? "0" : place.getString("folderId");
            String ext = p.optString("ext");
            if (folderId != null && !folderId.equals(in) || kind != null && !kind.equals(FileApi.kindOf(ext))) continue;
            JSONObject stored = store.find("file", "id", p.getString("file_id"));
            out.add(0, new JSONObject().put("fileId", p.get("file_id")).put("messageId", m.get("msgId")).put("fileExt", ext)
                    .put("fileName", p.optString("name", stored == null ? "" : stored.optString("fileName")))
                    .put("length", p.optLong("size", stored == null ? 0 : stored.optLong("length")))
                    .put("uploadDate", String.valueOf(Protocol.parseTime(m.getString("sendTime"))))
                    .put("ownerId", senderWb).put("ownerName", m.optString("nickname")).put("folderId", in));
        }
        return out;
    }

    /** The file a picture (4) or file (8) message carries (its param), or null. */
    static JSONObject fileOf(JSONObject m) throws Exception {
        int type = m.optInt("msgType");
        String param = m.optString("param");
        if (type != 4 && type != 8 || !param.startsWith("{")) return null;
        JSONObject p = new JSONObject(param);
        return p.optString("file_id").isEmpty() ? null : p;
    }

    static JSONObject sent(JSONObject g, String fileId, String messageId) throws Exception {
        JSONObject m = MessageApi.find(g, messageId);
        JSONObject p = m == null ? null : fileOf(m);
        return p != null && p.getString("file_id").equals(fileId) ? m : null;
    }

    static JSONObject place(Store store, JSONObject g, String fileId, String messageId) {
        for (JSONObject p : store.list("groupFilePlace")) {
            if (p.optString("groupId").equals(g.optString("groupId")) && p.optString("fileId").equals(fileId)
                    && p.optString("messageId").equals(messageId)) return p;
        }
        return null;
    }

    static JSONObject named(Store store, JSONObject g, String name) {
        for (JSONObject f : store.list("groupFolder")) {
            if (f.optString("groupId").equals(g.optString("groupId")) && f.optString("name").equals(name)) return f;
        }
        return null;
    }

    /** A page of the list (offset, limit): data{list}. */
    static JSONObject page(Req req, List<JSONObject> all) throws Exception {
        int limit = req.param("limit") == null ? 20 : Integer.parseInt(req.param("limit"));
        int from = req.param("offset") == null ? 0 : Integer.parseInt(req.param("offset"));
        JSONArray list = new JSONArray();
        for (int i = from; i < all.size() && i < from + limit; i++) list.put(all.get(i));
        return new JSONObject().put("list", list);
    }
}
