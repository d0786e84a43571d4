package com.melvenix.android.logger;

/**
 * Settings of a log Printer.
 */
public class Settings {
}
