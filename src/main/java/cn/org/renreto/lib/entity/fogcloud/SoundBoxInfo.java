/*
 * Bound sound box with owner id, device id, alias, creation time and online flag.
 */
package cn.org.renreto.lib.entity.fogcloud;

/**
 * 绑定的声音盒子集合
 */
public class SoundBoxInfo {
    public String userId;   // 发起人的userId
    public String deviceId;
    public String deviceAlias;
    public long createTime;
    public int online;  // 1在线，0不在线
}
