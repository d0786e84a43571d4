/*
 * Opens a tapped text link using data the view carries in its tags, and joins a voice meeting when
 * the scheme handler reports the "voicemeeting" host.
 */
package com.galvonex.im.ui.chat.adapter.listener;

import android.view.View;

import com.melvenix.android.util.SchemeUtil;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.ChatActivity;

public class TextLinkMsgListener {
    private MsgListenerManager manager;

    public TextLinkMsgListener(MsgListenerManager manager) {
        this.manager = manager;
    }
    public interface TextLinkMsgCallBack{
        void onClick(View view);
    }
    public TextLinkMsgCallBack textLinkMsgCallBack = new TextLinkMsgCallBack() {
        @Override
        public void onClick(View view) {
            // Tag layout the binder must follow: appId under key view id, the message under view
            // id + 1, and the uri as the plain tag; a non-message tag leaves item null.
            String appId = (String) view.getTag(view.getId());
            Object messageTag = view.getTag(view.getId() + 1);
            RecMessageItem item = null;
            if(messageTag != null && messageTag instanceof RecMessageItem)
                item = (RecMessageItem) messageTag;

            String uri = (String) view.getTag();
            // The scheme callback reacts only to host "voicemeeting", and only joins the session
            // when the host activity is ChatActivity.
            manager.checkUriJump(uri, appId,item,new SchemeUtil.SchemeListener() {
                @Override
                public void onCallBack(String scheme, String hostStr, String value) {
                    if("voicemeeting".equals(hostStr)) {
                        if (manager.mActivity instanceof ChatActivity) {
                            ((ChatActivity) manager.mActivity).joinSession(true);
                        }
                    }
                }
            });
        }
    };
}
