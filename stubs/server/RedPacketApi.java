/* Part of the stand-in server (see StubServer): the red packet service, its light app's pages (app 10137) and the grab call (server.md section 3.7). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;

final class RedPacketApi {
    /** A packet not used up in a day has expired. */
    static final long LIFE = 24 * 3600 * 1000L;
    private static final Random RANDOM = new Random();

    private RedPacketApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // The light app's page (its appId 10137 seeded as `server app {"appId":"10137","webURL":"/redpacket/index.html"}`): the sending
        // form (sceneId SEND_*), my red packets (MYREDPACKET) or a packet's grabs (redId), for the user of the ticket.
        s.route("/redpacket/index.html", req -> {
            JSONObject me = pageUser(store, req);
            if (me == null) return new StubServer.Answer(403, "<html><body>Please open this page from the app</body></html>");
            String redId = req.param("redId");
            if (redId != null) return details(store, store.find("redpacket", "redId", redId), me);
            if ("MYREDPACKET".equals(req.param("sceneId"))) return mine(store, me);
            return "<html><body><h3>Send a red packet</h3><form action=\"send\">" + hidden(req, "ticket", "groupId", "p", "participantCount", "sceneId", "t", "k")
                    + "<p>Amount <input name=\"amount\"></p><p>Number <input name=\"count\" value=\"1\"></p>"
                    + "<p>Greeting <input name=\"greeting\" value=\"Best wishes\"></p><button>Put money in</button></form></body></html>";
        });
        // The form sent (`page send?amount=&count=&greeting=`): the packet is made (kind redpacket {redId, groupId, fromId, scene, amount
        // in cents, count, greeting, grabs[{personId, name, amount}], createTime}), and the page's script shares it into the chat.
        s.route("/redpacket/send", req -> {
            JSONObject me = pageUser(store, req);
            if (me == null) return new StubServer.Answer(403, "<html><body>Please open this page from the app</body></html>");
            JSONObject g = MessageApi.myGroup(store, me, req.param("groupId"), req.param("p"));
            if (g == null) return new StubServer.Answer(400, "<html><body>No such chat</body></html>");
            int count = req.param("p") != null ? 1 : EduLibraryApi.intParam(req, "count", 0);
            long cents = Math.round(CheckinApi.num(req.param("amount")) * 100);
            if (count < 1 || count > 100 || cents < count || cents > 20000L * count) {
                return new StubServer.Answer(400, "<html><body>Each share is 0.01 to 200.00, at most 100 shares</body></html>");
            }
            String greeting = req.param("greeting") == null || req.param("greeting").trim().isEmpty() ? "Best wishes" : req.param("greeting").trim();
            JSONObject p = store.add("redpacket", new JSONObject().put("redId", store.nextId("r")).put("groupId", g.get("groupId"))
                    .put("fromId", me.get("id")).put("scene", req.param("p") != null ? "SEND_NORMAL" : req.param("sceneId"))
                    .put("amount", cents).put("count", count).put("greeting", greeting).put("grabs", new JSONArray())
                    .put("createTime", System.currentTimeMillis()));
            JSONObject share = new JSONObject().put("shareType", "5").put("appId", "10137").put("appName", "Red packets").put("title", greeting)
                    .put("content", greeting).put("webpageUrl", s.url() + "/redpacket/index.html?redId=" + p.get("redId"))
                    .put("params", new JSONObject().put("groupId", g.get("groupId")));
            return "<html><body><p>Red packet " + p.get("redId") + " is ready</p><script>XuntongJSBridge.call('share', " + share + ");</script></body></html>";
        });
        // Looking at a packet (isGrab 0) or grabbing it (1): status 0 may grab, 1 expired, 2 all taken, 3 mine (taken now or before:
        // totalAmount is my share in cents); the grab leaves a note in the chat.
        s.route("/openapi/client/v1/redpacket/rest/grab/doGrab.json", req -> {
            JSONObject me = Protocol.caller(store, req);
            if (me == null) return StubServer.fail(2, "Session expired");
            JSONObject p = store.find("redpacket", "redId", req.param("redId"));
            JSONObject g = p == null ? null : MessageApi.myGroup(store, me, p.getString("groupId"), null);
            if (g == null || !p.getString("groupId").equals(req.param("groupId"))) return StubServer.fail(1, "No such red packet");
            JSONArray grabs = p.getJSONArray("grabs");
            JSONObject out = new JSONObject().put("redId", p.get("redId")).put("content", p.get("greeting"))
                    .put("typeName", "SEND_RANDOM".equals(p.optString("scene")) ? "lucky red packet" : "red packet");
            JSONObject mine = grab(p, me.getString("id"));
            if (mine != null) return StubServer.ok(out.put("status", 3).put("totalAmount", mine.getLong("amount")));
            if (grabs.length() >= p.getInt("count")) return StubServer.ok(out.put("status", 2).put("message", "All of it has been taken"));
            if (System.currentTimeMillis() - p.getLong("createTime") > LIFE) return StubServer.ok(out.put("status", 1).put("message", "This red packet has expired"));
            if (!"1".equals(req.param("isGrab"))) return StubServer.ok(out.put("status", 0).put("message", p.get("greeting")));
            long amount = share(p.getLong("amount") - taken(p), p.getInt("count") - grabs.length(), "SEND_RANDOM".equals(p.optString("scene")));
            grabs.put(new JSONObject().put("personId", me.get("id")).put("name", me.get("name")).put("amount", amount));
            JSONObject from = store.user(p.getString("fromId"));
            GroupApi.event(s, g, me, me.getString("name") + " took " + (from == null ? "a" : from.getString("name") + "'s") + " red packet");
            return StubServer.ok(out.put("status", 3).put("totalAmount", amount));
        });
    }

    /** The next share of what is left: a lucky packet gives 0.01 up to twice the average left (the last one takes the rest), the others equal parts. */
    static long share(long left, int shares, boolean lucky) {
        if (shares <= 1) return left;
        if (!lucky) return left / shares;
        long most = Math.min(left * 2 / shares, left - (shares - 1));
        return 1 + (most > 1 ? (long) (RANDOM.nextDouble() * (most - 1)) : 0);
    }

    static long taken(JSONObject p) throws Exception {
        long sum = 0;
        for (int i = 0; i < p.getJSONArray("grabs").length(); i++) sum += p.getJSONArray("grabs").getJSONObject(i).getLong("amount");
        return sum;
    }

    static JSONObject grab(JSONObject p, String personId) throws Exception {
        JSONArray grabs = p.getJSONArray("grabs");
        for (int i = 0; i < grabs.length(); i++) if (grabs.getJSONObject(i).getString("personId").equals(personId)) return grabs.getJSONObject(i);
        return null;
    }

    /** The user of the page's ticket (kind ticket of AppsApi). */
    static JSONObject pageUser(Store store, Req req) {
        JSONObject t = req.param("ticket") == null ? null : store.find("ticket", "ticket", req.param("ticket"));
        return t == null ? null : store.user(t.optString("personId"));
    }

    static String details(Store store, JSONObject p, JSONObject me) throws Exception {
        if (p == null) return "<html><body>No such red packet</body></html>";
        JSONObject from = store.user(p.getString("fromId"));
        StringBuilder b = new StringBuilder("<html><body><h3>" + (from == null ? "" : from.getString("name")) + ": " + p.getString("greeting") + "</h3>");
        JSONObject mine = grab(p, me.getString("id"));
        if (mine != null) b.append("<h2>").append(yuan(mine.getLong("amount"))).append("</h2>");
        b.append("<p>").append(p.getJSONArray("grabs").length()).append(" of ").append(p.getInt("count")).append(" taken, ")
                .append(yuan(taken(p))).append(" of ").append(yuan(p.getLong("amount"))).append("</p><ul>");
        for (int i = 0; i < p.getJSONArray("grabs").length(); i++) {
            JSONObject gr = p.getJSONArray("grabs").getJSONObject(i);
            b.append("<li>").append(gr.getString("name")).append(" ").append(yuan(gr.getLong("amount"))).append("</li>");
        }
        return b.append("</ul></body></html>").toString();
    }

    /** My red packets: what I sent and what I took, with the totals. */
    static String mine(Store store, JSONObject me) throws Exception {
        long sent = 0, got = 0;
        StringBuilder rows = new StringBuilder();
        for (JSONObject p : store.list("redpacket")) {
            if (p.getString("fromId").equals(me.getString("id"))) {
                sent += p.getLong("amount");
                rows.append("<li>Sent ").append(p.getString("greeting")).append(" ").append(yuan(p.getLong("amount"))).append("</li>");
            }
            JSONObject mine = grab(p, me.getString("id"));
            if (mine != null) {
                got += mine.getLong("amount");
                rows.append("<li>Took ").append(p.getString("greeting")).append(" ").append(yuan(mine.getLong("amount"))).append("</li>");
            }
        }
        return "<html><body><h3>My red packets</h3><p>Sent " + yuan(sent) + ", received " + yuan(got) + "</p><ul>" + rows + "</ul></body></html>";
    }

    static String yuan(long cents) {
        return String.format(java.util.Locale.US, "%d.%02d", cents / 100, cents % 100);
    }

    private static String hidden(Req req, String... names) {
        StringBuilder b = new StringBuilder();
        for (String n : names) {
            if (req.param(n) != null) b.append("<input type=\"hidden\" name=\"").append(n).append("\" value=\"").append(req.param(n)).append("\">");
        }
        return b.toString();
    }
}
