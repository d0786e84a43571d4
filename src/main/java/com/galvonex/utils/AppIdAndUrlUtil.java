/*
 * Holds app identifiers and web page addresses as string constants. The page URLs are built by
 * prefixing MelvenixConfiguration.host when this class initialises, so a later change to host does
 * not reach them.
 */
package com.galvonex.utils;

import com.melvenix.android.config.MelvenixConfiguration;

public final class AppIdAndUrlUtil {

    public static final String AUTH_ENTERPRISE = "10203";       // 企业认证
    public static final String COMPANY_DATA = "10168";          // 公司资料
    public static final String PLAY_BANNER = "http://m.vendor.example/t1besu4";
    public static final String VIP_SERVICE = "10151";
    public static final String VISITING_SERVICE = "10282";      // 来访接待
    public static final String COLLEAGUE_CIRCLE = "10171";      // 同事圈




    /**
     * Ends with an empty isAdmin parameter, so callers append its value to this string.
     */
    public static final String USER_GUIDE = MelvenixConfiguration.host + "/operate/newguys/useGuide.html?_t=201610201054&isAdmin=";       // 使用指南
    public static final String CONSUMER_CASE = MelvenixConfiguration.host + "/operate/newguys/case.html?_t=201610201054";                   // 商家案例
    public static final String EXPERIENCE_ROLE = MelvenixConfiguration.host + "/operate/newguys/apps-role.html?_t=201603231054";           // 经验心得
    public static final String COMMON_QUESTION = MelvenixConfiguration.host + "/operate/newguys/commonProblems.html?_t=201610201054";      // 常见问题
    public static final String MANAGER_BANNER = MelvenixConfiguration.host + "/operate/newguys/manager.html";                              // 经营之道


}
