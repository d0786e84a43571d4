/*
 * Serializable recording tied to a class and class course, with file name, audio and book URLs,
 * length in seconds and a status code.
 */
package cn.org.renreto.lib.entity;

import java.io.Serializable;

public class VoiceRecord implements Serializable{
    public String id;
    public String classId; //群班id
    public String classCourseId;  // 课程id
    public String fileName;  // 文件名字
    public long createTime;
    public String voiceUrl;
    public String bookUrl;
    public int timelong;  // 音频时长，秒
    public int status; //, 录音状态 1=正常录音，2=被禁播放
}
