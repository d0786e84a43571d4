/*
 * Reports app usage analytics through the Countly SDK. Event names and segmentation values are
 * kept as string constants, and static helpers turn UI and network happenings into recorded
 * events, handled-exception reports or user properties. Many helpers build a small HashMap of
 * fields and pass it to a traceEvent overload. The label and map overloads replace an empty event
 * id with event_id_empty, strip null or empty field values through filterMap, and call recordEvent
 * with a count. The class keeps no state of its own; it reads the signed-in user from Me.get() and
 * the push counter in MelvenixPushManager, which tracePushArrivedToUmeng resets after reporting.
 * The websocket helpers also copy each report into a file log through LogInFileUtils.
 */
package com.melvenix.android.util;

import android.content.res.Resources;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.push.MelvenixPushManager;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.utils.YZJLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import ly.count.android.sdk.Countly;

/**
 * Holds only static members: string constants used as event keys, segmentation keys or
 * segmentation values, and static helpers that report them. There is no instance state, so any
 * helper can be called from anywhere without setting anything up in this class first.
 */
public final class TrackUtil {
    /**
     * From here on the constants are the literal strings handed to Countly. The recorded key is
     * the string value, not the Java field name. Editing a value changes what gets recorded under
     * that event, while renaming the field changes nothing that is reported.
     */
    public static final String AD_TYPE = "ad_type";
    public static final String APPLICATION_TASK = "application_task";
    public static final String APPLICATION_YZJ = "application_yzj";
    public static final String APPLICATION_YZJ_OK = "application_yzj_ok";
    public static final String APP_ADDBY_LIST = "app_addby_list";
    public static final String APP_ADDBY_SEARCH = "app_addby_search";
    /**
     * The value does not follow the field name; match recorded events to code by searching for the
     * value, as with several other constants below.
     */
    public static final String APP_BRAND_OPEN = "pinpaiClick";
    public static final String APP_CENTERADD_ARROW = "app_centeradd_arrow";
    public static final String APP_COMPANYOPENEDAPP_EDIT = "app_companyopenedapp_edit";
    public static final String APP_DETAIL_OPEN = "app_detail_open";
    public static final String APP_DOCHELPER_MYUPLOAD = "app_dochelper_myupload";
    public static final String APP_DOCHELPER_ZF = "app_dochelper_zf";
    public static final String APP_FITYOUCOMPANY_OPEN = "app_fityoucompany_open";
    public static final String APP_MASS_RESPONSE_OPEN = "app_mass_response_open";
    public static final String APP_MYCOMPANY_EDIT = "app_mycompany_edit";
    public static final String APP_MYFILE = "app_myfile";
    public static final String APP_OPEN = "app_open";
    public static final String APP_OPENTHEAPP_EDIT = "app_opentheapp_edit";
    public static final String APP_OPEN_ANNOUNCEMENT = "app_open_announcement";
    public static final String APP_OPEN_APPROVAL = "app_open_approval";
    public static final String APP_OPEN_LEAVE = "app_open_leave";
    public static final String APP_OPEN_REPORT = "app_open_report";
    public static final String APP_OPEN_TALKMEETING = "app_open_talkmeeting";
    public static final String APP_OPEN_TASK = "app_open_task";
    public static final String APP_RECOMMEND_OPEN = "app_recommend_open";
    public static final String APP_REGISTER = "app_register";
    public static final String APP_SELFCOMPANYALL_OPEN = "app_selfcompanyall_open";
    public static final String APP_SELFCOMPANY_EDIT = "app_selfcompany_edit";
    public static final String APP_STARE_CLICK = "app_stare_click";
    public static final String APP_TASKS_OPEN = "app_tasks_open";
    public static final String BAND_CREATE_OK = "band_create_ok";
    public static final String BAND_CREATE_OPEN = "band_create_open";
    public static final String BAND_FIND_CANCEL = "band_find_cancel";
    public static final String BAND_FIND_CREATE = "band_find_create";
    public static final String BAND_FIND_FACETOFACE = "band_find_facetoface";
    public static final String BAND_FIND_JOIN = "band_find_join";
    public static final String BAND_FIND_MY = "band_find_my";
    public static final String BAND_FIND_RECEIVEDINVITE = "band_find_receivedInvite";
    public static final String BAND_FIND_REJOIN = "band_find_rejoin";
    public static final String BAND_SWITCH_OK = "band_switch_ok";
    public static final String BAND_SWITCH_OPEN = "band_switch_open";
    public static final String BOTTOMBAR_APP = "bottombar_app";
    public static final String BOTTOMBAR_CONTACT = "bottombar_contact";
    public static final String BOTTOMBAR_DISCOVER = "bottombar_discover";
    public static final String BOTTOMBAR_FELLOW = "bottombar_fellow";
    public static final String BOTTOMBAR_ME = "bottombar_me";
    public static final String BOTTOMBAR_MSG = "bottombar_msg";
    public static final String BOTTOMBAR_SESSION = "bottombar_session";
    public static final String BUBBLE_LONG_PRESS = "bubble_long_press";
    public static final String BUSINESSCHAT_CODE_MORE = "businesschat_code_more";
    public static final String BUSINESSCHAT_MORE_SELECT = "businesschat_more_select";
    public static final String CALLJSBRIDGENAME = "calljsbridgename";
    /**
     * Another constant whose value differs from its field name; CASE, COLLEAGUE_CIRCLE,
     * COMMON_QUESTION and similar fields all report the string on the right, not a name built from
     * the field.
     */
    public static final String CASE = "case_open";
    public static final String CLEAR_SEARCH_HISTORY_CLICK = "clear_search_history_click";
    public static final String COLLEAGE_AGREE = "colleage_agree";
    public static final String COLLEAGE_CANCEL = "colleage_cancel";
    public static final String COLLEAGUE_CIRCLE = "blog_colleague_open";
    public static final String COMMON_QUESTION = "problem_open";
    public static final String COMMON_TEAM_CLICK = "common_team_click";
    public static final String COMMON_TEAM_SURE_CLICK = "common_team_sure_click";
    public static final String COMMUNITY = "voice_team_open";
    public static final String COMPANY_NEWS = "blog_team_open";
    public static final String CONTACT_APPLY_ALL0W = "contact_apply_allow";
    public static final String CONTACT_APPLY_ALLOW_NEW = "contact_apply_allow_new";
    public static final String CONTACT_COLLECT = "contact_collect";
    public static final String CONTACT_COLLECT_NUM = "contact_collect_num";
    public static final String CONTACT_CUSTOMER_ALL_CLICK = "contact_customer_all_click";
    public static final String CONTACT_CUSTOMER_CLEAR_SEARCH_HISTORY_CLICK = "contact_customer_clear_search_history_click";
    public static final String CONTACT_CUSTOMER_CLICK = "contact_customer_click";
    public static final String CONTACT_CUSTOMER_FOLLOW_CLICK = "contact_customer_follow_click";
    public static final String CONTACT_CUSTOMER_LIST_CLICK = "contact_customer_list_click";
    public static final String CONTACT_CUSTOMER_LIST_FOLLOW_BUTTON_CLICK = "contact_customer_list_follow_button_click";
    public static final String CONTACT_CUSTOMER_MY_CLICK = "contact_customer_my_click";
    public static final String CONTACT_CUSTOMER_PART_CLICK = "contact_customer_part_click";
    public static final String CONTACT_CUSTOMER_SCANCARD_BUTTON_CLICK = "contact_customer_scancard_button_click";
    public static final String CONTACT_CUSTOMER_SCANCARD_SAVE_BUTTON_CLICK = "contact_customer_scancard_save_button_click";
    public static final String CONTACT_CUSTOMER_SEARCH_CLICK = "contact_customer_search_click";
    public static final String CONTACT_CUSTOMER_SEARCH_FOLLOW_BUTTON_CLICK = "contact_customer_search_follow_button_click";
    public static final String CONTACT_CUSTOMER_SEARCH_HISTORY_CLICK = "contact_customer_search_history_click";
    public static final String CONTACT_DEP_ADD = "contact_dep_add";
    public static final String CONTACT_DEP_DELETE = "contact_dep_delete";
    public static final String CONTACT_DEP_SET = "contact_dep_set";
    public static final String CONTACT_DPT_ADD = "contact_dpt_add";
    public static final String CONTACT_DPT_DELETE = "contact_dpt_delete";
    public static final String CONTACT_DPT_SETTING = "contact_dpt_settings";
    public static final String CONTACT_EXISTING_SESSION_OPEN = "contact_existing_session_open";
    public static final String CONTACT_FAV = "contact_fav";
    public static final String CONTACT_FAVORITES_OPEN = "contact_favorites_open";
    public static final String CONTACT_INFO_CARD = "contact_info_card";
    public static final String CONTACT_INFO_DEPARTMENT = "contact_info_department";
    public static final String CONTACT_INFO_EMAIL = "contact_info_email";
    public static final String CONTACT_INFO_FAVORITE = "contact_info_favorite";
    public static final String CONTACT_INFO_MESSAGE = "contact_info_message";
    public static final String CONTACT_INFO_OPEN = "contact_info_open";
    public static final String CONTACT_INFO_PHONE = "contact_info_phone";
    public static final String CONTACT_INFO_SENDMSG = "contact_info_sendmsg";
    public static final String CONTACT_INVITE_ALLOW_NEW = "contact_invite_allow_new";
    public static final String CONTACT_MANUAL_OPEN = "contact_manual_open";
    public static final String CONTACT_MEMCARD = "contact_memcard";
    public static final String CONTACT_MEMCARD_MANAGE = "contact_memcard_manage";
    public static final String CONTACT_MEMCARD_OPEN = "contact_memcard_open";
    public static final String CONTACT_MEMCARD_PLURALISM = "contact_memcard_pluralism";
    public static final String CONTACT_MEMCARD_RESIGNATION = "contact_memcard_resignation";
    public static final String CONTACT_MEM_ADD = "contact_mem_add";
    public static final String CONTACT_MEM_ADD_CONFIRM = "contact_mem_add_confirm";
    public static final String CONTACT_MEM_ADD_TAP = "contact_mem_add_tap";
    public static final String CONTACT_MEM_OPEN = "contact_mem_open";
    public static final String CONTACT_MNGINPC_OPEN = "contact_mnginpc_open";
    public static final String CONTACT_MNG_IMPGRO_OPEN = "contact_mng_impgro_open";
    public static final String CONTACT_MNG_MANAGE_OPEN = "contact_mng_manage_open";
    public static final String CONTACT_MNG_MODIFY = "contact_mng_modify";
    public static final String CONTACT_MNG_OPEN = "contact_mng_open";
    public static final String CONTACT_MUILTSESSION_OPEN = "contact_muiltsession_open";
    public static final String CONTACT_MULTISESSON = "contact_muiltsession";
    public static final String CONTACT_ORG = "contact_org";
    public static final String CONTACT_ORG_NANE_MOD = "contact_org_name_mod";
    public static final String CONTACT_ORG_OPEN = "contact_org_open";
    /**
     * Used as a segmentation key rather than an event name: sendContactOrgOpen stores the caller's
     * source under a literal with exactly this text.
     */
    public static final String CONTACT_ORG_OPEN_SOURCE = "contact_org_open_source";
    public static final String CONTACT_ORG_OPEN_SOURCE_SESSIONMYORG = "contact_org_open_source_sessionmyorg";
    public static final String CONTACT_OWER_MOD_OPEN = "contact_owner_mod_open";
    public static final String CONTACT_OWNER_ADD = "contact_owner_add";
    public static final String CONTACT_OWNER_MOD_CONFIRM = "contact_owner_mod_confirm";
    public static final String CONTACT_PERSONINFO = "contact_personinfo";
    public static final String CONTACT_PUBACC_OPEN = "contact_pubacc_open";
    public static final String CONTACT_PUBACC_REFRESH = "contact_pubacc_refresh";
    public static final String CONTACT_PUBLIC = "contact_public";
    public static final String CONTACT_SEARCH = "contact_search";
    public static final String CONTACT_SEARCHBY_CN = "contact_searchby_cn";
    public static final String CONTACT_SEARCHBY_EN = "contact_searchby_en";
    public static final String CONTACT_SEARCHBY_NUMBER = "contact_searchby_number";
    public static final String CONTACT_SEARCH_SWITCH = "contact_search_switch";
    /**
     * sendContactSearchType records under a literal equal to this value, so the two must stay
     * identical for the event to keep its key.
     */
    public static final String CONTACT_SEARCH_TYPE = "contact_search_type";
    public static final String CONTACT_SET = "contact_set";
    public static final String CONTACT_TOAST_TAP = "contact_toast_tap";
    public static final String CONTACT_TOTAL = "contact_total";
    public static final String CONTACT_VIEW_MORE = "contact_view_more";
    public static final String CONTACT_WATERMARK = "contact_watermark";
    public static final String DIALOG_FILEPFAVOR = "dialog_filelpfavor";
    public static final String DISCOVER_BOSSTALK = "discover_bosstalk";
    public static final String DISCOVER_GROUP = "discover_group";
    public static final String DISCOVER_INBOX = "discover_inbox";
    public static final String DISCOVER_SMARTRADAR = "discover_smartradar";
    public static final String DISCOVER_SPORT = "discover_sport";
    public static final String DISCOVER_STATUS = "discover_status";
    public static final String DISCOVER_TOPIC = "discover_topic";
    public static final String DOCHELPER = "dochelper";
    public static final String DOUBLE_CLICK = "doubleclick";
    public static final String ENERGE = "score_personal_open";
    public static final String ENTERPRISE_AUTHENTICATION_AGAIN = "EnterpriseAuthentication_again";
    public static final String ENTERPRISE_AUTHENTICATION_AGREE = "EnterpriseAuthentication_agree";
    public static final String ENTERPRISE_AUTHENTICATION_APPLY = "EnterpriseAuthentication_apply";
    public static final String ENTERPRISE_AUTHENTICATION_CERTIFICATION = "EnterpriseAuthentication_certification";
    public static final String ENTERPRISE_AUTHENTICATION_COMPLETE = "EnterpriseAuthentication_complete";
    public static final String ENTERPRISE_AUTHENTICATION_ID = "EnterpriseAuthentication_ID";
    public static final String ENTERPRISE_AUTHENTICATION_INFO = "EnterpriseAuthentication_inform";
    public static final String ENTERPRISE_AUTHENTICATION_LICENCE = "EnterpriseAuthentication_licence";
    public static final String ENTERPRISE_AUTHENTICATION_NEXTSTEP = "EnterpriseAuthentication_nextstep\t";
    public static final String ENTERPRISE_AUTHENTICATION_OPEN = "EnterpriseAuthentication_open";
    public static final String EVENT_ONEKEYUNDEALTODO_CLICK = "event_oneKeyUnDealToDo_click";
    public static final String EVENT_SESSION_MANAGER_ADDUSERMARKOPEN = "event_session_manager_addusermarkopen";
    public static final String EXFRIEND_DETAIL_CALL = "exfriend_detail_call";
    public static final String EXFRIEND_DETAIL_MSG = "exfriend_detail_msg";
    public static final String EXFRIEND_DETAIL_OPEN = "exfriend_detail_open";
    public static final String EXFRIEND_DETAIL_OPEN_CRM = "exfriend_detail_open_CRM";
    public static final String EXFRIEND_DETAIL_OPEN_MENU = "exfriend_detail_open_menu";
    public static final String EXFRIEND_DETAIL_OPEN_NEW = "exfriend_detail_open_new";
    public static final String EXFRIEND_INVITE = "exfriend_invite";
    public static final String EXFRIEND_INVITE_CONTACTS = "exfriend_invite_Contacts";
    public static final String EXFRIEND_INVITE_MOBILE = "exfriend_invite_mobile";
    public static final String EXFRIEND_INVITE_MYCARD = "exfriend_invite_mycard";
    public static final String EXFRIEND_INVITE_WECHAT = "exfriend_invite_wechat";
    public static final String EXFRIEND_OPEN = "exfriend_open";
    public static final String EXFRIEND_RECOMMEND = "exfriend_recommend";
    public static final String EXFRIEND_REMINDER_ACTIVATION = "exfriend_Reminder_activation";
    public static final String EXFRIEND_SEARCH = "exfriend_search";
    public static final String EXFRIEND_TAG = "exfriend_tag";
    public static final String EXFRIEND_TAG_ADD = "exfriend_tag_add";
    public static final String EXFRIEND_TAG_DELETE = "exfriend_tag_delete";
    public static final String EXFRIEND_TAG_MENU = "exfriend_tag_menu";
    public static final String FEEDBACK_OPEN = "feedback_open";
    public static final String FEEDBACK_SUBMIT = "feedback_submit";
    public static final String FILEDETAIL_DOWNLOAD = "filedetail_download";
    public static final String FILEDETAIL_FAVORITE = "filedetail_favorite";
    public static final String FILEDETAIL_SHARE = "filedetail_share";
    public static final String FILEDETAIL_TRANS = "filedetail_trans";
    /**
     * These four digit strings are segmentation values, not events. sendFileSearchFilterType
     * writes the same digits under the source key: message plus filter view gives 1, colleague
     * plus filter view gives 2, message cover gives 3 and colleague cover gives 4.
     */
    public static final String FILE_SEARCH_FROM_COL_COVER = "4";
    public static final String FILE_SEARCH_FROM_COL_VIEW = "2";
    public static final String FILE_SEARCH_FROM_MSG_COVER = "3";
    public static final String FILE_SEARCH_FROM_MSG_VIEW = "1";
    /**
     * This "source" key has the same text as SEARCH_TYPE_SOURCE_FROM and
     * SEARCH_TYPE_RESULT_SOURCE_FROM, so fields written through any of them land under one key.
     */
    public static final String FILE_SEARCH_SOURCE_FROM = "source";
    public static final String FILE_SEARCH_TODAY_CLICK = "file_search_today_click";
    public static final String FILE_SEARCH_UPLOAD_NAME_CLICK = "file_search_upload_name_click";
    public static final String FILE_SEARCH_WITHIN_SEVEN_DAYS_CLICK = "file_search_within_seven_days_click";
    public static final String FILE_SEARCH_WITHIN_THIRTY_DAYS_CLICK = "file_search_within_thirty_days_click";
    public static final String FILE_SEARCH_YESTERDAYDAY_CLICK = "file_search_yesterdayday_click";
    public static final String FILE_SHAREOWNER_INFO = "file_shareowner_info";
    public static final String FILE_SHAREPERSON_RECENT = "file_shareperson_recent";
    public static final String FORWARD_FILE = "forward_file";
    public static final String FORWARD_GROUP = "forward_group";
    public static final String FORWARD_IMPORTANT_GROUP = "forward_important_group";
    public static final String FORWARD_MORE_FRIENDS = "forward_more_friends";
    public static final String FORWARD_MORE_GROUPS = "forward_more_groups";
    public static final String FORWARD_MORE_STRUCTURE = "forward_more_structure";
    public static final String FORWARD_NEWCHAT = "forward_newchat";
    public static final String FORWARD_NEWCHAT_START = "forward_newchat_start";
    public static final String FORWARD_ORG_STRUCTURE = "forward_org_structure";
    public static final String FORWARD_RECENTCHAT = "forward_recentchat";
    public static final String FREECALL_CALLBACK = "freecall_callback";
    public static final String GREENHAND_BACK = "greenhand_back";
    public static final String GREENHAND_GOINTO = "greenhand_gointo";
    public static final String GREENHAND_GO_CHALLENGE = "greenhand_go_challenge";
    public static final String GROUPDETAIL_FILE = "groupdetail_file";
    public static final String GROUPFILE_FILE_DETAIL = "groupfile_file_detail";
    public static final String GROUPFILE_FILE_FROMWHICH = "groupfile_file_fromwhich";
    public static final String GROUPFILE_FILE_MOVE = "groupfile_file_move";
    public static final String GROUPFILE_FILE_MOVE_BOTTON = "groupfile_file_move_botton";
    public static final String GROUPFILE_FILE_MOVE_NEWFOLDER_MAX = "groupfile_file_move_newfolder_max";
    public static final String GROUPFILE_FILE_MOVE_NEWFOLDER_MINI = "groupfile_file_move_newfolder_mini";
    public static final String GROUPFILE_FILE_NOMOVE = "groupfile_file_nomove";
    public static final String GROUPFILE_FILE_NORENAME = "groupfile_file_norename";
    public static final String GROUPFILE_FILE_RENAME = "groupfile_file_rename";
    public static final String GROUPFILE_FILE_WHO = "groupfile_file_who";
    public static final String GROUPFILE_FOLDER_DETAIL = "groupfile_folder_detail";
    public static final String GROUPFILE_FOLDER_UPLOAD = "groupfile_folder_upload";
    public static final String GROUPFILE_NEWFOLDER = "groupfile_newfolder";
    public static final String GROUPFILE_SYSMESSAGE_FOLDER = "groupfile_sysmessage_folder";
    public static final String GROUPFILE_TAB_ALL = "groupfile_tab_all";
    public static final String GROUPFILE_TAB_OTHER = "groupfile_tab_other";
    public static final String GROUPFILE_TAB_PIC = "groupfile_tab_pic";
    public static final String GROUPFILE_UPLOAD_MAX = "groupfile_upload_max";
    public static final String GROUPFILE_UPLOAD_MINI = "groupfile_upload_mini";
    public static final String GROUPNOTICE_DELETE = "groupnotice_delete";
    public static final String GROUPNOTICE_DETAIL = "groupnotice_detail";
    public static final String GROUPNOTICE_NOTICE_CLOSE = "groupnotice_notice_close";
    public static final String GROUPNOTICE_NOTICE_MORE = "groupnotice_notice_more";
    public static final String GROUPNOTICE_PUBLISH = "groupnotice_publish";
    public static final String GROUPNOTICE_SET = "groupnotice_set";
    public static final String GROUPNOTICE_TIPS = "groupnotice_tips";
    public static final String GUIDE = "instruction_open";
    public static final String GUIDE_APP_STARTUPPAGE_SHOW = "app_startuppage_show";
    public static final String IDEAL = "idea_team_open";
    public static final String INVITE_COMPANY_CREATE_CLICK = "invite_company_create_click";
    public static final String INVITE_COMPANY_CREATE_TYPE = "invite_company_create_type";
    public static final String INVITE_COMPANY_DETAILS_CANCEL = "invite_company_details_cancel";
    public static final String INVITE_COMPANY_DETAILS_JOIN = "invite_company_details_join";
    public static final String INVITE_COMPANY_DETAILS_REMIND = "invite_company_details_remind";
    public static final String INVITE_COMPANY_DETAILS_TYPE = "invite_company_details_type";
    public static final String INVITE_COMPANY_SEARCH_MATCH = "invite_company_search_match";
    public static final String INVITE_COMPANY_SEARCH_SEARCH = "invite_company_search_search";
    public static final String INVITE_COMPANY_SEARCH_TYPE = "invite_company_search_type";
    public static final String INVITE_EXTFRIEND_WECHAT = "invite_extfriend_wechat";
    public static final String INVITE_FACEBYFACE_QQ = "invite_facebyface_qq";
    public static final String INVITE_FACEBYFACE_SHARE = "invite_facebyface_share";
    public static final String INVITE_FACEBYFACE_WEIBO = "invite_facebyface_weibo";
    public static final String INVITE_FACEBYFACE_WEIXIN = "invite_facebyface_weixin";
    public static final String INVITE_ITEM_CLICK = "invite_item_click";
    public static final String INVITE_LINK_SHARE = "invite_link_share";
    public static final String INVITE_MEM_ADD = "invite_mem_add";
    public static final String INVITE_MYCOMPANY_QUIT_TYPE = "invite_mycompany_quit_type";
    public static final String INVITE_MYCOMPANY_TITLE_ADD = "invite_mycompany_title_add";
    public static final String INVITE_MYCOMPANY_TYPE = "invite_mycompany_type";
    public static final String INVITE_OPEN = "invite_open";
    public static final String INVITE_REGISTER_CLICK = "invite_register_click";
    public static final String INVITE_REGISTER_SURE_TYPE = "invite_register_sure_type";
    public static final String INVITE_REGISTER_TYPE = "invite_register_type";
    public static final String INVITE_SEND = "invite_send";
    public static final String INVITE_SEND_NEW = "invite_send_new";
    public static final String INVITE_STYLE_CONTACT = "invite_style_contact";
    public static final String INVITE_STYLE_PHONE = "invite_style_phone";
    public static final String INVITE_STYLE_QQ = "invite_style_qq";
    public static final String INVITE_STYLE_QRCODE = "invite_style_qrcode";
    public static final String INVITE_STYLE_SITELINK = "invite_style_sitelink";
    public static final String INVITE_STYLE_WECHAT = "invite_style_wechat";
    public static final String INVITE_VCODE_NEXT = "invite_vcode_next";
    public static final String INVITE_VCODE_RESEND = "invite_vcode_resend";
    public static final String INVITE_VCODE_TYPE = "invite_vcode_type";
    public static final String INVITE_VCODE_UPCHECK = "invite_vcode_upcheck";
    public static final String INVITE_VCODE_UPCHECK_TYPE = "invite_vcode_upcheck_type";
    /**
     * sendKpiContact spells out literals matching KPI_CONTACT and KPI_CONTACT_SOURCE, so a change
     * here must be mirrored there.
     */
    public static final String KPI_CONTACT = "kpi_contact";
    public static final String KPI_CONTACT_SOURCE = "kpi_contact_source";
    public static final String LIKE = "like_team_open";
    public static final String LOGIN_EMAIL_OK = "login_email_ok";
    public static final String LOGIN_HELP_TAG = "login_help_tap";
    public static final String LOGIN_MOBILE_OK = "login_mobile_ok";
    public static final String LOGIN_OK = "login_ok";
    public static final String LOGIN_RESETPASSWORD_OK = "login_resetpassword_ok";
    public static final String MANAGER_AREA = "area_administrator_open";
    public static final String MANAGER_AREA_BANNER = "banner_area_administrator_open";
    public static final String MARK_CALENDAR_ALERT = "mark_calendar_alert";
    public static final String MARK_CHAT_BANNER_ENTRY = "mark_chat_banner_entry";
    public static final String MARK_DETAIL_JUMP_BACK = "mark_detail_jump_back";
    public static final String MARK_DETAIL_MORE = "mark_detail_more";
    /**
     * These values read as labels rather than event keys; traceEvent(String, String) is the
     * overload that records one such string under the fixed key label.
     */
    public static final String MARK_DETAIL_MORE_LABEL_ALARM = "alarm";
    public static final String MARK_DETAIL_MORE_LABEL_DETELE = "detele";
    public static final String MARK_LONGPRESS = "mark_longpress";
    public static final String MARK_MESSAGE_ENTRY = "mark_message_entry";
    public static final String MARK_SET_ALARM = "mark_set_alarm";
    public static final String MARK_SET_ALARM_ALERT = "mark_set_alarm_alert";
    public static final String MARK_SET_ALARM_ALERT_LABEL_FALSE = "cancel";
    public static final String MARK_SET_ALARM_ALERT_LABEL_TRUE = "showCalendar";
    public static final String MARK_SET_ALARM_LABEL_CHOOSE = "choose";
    public static final String MARK_SET_ALARM_LABEL_NEXT_MONDAY = "next_monday";
    public static final String MARK_SET_ALARM_LABEL_TODAY = "today";
    public static final String MARK_SET_ALARM_LABEL_TOMORROW = "tomorrow";
    public static final String MARK_SWIPE_ALARM = "mark_swipe_alarm";
    public static final String MARK_SWIPE_DELETE = "mark_swipe_delete";
    public static final String MARK_TODO_ENTRY = "mark_todo_entry";
    public static final String MEDAL = "medal_personal_open";
    public static final String MEFAG_SWITCH_PC = "mefag_switch_pc";
    public static final String MENU_FEEDBACK = "menu_feedback";
    public static final String MENU_INVITE = "menu_invite";
    public static final String MENU_NEWFEATURE = "menu_newfeature";
    public static final String MENU_RECOMMEND = "menu_recommend";
    public static final String MENU_RESGISTER = "menu_register";
    public static final String MENU_SEARCH = "menu_search";
    public static final String MENU_SET = "menu_set";
    public static final String MENU_TODO = "menu_todo";
    public static final String MERGE_CHATLOG_OPEN = "merge_chatlog_open";
    public static final String MERGE_CHATLOG_OPEN_APP = "merge_chatlog_open_app";
    public static final String MERGE_FORWARD_SEND = "merge_forward_send";
    public static final String MERGE_FORWARD_WARN = "merge_forward_warn";
    public static final String ME_FEEDBACK_OPEN = "me_feedback_open";
    public static final String ME_GUIDE_OPEN = "me_guide_open";
    public static final String ME_MANUAL_OPEN = "me_manual_open";
    public static final String ME_PTNER_OPEN = "me_ptner_open";
    public static final String ME_RECCOMEND_OPEN = "me_reccomend_open";
    public static final String MOBILECHECKINFROMSHORTCUT = "mobilechckeinfromshortcut";
    public static final String MOBILESIGN = "mobilesign";
    public static final String MORE_LONGPRESS = "more_longpress";
    public static final String MORE_MERGE_DELETE = "more_merge_delete";
    public static final String MORE_MERGE_FORWARD = "more_merge_forward";
    public static final String MSG_COPY = "msg_copy";
    public static final String MSG_DEL = "msg_del";
    public static final String MSG_DISPLAY = "msg_display";
    public static final String MSG_FORWARD = "msg_forward";
    public static final String MSG_FORWARD_MORE = "msg_forward_more";
    public static final String MSG_FORWARD_SINGLE = "msg_forward_single";
    public static final String MSG_MYFILE = "msg_myfile";
    public static final String MSG_PUBACC = "msg_pubacc";
    public static final String MSG_PUBLIC = "msg_public";
    public static final String MSG_PUBLIC_TODO = "msg_public_todo";
    public static final String MSG_REPLY = "msg_reply";
    public static final String MSG_RESEND = "msg_resend";
    public static final String MSG_SEND = "msg_send";
    public static final String MSG_SHARETOWEIBO = "msg_sharetoweibo";
    public static final String MSG_TODO_OPEN = "todo_open";
    public static final String MSG_TODO_SELECT = "todo_select";
    public static final String MSG_TOTASK = "msg_totask";
    public static final String MSG_WITHDRAW = "msg_withdraw";
    public static final String MYFILE_DOC = "myfile_doc";
    public static final String MYFILE_DOWNLOAD = "myfile_download";
    public static final String MYFILE_EXTRANS = "myfile_extrans";
    public static final String MYFILE_FAVORITE = "myfile_favorite";
    public static final String MYFILE_IMG = "myfile_img";
    public static final String MYFILE_OTHER = "myfile_other";
    public static final String MYFILE_UPLOAD = "myfile_upload";
    public static final String NEWS = "blog_personal_open";
    public static final String NEWSESSION_ADD_TYPE = "newsession_add_type";
    public static final String NEWUSERGUIDE_CLICK = "newuserguide_click";
    public static final String NEWUSERGUIDE_CLOSE_CLICK = "newuserguide_close_click";
    public static final String NEWUSERGUIDE_FENLEI_CLICK = "newuserguide_fenlei_click";
    public static final String NEWUSERGUIDE_PLUS_CLICK = "newuserguide_plus_click";
    public static final String NEWUSERGUIDE_SHOW = "newuserguide_show";
    public static final String NEW_BUSINESSCHAT = "new_businesschat";
    public static final String NEW_BUSINESSCHAT_CONFIRM = "new_businesschat_confirm";
    public static final String NEW_CHAT_CONFIRM = "new_chat_confirm";
    public static final String NEW_CHAT_CONFIRM_NEW = "new_chat_confirm_new";
    public static final String NEW_REG_OK = "new_reg_ok";
    public static final String NEW_SCAN = "new_scan";
    public static final String NEW_SESSION = "new_session";
    public static final String NEW_STATUS = "new_status";
    public static final String NEW_USER_GUIDE_BACK = "reg_guide_back";
    public static final String NEW_USER_REGISTE_GUIDE = "reg_guide";
    public static final String PERMISSION_MY_SETTINGS = "my_settings";
    public static final String PERMISSION_MY_SETTINGS_ALERT = "my_settings_alert";
    public static final String PERMISSION_SETTINGS_MSG_INFORM = "settings_msg_inform";
    public static final String PERMISSION_SETTINGS_SELF_STARTING = "settings_self_starting";
    public static final String PERSPACE_APPLICATIONTAB_CLICK = "perspace_applicationTab_click";
    public static final String PERSPACE_CONTACTTAB_CLICK = "perspace_contactTab_click";
    public static final String PERSPACE_EXT_CONTACTAD = "perspace_ext_contactAd";
    public static final String PERSPACE_EXT_CONTACT_CT_INVITE = "perspace_ext_contact_ct_invite";
    public static final String PERSPACE_EXT_CONTACT_LOGIN = "perspace_ext_contact_login";
    public static final String PERSPACE_EXT_CONTACT_NAMECARD = "perspace_ext_contact_nameCard";
    public static final String PERSPACE_EXT_CONTACT_PHONE_INVITE = "perspace_ext_contact_phone_invite";
    public static final String PERSPACE_EXT_CONTACT_TAGS = "perspace_ext_contact_tags";
    public static final String PERSPACE_EXT_CONTACT_WECHAT = "perspace_ext_contact_wechat";
    public static final String PERSPACE_EXT_MSG_ADD = "perspace_ext_msg_add";
    public static final String PERSPACE_METAB_CLICK = "perspace_meTab_click";
    public static final String PERSPACE_MSGADD_CLICK = "perspace_msgAdd_click";
    public static final String PERSPACE_MSGTAB_CLICK = "perspace_msgTab_click";
    public static final String PERSPACE_SEARCH_CLICK = "perspace_search_click";
    public static final String PLAY_CLOUD = "guide_staff_open";
    public static final String PLAY_CLOUD_BANNER = "banner_guide_staff_open";
    public static final String PTNER_ADD = "ptner_add";
    public static final String PTNER_DETAIL_CALL = "ptner_detail_call";
    public static final String PTNER_DETAIL_MSG = "ptner_detail_msg";
    public static final String PTNER_DETAIL_OPEN = "ptner_detail_open";
    public static final String PUBACC_FAVORITE_OFF = "pubacc_favorite_off";
    public static final String PUBACC_FAVORITE_ON = "pubacc_favorite_on";
    /**
     * tracePushArrivedToUmeng records under a literal with this same text rather than using the
     * constant.
     */
    public static final String PUSH_ARRIEVED = "push_arrived";
    public static final String RECOMMOND_OPEN = "recommend_open";
    public static final String RECOMMOND_SENDMESSAGE = "recommend_sendmessage";
    public static final String RECOMMOND_SHARE_FANS = "recommond_share_fans";
    public static final String RECOMMOND_SIGNDIALOGSHARE = "recommend_signdialogshare";
    public static final String REDPACKET_REWARD_CLOSE_SESSION = "redpacket_reward_close_session";
    public static final String REDPACKET_REWARD_DETAIL_SESSION = "redpacket_reward_detail_session";
    public static final String REDPACKET_REWARD_TANKU_SESSION = "redpacket_reward_thanku_session";
    public static final String REGISTER_MOBILE_OK = "register_mobile_ok";
    public static final String REG_CANCEL = "reg_cancel";
    public static final String REG_GUIDE_NEW = "reg_guide_new";
    public static final String REG_LOGIN_CLICK = "reg_login_click";
    public static final String REG_LOGIN_FIGHTCLOUD = "reg_login_fightcloud";
    public static final String REG_LOGIN_INTRO = "reg_login_intro";
    public static final String REG_LOGIN_WECHAT = "reg_login_WeChat";
    public static final String REG_LOGIN_WECHAT_MOBILE = "reg_login_WeChat_mobile";
    public static final String REG_LOGIN_WECHAT_MOBILE_NO = "reg_login_WeChat_mobile_no";
    public static final String REG_LOGIN_WECHAT_MOBILE_OK = "reg_login_WeChat_mobile_ok";
    public static final String REG_OK = "reg_ok";
    public static final String REG_REGISTER_BACK = "reg_register_back";
    public static final String REG_REGISTER_CLICK = "reg_register_click";
    public static final String REG_REGISTER_COMPLETE = "reg_register_complete";
    public static final String REG_REGISTER_INTRO = "reg_register_intro";
    public static final String REG_REGISTER_NO = "reg_register_no";
    public static final String REG_REGISTER_OK = "reg_register_ok";
    public static final String REG_VCODE_CLICK = "reg_vcode_click";
    public static final String REG_VCODE_RESEND = "reg_vcode_resend";
    public static final String REG_VCODE_UPLINK_SMS = "reg_vcode_uplinksms";
    public static final String REG_VCODE_UPLINK_SMS_CANCLE = "reg_vcode_uplinksms_cancel";
    public static final String REG_VCODE_UPLINK_SMS_CONFIRM = "reg_vcode_uplinksms_confirm";
    public static final String REG_VCODE_VOICE = "reg_vcode_voice";
    public static final String REG_WECHAT_VCODE_CONFIRM = "reg_wechat_vcode_confirm";
    public static final String REPLY_RETURN_TEXT = "reply_return_text";
    public static final String ROLE = "role_open";
    public static final String SAYHELLO = "sayhello";
    public static final String SAYHELLO_CHECKIN = "sayhello_checkin";
    public static final String SAYHELLO_OPEN = "sayhello_open";
    public static final String SCAN_CARD_CLICKED = "scan_card_clicked";
    public static final String SCAN_CARD_ENTER = "scan_card_enter";
    public static final String SCAN_FLASHLIGHT = "scan_flashlight";
    public static final String SEARCH_APPLICATION_SUCCESS_CLICK = "search_application_success_click";
    public static final String SEARCH_CANCEL = "search_cancel";
    public static final String SEARCH_COLLEAGUE_SUCCESS_CLICK = "search_colleague_success_click";
    public static final String SEARCH_EXFRIENDS_SUCCESS_CLICK = "search_exfriends_success_click";
    public static final String SEARCH_FILE_SUCCESS_CLICK = "search_file_success_click";
    public static final String SEARCH_GROUP_SUCCESS_CLICK = "search_group_success_click";
    public static final String SEARCH_HISTORY_CLICK = "search_history_click";
    public static final String SEARCH_INITATE_CONVERSATION_CLICK = "serarch_initiate_conversation_click";
    public static final String SEARCH_MESSAGE_SUCCESS_CLICK = "search_message_success_click";
    public static final String SEARCH_RESULT_OPEN = "search_result_open";
    /**
     * Digit codes, not event names. Several digits repeat across groups ("2" is both
     * SEARCH_SUCCESS_GROUP_CLICK and SEARCH_SUCCESS_FROM_COL_VIEW, "1" is both COLLEAGUE and
     * FROM_MSG_VIEW), so a digit only has meaning together with the key it is stored under.
     */
    public static final String SEARCH_SUCCESS_APPLICATION_CLICK = "5";
    public static final String SEARCH_SUCCESS_COLLEAGUE_CLICK = "1";
    public static final String SEARCH_SUCCESS_EXFRIENDS_CLICK = "6";
    public static final String SEARCH_SUCCESS_FILE_CLICK = "3";
    public static final String SEARCH_SUCCESS_FROM_COL_VIEW = "2";
    public static final String SEARCH_SUCCESS_FROM_MSG_VIEW = "1";
    public static final String SEARCH_SUCCESS_GROUP_CLICK = "2";
    public static final String SEARCH_SUCCESS_MESSAGE_CLICK = "4";
    /**
     * These "source" keys and SEARCH_TYPE_SUCCESS_FROM's "type" are the field names that
     * sendSearchClickType and sendSearchResultClickType write, although those helpers spell the
     * literals out.
     */
    public static final String SEARCH_TYPE_RESULT_SOURCE_FROM = "source";
    public static final String SEARCH_TYPE_SOURCE_FROM = "source";
    /**
     * The single event recorded by sendSearchClickType; the kind of search rides in its type
     * field, not in the event name.
     */
    public static final String SEARCH_TYPE_SUCCESS_CLICK = "search_button_click";
    public static final String SEARCH_TYPE_SUCCESS_FROM = "type";
    public static final String SELECTIONSEARCH = "selectionsearch";
    public static final String SENDSIGNSHORTCUT = "sendsignshortcut";
    public static final String SESSION_AD = "session_ad";
    public static final String SESSION_ADDUSER = "session_adduser";
    public static final String SESSION_ADD_TYPE = "session_add_type";
    public static final String SESSION_BUSINESSCHAT_CODE = "session_businesschat_code";
    public static final String SESSION_CLOUDTEAM_OPEN = "session_cloudteam_open";
    public static final String SESSION_EXT_ADD_TYPE = "session_ext_add_type";
    public static final String SESSION_FILTER = "session_filter";
    public static final String SESSION_GROUPNOTICE = "session_groupnotice";
    public static final String SESSION_GROUPNOTICE_DETAIL = "session_groupnotice_detail";
    public static final String SESSION_GROUPNOTICE_SET = "session_groupnotice_set";
    public static final String SESSION_MANAGER_DELETE = "session_manager_delete";
    public static final String SESSION_MANAGER_IKONW = "session_manager_iknow";
    public static final String SESSION_MANAGER_MARKCLOSE = "session_manager_markclose";
    public static final String SESSION_MANAGER_MARKOPEN = "session_manager_markopen";
    public static final String SESSION_MANAGER_TRANSFER = "session_manager_transfer";
    public static final String SESSION_NAMEMODIFY = "session_namemodify";
    public static final String SESSION_OPEN = "session_open";
    public static final String SESSION_PUBACC_OPEN = "session_pubacc_open";
    public static final String SESSION_RELATION = "session_relation";
    public static final String SESSION_RELATION_CHANGETEAM = "session_relation_changeteam";
    public static final String SESSION_RELATION_OPENCHAT = "session_relation_openchat";
    public static final String SESSION_SEARCH = "session_search";
    public static final String SESSION_SETTINGS_ADDINGUSER = "session_settings_addinguser";
    public static final String SESSION_SETTINGS_ADDUSER = "session_settings_adduser";
    public static final String SESSION_SETTINGS_ALERT = "session_settings_alert";
    public static final String SESSION_SETTINGS_CLEAR = "session_settings_clear";
    public static final String SESSION_SETTINGS_CUTDOWNUSER = "session_settings_cutdownuser";
    public static final String SESSION_SETTINGS_DELETEUSER = "session_settings_deleteuser";
    public static final String SESSION_SETTINGS_DISMISS = "session_settings_dismiss";
    public static final String SESSION_SETTINGS_FAVORITE = "session_settings_favorite";
    public static final String SESSION_SETTINGS_GROUPNOTICE = "session_settings_groupnotice";
    public static final String SESSION_SETTINGS_MANAGER = "session_settings_manager";
    public static final String SESSION_SETTINGS_MANAGER_ADD = "session_settings_manager_add";
    public static final String SESSION_SETTINGS_MANAGER_EDIT = "session_settings_manager_edit";
    public static final String SESSION_SETTINGS_MARKREAD = "session_settings_markread";
    public static final String SESSION_SETTINGS_NAMEMODIFY_OK = "session_settings_namemodify_ok";
    public static final String SESSION_SETTINGS_QUIT = "session_settings_quit";
    public static final String SESSION_SETTINGS_USER = "session_settings_user";
    public static final String SESSION_SETTINGS_USER_ADD = "session_settings_user_add";
    public static final String SESSION_SETTING_FUNC_OPEN = "session_setting_func_open";
    public static final String SESSION_VOICE_TALK = "session_voice_talk";
    public static final String SESSION_WECHAT_NEWGROUP = "session_wechat_newgroup";
    public static final String SETTINGS_ABOUT_CHECKNEWVERSION = "settings_about_checknewversion";
    public static final String SETTINGS_ABOUT_OPEN = "settings_about_open";
    public static final String SETTINGS_CALL = "settings_call";
    public static final String SETTINGS_GESTUREPASSWORD = "settings_gesturepassword";
    public static final String SETTINGS_INTERPETMODE = "settings_intermode";
    public static final String SETTINGS_LOGOUT_OK = "settings_logout_ok";
    public static final String SETTINGS_ME_OPEN_SET = "settings_me_open_set";
    public static final String SETTINGS_NEWVERSIONINTRODUCTION_OPEN = "settings_newversionintroduction_open";
    public static final String SETTINGS_PERSONAL_DEPARTMENT_OK = "settings_personal_department_ok";
    public static final String SETTINGS_PERSONAL_DEPARTMENT_OPEN = "settings_personal_department_open";
    public static final String SETTINGS_PERSONAL_EMAIL_OK = "settings_personals_email_ok";
    public static final String SETTINGS_PERSONAL_EMAIL_OPEN = "settings_personals_email_open";
    public static final String SETTINGS_PERSONAL_HEADPICTURE = "settings_personal_headpicture";
    public static final String SETTINGS_PERSONAL_LABEL_COLLEAGUE = "personal_label_colleague";
    public static final String SETTINGS_PERSONAL_LABEL_DRAWER = "personal_label_drawer";
    public static final String SETTINGS_PERSONAL_LABEL_SETTINGSFRAGMENT = "settings_personal";
    public static final String SETTINGS_PERSONAL_LABEL_TIPS = "settings_personal_tips";
    public static final String SETTINGS_PERSONAL_MOBILE_OK = "settings_personals_mobile_ok";
    public static final String SETTINGS_PERSONAL_MOBILE_OPEN = "settings_personals_mobile_open";
    public static final String SETTINGS_PERSONAL_NAME = "settings_personal_name";
    public static final String SETTINGS_PERSONAL_OPEN = "settings_personal_open";
    public static final String SETTINGS_QUITBAND_OK = "settings_quitband_ok";
    public static final String SETTINGS_QUITBAND_OPEN = "settings_quitband_open";
    public static final String SETTINGS_RECEIVE_MSG = "settings_receive_msg";
    public static final String SETTINGS_SHOWICON_ONDESKTOP = "settings_showicon_ondesktop";
    public static final String SETTINGS_SHOWICON_ONSTATUS = "settings_showicon_onstatus";
    public static final String SETTINGS_SHOW_PUSHDIALOG = "settings_show_pushdialog";
    public static final String SETTINGS_UPGRADEINDEX = "settings_upgradeindex";
    public static final String SETTINGS_WIPECACHE = "settings_wipecache";
    public static final String SET_ABOUT = "set_about";
    public static final String SET_CALL = "set_call";
    public static final String SET_NEWVERSION = "set_newversion";
    public static final String SET_PERSON = "set_person";
    public static final String SET_UPGRADEINDEX = "set_upgradeindex";
    public static final String SHORTCUT_NEW_SESSION = "shortcut_new_session";
    public static final String SHORTCUT_NEW_SESSION_EXISTING_SINGLESESSION = "shortcut_new_session_existing_singlesession";
    public static final String SHORTCUT_NEW_SESSION_EXT = "shortcut_new_session_ext";
    public static final String SHORTCUT_NEW_SESSION_NEW = "shortcut_new_session_new";
    public static final String SHORTCUT_NEW_WEIBO = "shortcut_new_weibo";
    public static final String SHORTCUT_OPEN = "shortcut_open";
    public static final String SHORTCUT_SCAN_OPEN = "shortcut_scan_open";
    public static final String SIGNADSHARE = "signadshare";
    public static final String SIGNCORRECTPOSITION = "signcorrectposition";
    public static final String SIGNCORRECTPOSITIONFAIL = "signcorrectpositionfail";
    public static final String SIGNCORRECTPOSITIONLOCATIONFAIL = "signcorrectpositionlocationfail";
    public static final String SIGNCORRECTPOSITIONLOCATIONOK = "signcorrectpositionlocationok";
    public static final String SIGNCORRECTPOSITIONOK = "signcorrectpositionok";
    public static final String SIGNRECORDSHARE = "signrecordshare";
    public static final String SIGNSELECTPIC = "signselectpic";
    public static final String SIGN_VISIT = "sign_visit";
    public static final String STATUS_APPROVE = "status_approve";
    public static final String STATUS_COMMENT = "status_comment";
    public static final String STATUS_DETAIL = "status_detail";
    public static final String STATUS_FORWARD = "status_forward";
    public static final String TASK_CREATE_TASK = "task_create";
    public static final String TEAM_RELATION = "team_relation";
    public static final String TEAM_RELATION_EXCESS = "team_relation_excess";
    public static final String TEAM_RELATION_RELATE = "team_relation_relate";
    public static final String TEAM_RELATION_START = "team_relation_start";
    public static final String TODO_ITEM_OPEN = "todo_item_open";
    public static final String TODO_MENTION_3DOTS = "todo_mention_3dots";
    public static final String TODO_MENTION_COMPLETE = "todo_mention_complete";
    public static final String TODO_MENTION_DOITLATER = "todo_mention_doitlater";
    public static final String TODO_MENTION_NODOITLATER = "todo_mention_nodoitlater";
    public static final String TODO_NEWMARK_3DOTS = "todo_newmark_3dots";
    public static final String TODO_NEWMARK_COMPLETE = "todo_newmark_complete";
    public static final String TODO_NEWMARK_DOITLATER = "todo_newmark_doitlater";
    public static final String TODO_NEWMARK_NODOITLATER = "todo_newmark_nodoitlater";
    public static final String TODO_NOTICE_TOTAL_TODO_SET = "kdmark_todo_set";
    public static final String TODO_OTHERS_3DOTS = "todo_others_3dots";
    public static final String TODO_OTHERS_BUTTON = "todo_others_button";
    public static final String TODO_OTHERS_DOITLATER = "todo_others_doitlater";
    public static final String TODO_OTHERS_NODOITLATER = "todo_others_nodoitlater";
    public static final String TODO_REORDER = "todo_reorder";
    public static final String TODO_TABBOARD_ENTRY = "todo_tabboard_entry";
    public static final String TODO_TABNOALL_CLICK = "todo_tabnoall_click";
    public static final String TODO_TAB_OPEN = "todo_tab_open";
    public static final String UNREADMESSAGE_SENDUNREADUSERS = "unreadMessage_sendUnreadUsers";
    public static final String UPGRADE_TYPE = "upgrade_type";
    public static final String VISIT_SERVICE = "appointment_services_open ";
    public static final String VOICE_ADD = "voice_add";
    public static final String VOICE_CHECK = "voice_check";
    public static final String VOICE_CHOOSE_GROUP = "voice_choose_group";
    public static final String VOICE_CHOOSE_START_GROUP = "voice_choose_start_group";
    public static final String VOICE_END = "voice_end";
    public static final String VOICE_HIDE = "voice_hide";
    public static final String VOICE_HOST = "voice_host";
    public static final String VOICE_MIC = "voice_microphone";
    public static final String VOICE_MORE = "voice_more";
    public static final String VOICE_MSG = "voice_notification";
    public static final String VOICE_PPT = "voice_ppt";
    public static final String VOICE_QUIT = "voice_quit";
    public static final String VOICE_SPEAKER = "voice_speaker";
    public static final String VOICE_START_GROUP = "voice_start_group";
    /**
     * Private websocket strings. WEBSOCKET is the one event they report under. Each status string
     * is both the connect_type value and the tag of the file log line in its wrapper method, and
     * sendWebSocketStatusToUmeng compares against them to pick the extra field, so changing one
     * changes all three uses.
     */
    private static final String WEBSOCKET = "websocket";
    private static final String WEBSOCKET_STATUS_CLOSE = "websocket_status_close";
    private static final String WEBSOCKET_STATUS_FAILED = "websocket_status_failed";
    private static final String WEBSOCKET_STATUS_OPEN = "websocket_status_open";
    private static final String WEBSOCKET_STATUS_RETRY = "websocket_status_retry";
    public static final String WPS_SHARE_CANCEL_DOWN = "fileshare_cancel";
    public static final String WPS_SHARE_DIALOG_CANCEL = "fileshare_messagebox_cancel";
    public static final String WPS_SHARE_DIALOG_JOIN = "fileshare_messagebox_join";
    public static final String WPS_SHARE_JOIN = "fileshare_permanent";
    public static final String WPS_SHARE_LAUNCH = "fileshare_open";

