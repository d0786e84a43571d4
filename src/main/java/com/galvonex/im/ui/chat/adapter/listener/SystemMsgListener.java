/*
 * Handles clicks on system messages. One callback hides the "rename group" prompt and opens chat
 * settings. The other routes a highlighted link by checking the appId first and then the prefix of
 * the web page URL. Both reach the shared context through the manager.
 */
package com.galvonex.im.ui.chat.adapter.listener;

import android.view.View;

import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.im.entity.SystemMsgEntity;

public class SystemMsgListener {
    private MsgListenerManager manager;

    public SystemMsgListener(MsgListenerManager manager) {
        this.manager = manager;
    }

    public interface SystemMsgCallBack {
        void resetGroupName(View llResetGroup);

        void highLightClick(SystemMsgEntity systemMsgEntity);
    }

    public SystemMsgCallBack systemMsgCallBack = new SystemMsgCallBack() {
        @Override
        public void resetGroupName(View llResetGroup) {
            // The prompt is hidden and isCreate cleared in every host, but settings only open when
            // the host is ChatActivity; a blank group id is passed as "".
            llResetGroup.setVisibility(View.GONE);
            manager.mData.isCreate = false;
            if (manager.mActivity instanceof ChatActivity) {
                ((ChatActivity) manager.mActivity).gotoChatSettingActivity(StringUtils.isBlank(manager.mData.groupId) ? ""
                        : manager.mData.groupId, manager.mData.userId, true);
                TrackUtil.traceEvent("session_namemodify");
            }
        }

        @Override
        public void highLightClick(SystemMsgEntity systemMsgEntity) {
            // A non-blank appId takes precedence: the link then opens through the manager's web
            // view path with no title, message or group, whatever the URL looks like.
            if (!StringUtils.isStickBlank(systemMsgEntity.appId)) {
                manager.gotoNewsWebViewActivity(systemMsgEntity.webpageUrl, "", systemMsgEntity.appId, null, null);
            } else if (!StringUtils.isStickBlank(systemMsgEntity.webpageUrl)) {
                if (systemMsgEntity.webpageUrl.startsWith("http")
                        || systemMsgEntity.webpageUrl.startsWith("https")) {
                    ActivityUtils.gotoNewsWebActivity(manager.mActivity, systemMsgEntity.webpageUrl, "");
                } else if (systemMsgEntity.webpageUrl.startsWith("chatdetail")) {
                    // The chatdetail jump needs ChatActivity; in other hosts the click is ignored.
                    if (manager.mActivity instanceof ChatActivity) {
                        ((ChatActivity) manager.mActivity).gotoChatSettingActivityWithMsgId(StringUtils.isBlank(manager.mData.groupId) ? ""
                                : manager.mData.groupId, manager.mData.userId, false, systemMsgEntity.msgId);
                    }
                } else if (systemMsgEntity.webpageUrl.startsWith("cloudhub://")) {
                    // Passes the user id, the entity itself and its app name so the scheme handler
                    // can resolve the cloudhub link.
                    SchemeUtil.gotoLightAppOrScheme(manager.mActivity, manager.mData.userId, systemMsgEntity.webpageUrl, systemMsgEntity.appId, "", systemMsgEntity.appName, systemMsgEntity);
                }

            }
        }
    };
}
