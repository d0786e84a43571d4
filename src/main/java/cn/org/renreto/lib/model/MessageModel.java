package cn.org.renreto.lib.model;

/**
 * Content of a comment or an answer: text, or a voice clip (URL and length in seconds).
 */
public class MessageModel extends BaseModel {

    public String content;
    public String voiceUrl;
    public int timelong;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public int getTimelong() {
        return timelong;
    }

    public void setTimelong(int timelong) {
        this.timelong = timelong;
    }
}