    /**
     * Sends the signed-in user's identity as Countly user properties. The custom properties are
     * added after setUserData and before save(); save() comes last because it is the step that
     * submits the collected user data.
     */
    public static void traceUserData() {
        HashMap<String, String> userDataMap = new HashMap<>();
        // The map passed here is empty, so no standard profile field gets a value; only the custom
        // properties below carry data.
        Countly.userData.setUserData(userDataMap);
        // Me.get() is read separately for each property; its userId and open_eid fields go under
        // the keys userId and eid.
        Countly.userData.setProperty("userId", Me.get().userId);
        Countly.userData.setProperty("eid", Me.get().open_eid);
        Countly.userData.save();
    }

    public static void traceEvent(String eventId) {
        // The log line is written before recording, so it appears even when the recording call
        // itself throws.
        YZJLog.f("report", "trackutil report:" + eventId);
        Countly.sharedInstance().recordEvent(eventId, 1);
    }

    /**
     * Records one occurrence with a single field under the key label. A null or empty eventId is
     * logged as a warning and replaced by event_id_empty, so the event is still counted under one
     * searchable key. If label is null or empty, filterMap removes the entry; for example
     * traceEvent(MSG_SEND, "") records msg_send with no fields. No report log line is written
     * here.
     */
    public static void traceEvent(String eventId, String label) {
        if (TextUtils.isEmpty(eventId)) {
            YZJLog.w("######### event_id is null ########");
            eventId = "event_id_empty";
        }
        // A fresh map is built on each call, so filterMap's in-place removal never touches caller
        // data on this path.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("label", label);
        Countly.sharedInstance().recordEvent(eventId, filterMap(hashMap), 1);
    }

