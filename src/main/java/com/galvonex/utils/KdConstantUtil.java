/*
 * Shared string keys and integer codes, grouped into nested holder classes: intent extra keys,
 * JSON field names, activity request codes and custom keys for starting activities. Keys are
 * matched as exact, case-sensitive strings, so changing a value breaks any sender or receiver
 * still using the old one.
 */
package com.galvonex.utils;

public class KdConstantUtil {

    /**
     * Keys passed between screens; some share values with JsonInfoStr, so GROUP_ID and TYPE here
     * equal GROUPID and TYPE there.
     */
    public static class ConstantKeyStr {
        /**
         * Sender and receiver should both reference this constant, since only the stored value has
         * to match, not the constant's name.
         */
        public static final String START_DOWNLOAD = "startDownlaod";
        public static final String FILE_LIST = "fileList";

        public static final String FOLDER_ID = "folderId";
        public static final String TITLE_NAME = "titleName";

        public static final String IN_GROUP = "inGroup";
        public static final String FROM_EDIT = "fromEdit";
        public static final String FROM_ADD = "fromAdd";
        public static final String FROM_LIGHT_APP = "fromLightApp";

        public static final String SELECT_FILE_MODE = "selectFileMode"; // 选择文件的模式，是移动到文件还是复制文件

        /**
         * These two values use reverse-domain form, the usual shape of an Android intent action,
         * unlike the camelCase keys around them.
         */
        public static final String JOIN_VOICE_ACTION = "com.melvenix.client.join.voice";
        public static final String JOIN_VIDEO_ACTION = "com.melvenix.client.join.video";
        public static final String CALL_STATUS = "mCallStatus";

        public static final String FROM_WHERE = "fromWhere";

        // 选择的文件的数量
        public static final String SELECT_SIZE = "selectSize";

        public static final String GROUP_ID = "groupId";

        public static final String TYPE = "type";

        public static final String XCALL_GROUP = "xcallgroup";
        public static final String XVIDEO_GROUP = "xvideogroup";
        public static final String MEETING_ALL_LIST = "meetingAllList";
        public static final String MEETING_IN_LIST = "meetingInList";
        public static final String REQUEST_TYPE = "requestType";

        public static final String WPS_SHARE = "wpsShare"; // 是否能够分享到。
        public static final String P_LINK = "pLink";

        public static final String SHARE_FILE_PERSON_ID = "share_file_person_id";

        /**
         * Snake_case values, like SHARE_FILE_PERSON_ID and the extra_ keys below; with mixed
         * styles the value can't be inferred from the constant name.
         */
        public static final String FROM_DIR_NAME = "from_dir_name";
        public static final String FROM_DIR_ID = "from_dir_id";
        public static final String IS_JUMP_2_CHATACT = "is_jump_2_chatact";

        public static final String FROM_APPLICATION = "fromApplication";
        /**
         * The value is all lowercase, while SIGN_POINT_LIST_INFOKEY and SIGN_GROUP_INFOKEY are
         * uppercase; case must be kept exactly.
         */
        public static final String CHECK_POINT_INFOKEY = "setcheckpointinfokey";
        public static final String SIGN_POINT_LIST_INFOKEY = "SIGN_POINT_LIST_INFOKEY";
        public static final String ROUTE_TO_POINT = "routeToPoint";

        public static final String EXTRA_SHARE_FILE = "extra_share_file";
        public static final String EXTRA_SHOW_SECFILE = "extra_show_secfile";

        public static final String SIGN_GROUP_INFOKEY = "SIGN_GROUP_INFOKEY";
        public static final String SIGN_BOUND_CONTENT = "tv_sign_bound_content";

        public static final String SHOW_TIPS = "showTips";
    }

    /**
     * Field names used in JSON parameters; several mirror ConstantKeyStr keys with the same value.
     */
    public static class JsonInfoStr {
        public static final String DATA = "data";
        public static final String PERSONID = "personId";
        public static final String PERSONIDS = "personIds";
        public static final String JSON_PARAM = "jsonParam";
        public static final String CHANNELID = "channelId";

