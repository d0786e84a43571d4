/*
 * Holds a red packet's status, prompt message, id, total amount and display texts parsed from
 * JSON, alongside the key names, scene names and status codes. When the JSON has no usable type
 * name, a localized default from the app's resources is filled in. The JSON constructor therefore
 * needs MelvenixApplication.getContext() to return a context.
 */
package com.melvenix.android.domain;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import org.json.JSONObject;

public class RedPacket {
    public static final String APPID = "10137";

    public static final int GRAB_TYPE_CHECK = 0;
    public static final int GRAB_TYPE_GRAB = 1;

    public static final String KEY_P = "p";
    public static final String KEY_K = "k";
    public static final String KEY_T = "t";
    public static final String KEY_REDID = "redId";
    public static final String KEY_SCENEID = "sceneId";
    public static final String KEY_PARTICIPANTCOUNT = "participantCount";
    public static final String KEY_GROUPID = "groupId";

    public static final String SCENE_MYREDPACKET = "MYREDPACKET";
    //    群发普通红包
    public static final String SCENE_SEND_ALL = "SEND_ALL";
    //    群发拼手气红包
    public static final String SCENE_SEND_RANDOM = "SEND_RANDOM";
    //    群发专属红包
    public static final String SCENE_SEND_PERSONAL = "SEND_PERSONAL";
    //    发普通单聊红包
    public static final String SCENE_SEND_NORMAL = "SEND_NORMAL";

    //    可查看领取详情
    public static final int STATUS_GRAB = 0;
    //    已过期，不可领取
    public static final int STATUS_EXPIRE = 1;
    //    领完了，提示过
    public static final int STATUS_OVER = 2;
    //    查看领取详情
    public static final int STATUS_RECEIVE = 3;
    //    其他，查看领取详情
    public static final int STATUS_OTHER = 4;
    //    奖励红包
    public static final int STATUS_REWARD = 5;


//    {"status":0,"message":"成功","redId":"197360","totalAmount":5.11}

    //    状态码 0可抢 1已过期 2已领完 3查看详情
    public int status;

    //    提示语 已过期/已领完
    public String message;

    //    红包单号
    public String redId;

    //    总金额
    public String totalAmount;

    //    群分享页红包类型名称
    public String typeName;

    //    群分享页红包内容
    public String content;


    public RedPacket() {
    }

    /**
     * A null json leaves status at 0, the same value as STATUS_GRAB, and every string null.
     */
    public RedPacket(JSONObject json) {
        if (json != null) {
            this.status = json.optInt("status");
            this.message = json.optString("message");
            this.redId = json.optString("redId");
            // Stored as text, so a numeric 5.11 in the JSON becomes "5.11" through optString.
            this.totalAmount = json.optString("totalAmount");

            this.typeName = json.optString("typeName");
            // optString gives "" for a missing key, so an absent typeName also takes this
            // fallback.
            if (StringUtils.isBlank(typeName)) {
                typeName = MelvenixApplication.getContext().getString(R.string.multexpression_item_redpaper);
            }
            this.content = json.optString("content");
        }
    }
}
