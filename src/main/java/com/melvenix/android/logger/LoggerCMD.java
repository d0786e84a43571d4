/*
 * Lists four logger commands, each tied to a fixed integer code from 1 to 4, which getValue
 * exposes.
 */
package com.melvenix.android.logger;

enum LoggerCMD {

    LOGGER_CMD_UPLOAD_NOW(1),
    LOGGER_CMD_ENABLE(2),
    LOGGER_CMD_CONFIG(3),
    LOGGER_CMD_CHANGE_LEVEL(4);

    private final int value;

    private LoggerCMD(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