    /**
     * Maps a verification-code flow name to a resource-based label and records it under eventId.
     * Only six actions are recognised: from_3td, register, forget, trust, active and
     * change_number, and each picks its own R.string id. For example, forget takes the
     * find_pass_word string and calls traceEvent(eventId, that text). Any other action, including
     * null, leaves label empty, because equals on a literal with a null argument returns false.
     */
    public static void traceEventVCode(String eventId, String action) {
        String label = "";
        if ("from_3td".equals(action)) {
            label = AndroidUtils.s(R.string.weinxin_login);
        } else if ("register".equals(action)) {
            label = AndroidUtils.s(R.string.account_23);
        } else if ("forget".equals(action)) {
            label = AndroidUtils.s(R.string.find_pass_word);
        } else if ("trust".equals(action)) {
            label = AndroidUtils.s(R.string.trusted_device_validation);
        } else if ("active".equals(action)) {
            label = AndroidUtils.s(R.string.account_54);
        } else if ("change_number".equals(action)) {
            label = AndroidUtils.s(R.string.fag_mobile_unbind_replace_mobile_phone_btn_text);
        }
        // An unrecognised action shows up here as label still holding the empty string it started
        // with, and the event is then skipped entirely rather than recorded without a label.
        if (!label.equals("")) {
            traceEvent(eventId, label);
        }
    }

