package com.dornemex.eas.eclite.ui.utils;

/**
 * Standard Base64 (no line breaks) between bytes and text.
 */
public class Base64 {

	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * Null or undecodable text gives null.
	 */
	public static byte[] decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
