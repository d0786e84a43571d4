/*
 * Part of the stand-in server (see StubServer): the Qiniu storage service that the Qiniu SDK uploads to, and the
 * app server's upload token for it. The SDK first asks https://uc.qbox.me/v2/query for a bucket's upload hosts; the
 * start sets this server as the device's HTTPS proxy and trusts its certificate (tls.p12, made with keytool for
 * uc.qbox.me), so that question ends here, and the answer names this server as the upload host (plain HTTP, as the
 * SDK uploads by default). A form upload with a valid token is kept under its key; the files are read from the
 * token's domain.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class QiniuApi {
    /** This server's key and certificate for uc.qbox.me (PKCS12); the start's trust store too. */
    public static final String KEYSTORE = new File("stubs/server/tls.p12").getAbsolutePath(), PASSWORD = "stubserver";
    private static SSLContext tls;

    private QiniuApi() {
    }

    static void register(final StubServer s) {
        final Store store = s.store;
        // Each server its own access key and secret, so the SDK's cached zone of an earlier server is not used.
        final String ak = "ak" + Long.toHexString(System.nanoTime()), sk = "sk" + Long.toHexString(System.nanoTime());
        // The app server: ComResponse{token, domain}, a token for the asked bucket good for an hour.
        s.route("/zlz/material/qiniu/getToken", req -> {
            if (Protocol.caller(store, req) == null) return StubServer.fail(2, "Session expired");
            String bucket = req.param("bucket") == null ? "material" : req.param("bucket");
            String policy = b64(new JSONObject().put("scope", bucket).put("deadline", System.currentTimeMillis() / 1000 + 3600)
                    .toString().getBytes(StandardCharsets.UTF_8));
            return StubServer.ok(new JSONObject().put("token", ak + ":" + sign(sk, policy) + ":" + policy).put("domain", s.url() + "/qiniu/"));
        });
        // uc.qbox.me: a bucket's upload hosts (this server), asked with the token's access key.
        s.route("/v2/query", req -> {
            if (!ak.equals(req.param("ak"))) return new StubServer.Answer(612, new JSONObject().put("error", "no such entry"));
            JSONObject hosts = new JSONObject().put("main", new JSONArray().put(s.ip())).put("backup", new JSONArray().put(s.ip()));
            return new JSONObject().put("ttl", 86400).put("up", new JSONObject().put("acc", hosts).put("src", hosts)
                    .put("old_acc", hosts).put("old_src", hosts));
        });
        // The form upload: multipart token, key, file; the file kept under its key, answered with its hash and key.
        s.route("/", req -> {
            String[] token = String.valueOf(req.param("token")).split(":");
            if (token.length != 3 || !token[0].equals(ak) || !token[1].equals(sign(sk, token[2])))
                return new StubServer.Answer(401, new JSONObject().put("error", "bad token"));
            JSONObject policy = new JSONObject(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8));
            if (policy.getLong("deadline") < System.currentTimeMillis() / 1000)
                return new StubServer.Answer(401, new JSONObject().put("error", "expired token"));
            byte[] file = req.files.get("file");
            if (file == null) return new StubServer.Answer(400, new JSONObject().put("error", "file is empty"));
            String key = req.param("key") == null ? hash(file) : req.param("key");
            if (store.find("qiniuFile", "key", key) != null) return new StubServer.Answer(614, new JSONObject().put("error", "file exists"));
            store.add("qiniuFile", new JSONObject().put("bucket", policy.getString("scope").split(":")[0]).put("key", key)
                    .put("hash", hash(file)).put("fsize", file.length).put("bytes", Base64.getEncoder().encodeToString(file)));
            return new JSONObject().put("hash", hash(file)).put("key", key);
        });
        // The bucket's domain: a file by its key.
        s.route("/qiniu/*", req -> {
            JSONObject f = store.find("qiniuFile", "key", req.path.substring("/qiniu/".length()));
            return f == null ? new StubServer.Answer(404, new JSONObject().put("error", "Document not found")) : Base64.getDecoder().decode(f.getString("bytes"));
        });
    }

    /** The tunnel of a CONNECT as the server's end of TLS, with the certificate of KEYSTORE. */
    static synchronized Socket tls(Socket s) throws java.io.IOException {
        try {
            if (tls == null) {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(KEYSTORE)) {
                    ks.load(in, PASSWORD.toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, PASSWORD.toCharArray());
                tls = SSLContext.getInstance("TLS");
                tls.init(kmf.getKeyManagers(), null, null);
            }
            SSLSocket t = (SSLSocket) tls.getSocketFactory().createSocket(s, null, s.getPort(), true);
            t.setUseClientMode(false);
            return t;
        } catch (java.io.IOException e) {
            throw e;
        } catch (Exception e) {
            throw new java.io.IOException(e);
        }
    }

    /** Qiniu's file hash (etag): URL-safe Base64 of 0x16 and the SHA-1 of a file up to 4 MB, else of 0x96 and the SHA-1 of its blocks' SHA-1s. */
    static String hash(byte[] data) throws Exception {
        int block = 4 << 20, blocks = Math.max(1, (data.length + block - 1) / block);
        MessageDigest all = MessageDigest.getInstance("SHA-1");
        byte[] out = new byte[21], sha = null;
        for (int i = 0; i < blocks; i++) {
            MessageDigest one = MessageDigest.getInstance("SHA-1");
            one.update(data, i * block, Math.min(block, data.length - i * block));
            all.update(sha = one.digest());
        }
        out[0] = (byte) (blocks == 1 ? 0x16 : 0x96);
        System.arraycopy(blocks == 1 ? sha : all.digest(), 0, out, 1, 20);
        return b64(out);
    }

    private static String sign(String sk, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(sk.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }
}