    /**
     * Main path for most map-based helpers. An empty eventId is replaced as in the label overload,
     * a report log line includes the whole map, and the map goes through filterMap before
     * recordEvent with count 1. label must be non-null, because toString is called on it before
     * any check. filterMap edits the passed map in place, so afterwards the caller's map has lost
     * its null or empty entries; a map that cannot be modified would throw if it held such an
     * entry.
     */
    public static void traceEvent(String eventId, Map<String, String> label) {
        if (TextUtils.isEmpty(eventId)) {
            YZJLog.w("######### event_id is null ########");
            eventId = "event_id_empty";
        }
        // Logging happens before filtering, so the log line can show fields that the recorded
        // event will not contain.
        YZJLog.f("report", "trackutil report:" + eventId + " map: " + label.toString());
        Countly.sharedInstance().recordEvent(eventId, filterMap(label), 1);
    }

    /**
     * Same as the map overload, but value becomes the event count instead of 1 and no report log
     * line is written. tracePushArrivedToUmeng uses it to report several push arrivals as one
     * event. value is passed to recordEvent without any check, so zero or negative values are
     * handed through unchanged.
     */
    public static void traceEvent(String eventId, Map<String, String> label, int value) {
        if (TextUtils.isEmpty(eventId)) {
            YZJLog.w("######### event_id is null ########");
            eventId = "event_id_empty";
        }
        Countly.sharedInstance().recordEvent(eventId, filterMap(label), value);
    }

