package com.melvenix.client;

/**
 * 自动生成的配置信息（请不要修改）
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;
    /**
     * 包名
     */
    public static final String APPLICATION_ID = "cn.org.renreto.client";

    public static final String FLAVOR = "dev";

    /**
     * VERSION_CODE
     */
    public static final int VERSION_CODE = 417;

    /**
     * VERSION_NAME
     */
    public static final String VERSION_NAME = "3.1.1";


    public static final String BUILD_COUNT = "287";

    public static final String BUILD_REV = "ae2e5f3";

    public static final String BUILD_TIME = "2018122510";

    public static final String BUILD_TYPE = "release";
}
