/*
 * Serializable call record whose fields are filled from JSON keys given by @SerializedName.
 * isSingleType loads the Group for groupId from Cache and keeps it in mGroup. It reloads whenever
 * nothing is cached or the cached group's id no longer matches groupId.
 */
package com.galvonex.vvoip.audio.bean;

import com.google.gson.annotations.SerializedName;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;

public class XCallGroup implements Serializable, IProguardKeeper {
    /**
     * MUTY_TYPE's value 2 is also sent by AgoraPresenter as the micType for host-speak mode.
     */
    public static final int SINGLE_TYPE = 1;
    public static final int MUTY_TYPE = 2;

    public static final int TYPE_VOICE = 1;
    public static final int TYPE_VIDEO = 2;
    @SerializedName("callStatus")
    public int callStatus = 0;

    //0:自由发言模式 1:全员静音模式 2:主持人模式
    @SerializedName("micType")
    public int micType = 0;

    @SerializedName("creatorId")
    public String callCreator; //会议创建人

    @SerializedName("createTime")
    public long callStartTime; //会议开始的时间戳

    @SerializedName("bell")
    public boolean notify;

    @SerializedName("channelId")
    public String channelId;

    @SerializedName("groupId")
    public String groupId; //接入会议的群组的id

    @SerializedName("participantIds")
    public ArrayList<String> participantIds;

    /**
     * Cache for isSingleType, reused while its groupId matches.
     */
    private Group mGroup;

    public boolean isSingleType() {
        // The comparison ignores case, and it needs the cached group's groupId to be non-null.
        if (null == mGroup || !mGroup.groupId.equalsIgnoreCase(groupId)) {
            mGroup = Cache.loadGroup(groupId);
        }
        // False when the load gave no group, so mGroup stays null and the next call tries again;
        // true only for groupType 1.
        return null != mGroup && 1 == mGroup.groupType ? true : false;
    }
}
