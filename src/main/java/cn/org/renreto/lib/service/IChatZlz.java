/*
 * Declares six methods a chat component provides: five setters for flags and timing values, plus
 * sendVoice taking a file path and length.
 */
package cn.org.renreto.lib.service;

public interface IChatZlz {

    void setSendToSecond(String second);

    void setDefaultModeVoice(boolean voiceMode);

    void setUseNewRecord(boolean useNewRecord);

    void setShareToSecond(int time);

    void setSpeakable(boolean speakable);

    void sendVoice(String voiceFilePath, int voiceTimeLength);

}
