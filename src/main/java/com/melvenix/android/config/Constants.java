/*
 * Holds shared constants and has no behaviour. They include key names whose value equals the
 * constant's own name, broadcast action strings, class names written as text, preference and
 * provider names, package names of several security apps, and organisation category labels. Most
 * values are literals. The enterprise labels and category arrays are read from string resources
 * through AndroidUtils.s when the class is first initialised. Changing a value changes every place
 * that compares against it, so a sender and its matching reader must change together.
 */
package com.melvenix.android.config;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

public class Constants {
    /**
     * Each key here has its own name as its value, so code that writes the same literal elsewhere
     * still matches.
     */
    public static final String XMPP_HOST = "XMPP_HOST";
    public static final String XMPP_PORT = "XMPP_PORT";
    public static final String XMPP_USERNAME = "XMPP_USERNAME";
    public static final String XMPP_PASSWORD = "XMPP_PASSWORD";
    public static final String XMPP_NETWORK = "XMPP_NETWORK";
    public static final String XMPP_COMPANY = "XMPP_COMPANY";

    public static final String API_KEY = "API_KEY";
    public static final String VERSION = "VERSION";
    public static final String DEVICE_ID = "DEVICE_ID";

    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";
    public static final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
    public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
    public static final String NOTIFICATION_URI = "NOTIFICATION_URI";
    public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";
    public static final String NOTIFICATION_DOMAIN_NAME = "NOTIFICATION_DOMAIN_NAME";
    public static final String NOTIFICATION_COMPANY = "NOTIFICATION_COMPANY";
    public static final String NOTIFICATION_NETWORK = "NOTIFICATION_NETWORK";
    public static final String NOTIFICATION_TARGET_TYPE = "NOTIFICATION_TARGET_TYPE";
    public static final String NOTIFICATION_TARGET_ID = "NOTIFICATION_TARGET_ID";

    public static final String EMULATOR_DEVICE_ID = "EMULATOR_DEVICE_ID";

    /**
     * The action strings use two prefixes: clientv3.androidpn.client and client4.apn. A broadcast
     * matches only when sender and receiver use the identical string.
     */
    public static final String ACTION_SHOW_NOTIFICATION = "com.melvenix.clientv3.androidpn.client.SHOW_NOTIFICATION";
    public static final String ACTION_PUSH_DIALOG_BROADCAST = "com.melvenix.clientv3.androidpn.client.ACT_PushOnDesktopDialog";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.melvenix.clientv3.androidpn.client.NOTIFICATION_CLICKED";
    public static final String ACTION_NOTIFICATION_CLEARED = "com.melvenix.clientv3.androidpn.client.NOTIFICATION_CLEARED";

    public static final String ACTION_ALARM_NOTIFICATION = "com.melvenix.clientv3.androidpn.client.ALARM_NOTIFICATION";

    public static final String ACTION_UNCONNECTED = "com.melvenix.client4.apn.unconnected";
    public static final String ACTION_CONNECTED = "com.melvenix.client4.apn.connected";
    public static final String ACTION_CONNECTING = "com.melvenix.client4.apn.connecting";

    /**
     * These values are fully qualified class names written as plain text, so renaming or moving
     * those classes does not update them.
     */
    public static final String ACTION_PUSH_SERVICE_HANDLE = "com.melvenix.android.service.MelvenixPushService";

    public static final String PUSH_OPEN_ACTIVITY = "com.melvenix.android.ui.fragment.HomeMainFragmentActivity";
    public static final String PUSH_DIALOG_ACTIVITY = "com.melvenix.android.ui.activity.PushOnDesktopDialog";
    public static final String PUSH_DIALOG_ACTION = "com.melvenix.client4.push";

    public static final String ACTION_GET_CONNECT_STATUS = "com.melvenix.client4.connectstatus.get";

    public static final String CALLBACK_ACTIVITY_PACKAGE_NAME = "CALLBACK_ACTIVITY_PACKAGE_NAME";
    public static final String CALLBACK_ACTIVITY_CLASS_NAME = "CALLBACK_ACTIVITY_CLASS_NAME";

