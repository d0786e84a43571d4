package com.dornemex.eas.eclite.ui.utils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * String helpers of the messaging core.
 */
public class StringUtils {

	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

	/**
	 * Null, empty or only whitespace.
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Blank, or the text "null" that servers send for a missing value.
	 */
	public static boolean isStickBlank(String s) {
		return isBlank(s) || "null".equals(s);
	}

	/**
	 * Non-null and not empty (whitespace counts as text).
	 */
	public static boolean hasText(String s) {
		return s != null && s.length() > 0;
	}

	public static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}

	public static String emptyIfBlank(String s) {
		return isBlank(s) ? "" : s;
	}

	/**
	 * A byte count given as text, shown as B, KB, MB or GB, e.g. "1536" gives "1.50 KB".
	 * Text that is not a number comes back unchanged.
	 */
	public static String getFileSize(String size) {
		long bytes;
		try {
			bytes = Long.parseLong(size.trim());
		} catch (Exception e) {
			return size;
		}
		if (bytes < 1024) {
			return bytes + " B";
		}
		DecimalFormat df = new DecimalFormat("0.00");
		double value = bytes / 1024.0;
		if (value < 1024) {
			return df.format(value) + " KB";
		}
		value /= 1024.0;
		if (value < 1024) {
			return df.format(value) + " MB";
		}
		return df.format(value / 1024.0) + " GB";
	}

	/**
	 * True when the text holds at least one Chinese character.
	 */
	public static boolean checkChinese(String text) {
		return text != null && CHINESE.matcher(text).find();
	}

	public static boolean isChinese(char c) {
		return c >= '\u4e00' && c <= '\u9fa5';
	}

	/**
	 * An http or https address.
	 */
	public static boolean isHttpUrl(String url) {
		if (url == null) {
			return false;
		}
		String u = url.trim().toLowerCase();
		return u.startsWith("http://") || u.startsWith("https://");
	}

	/**
	 * An address served over the network (http, https or ftp).
	 */
	public static boolean isNetUri(String url) {
		return isHttpUrl(url) || (url != null && url.trim().toLowerCase().startsWith("ftp://"));
	}

	/**
	 * WifiInfo.getSSID wraps the name in double quotes; this strips them.
	 */
	public static String dossId(String ssid) {
		if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/**
	 * Drops a lone high surrogate at the end (half an emoji left by a cut), so the stored text
	 * stays valid.
	 */
	public static String doCheckLast(String text) {
		if (text != null && text.length() > 0 && Character.isHighSurrogate(text.charAt(text.length() - 1))) {
			return text.substring(0, text.length() - 1);
		}
		return text;
	}
}
