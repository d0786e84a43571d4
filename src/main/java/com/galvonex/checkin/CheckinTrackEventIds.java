/*
 * String ids for sign-in analytics events, grouped by screen or dialog: medal dialog buttons,
 * share dialogs, check-point setup, JS-invoked actions, photo-sign failure dialogs, the main
 * sign-in screen, ads and medal display counts. Here, the medal dialog's left and right buttons
 * pass the two medal ids to TrackUtil.traceEvent. Only the string values reach analytics, so
 * changing a value splits one event into two names while renaming a constant does not.
 */
package com.galvonex.checkin;

public final class CheckinTrackEventIds {

    /**点击勋章按钮*/
    public static final String SIGNIN_MEDAL_CLICKRIGHTBUTTON = "signin_medal_clickrightbutton";
    /**点击取消按钮*/
    public static final String SIGNIN_MEDAL_CLICKLEFTBUTTON = "signin_medal_clickleftbutton";

    // 外勤签到不分享弹窗
    public static final String SIGNIN_RECORD_NOSHARE        = "signin_record_noshare";           // 点击不分享
    /**
     * Paired with SIGNIN_RECORD_NOSHARE, so the outside-sign share dialog reports both of its
     * choices.
     */
    public static final String SIGNIN_RECORD_SHAREWX        = "signin_record_sharewx";           // 点击分享微信

    /**加班分享弹窗**/
    public static final String OVERTIME_DIALOG_DISPLAY= "signin_record_jiabanshare";
    /**
     * The overtime share dialog has its own ids, distinct from the outside-sign ones above, so its
     * choices are counted separately.
     */
    public static final String OVERTIME_DIALOG_NOSHARE= "signin_record_noshare_v2";
    public static final String OVERTIME_DIALOG_SHAREWX= "signin_record_sharewx_v2";
    public static final String OVERTIME_DIALOG_SHARE_SUCCESS= "signin_record_sharesuccess";
    // 签到点配置
    public static final String SIGNIN_SAVE_CHECKPOINT       = "signin_save_checkpoint"; // 签到点配置页面点击保存按钮
    public static final String SIGNIN_WIFISET               = "signin_wifiset";         //点击wifi签到设置按钮
    public static final String SIGNIN_SET                   = "signin_set";             //设置签到点
    public static final String SIGNIN_ADD_CHECKPOINT        = "signin_add_checkpoint";  //添加签到点
    // 签到调用事件
    public static final String SIGNIN_CREATE_POINT_JS       = "signin_createpoint_js";  // JS调用创建签到点
    /**
     * Ids for actions started through the JS bridge rather than by native taps.
     */
    public static final String SIGNIN_OUT_SIGN_JS           = "signin_outsign_js";      // JS调用外勤签到
    public static final String SIGNIN_POINT_LIST_JS         = "signin_pointlist_js";    // JS获取签到点列表

    public static final String SIGNIN_GUIDE_SET             = "signin_guide_set";       // 签到导引页面点击设置
    public static final String SIGNIN_PHOTO                 = "signin_photo";           // 点击拍照签到
    // 拍照签到的无位置失败弹框
    public static final String SIGNIN_NOL_PHOTO             = "signin_nol_photo";       // 签到失败 点击拍照
    public static final String SIGNIN_NOL_AGAIN             = "signin_nol_again";       // 签到失败  点击再次尝试
    public static final String SIGNIN_NOL_CANCEL            = "signin_nol_cancel";      // 签到失败  点击取消签到
    // 拍照签到的离线失败弹框
    public static final String SIGNIN_OFFL_PHOTO            = "signin_offl_photo";      // 点击拍照签到
    public static final String SIGNIN_OFFL_CANCEL           = "signin_offl_cancel";     // 点击取消签到
    public static final String APP_SIGNIN_OPEN              = "app_signin_open";        // 从桌面打开
    public static final String SIGNIN_RECORD_SET            = "signin_record_set";      // 签到设置
    /**
     * Some values differ from their names. SIGNIN_RECORD_CLOSESET sends a value ending in
     * closeattset, and SIGNIN_ADMIN_SETCHECKPOINTRIGHTNOW sends one ending in imsetattset, so
     * match analytics data by the value.
     */
    public static final String SIGNIN_RECORD_CLOSESET       = "signin_record_closeattset";      // 点击签到设置关闭按钮
    public static final String SIGNIN_ADMIN_SETCHECKPOINTRIGHTNOW = "signin_record_imsetattset";//点击签到设置关闭页面里的现在就去按钮
    public static final String SIGNIN_CLICKBTN              = "signin_clickbtn";        // 点击立即签到按钮
    public static final String SIGNIN_MYRECORD              = "signin_new_myrecord";    // 查看签到记录
    public static final String SIGNIN_RECORD_CLOSEHISTORY   = "signin_record_closehistory"; // 点击关闭签到记录
    public static final String SIGNIN_RECORD_SYN             = "signin_record_syn";      // 签到同步提示
    public static final String SIGNIN_RECORD_SHARE          = "signin_record_share";    // 全员展示分享
    public static final String SIGNIN_RECORD_DELETE         = "signin_record_delete";   // 删除离线签到数据
    // 广告
    public static final String SIGNAD_SHOW_CLOSE            = "signad_show_close_v2";    // 签到关闭广告
    public static final String SIGNAD_SHOW_DIALOG           = "signad_show_dialog_v2";   // 展示签到广告弹框
    public static final String SIGNAD_SHOW_MORE             = "signad_show_more_v2";     // 签到广告弹框中添加更多
    // 勋章
    public static final String SIGNIN_MEDAL_SHOWTIMES      = "signin_medal_showtimes";         // 勋章弹框展示总次数
}