    /**
     * Reports a message as a handled exception. The message is wrapped in a new Exception, so the
     * stack trace sent is the one captured inside this method, not at the place the problem arose.
     * Any Exception thrown while recording is caught and dropped, so reporting does not pass such
     * failures on to the caller.
     */
    public static void reportError(String error) {
        try {
            Countly.sharedInstance().recordHandledException(new Exception(error));
        } catch (Exception e) {
        }
    }

    /**
     * Wraps the throwable as the cause of a new Exception, so the report carries the original
     * trace as its cause, and the outer message is throwable.toString() as the
     * Exception(Throwable) constructor defines. Exceptions from the recording step are swallowed
     * as in the string overload.
     */
    public static void reportError(Throwable throwable) {
        try {
            Countly.sharedInstance().recordHandledException(new Exception(throwable));
        } catch (Exception e) {
        }
    }

    /**
     * Convenience form that passes false for the keyboard flag, which selects the all_keyboard
     * value in the two-argument version.
     */
    public static void sendContactSearchType(String curSearchKeyword) {
        sendContactSearchType(curSearchKeyword, false);
    }

    /**
     * Classifies a contact search keyword and records contact_search_type with two fields: the
     * keyword kind and the keyboard kind. Nothing is recorded when StringUtils.isBlank reports the
     * keyword blank. The kind is decided by whole-string matches: only characters from U+4E00 to
     * U+9FA5 gives the chinese value, only ASCII digits gives invite_way_phone, and anything else
     * gives pinyi. For example, "中文" gives chinese, "13800" gives invite_way_phone, and both
     * "abc1" and "中a" give pinyi.
     */
    public static void sendContactSearchType(String curSearchKeyword, boolean isShowHindeKeyboard) {
        if (!StringUtils.isBlank(curSearchKeyword)) {
            HashMap<String, String> map = new HashMap<>();
            // Both patterns are compiled again on every call. matches() requires the entire
            // keyword to fit the pattern, so a single character outside the class sends the
            // keyword to the next branch.
            Pattern pattern_cn = Pattern.compile("[\\u4e00-\\u9fa5]+");
            Pattern pattern_num = Pattern.compile("[0-9]*");
            if (pattern_cn.matcher(curSearchKeyword).matches()) {
                map.put(AndroidUtils.s(R.string.search_type), AndroidUtils.s(R.string.chinese));
            } else if (pattern_num.matcher(curSearchKeyword).matches()) {
                map.put(AndroidUtils.s(R.string.search_type), AndroidUtils.s(R.string.invite_way_phone));
            } else {
                map.put(AndroidUtils.s(R.string.search_type), AndroidUtils.s(R.string.pinyi));
            }
            // false, which the one-argument overload passes, maps to all_keyboard; true maps to
            // t9_keyboard.
            if (!isShowHindeKeyboard) {
                map.put(AndroidUtils.s(R.string.search_keyboard), AndroidUtils.s(R.string.all_keyboard));
            } else {
                map.put(AndroidUtils.s(R.string.search_keyboard), AndroidUtils.s(R.string.t9_keyboard));
            }
            // The literal equals CONTACT_SEARCH_TYPE's value. Both keys and all values in this map
            // come from AndroidUtils.s with R.string ids rather than from literals in this class.
            traceEvent("contact_search_type", map);
        }
    }

