/*
 * Holds shared static constants for the app: a log tag, key strings, upload status codes,
 * direct-message type flags, emoji-matching regexes and activity request codes. Callers read them
 * straight from the class without creating an instance. The string fields near the top are not
 * final, so any caller can reassign them at runtime, and `more` is looked up through a resource
 * call when the class is first loaded.
 */
package com.melvenix.android.util;

import com.melvenix.client.R;

/**
 * 所有的配置信息
 */
@Deprecated
public class Properties {
	public static final String TAG = "kingdee_weibo";
	
	/**
	 * Resolved once, when the class is initialised, so it keeps whatever text the lookup returned
	 * at that moment; being non-final, it can be overwritten later.
	 */
	public static String more = com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.webview_bottom_file_file_more_text);
	public static String userID = "userid";
	public static String userName = "userName";
	public static String groupName = "groupName";
	public static String isGroupId = ",,,,,,";

    public static final int SUCCESS = 1;
    
    public static final int requestcode_filterPhoto = 2;
    
    /**
     * Lazily matches a bracketed token with no whitespace inside, so "hi[smile][ok]" gives two
     * matches, "[smile]" and "[ok]", rather than one match spanning both.
     */
    public static final String regex = "\\[\\S*?\\]";
    
    /**
     * Captures the text between "xl:" and the first closing bracket, e.g. "[xl:wave]" gives group
     * 1 "wave".
     */
    public static final String emojiXiaoLuoRegex = "\\[xl:(.*?)\\]";
    
    /** 设置页面:中国的国家码*/
    public static final String CHINA_CODE = "86";
    
    /**
     * 图片上传,动作启动处理中
     */
    public static final int SENDDATA_PROCESSING = 1;
    /**
     * 图片上传,动作处理完毕
     */
    public static final int SENDDATA_PROCESSSUCESS = 2;
    /**
     * 图片上传,动作处理失败
     */
    public static final int SENDDATA_PROCESSFAIL = 3;
    /**
     * 図片上传，未処理状態
     */
    public static final int SENDDATA_DEFAULT = 4;
    
    public static final String versionCode = "versionCode";
    
    /** 图片分享 */
	public static final int TYPE_DIRECTMESSAGE_PHOTO = 0x10;
    /** 文本留言 */
	public static final int TYPE_DIRECTMESSAGE_TEXT = 0x1;
    /** 语音留言 */
	public static final int TYPE_DIRECTMESSAGE_AMR = 0x2;
    /** 文件分享 */
	public static final int TYPE_DIRECTMESSAGE_FILE = 0x4;
    /** 视频分享 */
	public static final int TYPE_DIRECTMESSAGE_VIDEO = 0x8;
    /** 地理位置分享 */
	public static final int TYPE_DIRECTMESSAGE_LOCATION = 0x20;
	
/**
 *  圈子默认专用
 */
    public static final int requestCode_add_remark = 31;
    public static final int requestCode_location = 30;
    public static final int requestCode_admin_setcheckpoint = 52;
    public static final int requestCode_boundInfo = 52;
    public static final int requestCode_pic = 48;
    public static final int requestCode_setcheckpoint_frommap = 39;
    public static final int requestcode_takePhoto_in = 39;
    public static final int requestCode_setcheckpoint_closemap = 40;
    public static final int requestCode_setcheckpoint_new_search = 82;
    public static final int requestCode_setcheckpoint_new_operation = 83;
    public static final int requestCode_remarkInfo = 53;
    public static final int requestCode_setcheckpoint_operation = 38;
    public static final int requestCode_setcheckpoint_saveoperation = 37;
    public static final int requestCode_setcheckpoint_deleteoperation = 36;
    public static final int requestCode_selectOrg = 84;
    public static final int requestCode_picsign_selectmajor = 52;
    public static final int requestcode_filterPhoto_in = 41;
    /**
     * 手机签到、设置、增加签到点
     */
    public static final int requestcode_mobileSign_Setup = 1122;
    public static final int requestcode_mobileSign_Add = 1123;
}
