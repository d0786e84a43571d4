/*
 * Callbacks for highlighted parts of text messages: links, mentions, task keywords, quoted-reply
 * jumps and phone numbers. Each one first returns if the manager or activity is missing or the
 * activity is finishing, so no screen opens on a closing activity. Most then route to ChatActivity
 * when that is the host and fall back to a plain intent or the fragment otherwise.
 */
package com.galvonex.im.ui.chat.adapter.listener;

import android.content.Intent;
import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;

public class TextMsgListener {
    private MsgListenerManager manager;

    public TextMsgListener(MsgListenerManager manager) {
        this.manager = manager;
    }

    public interface TextMsgCallBack {
        void highLightedUrlClick(String title, String name);

        void highlightedMentionClick(String personId);

        void highlightedTaskKeywordClick(RecMessageItem recMsg);

        void jumpToReplyMsg(String refID,boolean isClickTitle);

        void highlightedPhoneClick(String phoneNumber);
    }

    public TextMsgCallBack textMsgCallBack = new TextMsgCallBack() {
        @Override
        public void highLightedUrlClick(String title, String name) {
            if (manager == null || manager.mActivity == null || manager.mActivity.isFinishing())
                return;
            // Outside ChatActivity the page opens through an explicit intent whose extras
            // "webviewUrl" and "titleName" carry the link and the title.
            if (manager.mActivity instanceof ChatActivity) {
                ((ChatActivity) manager.mActivity).gotoNewsWebViewActivity(title, name);
            } else {
                Intent intent = new Intent(manager.mActivity, NewsWebViewActivity.class);
                intent.putExtra("webviewUrl", title);
                intent.putExtra("titleName", name);
                manager.mActivity.startActivity(intent);
            }
        }

        @Override
        public void highlightedMentionClick(String personId) {
            if (manager == null || manager.mActivity == null || manager.mActivity.isFinishing())
                return;
        }

        @Override
        public void highlightedTaskKeywordClick(RecMessageItem recMsg) {
            if (manager == null || manager.mActivity == null || manager.mActivity.isFinishing())
                return;
            // Reuses the long-press flow with isTask true, so the task menu is always shown, at
            // index 0.
            manager.showLongClickMenu(null,recMsg, true, false, 0);//长按菜单加入每个消息的待办项
        }

        @Override
        public void jumpToReplyMsg(String refID, boolean isClickTitle) {
            if (manager == null || manager.mActivity == null || manager.mActivity.isFinishing())
                return;
            // Outside ChatActivity (a ChatFragment in another host) the fragment jumps itself.
            if (!(manager.mActivity instanceof ChatActivity)) {
                if (manager.mFragment != null)
                    manager.mFragment.hightlightJumpMsg(refID, false);
                return;
            }
            // Both branches make the same jump; they differ only in the tracked label, "title" or
            // "icon".
            if (isClickTitle) {//点击引用头部
                ((ChatActivity) manager.mActivity).hightlightJumpMsg(refID, false);
                TrackUtil.traceEvent("reply_return_text","title");
            } else {//点击引用图标
                ((ChatActivity) manager.mActivity).hightlightJumpMsg(refID, false);
                TrackUtil.traceEvent("reply_return_text","icon");
            }
        }

        @Override
        public void highlightedPhoneClick(final String phoneNumber) {
            if (manager == null || manager.mActivity == null || manager.mActivity.isFinishing())
                return;
            // A two-button dialog shows the number; cancel has no listener, and only the confirm
            // button dials through IntentUtils.
            DialogFactory.showMyDialog2Btn(manager.mActivity, "",
                    phoneNumber, AndroidUtils.s(R.string.cancel), null,
                    AndroidUtils.s(R.string.ext_353), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View button) {
                            IntentUtils.directCallPhone(manager.mActivity, phoneNumber);
                        }
                    });
        }
    };
}
