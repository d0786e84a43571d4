/*
 * Holds logging settings (level, size limit per file, days to keep and an off switch) and parses
 * them from key=value text split by newlines. parse returns null for null input, or when none of
 * the four known keys appears. Callers can therefore tell "no config" apart from a config left at
 * its defaults of INFO, 1MB, 7 days and logging enabled. LOG_PREFIX is the message marker that
 * CHMobLogFilter matches.
 */
package com.melvenix.android.logger;

import ch.qos.logback.classic.Level;

import java.util.HashMap;
import java.util.Map;

public class LoggerConfig {
    public static String LOG_PREFIX = "[CH-MOB]";
    public static String EVENT_LOG_PREFIX = "[CH-MOB][EVENT]";
    private Boolean disableLog = false;
    private Level logLevel;
    private String maxSizePerFile = "1MB";
    private Integer maxKeepDays = 7;

    public static LoggerConfig parse(String plainText) {
        LoggerConfig config = null;
        if (plainText != null) {
            config = new LoggerConfig();
            Map<String, String> cs = doParse(plainText);
            // Set once at least one known key is found; text made only of unknown keys still
            // yields null.
            Boolean validate = false;
            if (cs.containsKey("log_level")) {
                // The name is resolved by logback's Level.valueOf; the INFO fallback applies only
                // if that returns null.
                Level level = Level.valueOf(cs.get("log_level"));
                if (level == null) {
                    level = Level.INFO;
                }
                config.setLogLevel(level);
                validate = true;
            }
            if (cs.containsKey("max_size_per_file")) {
                config.setMaxSizePerFile(cs.get("max_size_per_file"));
                validate = true;
            }
            if (cs.containsKey("max_keep_days")) {
                // A value that is not numeric makes Integer.valueOf throw NumberFormatException,
                // which escapes parse.
                Integer days = Integer.valueOf(cs.get("max_keep_days"));
                config.setMaxKeepDays(days);
                validate = true;
            }
            if (cs.containsKey("disable_log")) {
                // Boolean.valueOf gives true only for "true" in any letter case; every other value
                // leaves logging enabled.
                config.setDisableLog(Boolean.valueOf(cs.get("disable_log")));
                validate = true;
            }
            if (!validate) {
                config = null;
            }
        }
        return config;
    }

    /**
     * Splits on '\n' and then on '=', keeping only lines with exactly two parts, trimmed. For
     * example, " max_keep_days = 3 " maps max_keep_days to "3", and trim also removes a trailing
     * '\r'. Lines such as "a=b=c" or "a=" are dropped, and a repeated key keeps its last value.
     */
    static Map<String, String> doParse(String plainText) {
        String[] lines = plainText.split("\n");
        Map<String, String> kvs = new HashMap<String, String>();
        for (String s : lines) {
            String[] cs = s.split("=");
            if (cs.length == 2) {
                kvs.put(cs[0].trim(), cs[1].trim());
            }
        }
        return kvs;
    }

    public LoggerConfig() {
        this.logLevel = Level.INFO;
    }

    public Boolean getDisableLog() {
        return disableLog;
    }

    public void setDisableLog(Boolean disableLog) {
        this.disableLog = disableLog;
    }

    public Level getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(Level logLevel) {
        this.logLevel = logLevel;
    }

    public String getMaxSizePerFile() {
        return maxSizePerFile;
    }

    public void setMaxSizePerFile(String maxSizePerFile) {
        this.maxSizePerFile = maxSizePerFile;
    }

    public Integer getMaxKeepDays() {
        return maxKeepDays;
    }

    public void setMaxKeepDays(Integer maxKeepDays) {
        this.maxKeepDays = maxKeepDays;
    }

    @Override
    public String toString() {
        return "LoggerConfig{" +
                "logLevel='" + logLevel + '\'' +
                ", maxSizePerFile='" + maxSizePerFile + '\'' +
                ", maxKeepDays='" + maxKeepDays + '\'' +
                ", disableLog=" + disableLog +
                '}';
    }
}
