/*
 * Target type for Gson parsing of the version JSON: a version string and the location of the
 * config file, both "" by default.
 */
package com.galvonex.downloadsdk.config;

/**
 * Accessibility配置信息
 *
 */

public class AccessibilityConfig {
    public String version = "";
    public String location = "";
}
