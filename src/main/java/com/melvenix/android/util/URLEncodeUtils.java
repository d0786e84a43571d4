/*
 * URL-encodes text as UTF-8 form data, so a space becomes "+": "a b" gives "a+b". Null stays null.
 */
package com.melvenix.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * UTF-8 URL encoding.
 */
public class URLEncodeUtils {
    public static String encodeURL(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
