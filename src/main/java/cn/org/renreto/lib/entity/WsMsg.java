/*
 * Carries a group id with a type code and banned flag for mute changes.
 */
package cn.org.renreto.lib.entity;

public class WsMsg {
    public String groupId; // 运营团队群组id
    public int type;   // 1是禁言，2是解禁阅读 （只有banned=1的群才会收到消息）
    public int banned;
}
