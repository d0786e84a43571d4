/*
 * Opens CompleteVideoActivity to play a video message, building the KdFileInfo it needs from the
 * entity's file id, name, extension and size.
 */
package com.galvonex.im.ui.chat.adapter.listener;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.CompleteVideoActivity;
import com.galvonex.im.entity.VideoMsgEntity;

public class VideoMsgListener {

    private MsgListenerManager manager;

    public VideoMsgListener(MsgListenerManager manager) {
        this.manager = manager;
    }

    public interface VideoMsgCallBack {
        void onClick(final VideoMsgEntity item, String previewUrl);
    }


    public VideoMsgCallBack videoMsgCallBack = new VideoMsgCallBack() {
        @Override
        public void onClick(final VideoMsgEntity item, String previewUrl) {

            KdFileInfo kdFileInfo = new KdFileInfo();
            kdFileInfo.setFileId(item.fileId);
            kdFileInfo.setFileName(item.name);
            kdFileInfo.setFileExt(item.ext);

            // An empty size gives a length of 0. An unparsable size leaves the length as
            // KdFileInfo set it, and the exception is ignored.
            if (!TextUtils.isEmpty(item.size)) {
                try {
                    kdFileInfo.setFileLength(Long.parseLong(item.size));
                } catch (Exception e) {

                }
            } else
                kdFileInfo.setFileLength(0);

            // The duration is passed as a string and the size as its raw text, together with the
            // preview URL.
            CompleteVideoActivity.startWithPlay(manager.mActivity, kdFileInfo, "" + item.msgLen, item.size, previewUrl);
        }
    };
}
