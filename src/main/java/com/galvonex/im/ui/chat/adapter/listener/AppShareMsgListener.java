/*
 * Handles a tap on an app-share message by routing its webpageUrl. Blank links do nothing, links
 * that ImageUitls.formatURL accepts open in the manager's news web view, melvenix status links
 * open through SchemeOutUtil, and cloudhub links go to SchemeUtil's light-app or scheme handling.
 * The callback reads the activity and ReferenceData from the shared MsgListenerManager at click
 * time.
 */
package com.galvonex.im.ui.chat.adapter.listener;

import com.melvenix.android.util.SchemeOutUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.im.entity.AppShareMsgEntity;

public class AppShareMsgListener {

    private MsgListenerManager manager;

    public AppShareMsgListener(MsgListenerManager manager) {
        this.manager = manager;
    }

    public AppShareMsgCallBack shareMsgCallBack = new AppShareMsgCallBack() {
        @Override
        public void onClick(AppShareMsgEntity appShareMsgEntity) {
            // The rewrite below is stored back on the entity itself, so any later reader of this
            // entity sees the changed link.
            if (!StringUtils.isBlank(appShareMsgEntity.webpageUrl)) {
                // Rewritten first so this form of status link reaches the melvenix branch below.
                appShareMsgEntity.webpageUrl = appShareMsgEntity.webpageUrl.replace("cloudhub://status?id=", "melvenix://status?statusId=");
                if (!StringUtils.isBlank(appShareMsgEntity.webpageUrl) && ImageUitls.formatURL(appShareMsgEntity.webpageUrl)) {
                    // A title that StringUtils.isStickBlank rejects falls back to the app name.
                    manager.gotoNewsWebViewActivity(appShareMsgEntity.webpageUrl, StringUtils.isStickBlank(appShareMsgEntity.title) ? appShareMsgEntity.appName : appShareMsgEntity.title, appShareMsgEntity.lightAppId, appShareMsgEntity, manager.mData.group);
                } else if (appShareMsgEntity.webpageUrl.startsWith("melvenix://")) {
                    // Other melvenix links fall through with no action.
                    if (appShareMsgEntity.webpageUrl.startsWith("melvenix://status")) {
                        SchemeOutUtil.gotoSchemeWithUri(manager.mActivity, appShareMsgEntity.webpageUrl);
                    }
                } else if (appShareMsgEntity.webpageUrl.startsWith("cloudhub://")) {
                    // The group name is empty when the chat has no group; the callback joins a
                    // voice session only for the voicemeeting host and only when the host is
                    // ChatActivity.
                    SchemeUtil.gotoLightAppOrScheme(manager.mActivity, appShareMsgEntity.webpageUrl, appShareMsgEntity.lightAppId, manager.mActivity.getString(R.string.return_im), manager.mData.group != null ? manager.mData.group.groupName : "", appShareMsgEntity, new SchemeUtil.SchemeListener() {
                        @Override
                        public void onCallBack(String url, String host, String actionName) {
                            if ("voicemeeting".equals(host)) {
                                if (manager.mActivity instanceof ChatActivity) {
                                    ((ChatActivity) manager.mActivity).joinSession(true);
                                }
                            }
                        }
                    }, manager.mData.userId, manager.mData.personDetail);
                }
            }
        }
    };

    public interface AppShareMsgCallBack {
        void onClick(AppShareMsgEntity appShareMsgEntity);
    }

}
