package com.melvenix.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupListRequest;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.message.MessageReadListRequest;
import com.dornemex.eas.eclite.message.MessageReadListResponse;
import com.dornemex.eas.eclite.message.openserver.RelationGroupMsgsRequest;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountsInfoRequest;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountsInfoResponse;
import com.dornemex.eas.eclite.message.openserver.RelationGroupMsgsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.service.EcLiteMessageCallback;
import com.dornemex.eas.eclite.service.EcLiteMessageWhat;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.emp.business.MCloudBusiness;
import com.dornemex.emp.net.message.mcloud.AppParamsResponse;
import com.dornemex.emp.net.message.mcloud.AppParamsXTRequest;
import com.dornemex.emp.net.message.mcloud.TodoNoticeSelectInfoRequest;
import com.dornemex.emp.net.message.mcloud.TodoNoticeSelectInfoResponse;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.GroupChangeEvent;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.event.UserWorkStatusEvent;
import com.melvenix.android.ui.model.AppParamsChangeModel;
import com.melvenix.android.util.StringUtils;
import com.galvonex.network.NetManager;
import com.galvonex.request.GetUserStatusRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Synchronous syncs of conversations (run on a background task): group lists, the team relation
 * groups and the todo notice; listeners (EcLite) hear each response on the main thread.
 */
public class GetMsgManager {
    private static GetMsgManager sInstance;
    private final List<EcLiteMessageCallback> mListeners = new LinkedList<EcLiteMessageCallback>();
    private volatile String mCurGroupId;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized GetMsgManager getInstance() {
        if (sInstance == null) {
            sInstance = new GetMsgManager();
        }
        return sInstance;
    }

    public synchronized void addListener(EcLiteMessageCallback listener) {
        mListeners.remove(listener);
        mListeners.add(listener);
    }

    public synchronized void removeListener(EcLiteMessageCallback listener) {
        mListeners.remove(listener);
    }

    public synchronized void removeAllListener() {
        mListeners.clear();
    }

    /** The group open in the chat screen (null when none). */
    public void setCurGroupId(String groupId) {
        mCurGroupId = groupId;
    }

