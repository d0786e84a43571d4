/*
 * Handles taps inside image-and-text messages for the shared MsgListenerManager: it sends an event
 * message, or opens a source link either through the manager's URI check or by choosing between a
 * web view and a scheme.
 */
package com.galvonex.im.ui.chat.adapter.listener;

import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.utils.YZJLog;

public class ImageTextMsgListener {

    private MsgListenerManager manager;


    public ImageTextMsgListener(MsgListenerManager manager) {
        this.manager = manager;
    }

    public ImageTextMsgCallBack newsMsgCallBack = new ImageTextMsgCallBack() {

        @Override
        public void clickToSendEventMsg(SendMessageItem sendItem) {
            // Outside ChatActivity the send request is dropped.
            if (manager.mActivity instanceof ChatActivity) {
                ((ChatActivity) manager.mActivity).sendWithLoad(sendItem);
            }
        }

        @Override
        public void clickToLightApp(String sourceUrl, String lightAppId, RecMessageItem item) {
            manager.checkUriJump(sourceUrl, lightAppId, item, null);
        }

        @Override
        public void clickToLightApp(String sourceUrl, String title, String lightAppId, RecMessageItem item) {
            // A URL that ImageUitls.formatURL accepts opens in the news web view with the chat's
            // group; anything else is handed over as a scheme.
            try {
                if (ImageUitls.formatURL(sourceUrl)) {
                    manager.gotoNewsWebViewActivity(sourceUrl, title, lightAppId,
                            item, manager.mData.group);
                } else {
                    ActivityIntentTools.gotoTargetActivityByScheme(
                            manager.mActivity, sourceUrl);
                }
            } catch (Exception e) {
                // A failure in either route is only logged and does not propagate to the click
                // handler.
                YZJLog.e("MessageAdapter" + e.getMessage());
            }
        }

    };

    public interface ImageTextMsgCallBack {
        void clickToSendEventMsg(SendMessageItem sendItem);

        void clickToLightApp(String sourceUrl, String title, String lightAppId, RecMessageItem item);

        void clickToLightApp(String sourceUrl, String lightAppId, RecMessageItem item);
    }
}
