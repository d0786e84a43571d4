/*
 * Holds app-wide constants and shared static state. Most values are string keys or dotted,
 * package-style values of the kind Android uses as intent actions; a few fields are mutable
 * statics that any class can read and change. Code on each side matches these values by exact
 * string, so changing a value breaks any sender or receiver still using the old text. Because the
 * final strings are compile-time constants, their text is inlined into callers, which must be
 * recompiled to see a change.
 */
package com.dornemex.eas.eclite.ui.utils;

import java.util.HashSet;
import java.util.Set;

public class DfineAction {

    //手机通信录登录上传标记
    public static final String FIRST_LOCAL = "installed_app_first_local";

    /**
     * This value has a com.galvonex prefix, unlike the com.dornemex and com.melvenix values below,
     * so any filter must match this exact text.
     */
    public static final String SHARE_BROADCAST = "com.galvonex.share.invitejoingroup";
    //第一次输入登陆用户账号
    public static final String LOGIN_USER_NAME = "login_user_name";
    public static final String LOGIN_EID_3GNO = "login_eid_3gno";
    public static final String LOGIN_EID_DATA = "login_eid_data";
    /**
     * The value is login_eid_da, not text built from the constant's name, and stored data is
     * looked up by that exact value.
     */
    public static final String LOGIN_EID_NAME = "login_eid_da";

    /**
     * Unlike most keys here this value is camelCase, and it is matched case-sensitively as
     * phoneNum.
     */
    public static final String KEY_PHONE_NUM = "phoneNum";


    //企业切换所发生的变化
    public static final String SWITCH_COMPANY_CURRENT = "switch_company_current";
    public static final String SWITCH_COMPANY_LIST = "switch_company_list";
    /**
     * Each of these three keys is a distinct string, so data saved under one is not seen under the
     * others.
     */
    public static final String SWITCH_COMPANY_LIST_UNCOUNT = "switch_company_list_uncount";

    // 正在发送的message
    public static Set<String> sendingMsgIds = new HashSet<String>();
    // 是否清理以前的数据
    public static int one_contacts_activity = 0;
    /**
     * Like one_contacts_activity above, this is a non-final static int starting at 0, shared by
     * every class in the process until someone changes it.
     */
    public static int one_app_activity = 0;

    //保存当前会话的openId 在广播时，用于判断用户是否需要做显示
    public static String currentOpenId = "";
    //保存当前会话的personId 在广播时，用于判断用户是否需要做显示
    public static String currentPersonId = "";
    //设置个人中用户看到的个人信息管理界面不一样
    public static boolean insertEnable = true;

    /**
     * The values from here to eclite_quick_login_failed share the com.dornemex.xt. prefix, apart
     * from the com.dornemex.weibo and com.dornemex.network values further down.
     */
    public final static String eclite_login_succeed = "com.dornemex.xt.login_succeed";
    public final static String eclite_reg_pwd_succeed = "com.dornemex.xt.reg_pwd_succeed";
    public final static String eclite_bind_reg_succeed = "com.dornemex.xt.bind_succeed";
    public final static String eclite_tab_home_finish = "com.dornemex.xt.home_finish";

    public final static String eclite_tab_count = "com.dornemex.xt.tab_count_falg";
    public final static String eclite_tab_app_ref = "com.dornemex.xt.local_app";
    public final static String eclite_tab_contact_ref = "com.dornemex.xt.recent_contacts";
    public final static String eclite_tab_group_list_ref = "com.dornemex.xt.tab_group_list_ref";
    public static final String eclite_tab_group_list_clrean = "com.dornemex.xt.group_list_clrean";
    public final static String eclite_home_load_message_succeed = "com.dornemex.xt.load_message_suc";
    public final static String eclite_chatactivity_close = "com.dornemex.xt.chatactivity_close";
    public final static String eclite_net_state = "com.dornemex.xt.net_state";
    public final static String eclite_quick_login_failed = "com.dornemex.xt.quick_login_failed";


    public static final String melvenix_quit_successed_action = "com.dornemex.weibo.quit_succeed";