    /**
     * Records contact_org_open with the caller's source under contact_org_open_source. A null or
     * empty source is removed by filterMap, so the event is still counted but carries no fields.
     */
    public static void sendContactOrgOpen(String source) {
        HashMap<String, String> map = new HashMap<>();
        map.put("contact_org_open_source", source);
        traceEvent(CONTACT_ORG_OPEN, map);
    }

    /**
     * Same shape for kpi_contact: the event and key literals match KPI_CONTACT and
     * KPI_CONTACT_SOURCE, and an empty source leaves an event without fields.
     */
    public static void sendKpiContact(String source) {
        HashMap<String, String> map = new HashMap<>();
        map.put("kpi_contact_source", source);
        traceEvent("kpi_contact", map);
    }

    /**
     * Records ad_type with two fields, key and module. Each field is dropped on its own when null
     * or empty, so the event may carry both fields, one of them, or none.
     */
    public static void sendAdType(String module, String key) {
        HashMap<String, String> map = new HashMap<>();
        map.put("key", key);
        map.put("module", module);
        traceEvent(AD_TYPE, map);
    }

    /**
     * This and the following invite and company helpers share one pattern: the single argument
     * goes under the key source, and the event name is the constant each one passes. As with every
     * map-based helper, a null or empty type produces an event with no segmentation rather than no
     * event at all.
     */
    public static void sendRegisterType(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", type);
        traceEvent(INVITE_REGISTER_TYPE, map);
    }