    /** The listeners of that type hear resp on the main thread (they touch views, handlers and timers). */
    public void invokeListener(final int type, final Response resp) {
        final List<EcLiteMessageCallback> listeners;
        synchronized (this) {
            listeners = new ArrayList<EcLiteMessageCallback>(mListeners);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EcLiteMessageCallback listener : listeners) {
                    if (listener.getType() == type) {
                        try {
                            listener.callback(resp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /** Groups changed since lastUpdateTime: stored, the fetch time kept, the open chat refreshed. */
    public void remoteGetGroupList(String eid, String lastUpdateTime) {
        GroupListRequest req = new GroupListRequest();
        req.setLastUpdateTime(lastUpdateTime);
        GroupListResponse resp = new GroupListResponse();
        HttpRemoter.doRemote(req, resp);
        if (resp.isOk() && resp.getGroups() != null && !resp.getGroups().isEmpty()) {
            XTMessageDataHelper helper = new XTMessageDataHelper(AndroidUtils.appCtx());
            helper.bulkUpdate(resp.getGroups(), false);
            helper.bulkDealWithGroups(resp.getGroups(), false);
        }
        if (resp.isOk() && !StringUtils.isBlank(resp.getUpdateTime())) {
            Cache.saveGroupLastFetchTime(eid, resp.getUpdateTime());
        }
        invokeListener(EcLiteMessageWhat.GET_GROUP_LIST, resp);
        invokeListener(EcLiteMessageWhat.JS_CHAT_GETGROUPLIST, resp);
        String cur = mCurGroupId;
        if (cur != null && resp.getGroups() != null) {
            for (Group g : resp.getGroups()) {
                if (cur.equals(g.groupId)) {
                    EcLite.delayGetMessageList(g.groupId, "", Cache.getUpdateLastUpdateTime(g.groupId), 1);
                    BusProvider.postOnMain(new GroupChangeEvent(true));
                    break;
                }
            }
        }
    }

    /**
     * Unread counts come with the groups changed since the last fetch; the read receipts of my
     * messages (their unread counts) with the message read list since its last fetch.
     */
    public void remoteUpdateMsgUnread() {
        String eid = ShellContextParamsModule.getInstance().getCurCust3gNo();
        remoteGetGroupList(eid, Cache.getGroupLastFetchTime(eid));
        MessageReadListRequest req = new MessageReadListRequest(false);
        req.setLastUpdateTime(ShellSPConfigModule.getInstance().getMsgUnreadLastUpdateTime());
        MessageReadListResponse resp = new MessageReadListResponse();
        HttpRemoter.doRemote(req, resp);
        if (resp.isOk() && !StringUtils.isBlank(resp.getLastUpdateTime())) {
            ShellSPConfigModule.getInstance().setMsgUnreadLastUpdateTime(resp.getLastUpdateTime());
        }
    }

    public void remoteGetPublicAccountGroupList(String publicId, String lastUpdateTime) {
        com.dornemex.eas.eclite.message.publicaccount.GroupListRequest req =
                new com.dornemex.eas.eclite.message.publicaccount.GroupListRequest();
        req.setPublicId(publicId);
        req.setLastUpdateTime(lastUpdateTime);
        com.dornemex.eas.eclite.message.publicaccount.GroupListResponse resp =
                new com.dornemex.eas.eclite.message.publicaccount.GroupListResponse();
        resp.setPublicId(publicId);
        HttpRemoter.doRemote(req, resp);
        EcLite.cache(publicId, resp.getGroups());
        if (!StringUtils.isBlank(resp.getUpdateTime())) {
            Cache.saveGroupLastFetchTime(publicId, resp.getUpdateTime());
        }
        invokeListener(EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_GROUP_LIST, resp);
    }

    /** The public accounts (ids: JSON array) as persons, and the time of this update. */
    public void remoteUpdatePublicAccoutsInfo(Context context, String lastUpdateTime, String ids) {
        PublicAccountsInfoRequest req = new PublicAccountsInfoRequest();
        req.ids = ids;
        PublicAccountsInfoResponse resp = new PublicAccountsInfoResponse();
        HttpRemoter.doRemote(req, resp);
        if (resp.isOk()) {
            if (!resp.persons.isEmpty()) {
                XTPersonDataHelper.getInstance().bulkUpdatePersonList(resp.persons, false);
            }
            UserPrefs.setPublicAccoutLastUpdateTime(lastUpdateTime);
        }
    }

    /** The groups of the related teams with unread messages. */
    public void remoteUpdateRelationGroup() {
        RelationGroupMsgsRequest req = new RelationGroupMsgsRequest();
        RelationGroupMsgsResponse resp = new RelationGroupMsgsResponse();
        HttpRemoter.doRemote(req, resp);
        if (resp.isOk() && !resp.relationGroupMsgs.isEmpty()) {
            new XTMessageDataHelper(AndroidUtils.appCtx(), 5, null).updateRelationGroup(resp.relationGroupMsgs);
        }
    }

    /** The todo notice summary (kept by its response in TeamPrefs) and its update time. */
    public void remoteSelectTodoInfo(long lastUpdateTime) {
        TodoNoticeSelectInfoRequest req = new TodoNoticeSelectInfoRequest();
        TodoNoticeSelectInfoResponse resp = new TodoNoticeSelectInfoResponse();
        HttpRemoter.doRemote(req, resp);
        if (resp.isOk()) {
            TeamPrefs.setLongTeamParam("todo_notice_updatetime", lastUpdateTime);
            BusProvider.postOnMain(new com.melvenix.android.event.TodoNoticeChangedEvent(resp.todoNoticeParent));
        }
    }

    /** Groups of external teams ("_ext" ids) come with the main group list sync. */
    public void remoteExtGetGroupList(String lastUpdateTime) {
        remoteGetGroupList(ShellContextParamsModule.getInstance().getCurCust3gNo(), lastUpdateTime);
    }

    public void remoteExtUpdateMsgUnread() {
        remoteUpdateMsgUnread();
        UserPrefs.setExtMsgLastReadUpdateTime(Cache.getGroupLastFetchTime(
                ShellContextParamsModule.getInstance().getCurCust3gNo()));
    }

    public void sychCurrentExtGroups() {
        remoteExtUpdateMsgUnread();
    }

    /** Groups left are dropped by the group list sync; the exit time follows its fetch time. */
    public void remoteGetExitGroups() {
        remoteUpdateMsgUnread();
        UserPrefs.setExitGroupsLastUpdateTime(Cache.getGroupLastFetchTime(
                ShellContextParamsModule.getInstance().getCurCust3gNo()));
    }

    public void remoteGetExitExtGroups() {
        remoteUpdateMsgUnread();
        UserPrefs.setExitExtGroupsLastUpdateTime(Cache.getGroupLastFetchTime(
                ShellContextParamsModule.getInstance().getCurCust3gNo()));
    }

    /** The team parameters (appParamsXT): kept in TeamPrefs/shell context, clients told. */
    public void remoteUpdateMCloudParam(String lastUpdateTime) {
        AppParamsXTRequest req = new AppParamsXTRequest();
        AppParamsResponse resp = new AppParamsResponse();
        HttpRemoter.doRemote(req, resp);
        if (resp.isOk() && resp.code_success != null) {
            MCloudBusiness.saveIntergrationInfo(resp.code_success);
            UserPrefs.setMCloudParamLastUpdateTime(lastUpdateTime);
            AppParamsChangeModel.getInstance().paramsChange();
        }
    }

    /** Work statuses (business trip, leave...) changed since the last fetch. */
    public void remoteGetPersonStatus() {
        GetUserStatusRequest req = new GetUserStatusRequest(null);
        req.setParams(TeamPrefs.getLongTeamParam("person_status_updatetime"),
                ShellContextParamsModule.getInstance().getCurCust3gNo());
        com.galvonex.network.Response<GetUserStatusRequest.UserStatusResponse> resp =
                NetManager.getInstance().performRequest(req);
        if (resp != null && resp.isSuccess() && resp.getResult() != null) {
            GetUserStatusRequest.UserStatusResponse result = resp.getResult();
            XTPersonDataHelper.getInstance().updateWorkStatusById(result.userStatuses);
            if (result.lastTime > 0) {
                TeamPrefs.setLongTeamParam("person_status_updatetime", result.lastTime);
            }
            BusProvider.postOnMain(new UserWorkStatusEvent(result.userStatuses));
        }
    }
}
