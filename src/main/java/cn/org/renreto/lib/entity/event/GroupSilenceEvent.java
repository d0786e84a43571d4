/*
 * Event naming a group and whether it is muted; the no-argument constructor leaves groupId null
 * and silent false.
 */
package cn.org.renreto.lib.entity.event;

// 禁言事件
public class GroupSilenceEvent {
    public String groupId;
    public boolean silent;
    public GroupSilenceEvent() {
    }
    public GroupSilenceEvent(String groupId, boolean silent) {
        this.groupId = groupId;
        this.silent = silent;
    }
}