    public static void sendRegisterSureType(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", type);
        traceEvent(INVITE_REGISTER_SURE_TYPE, map);
    }

    /**
     * Reports INVITE_VCODE_UPCHECK_TYPE, which is a separate event from INVITE_VCODE_UPCHECK even
     * though the two names share a prefix.
     */
    public static void sendVCodeUpCheckType(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", type);
        traceEvent(INVITE_VCODE_UPCHECK_TYPE, map);
    }

    public static void sendCompanySearchType(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", type);
        traceEvent(INVITE_COMPANY_SEARCH_TYPE, map);
    }

    public static void sendCompanyDetailsType(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", type);
        traceEvent(INVITE_COMPANY_DETAILS_TYPE, map);
    }

    public static void sendCompanyCreateType(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", type);
        traceEvent(INVITE_COMPANY_CREATE_TYPE, map);
    }

    public static void sendMyCompanyType(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", type);
        traceEvent(INVITE_MYCOMPANY_TYPE, map);
    }

    public static void sendMyCompanyQuitType(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", type);
        traceEvent(INVITE_MYCOMPANY_QUIT_TYPE, map);
    }

    /**
     * Despite the Type suffix, this records INVITE_COMPANY_DETAILS_JOIN rather than one of the
     * _TYPE events; the argument still goes under source.
     */
    public static void sendJoinCompanyType(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", type);
        traceEvent(INVITE_COMPANY_DETAILS_JOIN, map);
    }

    /**
     * Records INVITE_COMPANY_DETAILS_CANCEL with the argument under source, following the same
     * pattern as sendJoinCompanyType.
     */
    public static void sendCancelJoinCompanyType(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", type);
        traceEvent(INVITE_COMPANY_DETAILS_CANCEL, map);
    }

    /**
     * Turns six fixed app id strings into dedicated single-count events; for example, appid 900002
     * records APP_OPEN_TASK. Any other id, and null, records nothing. Comparison is exact string
     * equality, so an id with surrounding whitespace or a different form does not match. Tracking
     * another app here means adding a branch.
     */
    public static void sendAppClickByAppId(String appid) {
        if ("101091429".equals(appid)) {
            traceEvent(APP_OPEN_REPORT);
        } else if ("900002".equals(appid)) {
            traceEvent(APP_OPEN_TASK);
        } else if ("101091432".equals(appid)) {
            traceEvent(APP_OPEN_ANNOUNCEMENT);
        } else if ("1010914".equals(appid)) {
            traceEvent(APP_OPEN_LEAVE);
        } else if ("10104".equals(appid)) {
            traceEvent(APP_OPEN_APPROVAL);
        } else if ("101091433".equals(appid)) {
            traceEvent(APP_OPEN_TALKMEETING);
        }
    }

    /**
     * Records INVITE_COMPANY_DETAILS_REMIND with the argument under source, in the same shape as
     * the join and cancel helpers above.
     */
    public static void sendRemindCompanyType(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", type);
        traceEvent(INVITE_COMPANY_DETAILS_REMIND, map);
    }

    /**
     * Builds four invite fields and records invite_open, the value of INVITE_OPEN. The inviter
     * field takes one of two resource values depending on isAdmin. The status field gets the
     * need_to_check value only when isInvitationApprove is exactly "1"; "0", null or any other
     * text all give unneed_to_check. fromWhere and invite_type are stored as given and removed by
     * filterMap when null or empty.
     */
    public static void sendInviteMsgToUmeng(boolean isAdmin, String isInvitationApprove, String fromWhere, String invite_type) {
        HashMap<String, String> invite_umeng = new HashMap<>();
        if (isAdmin) {
            invite_umeng.put(AndroidUtils.s(R.string.invitor), AndroidUtils.s(R.string.fag_myself_tv_manager_tip_text));
        } else {
            invite_umeng.put(AndroidUtils.s(R.string.invitor), AndroidUtils.s(R.string.not_admin));
        }
        if ("1".equals(isInvitationApprove)) {
            invite_umeng.put(AndroidUtils.s(R.string.invite_status), AndroidUtils.s(R.string.need_to_check));
        } else {
            invite_umeng.put(AndroidUtils.s(R.string.invite_status), AndroidUtils.s(R.string.unneed_to_check));
        }
        invite_umeng.put(AndroidUtils.s(R.string.open_location), fromWhere);
        invite_umeng.put(AndroidUtils.s(R.string.invite_type), invite_type);
        traceEvent("invite_open", invite_umeng);
    }

    /**
     * Records invite_send_new with the same four kinds of fields as sendInviteMsgToUmeng, but from
     * a different set of resource ids read through the application context's Resources. The whole
     * event is skipped when StringUtils.isStickBlank reports fromWhere blank. In the older helper,
     * an empty fromWhere only drops its own field.
     */
    public static void sendInviteNewToUMeng(boolean isAdmin, String isInvitationApprove, String fromWhere, String invite_type) {
        if (!StringUtils.isStickBlank(fromWhere)) {
            // Resources is fetched once and reused for every key and value lookup below.
            Resources res = MelvenixApplication.getContext().getResources();
            HashMap<String, String> invite_umeng = new HashMap<>();
            if (isAdmin) {
                invite_umeng.put(res.getString(R.string.invite_inviter_status_key), res.getString(R.string.invite_inviter_status_admin));
            } else {
                invite_umeng.put(res.getString(R.string.invite_inviter_status_key), res.getString(R.string.invite_inviter_status_noadmin));
            }
            // As in the older helper, only the exact string "1" selects the verify_yes value; null
            // falls to verify_no without error.
            if ("1".equals(isInvitationApprove)) {
                invite_umeng.put(res.getString(R.string.invite_status_key), res.getString(R.string.invite_status_verify_yes));
            } else {
                invite_umeng.put(res.getString(R.string.invite_status_key), res.getString(R.string.invite_status_verify_no));
            }
            invite_umeng.put(res.getString(R.string.invite_position_key), fromWhere);
            invite_umeng.put(res.getString(R.string.invite_way_key), invite_type);
            traceEvent(INVITE_SEND_NEW, invite_umeng);
        }
    }

    /**
     * Records invite_send, INVITE_SEND's value, with the type under a key taken from the
     * contact_invited_success_type resource; an empty type leaves the event without fields.
     */
    public static void sendInviteSendOK(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put(AndroidUtils.s(R.string.contact_invited_success_type), type);
        traceEvent("invite_send", map);
    }

    /**
     * Shared body of the four websocket helpers. It records the event websocket with the status
     * under the connect_type key, plus at most one extra field chosen by status: open adds the
     * retry count, failed adds failedMsg, close adds closeReason, and retry adds nothing.
     * Arguments that do not belong to the given status are ignored, which is why the wrappers pass
     * 0 or null for them. For example, sendWebSocketOpenToUmeng(2) records
     * connect_type=websocket_status_open and connect_last_time="2".
     */
    private static void sendWebSocketStatusToUmeng(String status, int retryCount, String failedMsg, String closeReason) {
        HashMap<String, String> map = new HashMap<>();
        map.put(AndroidUtils.s(R.string.connect_type), status);
        if (WEBSOCKET_STATUS_OPEN.equals(status)) {
            // The count is turned into text because the field values are strings. A count of 0
            // becomes "0" and is kept, since filterMap only drops null or empty values.
            map.put(AndroidUtils.s(R.string.connect_last_time), String.valueOf(retryCount));
        }
        if (WEBSOCKET_STATUS_FAILED.equals(status)) {
            // A null failedMsg is stored here and then removed by filterMap, so the failure is
            // still counted, only without a reason.
            map.put(AndroidUtils.s(R.string.error_case), failedMsg);
        }
        if (WEBSOCKET_STATUS_CLOSE.equals(status)) {
            map.put(AndroidUtils.s(R.string.close_case), closeReason);
        }
        traceEvent(WEBSOCKET, map);
    }

    /**
     * Reports the event first, then writes an info line to the file log tagged with the status
     * constant, with the retry count appended to a fixed prefix.
     */
    public static void sendWebSocketOpenToUmeng(int retryCount) {
        sendWebSocketStatusToUmeng(WEBSOCKET_STATUS_OPEN, retryCount, null, null);
        LogInFileUtils.i(WEBSOCKET_STATUS_OPEN, "重试次数: " + retryCount);
    }

