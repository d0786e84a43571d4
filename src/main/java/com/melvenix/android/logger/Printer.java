package com.melvenix.android.logger;

public interface Printer {

    /**
     * Initializes the printer with the given tag.
     *
     * @return the log settings
     */
    Settings init(String tag);

    /**
     * @return the log settings
     */

    Settings getSettings();

    /**
     * 设置标签
     *
     * @param tag tag
     * @return the printer
     */
    Printer t(String tag, int methodOffset);

    /**
     * Log a verbose message with optional format args.
     */
    void v(String message, Object... args);


    /**
     * Parse JSON
     *
     * @param json The JSON to parse and print
     */
    void json(String json);

    /**
     * Log an assert message with optional format args.
     */
    void wtf(String message, Object... args);

    /**
     * Log a debug message with optional format args.
     */
    void d(String message, Object... args);

    /**
     * Log an info message with optional format args.
     */
    void i(String message, Object... args);

    /**
     * Log a warning message with optional format args.
     */
    void w(String message, Object... args);

    /**
     * Log an error message with optional format args.
     */
    void e(String message, Object... args);


    /**
     * Log an error message with throwable and optional format args.
     *
     * @param throwable throwable i.e Exception or Error
     */
    void e(Throwable throwable, String message, Object... args);

    /**
     * Log an error message with optional format args.
     */
    void et(String message, Object... args);

    /**
     * Log an error message with stacktrace
     */
    void st(String message, Object... args);

    /**
     * Parse XML
     *
     * @param xml xml
     */
    void xml(String xml);
}