        public static final String THREAD_ID = "threadId";
        public static final String SIGN_ID = "signId";
        public static final String PHOTO_ID = "photoId";
        public static final String REMARK = "remark";
        public static final String OPERATE_TYPE = "operateType";
        public static final String MESSAGE_ID = "messageId";
        public static final String GROUPID = "groupId";
        public static final String MANAGER_OID = "managerOId";
        public static final String DEDICATOR_ID = "dedicatorId";
        public static final String FILE_ID = "fileId";
        public static final String FILE = "file";
        /**
         * The value "pfolder_id" differs from ConstantKeyStr.FOLDER_ID, "folderId", so the two are
         * not interchangeable.
         */
        public static final String P_FOLDER_ID = "pfolder_id";
        public static final String MIC_TYPE = "micType";
        public static final String YZJ_ROOMID = "yzjRoomId";
        //--------------直播json参数--------------
        public static final String LIVE_STREAM = "livestream";
        public static final String LIVE_NOTIFY = "liveNotify";
        public static final String TITLE = "title";
        public static final String NEED_DETAIL = "needDetail";
        public static final String LATITUDE = "latitude";
        public static final  String LONGITUDE ="longitude";

        /**
         * These two use underscores and an org_ prefix, distinct from LATITUDE and LONGITUDE
         * above.
         */
        public static final String ORG_LONGITUDE = "org_longitude";
        public static final String ORG_LATITUDE = "org_latitude";

        public static final String ATTENDANCE_LABEL = "attendanceLabel";
        public static final String NETWORK_ID = "networkId";
        public static final String PRIVACY = "privacy";
        public static final String IS_EXPAND = "isExpand";
        public static final String IS_OUT_WORK_FEEDBACK_ON = "isOutWorkFeedbackOn";
        public static final String CLOCK_IN_TYPE = "clockInType";
        public static final String IS_EXCEPTION_FEEDBACK_ON = "isExceptionFeedbackOn";
        public static final String CLOCK_IN_TIME = "clockInTime";
        public static final String START = "start";
        // live 直播相关参数 分页
        public static final String PAGE_SIZE = "pageSize";
        public static final String PAGE_INDEX = "pageIndex";
        public static final String OFFSET = "offset";
        public static final String LIMIT = "limit";
        /**
         * ERROR_CODE and ERR_CODE below are different keys, "errorCode" and "errCode"; use
         * whichever the payload at hand carries.
         */
        public static final String ERROR_CODE = "errorCode";

        public static final String INVITEEIDS = "inviteeIds";
        public static final String ERROR = "error";
        public static final String ERR_CODE = "errCode";
        public static final String CALL_BACK_ID = "callBackId";
        public static final String EVENT = "event";
        public static final String FEATURE_NAME = "featurename";
        public static final String FEATURE_NAME_DETAIL = "featurenamedetail";
        public static final String TYPE = "type";
        public static final String ATTRS = "attrs";
        /**
         * Same string as the "id" key ExtFriendOrColleagueChecker reads from a scheme URI, though
         * that class uses a literal.
         */
        public static final String ID = "id";
        public static final String USER_ID = "userId";
        public static final String DESC = "desc";
        public static final String SUCCESS = "success";

    }

    /**
     * Request codes for starting an activity for a result; they must stay distinct so a returning
     * result can be matched to the screen that was started.
     */
    public static class REQUEST_CODES {
        public static final int TO_CONTACT_TAGS = 100;
        public static final int TO_PERSON_INFO = 101;
        public static final int TO_CONTACT_CARD  = 102;
    }

    /**
     * 启动activity时的自定义KEY值
     */
    public static class EXTRAS {
        /**
         * 是否是手动退出，true，手动退出，false，不是
         */
        public static final String KEY_FROM_QUIT = "key_from_quit";
        /**
         * 群组管理员ID,逗号(,) 分割
         */
        public static final String KEY_SET_ADMINS = "key_set_admins";
        /**
         * 群组管理员个性化,逗号(,) 分割
         */
        public static final String KEY_SET_ADMINSNAMES = "key_set_adminsnames";

        //通讯录三级页面
        public static final String CONTACT_TAG = "extra_contact_tag";//群标签Tag
    }

}