    /**
     * Failed and close both log at error level. The message passes unchanged to the event and to
     * the file log; a null message is dropped from the event but appears as null in the
     * concatenated log text.
     */
    public static void sendWebSocketFailedToUmeng(String failedMsg) {
        sendWebSocketStatusToUmeng(WEBSOCKET_STATUS_FAILED, 0, failedMsg, null);
        LogInFileUtils.e(WEBSOCKET_STATUS_FAILED, "失败原因: " + failedMsg);
    }

    /**
     * Mirrors the failed helper for a close reason; the reason goes under the close_case key and
     * into an error-level file log line.
     */
    public static void sendWebSocketCloseToUmeng(String closeReason) {
        sendWebSocketStatusToUmeng(WEBSOCKET_STATUS_CLOSE, 0, null, closeReason);
        LogInFileUtils.e(WEBSOCKET_STATUS_CLOSE, "关闭原因: " + closeReason);
    }

    /**
     * Retry carries no detail: the event holds only the connect_type field, and a warning-level
     * line goes to the file log.
     */
    public static void sendWebSocketRetryToUmeng() {
        sendWebSocketStatusToUmeng(WEBSOCKET_STATUS_RETRY, 0, null, null);
        LogInFileUtils.w(WEBSOCKET_STATUS_RETRY, "执行重试");
    }

    /**
     * Records app_centeradd_arrow with the user's role and the click location. The role is the
     * manager text when Me.get().isAdmin() is true and the normal_user text otherwise. type goes
     * under click_location and is dropped if null or empty.
     */
    public static void sendAppAddToUmeng(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put(AndroidUtils.s(R.string.user_type), Me.get().isAdmin() ? AndroidUtils.s(R.string.fag_myself_tv_manager_tip_text) : AndroidUtils.s(R.string.normal_user));
        map.put(AndroidUtils.s(R.string.click_location), type);
        traceEvent(APP_CENTERADD_ARROW, map);
    }

    /**
     * Generic one-field event: values is stored under key, and the event is named by the third
     * argument. The argument order is therefore field name, field value, event name. A null or
     * empty values gives an event with no fields.
     */
    public static void trackUMengByMap(String key, String values, String umengKey) {
        HashMap<String, String> hash = new HashMap<>();
        hash.put(key, values);
        traceEvent(umengKey, hash);
    }

    /**
     * Flushes the push counter kept by MelvenixPushManager as a single push_arrived event. The
     * event's count is the number of pushes, and the ROM description goes under RomInfo. Nothing
     * is sent while the counter is zero or below. For example, with a counter of 3, one event of
     * count 3 is recorded and the counter is set to 0, so an immediate second call sends nothing.
     * The long counter is narrowed to int for the count.
     */
    public static void tracePushArrivedToUmeng() {
        if (MelvenixPushManager.getPushNumber() > 0) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("RomInfo", DistinguishRom.getRomInfo());
            traceEvent("push_arrived", hashMap, (int) MelvenixPushManager.getPushNumber());
            // The reset comes after recording, so each arrival is reported once; without it, every
            // call would resend the running total.
            MelvenixPushManager.setPushNumber(0L);
        }
    }

    /**
     * Records one test_countly_push_arrived event on every call, with the same RomInfo field. It
     * calls Countly directly instead of going through traceEvent, so there is no empty-id
     * replacement and no report log line, and the push counter is neither read nor reset.
     */
    public static void tracePushArrivedToCountly() {
        HashMap<String, String> hashMap = new HashMap<>();
        // If DistinguishRom.getRomInfo returns null or an empty string, filterMap drops the field
        // and the event is sent without it.
        hashMap.put("RomInfo", DistinguishRom.getRomInfo());
        Countly.sharedInstance().recordEvent("test_countly_push_arrived", filterMap(hashMap), 1);
    }

    /**
     * Records my_settings_alert with the caller's value under the key type; an empty value leaves
     * the event without fields.
     */
    public static void tracePushMySettingsAlert(String type) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", type);
        traceEvent(PERMISSION_MY_SETTINGS_ALERT, hashMap);
    }

    /**
     * Removes, in place, every entry whose value is null or has length zero, then returns the same
     * map object. Deletion goes through the key iterator's remove, which lets entries be deleted
     * during iteration without a ConcurrentModificationException. Only exact emptiness counts, so
     * a value of a single space stays. For example, {label="", module="chat", key=null} comes back
     * as {module="chat"}. The map must support removal whenever it holds such an entry.
     */
    private static Map<String, String> filterMap(Map<String, String> label) {
        Iterator<String> it = label.keySet().iterator();
        while (it.hasNext()) {
            String val = label.get(it.next());
            if (val == null || val.length() == 0) {
                it.remove();
            }
        }
        return label;
    }

    /**
     * Records analytics for one outgoing message; a null item records nothing. If userId is
     * exactly XT-10000, feedback_submit is recorded in addition to the message events, not instead
     * of them. msg_send is then recorded with a fixed label chosen by msgType. Types 3, 4, and 8
     * or 15 (which share one label) each give one event. Type 2 gives one event, plus one when
     * important is true and one when param contains notifyToAll, so one message can produce up to
     * three msg_send events. Other msgType values add no msg_send event.
     */
    public static void chatTrackUmeng(String userId, SendMessageItem item) {
        if (item != null) {
            if ("XT-10000".equals(userId)) {
                traceEvent(FEEDBACK_SUBMIT);
            }
            if (item.msgType == 2) {
                traceEvent(MSG_SEND, "发文字");
                if (item.important) {
                    traceEvent(MSG_SEND, "重要消息");
                }
                // param is checked for null first because contains would throw on it. The test is
                // a plain substring search anywhere in param.
                if (item.param != null && item.param.contains("notifyToAll")) {
                    traceEvent(MSG_SEND, "at_all");
                }
            } else if (item.msgType == 3) {
                traceEvent(MSG_SEND, "发语音");
            } else if (item.msgType == 4) {
                traceEvent(MSG_SEND, "发图片");
            } else if (item.msgType == 8 || item.msgType == 15) {
                traceEvent(MSG_SEND, "发文件");
            }
        }
    }

    /**
     * Records the event named by searchType with a source code decided by isFromMessage and
     * isFromFilterView. The four branches cover every combination of those two flags, so source is
     * always set. Message with filter view gives 1, non-message with filter view gives 2, message
     * without filter view gives 3, and neither gives 4. For example, isFromMessage false and
     * isFromFilterView true gives source "2".
     */
    public static void sendFileSearchFilterType(String searchType, boolean isFromMessage, boolean isFromColleague, boolean isFromFilterView, boolean isFromCoverFilterView) {
        HashMap<String, String> map = new HashMap<>();
        if (isFromMessage && isFromFilterView) {
            map.put("source", "1");
        } else if (!isFromMessage && isFromFilterView) {
            map.put("source", "2");
        } else if (isFromMessage && !isFromFilterView) {
            map.put("source", "3");
        } else if (!isFromMessage && !isFromFilterView) {
            map.put("source", FILE_SEARCH_FROM_COL_COVER);
        }
        traceEvent(searchType, map);
    }

    /**
     * Records search_button_click with source "1" when isFromMessage is true and "2" otherwise,
     * matching SEARCH_SUCCESS_FROM_MSG_VIEW and SEARCH_SUCCESS_FROM_COL_VIEW, and with searchType
     * under type. A null or empty searchType is dropped, leaving only source.
     */
    public static void sendSearchClickType(String searchType, boolean isFromMessage, boolean isFromColleague) {
        HashMap<String, String> map = new HashMap<>();
        if (isFromMessage) {
            map.put("source", "1");
        } else if (!isFromMessage) {
            map.put("source", "2");
        }
        map.put("type", searchType);
        traceEvent(SEARCH_TYPE_SUCCESS_CLICK, map);
    }

    /**
     * Unlike sendSearchClickType, searchType here is the event name itself, and only source is
     * recorded, using the same "1"/"2" rule.
     */
    public static void sendSearchResultClickType(String searchType, boolean isFromMessage, boolean isFromColleague) {
        HashMap<String, String> map = new HashMap<>();
        if (isFromMessage) {
            map.put("source", "1");
        } else if (!isFromMessage) {
            map.put("source", "2");
        }
        traceEvent(searchType, map);
    }

    public static void sendTodoTabnoallClick() {
        traceEvent(TODO_TABNOALL_CLICK);
    }

    public static void sendTodoTabboardEntry() {
        traceEvent(TODO_TABBOARD_ENTRY);
    }

    /**
     * The 3dots, Doitlater and NoDoitlater helpers each come in newmark, mention and others
     * variants, each tied to its own constant. For the completion step, newmark and mention have
     * Complete helpers while others has a Button helper.
     */
    public static void sendTodoNewmark3dots() {
        traceEvent(TODO_NEWMARK_3DOTS);
    }

    public static void sendTodoMention3dots() {
        traceEvent(TODO_MENTION_3DOTS);
    }

    public static void sendTodoOthers3dots() {
        traceEvent(TODO_OTHERS_3DOTS);
    }

    public static void sendTodoNewmarkDoitlater() {
        traceEvent(TODO_NEWMARK_DOITLATER);
    }

    public static void sendTodoMentionDoitlater() {
        traceEvent(TODO_MENTION_DOITLATER);
    }

    public static void sendTodoOthersDoitlater() {
        traceEvent(TODO_OTHERS_DOITLATER);
    }

    public static void sendTodoNewmarkNoDoitlater() {
        traceEvent(TODO_NEWMARK_NODOITLATER);
    }

    public static void sendTodoMentionNoDoitlater() {
        traceEvent(TODO_MENTION_NODOITLATER);
    }

    public static void sendTodoOthersNoDoitlater() {
        traceEvent(TODO_OTHERS_NODOITLATER);
    }

    public static void sendTodoNewmarkComplete() {
        traceEvent(TODO_NEWMARK_COMPLETE);
    }

    public static void sendTodoMentionComplete() {
        traceEvent(TODO_MENTION_COMPLETE);
    }

    public static void sendTodoOthersButton() {
        traceEvent(TODO_OTHERS_BUTTON);
    }

    public static void sendTodoReorder() {
        traceEvent(TODO_REORDER);
    }
}
