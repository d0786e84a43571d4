/* Part of the stand-in server (see StubServer): the encodings that the app's protocol uses. */
package server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Protocol {
    private Protocol() {
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** A "yyyy-MM-dd HH:mm:ss" time as millis; 0 for none or unreadable. */
    static long parseTime(String text) {
        try {
            return text == null || text.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The login password arrives DES/CBC encrypted, key and IV the first 8 UTF-8 bytes of the user name, in Base64. */
    static String decodePassword(String userName, String encoded) {
        try {
            byte[] key = new byte[8];
            byte[] name = userName.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(name, 0, key, 0, Math.min(8, name.length));
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(encoded)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The signed-in user: by the openToken header or param, the token param, the education access-token header, or the OAuth token of the Authorization header. */
    static JSONObject caller(Store store, Req req) {
        JSONObject u = null;
        for (String token : new String[]{req.openToken(), req.param("token"), req.header("access-token")}) {
            if (u == null && token != null) u = store.sessions.get(token);
        }
        String auth = req.header("Authorization");
        if (u == null && auth != null) {
            int i = auth.indexOf("oauth_token=\"");
            if (i >= 0) u = store.sessions.get(auth.substring(i + 13, auth.indexOf('"', i + 13)));
        }
        return u;
    }
}
