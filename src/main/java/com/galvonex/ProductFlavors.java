package com.galvonex;

/**
 * 渠道差异：本构建为标准版（非 NBCB 定制版）。
 */
public class ProductFlavors {

    public static boolean isNBCB() {
        return false;
    }

    /** 仅 NBCB 定制版使用设备 IMEI */
    public static String getIMEI() {
        return "";
    }

    /** User-Agent 的渠道后缀 */
    public static String uaSuffix() {
        return "";
    }
}
