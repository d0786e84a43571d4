// Stand-in for oauth.signpost (OAuth 1.0a signing): the HMAC-SHA1 signature written to the Authorization header.
package oauth.signpost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

import oauth.signpost.exception.OAuthException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpRequest;

public abstract class AbstractOAuthConsumer implements OAuthConsumer {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final String consumerKey, consumerSecret;
    private String token, tokenSecret;
    private HttpParameters additionalParameters;

    public AbstractOAuthConsumer(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    protected abstract HttpRequest wrap(Object request);

    @Override
    public HttpRequest sign(Object request) throws OAuthException {
        return sign(wrap(request));
    }

    public synchronized HttpRequest sign(HttpRequest request) throws OAuthException {
        HttpParameters oauth = new HttpParameters();
        // A null consumer key or secret is not rejected here, unlike the real consumer, which
        // throws OAuthExpectationFailedException; a null key yields an empty set, so it is left
        // out of the signed parameters and sent as oauth_consumer_key="".
        oauth.put("oauth_consumer_key", consumerKey);
        // Always HMAC-SHA1 here; the real consumer's message signer can be swapped with
        // setMessageSigner, for example for PLAINTEXT, which this stub cannot do.
        oauth.put("oauth_signature_method", "HMAC-SHA1");
        oauth.put("oauth_timestamp", generateTimestamp());
        oauth.put("oauth_nonce", generateNonce());
        oauth.put("oauth_version", "1.0");
        if (token != null && token.length() > 0) oauth.put("oauth_token", token);
        HttpParameters all = new HttpParameters();
        copy(oauth, all);
        if (additionalParameters != null) {
            copy(additionalParameters, all);
            for (String key : additionalParameters.keySet()) {
                if (key.startsWith("oauth_") || key.startsWith("x_oauth_")) oauth.put(key, additionalParameters.getFirst(key));
            }
        }
        // Only query and form-body parameters join the signature base; the real consumer also
        // collects parameters already in the request's Authorization header.
        try {
            URI uri = new URI(request.getRequestUrl());
            decodeForm(uri.getRawQuery(), all);
            String contentType = request.getContentType();
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                decodeForm(readAll(request.getMessagePayload()), all);
            }
            String scheme = uri.getScheme().toLowerCase(), host = uri.getHost().toLowerCase();
            int port = uri.getPort();
            boolean defaultPort = port < 0 || ("http".equals(scheme) && port == 80) || ("https".equals(scheme) && port == 443);
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            String baseUrl = scheme + "://" + host + (defaultPort ? "" : ":" + port) + path;
            String base = request.getMethod().toUpperCase() + "&" + percentEncode(baseUrl) + "&" + percentEncode(normalize(all));
            Mac mac = Mac.getInstance("HmacSHA1");
            String key = percentEncode(consumerSecret) + "&" + percentEncode(tokenSecret == null ? "" : tokenSecret);
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            String signature = Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
            oauth.put("oauth_signature", signature);
        } catch (Exception e) {
            throw new OAuthMessageSignerException(e);
        }
        StringBuilder header = new StringBuilder("OAuth ");
        for (String name : oauth.keySet()) {
            if (header.length() > 6) header.append(", ");
            header.append(percentEncode(name)).append("=\"").append(percentEncode(oauth.getFirst(name))).append('"');
        }
        // The signature always goes into the Authorization header; the real consumer's signing
        // strategy can put it in the query string instead, which this stub cannot do.
        request.setHeader("Authorization", header.toString());
        return request;
    }

    private static void copy(HttpParameters from, HttpParameters to) {
        for (Map.Entry<String, java.util.SortedSet<String>> e : from.entrySet()) {
            for (String v : e.getValue()) to.put(e.getKey(), v);
        }
    }

    private static void decodeForm(String form, HttpParameters into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    /** Parameters sorted by encoded name, then value, joined as name=value&... (RFC 5849 3.4.1.3.2). */
    private static String normalize(HttpParameters params) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, java.util.SortedSet<String>> e : params.entrySet()) {
            if ("oauth_signature".equals(e.getKey()) || "realm".equals(e.getKey())) continue;
            for (String v : e.getValue()) pairs.add(percentEncode(e.getKey()) + "=" + percentEncode(v));
        }
        Collections.sort(pairs);
        StringBuilder sb = new StringBuilder();
        for (String p : pairs) sb.append(sb.length() > 0 ? "&" : "").append(p);
        return sb.toString();
    }

    public static String percentEncode(String s) {
        if (s == null) return "";
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    protected String generateTimestamp() {
        return Long.toString(System.currentTimeMillis() / 1000L);
    }

    protected String generateNonce() {
        return Long.toString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    @Override
    public void setTokenWithSecret(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getTokenSecret() {
        return tokenSecret;
    }

    @Override
    public String getConsumerKey() {
        return consumerKey;
    }

    @Override
    public String getConsumerSecret() {
        return consumerSecret;
    }

    @Override
    public void setAdditionalParameters(HttpParameters additionalParameters) {
        this.additionalParameters = additionalParameters;
    }
}
