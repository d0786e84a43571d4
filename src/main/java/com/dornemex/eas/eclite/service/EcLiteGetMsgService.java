package com.dornemex.eas.eclite.service;

import com.melvenix.android.service.GetMsgManager;

import com.melvenix.android.data.GroupChangeEvent;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.message.EnterpriseUnCountRequest;
import com.dornemex.eas.eclite.message.EnterpriseUnCountResponse;
import com.dornemex.eas.eclite.message.GroupListRequest;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.message.RecordTimelineRequest;
import com.dornemex.eas.eclite.message.RecordTimelineResponse;
import com.dornemex.eas.eclite.message.openserver.Enterprise;
import com.dornemex.eas.eclite.message.openserver.EnterpriseListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已废弃 @GetMsgManager 取代。
 */
@Deprecated
public class EcLiteGetMsgService extends EcLiteBaseService {

    public final static String TAG = EcLiteGetMsgService.class.getSimpleName();

    /**
     * Delay in milliseconds before remoteNeedUpdate runs again.
     */
    public final static int POLLING_INTERVAL = 10 * 1000;
    private String curCust3gNo = "";
    private long activityVisibleLastTime = System.currentTimeMillis();

    private String curGroupId = "";
    private AtomicBoolean isSending = new AtomicBoolean(false);

    EcLiteGetMsgService() {
        // Read once per service instance. It is the key for the stored last fetch time used by
        // remoteNeedUpdate.
        curCust3gNo = ShellContextParamsModule.getInstance().getCurCust3gNo();
    }

    @Override
    void handleMessage(EcLiteServiceMessage msg) {
        switch (msg.what) {
            case EcLiteMessageWhat.JS_CHAT_GETGROUPLIST:
            case EcLiteMessageWhat.GET_GROUP_LIST:
                remoteGetGroupList(msg);
                break;
            case EcLiteMessageWhat.GET_MESSAGE_LIST:
                remoteGetMessageList(msg);
                break;
            case EcLiteMessageWhat.NEED_UPDATE:
                remoteNeedUpdate(msg);
                break;
            case EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_GROUP_LIST:
                remoteGetPublicAccountGroupList(msg);
                break;
            case EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_MESSAGE_LIST:
                remoteGetPublicAccountMessageList(msg);
                break;
        }
    }

