/*
 * Shared constants for message handling: layout models, picture and file kinds, read and transfer
 * status codes, message type codes and withdraw markers, plus a helper that picks the display
 * side.
 */
package cn.org.renreto.lib.entity;

public class LibMessageConstant {
    /**
     * Not final, unlike the constants below, so it can be reassigned at run time.
     */
    public static String LIVE_ICON_URL = "http://galvonex.com/microblog/filesvr/58f03c2be4b0d93e6949925a?original";

    /**
     * Model 4 for app messages sits apart from the text and image models numbered 1 to 3.
     */
    public static final int MSGMODEL_FOR_APP = 4;

    public static final int MSGMODEL_ONLY_TEXT = 1;
    public static final int MSGMODEL_SINGLE_TEXT_IMG = 2;
    public static final int MSGMODELE_MULTI_TEXT_IMG = 3;

    public static final int NORMAL_PIC = 1; //普通图片
    public static final int GIF_PIC = 2;    //gif图片

    public static final int NORMAL_FILE = 0; //普通文件
    public static final int VIDEO_FILE = 3; //视频文件
    public static final int VOICE_FILE = 4; //语音文件

    /**
     * Read codes 0 and 1 and the transfer states 2 to 5 are all distinct, so one int can hold any
     * of them without clashing.
     */
    public static final int STATUS_UNREAD = 0;
    public static final int STATUS_READ = 1;

    public static final int STATUS_LOADING = 2;
    public static final int STATUS_SENDING = 3;
    public static final int STATUS_PLAYING = 4;
    public static final int STATUS_FAIL = 5;

    public static final int TYPE_SYSTEM = 0; //系统消息
    public static final int TYPE_CALL = 1; //视频、音频申请

    /**
     * Type codes are not consecutive: 11 and 12 are unused here, and TYPE_UNKNOW is -1.
     */
    public static final int TYPE_TEXT = 2; //文本
    public static final int TYPE_VOICE = 3; //语音
    public static final int TYPE_IMAGE = 4; //图片

    public static final int TYPE_TEXT_LINK = 5; //文本链接
    public static final int TYPE_IMAGE_TEXT = 6; //图文混合
    public static final int TYPE_APP_SHARE = 7; //应用分享

    public static final int TYPE_SHARE_FILE = 8; //分享文件
    public static final int TYPE_SHARE_FILE_SEC = 15; //第2代文件分享

    public static final int TYPE_SHARE_IMAGE = 10; //分享图片
    public static final int TYPE_REDPACKET = 13; //红包
    public static final int TYPE_UNKNOW = -1; //未知

    public static final int TYPE_TRACELESS = 14; //阅后即焚

    public static final int TYPE_EVENT = 9; //事件

    public static final int TYPE_MERGE_MSG = 16; //合并转发消息

    /**
     * The withdraw type is a string, unlike the int types, so it is compared as text; its two
     * subtypes say whether the message is deleted or replaced.
     */
    public static final String TYPE_WITHDRAW = "withdrawMsg"; //消息撤回


    public static final String WITHDRAW_MSGTYPE_DELETE = "delete"; //消息删除
    public static final String WITHDRAW_MSGTYPE_REPLACE = "replace"; //消息替换


    /**
     * Returns true only for 0, meaning the message was not sent by this side and goes on the left;
     * any other value returns false.
     */
    public static boolean isLeftShow(int isSentMessage) {
        return isSentMessage == 0;
    }

}
