/* Part of the stand-in server (see StubServer): one parsed HTTP request with its query, form, JSON or multipart parameters. */
package server;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Req {
    public String method;
    public String path;
    public final Map<String, String> headers = new HashMap<>();
    /** Query, form, multipart text parts and the top-level fields of a JSON body, all as strings. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** File parts in the order sent; a repeated part name gets "#n" after the first. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The file name that each file part was sent with. */
    public final Map<String, String> fileNames = new LinkedHashMap<>();
    public JSONObject json;
    public byte[] body = new byte[0];

    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.US));
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The openToken header, or the token param. */
    public String openToken() {
        String t = header("openToken");
        return t == null || t.isEmpty() ? params.get("openToken") : t;
    }

    static Req read(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) return null;
        Req r = new Req();
        String[] first = line.split(" ");
        r.method = first[0];
        String target = first[1];
        int q = target.indexOf('?');
        r.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) parseForm(target.substring(q + 1), r.params);
        for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
            int c = h.indexOf(':');
            if (c > 0) r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.US), h.substring(c + 1).trim());
        }
        if ("chunked".equalsIgnoreCase(r.header("Transfer-Encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                byte[] chunk = new byte[n];
                StubServer.readFully(in, chunk);
                b.write(chunk);
            }
            readLine(in);
            r.body = b.toByteArray();
        } else if (r.header("Content-Length") != null) {
            r.body = new byte[Integer.parseInt(r.header("Content-Length"))];
            StubServer.readFully(in, r.body);
        }
        String type = r.header("Content-Type") == null ? "" : r.header("Content-Type");
        String text = new String(r.body, StandardCharsets.UTF_8);
        if (type.contains("json") || text.startsWith("{")) {
            try {
                r.json = new JSONObject(text);
                for (Iterator<String> it = r.json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    r.params.put(k, r.json.isNull(k) ? null : String.valueOf(r.json.get(k)));
                }
            } catch (Exception ignored) {
            }
        } else if (type.contains("multipart/form-data")) {
            parseMultipart(r, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (r.body.length > 0) {
            parseForm(text, r.params);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            try {
                into.put(URLDecoder.decode(e < 0 ? pair : pair.substring(0, e), "UTF-8"),
                        e < 0 ? "" : URLDecoder.decode(pair.substring(e + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
    }

    private static void parseMultipart(Req r, String boundary) {
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attr(head, "name");
            if (name == null) continue;
            if (attr(head, "filename") != null) {
                if (r.files.containsKey(name)) name = name + "#" + r.files.size();
                r.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                r.fileNames.put(name, new String(attr(head, "filename").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            else r.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') if (c != '\r') b.write(c);
        return c < 0 && b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.UTF_8);
    }
}
