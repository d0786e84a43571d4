package com.dornemex.eas.eclite.message.openapi.customemotion;

/**
 * One custom emoji as the server lists it (read by Gson): its id, kind, time and the ids of its
 * static and animated thumbnails.
 */
public class EmotionDetail {

    private String emojiId;
    private int type;
    private String time;
    private String sThumbnailId;
    private String dThumbnailId;

    public String getEmojiId() {
        return emojiId;
    }

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getSThumbnailId() {
        return sThumbnailId;
    }

    public String getDThumbnailId() {
        return dThumbnailId;
    }
}