    public static final String SETTINGS_NOTIFICATION_ENABLED = "SETTINGS_NOTIFICATION_ENABLED";
    public static final String SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";
    public static final String SETTINGS_VIBRATE_ENABLED = "SETTINGS_VIBRATE_ENABLED";
    public static final String SETTINGS_TOAST_ENABLED = "SETTINGS_TOAST_ENABLED";
    public static final String SETTINGS_AUTO_PUSH_ENABLED = "SETTINGS_AUTO_PUSH_ENABLED";

    public static final String SHARED_PREFERENCE_NAME = "client_preferences";

    /**
     * 5 * 1024 * 1024L equals 5,242,880, and it is typed long because the last operand is long.
     */
    public static final long DATA_MEMORY_THRESHOLD = 5 * 1024 * 1024L;//5m

    /**
     * The value begins with the same text as PACKAGE_NAME, but it is an independent literal, so
     * changing one does not change the other.
     */
    public static final String FILE_PROVIDER_AUTH = "cn.org.renreto.client.provider.fileprovider";

    /**
     * 安全管家
     */
    public static final String JINSHAN_SAFE_PACKAGENAME = "com.ijinshan.mguard";//猎豹移动
    /**
     * Each value is an application package name and must match that app's package exactly,
     * character for character.
     */
    public static final String QIHU_SAFE_PACKAGENAME = "com.qihoo360.mobilesafe";//360
    public static final String QQ_STEWARD_PACKAGENAME = "com.tencent.qqpimsecure";//腾讯
    public static final String LBE_SAFE_PACKAGENAME = "com.lbe.security";//LBE
    public static final String BAIDU_SAFE_PACKAGENAME = "cn.opda.a.phonoalbumshoushou";//百度

    /**
     * 企业认证
     */
    public static final String ENT_AUTH_QYE = AndroidUtils.s(R.string.enterprise_im);
    /**
     * These labels are fetched once, during class initialisation, so they keep the language that
     * was active at that moment even if the locale changes later.
     */
    public static final String ENT_AUTH_SYDW = AndroidUtils.s(R.string.institutions_ext);
    public static final String ENT_AUTH_ELSE = AndroidUtils.s(R.string.other_org_ext);


    /**
     * Entries are addressed by position, so inserting or reordering resource ids shifts the index
     * of every later entry. This array holds 10 labels: three named ones followed by industry_1 to
     * industry_7.
     */
    public static final String[] QYE_TYPE = {AndroidUtils.s(R.string.it_industry_ext), AndroidUtils.s(R.string.financial_industry_ext), AndroidUtils.s(R.string.pro_industry_ext),
            AndroidUtils.s(R.string.industry_1), AndroidUtils.s(R.string.industry_2), AndroidUtils.s(R.string.industry_3), AndroidUtils.s(R.string.industry_4)
            , AndroidUtils.s(R.string.industry_5), AndroidUtils.s(R.string.industry_6), AndroidUtils.s(R.string.industry_7)};

    /**
     * Eleven labels, sydw_1 to sydw_11 in order.
     */
    public static final String[] SYDW_TYPE = {AndroidUtils.s(R.string.sydw_1), AndroidUtils.s(R.string.sydw_2),
            AndroidUtils.s(R.string.sydw_3), AndroidUtils.s(R.string.sydw_4), AndroidUtils.s(R.string.sydw_5)
            , AndroidUtils.s(R.string.sydw_6), AndroidUtils.s(R.string.sydw_7), AndroidUtils.s(R.string.sydw_8),
            AndroidUtils.s(R.string.sydw_9), AndroidUtils.s(R.string.sydw_10), AndroidUtils.s(R.string.sydw_11)};

    /**
     * Ten labels, else_1 to else_10 in order.
     */
    public static final String[] ELSE_TYPE = {AndroidUtils.s(R.string.else_1), AndroidUtils.s(R.string.else_2), AndroidUtils.s(R.string.else_3), AndroidUtils.s(R.string.else_4),
            AndroidUtils.s(R.string.else_5), AndroidUtils.s(R.string.else_6), AndroidUtils.s(R.string.else_7), AndroidUtils.s(R.string.else_8),
            AndroidUtils.s(R.string.else_9), AndroidUtils.s(R.string.else_10)};

    public static final String PACKAGE_NAME = "cn.org.renreto.client";

}
