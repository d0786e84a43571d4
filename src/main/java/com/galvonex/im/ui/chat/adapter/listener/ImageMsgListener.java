/*
 * Opens the picture viewer for a tapped image's message id, through the hosting ChatActivity when
 * there is one and otherwise through the manager's fragment, which must then be set.
 */
package com.galvonex.im.ui.chat.adapter.listener;

import com.dornemex.eas.eclite.ui.ChatActivity;
import com.galvonex.im.entity.ImageMsgEntity;

public class ImageMsgListener {

    private MsgListenerManager manager;

    public ImageMsgListener(MsgListenerManager manager) {
        this.manager = manager;
    }

    public ImageMsgCallBack imageMsgCallBack = new ImageMsgCallBack() {
        @Override
        public void onClick(ImageMsgEntity imageMsgEntity) {
            if (manager.mActivity instanceof ChatActivity) {
                ((ChatActivity) manager.mActivity).gotoPicViewerActivity(imageMsgEntity.msgId);
            } else {
                // Reached for any other host activity; a null mFragment here throws a
                // NullPointerException.
                manager.mFragment.gotoPicViewerActivity(imageMsgEntity.msgId);
            }

        }
    };


    public interface ImageMsgCallBack {
        void onClick(ImageMsgEntity imageMsgEntity);
    }
}
