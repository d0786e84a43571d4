package cn.org.renreto.lib.utils;

/**
 * VoicePlayImpl treats path as a local file or a remote URL depending on its isLocal flag.
 */
public interface VoicePlayListener {

    /**
     * 播放
     *
     * @param path 文件路径
     */
    void play(String path);
}
