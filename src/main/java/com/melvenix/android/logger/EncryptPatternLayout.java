/*
 * Extends logback's pattern layout so that each formatted line is AES-encrypted and Base64-encoded
 * before it is written. setKey must run before events arrive, since it builds the key and
 * initialises the cipher; until then, or if setup fails, doLayout returns plain text. Each line is
 * padded with zero bytes to a multiple of 16, encrypted as a whole, then Base64-encoded and ended
 * with CRLF, so each record stays on its own line. decode gives a reader the Base64 step needed to
 * reverse this.
 */
package com.melvenix.android.logger;

import android.util.Log;

import ch.qos.logback.classic.PatternLayout;
import ch.qos.logback.classic.spi.ILoggingEvent;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class EncryptPatternLayout extends PatternLayout {

    private String key;
    private Cipher cipher;

    public EncryptPatternLayout() {
        super();
    }

    // 加密时调用的方法
    public void setKey(String akey) {
        this.key = akey;
        // Only the first call builds the cipher. Later calls replace the key field, but the cipher
        // keeps encrypting with the first key.
        if (cipher == null) {
            SecretKeySpec keyToUse = createKey(key);
            try {
                cipher = Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, keyToUse);
            } catch (NoSuchAlgorithmException e) {
                Log.e("IVDEBUG", e.toString());
            } catch (NoSuchPaddingException e) {
                Log.e("IVDEBUG", e.toString());
            } catch (InvalidKeyException e) {
                Log.e("IVDEBUG", e.toString());
            }
        }
    }

    // 转换密钥
    private SecretKeySpec createKey(String password) {
        if (password == null) {
            password = "";
        }
        // Pads with '0' characters or cuts the text to 16 characters; with ASCII input this gives
        // 16 UTF-8 bytes, an AES-128 key.
        StringBuffer sb = new StringBuffer(16);
        sb.append(password);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        byte[] data = null;
        try {
            data = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new SecretKeySpec(data, "AES");
    }

    @Override
    public String doLayout(ILoggingEvent iLoggingEvent) {
        String ret = super.doLayout(iLoggingEvent);
        if (cipher != null) {
            ret = doEncryptMessage(ret);
        }
        return ret;
    }

    // 加密具体实现
    String doEncryptMessage(String msg) {
        try {
            byte[] origin = msg.getBytes("UTF-8");
            int len = origin.length;
            // NoPadding accepts only whole 16-byte blocks, so the array is extended with zero
            // bytes. A 37-byte line becomes 48 bytes (37 + 11), so decrypted output ends in those
            // zero bytes.
            if (len % 16 != 0) {
                byte[] tmp = new byte[origin.length + (16 - len % 16)];
                System.arraycopy(origin, 0, tmp, 0, origin.length);
                origin = tmp;
            }
            byte[] result = cipher.doFinal(origin);
            return encode(result) + "\r\n";
        } catch (IllegalBlockSizeException e) {
            Log.e("IVDEBUG", e.toString());
        } catch (BadPaddingException e) {
            Log.e("IVDEBUG", e.toString());
        } catch (Exception e) {
            Log.e("IVDEBUG", e.toString());
        }
        // Any failure falls back to returning the line unencrypted.
        return msg;
    }

    // 解密调用的方法
    public static byte[] decode(byte[] bytes) {
        return Base64.decodeBase64(bytes);
    }

    public static String encode(byte[] bytes) {
        return new String(Base64.encodeBase64(bytes));
    }
}