    public static final String ACTION_NETWORK_CONNECTED = "com.dornemex.network.connect.success";

    /**
     * MELVENIX_PUSH_SWITCH is dotted like an action. The push keys that follow are plain words,
     * and team_push_info does not share the melvenix_push prefix.
     */
    public static final String MELVENIX_PUSH_SWITCH = "com.melvenix.android.ui.push.action";

    public static final String MELVENIX_PUSH_IS_MANUAL = "melvenix_push_IS_MANUAL";
    public static final String MELVENIX_PUSH_NUMBER = "melvenix_push_number";
    public static final String MELVENIX_PUSH_PORT = "melvenix_push_port";
    public static final String MELVENIX_PUSH_TYPE = "melvenix_push_type";
    public static final String MELVENIX_PUSH_TEAM_INFO = "team_push_info";
    // 使用设备的id
    public static final String MELVENIX_PUSH_USE_DEVICETOKEN = "use_deviceToken";


    // 刷新homeMainFragment
    public static final String DEFINE_CHANGE_HOMEMAIN_FRAGMENT = "define_change_homemain_fragment";

    // 刷新TabBottomFragment
    public static final String DEFINE_CHANGE_RECOMMENDFRIEND_COUNT = "define_change_recommendfriend_count";

    // 刷新公司云工作台应用列表
    public static final String DEFINE_CHANGE_CUST_APPLIST = "define_change_cust_applist";

    // 用户点击公司名称后，刷新个人的消息管理界面
    public static final String DEFINE_CHANGE_ORGNAME = "define_change_orgname";

    // 用来标识APP的版本号
    public static final String APP_CONFIG_VEVISON_CODE = "Melvenix_Version_Code";
    /**
     * Like APP_CONFIG_VEVISON_CODE above, these are plain keys whose case differs from one to
     * another, such as Melvenix_Version_Code and app_can_added_key, so each must be used exactly
     * as written.
     */
    public static final String APP_CAN_ADDED_KEY = "app_can_added_key";

    public static final String APP_CONFIG_FISTER_UPLOAD = "app_config_fister_upload";
    public static final String IS_SETTED_LOCATIONS_AND_TIME_KEY = "is_setted_locations_and_time_key";
    //轻应用跳入群聊
    public static final String LIGHT_APP_SHARE_CHAT = "light_app_share_chat";
    //轻应用分享结束
    public static final String LIGHT_APP_SHARE = "light_app_share";
    //取消分享
    public static final String LIGHT_APP_SHARE_CANCEL = "light_app_share_cancel";

    //联系人模式
    public static final String LOGIN_MODE = "login_mode";

    //登录所有公司的个人personId的列表
    public static final String LOGIN_PERSONID_LIST = "Login_Personid_list";

    public static final String DEFINE_EXTCONTACT_ADD_FRIEND = "define_extcontact_add_friend";

    public static final String DFINE_TODOMSG_STATUS_CHANGE = "dfine_todomsg_status_changed";

    /**
     * The value ends in apply_no_change, unlike the constant's name, and callers must match the
     * value itself.
     */
    public static final String DFINE_EXTCONTACT_APPLY_CHANGE = "dfine_extcontact_apply_no_change";

    public static final String DEFINE_COLLEAGUE_STATUS_CHANGE = "define_colleague_status_change";

    public static final String DEFINE_NETWORK_VERSION_STATUS_CHANGE = "define_network_version_status_change";

    // 退出搜索界面
    public static final String DEFINE_FINISH_SEARCH = "finish_search_activity";

    //退出本机信息界面。如修改本机信息时不需要返回本机信息界面
    public static final String DEFINE_FINISH_YOURSELF = "please_finish_yourself";

    //从扫描二维码进入聊天界面后返回时，关闭其他界面中打开的Activity
    public static final String FINISH_THIRSTINTENT_TO_PERSONCONTACTIVITY = "finish_thirstIntent_to_personcontactivity";
    //返回的最大搜索数
    public static int SELECTMAX_COUNT = 50;
}
