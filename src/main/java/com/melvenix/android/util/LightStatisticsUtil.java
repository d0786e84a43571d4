/*
 * Sends click statistics to the server for taps on public-account messages, on public-account menu
 * items and on apps from a portal. Each upload builds a request, sends it through
 * NetInterface.doSimpleHttpRemoter and ignores the reply, so callers learn nothing of success or
 * failure. Required ids are checked first, and if one is empty nothing is sent.
 */
package com.melvenix.android.util;

import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.net.message.mcloud.ChatAppWarnClickRequest;
import com.dornemex.emp.net.message.mcloud.ChatMenusClickRequest;
import com.dornemex.emp.net.message.mcloud.OperateAppLogRequest;

public class LightStatisticsUtil {

    public static void uploadStatisticsForPubAcctFromMsgItem(String userId, PersonDetail pInfo, RecMessageItem msgItem) {
        // 公共号消息点击统计
        if ((pInfo != null) && pInfo.isPublicAccount()) {
            // userId takes priority, and pInfo.id is the fallback when it is null or empty;
            // nothing is sent unless pInfo is a public account and msgItem is present.
            String pubid = userId;
            if (TextUtils.isEmpty(pubid)) {
                pubid = pInfo.id;
            }
            if (null != msgItem) {
                // 默认使用msgId，来自 XT-10001 的消息使用sourceMsgId且不带公共号id
                String sourceMsgId = msgItem.msgId;
                if ("XT-10001".equals(msgItem.fromUserId)) {
                    sourceMsgId = msgItem.sourceMsgId;
                    // With pubid null the request goes out without a pubId, because
                    // uploadstatisticsForPubacc sets it only when it is non-null.
                    pubid = null;
                }
                uploadstatisticsForPubacc(pubid, sourceMsgId);
            }
        }
    }

    public static void uploadstatisticsForPubacc(String pubid, String msgid) {
        // A null or empty msgid sends nothing, including an XT-10001 message whose sourceMsgId is
        // empty.
        if (TextUtils.isEmpty(msgid))
            return;

        ChatAppWarnClickRequest request = new ChatAppWarnClickRequest();
        request.msgId = msgid;
        if (pubid != null)
            request.pubId = pubid;
        NetInterface.doSimpleHttpRemoter(request, new OpenResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                // Both branches are empty, so the server's answer is dropped.
                if (r.isOk()) {
                } else {
                }
            }
        });
    }

    public static void uploadStatisticsMenu(String publicId, String menuid) {
        // Both the public account id and the menu id are required.
        if (TextUtils.isEmpty(publicId) || TextUtils.isEmpty(menuid))
            return;
        ChatMenusClickRequest request = new ChatMenusClickRequest();
        request.menuId = menuid;
        request.pubId = publicId;
        NetInterface.doSimpleHttpRemoter(request, new OpenResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                } else {

                }
            }

        });
    }

    public static void uploadLightAppClick(PortalModel portal) {
        //轻应用点击统计
        String id = portal.getAppId();
        // appId is preferred and pid is the fallback; with neither set no request is made, and
        // portal itself must not be null.
        if (TextUtils.isEmpty(id)) {
            id = portal.getPid();
        }
        if (!TextUtils.isEmpty(id)) {
            OperateAppLogRequest request = new OperateAppLogRequest();
            request.appid = id;
            NetInterface.doSimpleHttpRemoter(request, new OpenResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                }

            });
        }
    }
}
