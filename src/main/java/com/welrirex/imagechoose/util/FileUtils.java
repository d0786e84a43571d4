package com.welrirex.imagechoose.util;

/**
 * File name helpers.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The text after the last dot of the name, lower-cased; "" when there is none. */
    public static String getExtensionName(String filename) {
        if (filename != null) {
            int dot = filename.lastIndexOf('.');
            if (dot > -1 && dot < filename.length() - 1) {
                return filename.substring(dot + 1).toLowerCase();
            }
        }
        return "";
    }
}
