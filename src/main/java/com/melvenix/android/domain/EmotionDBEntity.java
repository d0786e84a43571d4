/*
 * Maps one row of the emotion-pack table. Lombok @Data generates getters, setters, equals,
 * hashCode and toString. The m prefix is dropped from accessor names, for example
 * getEmotionPack().
 */
package com.melvenix.android.domain;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 表情包数据库字段映射对象
 */
@Data
@Accessors(prefix = "m")
public class EmotionDBEntity implements Serializable {
    private String mEmotionPack;//当前表情包的名称
    private String mUserId;     //当前用户的mUserId
    private int mType;         //种类
    private String mEmotionId;   //表情包的id号
    private String mTime;       //当前的时间
    private String mStaticThumbnailId;//静态缩略图的id号
    private String mDynmicThumbnailId;//动态缩略图的id号
}
