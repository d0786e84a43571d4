package com.galvonex.accessibilitysdk.utils.phoneUtils;

import android.os.Build;

/**
 * 机型信息
 */
public class BasePhoneUtil {

    /** 设备品牌（小写），与配置中的 rom 名称比较 */
    public static final String BRAND = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
}
