/*
 * Turns text into pinyin initials. Each non-ASCII character is encoded in GB2312, and its two-byte
 * code is looked up among the ascending code ranges in AREA_START.
 */
package com.melvenix.android.util;

import java.nio.charset.Charset;

/**
 * Pinyin initials of Chinese text (by GB2312 code ranges), for sorting and indexing names.
 */
public class PinyinUtils {
    /**
     * Entry i starts the range of LETTERS[i] and entry i+1 ends it, so this table has one entry
     * more than LETTERS.
     */
    private static final int[] AREA_START = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
            0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
            'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};
    private static final Charset GB2312 = Charset.forName("GB2312");

    /** Each Chinese character becomes its initial letter; other characters stay as they are. */
    public static String pinyinFirstLetter(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            sb.append(c < 0x80 ? c : initial(c));
        }
        return sb.toString();
    }

    private static char initial(char c) {
        byte[] b = String.valueOf(c).getBytes(GB2312);
        // A character that GB2312 cannot encode becomes a single replacement byte, so it is
        // returned unchanged.
        if (b.length < 2) {
            return c;
        }
        // Builds a big-endian code from the two bytes: 0xB0 and 0xC0 give 0xB0C0. That lies in
        // [AREA_START[0], AREA_START[1]) and yields 'a'.
        int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= AREA_START[i] && code < AREA_START[i + 1]) {
                return LETTERS[i];
            }
        }
        // A code below the first start, or at or above the last entry, gets no letter.
        return c;
    }
}
