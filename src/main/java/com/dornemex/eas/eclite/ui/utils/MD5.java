/*
 * Hashes text with MD5 and writes the 16-byte digest as 32 lower-case hex digits.
 */
package com.dornemex.eas.eclite.ui.utils;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes; null for null.
	 */
	public static String toMD5(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff gives 0..255, e.g. byte -1 becomes 255, which prints as ff; %02x pads
				// 10 to 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Every Java platform must support MD5 and UTF-8, so this is not expected to run.
			throw new RuntimeException(e);
		}
	}
}
