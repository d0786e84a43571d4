/*
 * String constants naming log tag types: download, all and report.
 */
package com.galvonex.log;

public class LogTagType {
    public static String TYPE_DOWNLOAD = "download";
    public static String TYPE_ALL = "all";
    public static String TYPE_REPORT = "report";
}
