/*
 * Body of a chat message: an int msgType that is compared with the TYPE_ constants, plus one field
 * for each kind of payload, namely text, voice, picture and card, each with its own nested class.
 */
package cn.org.renreto.lib.chatroom.entity;

/**
 * 文件描述：聊天类型实体的子实体
 */
public class ChatRoomMsgContent {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_VOICE = 1;
    public static final int TYPE_PIC = 2;
    public static final int TYPE_CARD = 3;

    public int msgType;
    public String text;
    public VoiceMsg voice;
    public PictureMsg pic;
    public CardMsg card;

    public static class VoiceMsg {
        public int seconds;
        public String url;
        public String size;
    }

    public static class PictureMsg {
        public int heigt;
        public String url;
        public int width;
        public String size;
    }

    public static class CardMsg {
        public String title;
        public String content;
        public String webpageUrl;
        public String thumbUrl;
    }

}
