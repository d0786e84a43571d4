package com.dornemex.eas.eclite.ui.utils;

import java.net.URLDecoder;

/**
 * Reads the file name out of a Content-Disposition header value.
 */
public class FileDispositionFormat {

	public static String getFileName(String disposition) {
		if (disposition == null) {
			return null;
		}
		String name = null;
		for (String part : disposition.split(";")) {
			String p = part.trim();
			if (p.toLowerCase().startsWith("filename*=")) {
				String v = p.substring(10);
				int q = v.indexOf("''");
				if (q >= 0) {
					v = v.substring(q + 2);
				}
				try {
					return URLDecoder.decode(v, "UTF-8");
				} catch (Exception e) {
					return v;
				}
			} else if (p.toLowerCase().startsWith("filename=")) {
				name = p.substring(9).replace("\"", "");
				try {
					name = URLDecoder.decode(name, "UTF-8");
				} catch (Exception e) {
					// keep as sent
				}
			}
		}
		return name;
	}

	/**
	 * The extension of that name without the dot, or "".
	 */
	public static String getFileExt(String disposition) {
		String name = getFileName(disposition);
		if (name == null || name.lastIndexOf('.') < 0) {
			return "";
		}
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
