/*
 * Stand-in for the app's own server (the enterprise open API, its push websocket and the education API): a small
 * in-memory HTTP/1.1 and WebSocket server on this machine, for the tests and the start command. Users and teams
 * live in its Store, added by the caller.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** Answers one request: a JSONObject or JSONArray (sent as JSON), a String (sent as text), an Answer or null (404). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A body sent with another HTTP status than 200. */
    public static final class Answer {
        final int status;
        final Object body;

        public Answer(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    public final Store store = new Store();
    /** HTTP requests being answered now, and when the last one came or was answered (the start command waits for quiet). */
    public final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    public volatile long lastActivity;
    /** What the server pushes for a kind (`server push KIND {json}` in the start command); each API file registers its own. */
    public final Map<String, Store.Seeder> pushes = new ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    /** Answers to the push socket's {"cmd":C,"type":"query"} frames of other commands, by C (each API file registers its own): the frame sent back, or null. */
    public final Map<String, Query> queries = new ConcurrentHashMap<>();

    public interface Query {
        JSONObject answer(JSONObject user, JSONObject frame) throws Exception;
    }

    /** Open push sockets and the signed-in user of each. */
    private final Map<Socket, JSONObject> pushSockets = new ConcurrentHashMap<>();
    private final List<Socket> tunnels = new java.util.concurrent.CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;
    /** While true the server can't be reached: every request's connection is dropped unanswered (tests). */
    public volatile boolean unreachable;

    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        AccountApi.register(server);
        ContactsApi.register(server);
        ExtContactApi.register(server);
        SearchApi.register(server);
        MessageApi.register(server);
        PublicApi.register(server);
        GroupApi.register(server);
        CallApi.register(server);
        EduApi.register(server);
        SignInApi.register(server);
        TeamApi.register(server);
        EduClassApi.register(server);
        EduLibraryApi.register(server);
        EduLifeApi.register(server);
        EduLiveApi.register(server);
        EduCircleApi.register(server);
        EduMomentsApi.register(server);
        EduLetterApi.register(server);
        SettingsApi.register(server);
        PushApi.register(server);
        AppsApi.register(server);
        JsBridgeApi.register(server);
        FileApi.register(server);
        GroupFileApi.register(server);
        CheckinApi.register(server);
        TodoApi.register(server);
        ScanApi.register(server);
        RedPacketApi.register(server);
        LiveApi.register(server);
        QiniuApi.register(server);
        // server push command {json}: the frame as it is, to every open push socket
        server.pushes.put("command", f -> {
            server.push(f, null);
            return f;
        });
        server.serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(server::acceptLoop, "stub-server");
        t.setDaemon(true);
        t.start();
        return server;
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Socket s : pushSockets.keySet()) s.close();
        for (Socket s : tunnels) s.close();
    }

    /** host:port, as the app's private-server setting takes it. */
    public String ip() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    public String url() {
        return "http://" + ip();
    }

    public String websocketUrl() {
        return "ws://" + ip() + "/xuntong/websocket";
    }

    /** Registers a handler for a path (any method); a path ending in '*' matches every path with that prefix, a '*' segment any one segment. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Pushes what a kind's pusher makes of the fields. */
    public JSONObject push(String kind, JSONObject fields) throws Exception {
        Store.Seeder pusher = pushes.get(kind);
        if (pusher == null) throw new IllegalArgumentException("no push of kind " + kind);
        return pusher.add(fields);
    }

    /** Sends one command frame to the open push sockets of the given users (all sockets when null). */
    public void push(JSONObject command, List<String> userIds) {
        for (Map.Entry<Socket, JSONObject> e : pushSockets.entrySet()) {
            if (userIds != null && !userIds.contains(e.getValue().optString("id"))) continue;
            try {
                writeFrame(e.getKey().getOutputStream(), command.toString());
            } catch (IOException ex) {
                pushSockets.remove(e.getKey());
            }
        }
    }

    /** How many push sockets the user has open. */
    public int sockets(String userId) {
        int n = 0;
        for (JSONObject u : pushSockets.values()) if (u.optString("id").equals(userId)) n++;
        return n;
    }

    /** Closes the user's push sockets, as a server restart or a network cut does. */
    public void drop(String userId) throws IOException {
        for (Map.Entry<Socket, JSONObject> e : pushSockets.entrySet()) {
            if (e.getValue().optString("id").equals(userId)) {
                pushSockets.remove(e.getKey());
                e.getKey().close();
            }
        }
    }

    /** Tells the group's members over the push socket that a message arrived (they then sync the group list). */
    public void pushMessage(JSONObject group, JSONObject message) throws Exception {
        pushToMembers(group, new JSONObject().put("cmd", "message").put("groupId", group.get("groupId")).put("msgId", message.get("msgId"))
                .put("lastUpdateTime", Protocol.time(group.getLong("updateTime"))));
    }

    /** Sends the command to the push sockets of the group's members. */
    public void pushToMembers(JSONObject group, JSONObject command) throws Exception {
        List<String> ids = new ArrayList<>();
        JSONArray members = group.getJSONArray("participantIds");
        for (int i = 0; i < members.length(); i++) ids.add(members.getString(i));
        push(command, ids);
    }

    public static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("success", true).put("errorCode", 0).put("error", "").put("data", data == null ? JSONObject.NULL : data);
    }

    public static JSONObject fail(int code, String error) throws Exception {
        return new JSONObject().put("success", false).put("errorCode", code).put("error", error).put("errorMessage", error).put("data", JSONObject.NULL);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket s = serverSocket.accept();
                Thread t = new Thread(() -> serve(s), "stub-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Each request answered: its path, status and (a short) answer, for a test's failure to tell what the app was told. */
    public final List<String> answered = java.util.Collections.synchronizedList(new ArrayList<>());

    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (true) {
                Req req = Req.read(in);
                if (req == null || unreachable) break;
                if ("websocket".equalsIgnoreCase(req.header("Upgrade"))) {
                    upgrade(s, req);
                    return;
                }
                if ("CONNECT".equals(req.method)) { // as the device's HTTPS proxy: the tunnel's TLS ends here (QiniuApi)
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    tunnels.add(s = QiniuApi.tls(s));
                    in = s.getInputStream();
                    out = s.getOutputStream();
                    continue;
                }
                inFlight.incrementAndGet();
                lastActivity = System.currentTimeMillis();
                Object result;
                int status = 200;
                if (System.getProperty("stub.trace") != null) System.err.println("TRACE " + req.method + " " + req.path);
                try {
                    Handler h = find(req.path);
                    result = h == null ? null : h.handle(req);
                    if (result instanceof Answer) {
                        status = ((Answer) result).status;
                        result = ((Answer) result).body;
                    } else if (result == null) {
                        status = 404;
                        System.err.println("stub server: no handler for " + req.method + " " + req.path);
                        result = fail(404, "not found: " + req.path);
                    }
                } catch (Exception e) {
                    status = 500;
                    if (System.getProperty("stub.trace") != null) e.printStackTrace();
                    result = "{\"success\":false,\"errorCode\":500,\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
                }
                byte[] body = result instanceof byte[] ? (byte[]) result : String.valueOf(result).getBytes(StandardCharsets.UTF_8);
                answered.add(req.path + " " + status + (body.length < 300 ? " " + new String(body, StandardCharsets.UTF_8) : ""));
                String type = result instanceof byte[] ? "application/octet-stream" : result instanceof String ? (((String) result).startsWith("<html") ? "text/html" : "text/plain") : "application/json";
                try {
                    out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                            + ";charset=UTF-8\r\nContent-Length: " + body.length + "\r\nDate: " + httpDate()
                            + "\r\nConnection: keep-alive\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(body);
                    out.flush();
                } finally {
                    lastActivity = System.currentTimeMillis();
                    inFlight.decrementAndGet();
                }
            }
            s.close();
        } catch (IOException ignored) {
        }
    }

    private Handler find(String path) {
        Handler h = routes.get(path);
        if (h != null) return h;
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String k = e.getKey();
            if (k.endsWith("*") && path.startsWith(k.substring(0, k.length() - 1))) return e.getValue();
            if (k.contains("/*/") && path.matches(k.replace("/*/", "/[^/]+/").replaceAll("\\*$", ".*"))) return e.getValue();
        }
        return null;
    }

    private static String httpDate() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    // ---- WebSocket (RFC 6455, text frames) for the push socket ----

    private void upgrade(Socket s, Req req) throws IOException {
        String accept;
        try {
            byte[] sha = MessageDigest.getInstance("SHA-1").digest((req.header("Sec-WebSocket-Key")
                    + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8));
            accept = Base64.getEncoder().encodeToString(sha);
        } catch (Exception e) {
            throw new IOException(e);
        }
        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        JSONObject user = Protocol.caller(store, req);
        if (user == null) {
            s.close();
            return;
        }
        pushSockets.put(s, user);
        InputStream in = s.getInputStream();
        try {
            while (true) {
                int b0 = in.read();
                if (b0 < 0) break;
                int b1 = in.read();
                long len = b1 & 0x7f;
                if (len == 126) len = (in.read() << 8) | in.read();
                else if (len == 127) { len = 0; for (int i = 0; i < 8; i++) len = (len << 8) | in.read(); }
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) readFully(in, mask);
                byte[] payload = new byte[(int) len];
                readFully(in, payload);
                if ((b1 & 0x80) != 0) for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                int op = b0 & 0x0f;
                if (op == 8) break;
                if (op == 9) { writeRaw(out, 0x8A, payload); continue; }
                if (op == 1) onPushFrame(out, user, new String(payload, StandardCharsets.UTF_8));
            }
        } finally {
            pushSockets.remove(s);
            s.close();
        }
    }

    /** ping gets pong (the user's lastPing kept); a query of a registered command gets its answer; a "message" query is answered with a "message" command when the user's groups changed since lastUpdateTime. */
    private void onPushFrame(OutputStream out, JSONObject user, String text) throws IOException {
        try {
            JSONObject frame = new JSONObject(text);
            String cmd = frame.optString("cmd");
            if ("ping".equals(cmd)) {
                user.put("lastPing", System.currentTimeMillis());
                writeFrame(out, "{\"cmd\":\"pong\"}");
            } else if ("query".equals(frame.optString("type")) && queries.containsKey(cmd)) {
                JSONObject answer = queries.get(cmd).answer(user, frame);
                if (answer != null) writeFrame(out, answer.toString());
            }
            else if ("message".equals(cmd) && "query".equals(frame.optString("type"))) {
                long since = Protocol.parseTime(frame.optString("lastUpdateTime"));
                long latest = 0;
                for (JSONObject g : store.groupsOf(user.getString("id"))) latest = Math.max(latest, g.getLong("updateTime"));
                if (latest > since) writeFrame(out, new JSONObject().put("cmd", "message").put("lastUpdateTime", Protocol.time(latest)).toString());
            }
        } catch (Exception ignored) {
        }
    }

    private static synchronized void writeFrame(OutputStream out, String text) throws IOException {
        writeRaw(out, 0x81, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void writeRaw(OutputStream out, int first, byte[] payload) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(first);
        if (payload.length < 126) f.write(payload.length);
        else if (payload.length < 65536) { f.write(126); f.write(payload.length >> 8); f.write(payload.length & 0xff); }
        else { f.write(127); for (int i = 7; i >= 0; i--) f.write((int) ((long) payload.length >> (8 * i)) & 0xff); }
        f.write(payload);
        out.write(f.toByteArray());
        out.flush();
    }

    static void readFully(InputStream in, byte[] b) throws IOException {
        int off = 0;
        while (off < b.length) {
            int n = in.read(b, off, b.length - off);
            if (n < 0) throw new IOException("closed");
            off += n;
        }
    }
}
