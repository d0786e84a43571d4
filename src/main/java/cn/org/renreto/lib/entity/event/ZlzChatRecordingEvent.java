/*
 * Event carrying whether chat recording is currently active.
 */
package cn.org.renreto.lib.entity.event;

public class ZlzChatRecordingEvent {
    public boolean isRecording;

    public ZlzChatRecordingEvent(boolean isRecording) {
        this.isRecording = isRecording;
    }
}