    /**
     * True only when the app has not been seen visible for more than 10 s. The timestamp moves
     * only when this method runs while visible. Because the division is integer, 10999 ms gives 10
     * and is not a pause; 11000 ms gives 11 and is.
     */
    public boolean isPause() {
        boolean flag = false;
        if (EContactApplication.isActivityVisible()) {
            activityVisibleLastTime = System.currentTimeMillis();
        } else {
            if ((System.currentTimeMillis() - activityVisibleLastTime) / 1000 > 10) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * The fetch listeners are kept by GetMsgManager (EcLite.addListener hands them there).
     */
    @Override
    protected void invokeListener(int type, com.dornemex.eas.eclite.support.net.Response resp) {
        GetMsgManager.getInstance().invokeListener(type, resp);
    }

    private void remoteGetGroupList(EcLiteServiceMessage msg) {
        String lastUpdateTime = msg.getString("lastUpdateTime");
        GroupListRequest req = new GroupListRequest();
        req.setLastUpdateTime(lastUpdateTime);
        GroupListResponse resp = new GroupListResponse();
        HttpRemoter.doRemote(req, resp);
        // The same response goes to both listener types.
        invokeListener(EcLiteMessageWhat.GET_GROUP_LIST, resp);
        invokeListener(EcLiteMessageWhat.JS_CHAT_GETGROUPLIST, resp);

        // Only the first matching group is handled. Its messages are fetched 1 ms later from its
        // cached update time, and a GroupChangeEvent is posted on the main thread. When the open
        // group is absent from the response, no event is posted.
        if (curGroupId != null) {
            for (Group g : resp.getGroups()) {
                if (curGroupId.equals(g.groupId)) {
                    String groupUpdateTime = Cache.getUpdateLastUpdateTime(g.groupId);
                    EcLite.delayGetMessageList(g.groupId, "", groupUpdateTime, 1);
                    GroupChangeEvent groupChangeEvent = new GroupChangeEvent(true);
                    BusProvider.postOnMain(groupChangeEvent);
                    return;
                }
            }
        }

    }

    private void remoteGetMessageList(EcLiteServiceMessage msg) {
        String groupId = msg.getString("groupId");
        String userId = msg.getString("userId");
        String lastUpdateTime = msg.getString("lastUpdateTime");

        // While sending in the open group, the same request is re-queued every 100 ms until
        // isSending is cleared. Other groups fetch at once.
        if (curGroupId != null && curGroupId.equals(groupId) && isSending.get()) {
            sendMessage(msg, 100);
        } else {
            RecordTimelineRequest req = new RecordTimelineRequest();
            req.setGroupId(groupId);
            req.setUserId(userId);
            req.setLastUpdateTime(lastUpdateTime);

            RecordTimelineResponse resp = new RecordTimelineResponse();
            HttpRemoter.doRemote(req, resp);

            // Cached under the group id from the response, not the one requested.
            EcLite.cache(resp.getGroupId(), resp.getUpdateTime(), resp.getMessageList());
            invokeListener(EcLiteMessageWhat.GET_MESSAGE_LIST, resp);
        }
    }

    private void remoteGetPublicAccountGroupList(EcLiteServiceMessage msg) {
        String publicId = msg.getString("publicId");
        String lastUpdateTime = msg.getString("lastUpdateTime");
        com.dornemex.eas.eclite.message.publicaccount.GroupListRequest req = new com.dornemex.eas.eclite.message.publicaccount.GroupListRequest();
        req.setPublicId(publicId);
        req.setLastUpdateTime(lastUpdateTime);

        com.dornemex.eas.eclite.message.publicaccount.GroupListResponse resp = new com.dornemex.eas.eclite.message.publicaccount.GroupListResponse();
        // publicId is set on the response before the call, so it does not depend on the server
        // returning it.
        resp.setPublicId(publicId);
        HttpRemoter.doRemote(req, resp);
        EcLite.cache(publicId, resp.getGroups());
        // The stored fetch time is only replaced by a non-blank value, so an empty response does
        // not reset it.
        if (!StringUtils.isBlank(resp.getUpdateTime())) {
            Cache.saveGroupLastFetchTime(publicId, resp.getUpdateTime());
        }

        if (curGroupId != null) {
            for (Group g : resp.getGroups()) {
                if (curGroupId.equals(g.groupId)) {
                    String groupUpdateTime = PublicGroupCacheItem.getUpdateLastUpdateTime(g.groupId);
                    EcLite.delayGetPublicAccountMessageList(g.groupId, publicId, groupUpdateTime, 1);
                    break;
                }
            }
        }

        // Caching is queued on the cache thread, so listeners may run before the groups are
        // written.
        invokeListener(EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_GROUP_LIST, resp);
    }

    private void remoteGetPublicAccountMessageList(EcLiteServiceMessage msg) {
        String groupId = msg.getString("groupId");
        String publicId = msg.getString("publicId");
        String lastUpdateTime = msg.getString("lastUpdateTime");

        if (curGroupId != null && curGroupId.equals(groupId) && isSending.get()) {
            sendMessage(msg, 100);
        } else {

            com.dornemex.eas.eclite.message.publicaccount.RecordTimelineRequest req = new com.dornemex.eas.eclite.message.publicaccount.RecordTimelineRequest();
            req.setGroupId(groupId);
            req.setPublicId(publicId);
            req.setLastUpdateTime(lastUpdateTime);

            RecordTimelineResponse resp = new RecordTimelineResponse();
            HttpRemoter.doRemote(req, resp);

            // Cached under the requested groupId and publicId.
            EcLite.cache(publicId, groupId, resp.getUpdateTime(), resp.getMessageList());
            invokeListener(EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_MESSAGE_LIST, resp);
        }
    }

    /**
     * Always reschedules itself at the end, even when paused or when the request failed, which
     * keeps polling alive.
     */
    private void remoteNeedUpdate(EcLiteServiceMessage msg) {

        boolean flag;
        flag = !isPause();
        String updateTime = Cache.getGroupLastFetchTime(curCust3gNo);

        if (flag) {
            EnterpriseUnCountResponse resp = null;
            try {
                List<Enterprise> enterprises = null;
                String company = AppSPConfigModule.getInstance().fetchString("switch_company_list");
                if (!StringUtils.isBlank(company)) {
                    JSONObject bodyJSON = new JSONObject(company);
                    EnterpriseListResponse response = EnterpriseListResponse.decodeParse(bodyJSON);
                    if (response != null) {
                        enterprises = response.getEnterprises();
                    }
                }
                JSONArray array = new JSONArray();
                for (Enterprise enterprise : enterprises) {
                    array.put(enterprise.userId);
                }
                EnterpriseUnCountRequest req = new EnterpriseUnCountRequest();
                req.setUserId(array);
                req.setUpdateTime(updateTime);

                resp = new EnterpriseUnCountResponse();
                HttpRemoter.doRemote(req, resp);

                // Only the current user's entry is read. A true flag triggers an immediate group
                // list fetch from the stored fetch time.
                if (!StringUtils.isStickBlank(Me.get().id)
                        && resp.getUnCounts() != null
                        && resp.getUnCounts().containsKey(Me.get().id)) {
                    boolean isFlag = resp.getUnCounts().get(Me.get().id).flag;

                    if (isFlag) {
                        EcLite.delayGetGroupList(updateTime, 0);
                    }
                    ActivityIntentTools.checkUpdatePersonInfo(AndroidUtils.appCtx(), resp.getUnCounts().get(Me.get().id).addressBookLastUpdateTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Listeners are told whenever a response object was created, even if a later step
            // threw.
            if (resp != null) {
                invokeListener(EcLiteMessageWhat.NEED_UPDATE, resp);
            }
        }
        EcLite.delayNeedUpdate(POLLING_INTERVAL);
    }

    public void setCurGroupId(String curGroupId) {
        this.curGroupId = curGroupId;
    }

    public void setIsSending(boolean b) {
        isSending.set(b);
    }
}
