/*
 * Hashes UTF-8 text with MD5 and returns the 32-character lowercase hex digest, or null on any
 * failure, including null text.
 */
package com.melvenix.android.util;

import java.security.MessageDigest;

/**
 * Lower-case hex MD5 of UTF-8 text.
 */
public class MD5 {
    public static String toMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask makes each byte unsigned, so -1 prints as "ff", and every byte takes
                // exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
