/*
 * Holds one chat message as plain public fields, with defaults for send time, sync flag,
 * background type and notify status, plus helpers that read msgType and direction. parseParam
 * fills ftype from paramJson, so it must run after both paramJson and msgType are set. The other
 * helpers only read fields and change nothing.
 */
package cn.org.renreto.lib.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LibRecMessageItem implements Serializable {

    /**
     * Fixed so that serialized instances keep deserializing across builds as long as field changes
     * stay compatible.
     */
    private static final long serialVersionUID = -8729135065071879174L;

    public static final String CLIENT_IOS = "10200";
    public static final String CLIENT_ANDROID = "10201";
    public static final String CLIENT_WEB = "10203";
    public static final String CLIENT_DESKTOP = "10204";
    public static final String CLIENT_WEIXIN = "10205";

    public static final int NOTIFY_TYPE_MENTION = 1;
    public static final int NOTIFY_TYPE_TASK = 2;
    public static final int NOTIFY_TYPE_APP = 3;
    public static final int MSG_SINGLE_MAX_LEN = 500;  // 单条消息最长500

    public String msgId;
    public String fromUserId;

    public String groupId;
    public String type;
    public String content;
    public int msgType;
    public String sendTime = "";
    public String replyMsgId;
    public int status;
    public int direction; //0是接收，1是发送
    public String fromClientId;

    public String clientMsgId;  //本地聊天id

    /**
     * 引用回复
     */
    public String replyPersonName;
    public String replySummary;
    public int syncFlag = 1;    // 1=给我发的离线消息,2=其他客户端发的消息回来同步

    /**
     * 图片或者语音字段
     */
    public boolean isImg = false;
    public int msgLen;   //语音的时长
    public boolean isMiddle; //用于语音缩小的时候的播放
    public String localPath;

    /**
     * 视频字段
     */
    public boolean isVideo;
    public String bgType = "0";

    public String sourceMsgId;
    public int effectiveDuration;  //视频时长

    /**
     * 通知消息字段
     */
    public int notifyStatus = 1;  // 默认1是查看，2是跳转
    public int notifyType;    // 1是@消息，2是任务超时，3是提交申请
    public String notifyDesc;    // 通知描述
    public boolean important = false;   // 是否重要

    public int unReadUserCount = 0;

    /**
     * 工作云字段
     */
    public String avatar;
    public int isGif;  //0 是普通消息，1 是gif
    public String nickname;
    public String paramJson;  // 透传参数

    //解析参数
    public void parseParam() {
        // Only shared-file messages with a non-empty paramJson are parsed. optInt gives 0 when the
        // key is missing, and on malformed JSON the exception is printed and ftype keeps its
        // previous value.
        if (msgType == LibMessageConstant.TYPE_SHARE_FILE && !TextUtils.isEmpty(paramJson)) {  // 文件类型消息，判断是不是公共资源库文件
            try {
                JSONObject paramObj = new JSONObject(paramJson);
                ftype = paramObj.optInt("ftype");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 资料库文件类型 1是个人资料库，2是工作账户资源库
     */
    public int ftype;

    public boolean isLeftShow() {
        return direction == 0;
    }

    public boolean isFileMsg() {
        // Images count as file messages alongside both shared-file types; voice and text do not.
        return msgType == LibMessageConstant.TYPE_IMAGE || msgType == LibMessageConstant.TYPE_SHARE_FILE || msgType == LibMessageConstant.TYPE_SHARE_FILE_SEC;
    }

    public String otherMsgContent() { // 特殊消息的文本描述
        // Text messages return their raw content, which may be null; any type not listed here gets
        // the generic label.
        if (msgType == LibMessageConstant.TYPE_TEXT)
            return content;
        else if (msgType == LibMessageConstant.TYPE_IMAGE)
            return "【图片消息】请点击查看";
        else if (msgType == LibMessageConstant.TYPE_SHARE_FILE)
            return "【文件消息】请点击查看";
        else if (msgType == LibMessageConstant.TYPE_VOICE) {
            return "【语音消息】请点击查看";
        }
        return "【其他消息】请点击查看";
    }

    @Override
    public String toString() {
        // Prints only msgId and status; content and the other fields are left out.
        return "msgId:" + msgId + " status:" + status;
    }
}
