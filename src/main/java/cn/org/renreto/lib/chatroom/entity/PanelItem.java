/*
 * Holds an iconRes int and a text label for one chat box panel entry.
 */
package cn.org.renreto.lib.chatroom.entity;

/**
 * 文件描述：聊天框Item实体
 */
public class PanelItem {
    public int iconRes;
    public String text;

    public PanelItem(int iconRes, String text) {
        this.iconRes = iconRes;
        this.text = text;
    }
}
