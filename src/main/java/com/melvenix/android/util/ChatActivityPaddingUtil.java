package com.melvenix.android.util;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.NewsPaddingDomain;
import com.melvenix.android.event.GetUnreadMsgChangedEvent;
import com.melvenix.android.event.NewsPaddingEvent;
import com.melvenix.android.event.NoticeFetchFailedEvent;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.message.MessageListRequest;
import com.dornemex.eas.eclite.message.MessageListResponse;
import com.dornemex.eas.eclite.message.publicaccount.PublicMessageListRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.squareup.otto.Subscribe;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天页面分页获取消息
 *
 */
public class ChatActivityPaddingUtil {

    /**
     * Set from the server's reply on every request, so later pages and retries use the server's
     * group id rather than the id the caller passed.
     */
    private String groupIdFromWeb;
    private boolean isNoHasMore;  //判断是否还有聊天消息

    /**
     * Failure path: REFETCH retries once and becomes FAILED; a failure while FAILED becomes
     * SECOND_FAILED and posts NoticeFetchFailedEvent. Any other outcome, including a failure from
     * INIT or SUCCESS, ends in SUCCESS.
     */
    public enum FetchState {

        FAILED, REFETCH, SUCCESS, INIT, SECOND_FAILED
    }


    public static final String PADDING_TYPE = "FRONT";
    private int msgHasLoadSize = 0;

    private FetchState fetchState = FetchState.INIT;
    /**
     * False only when the last reply's error equals the no-network string.
     */
    private boolean isRealNetWorkVisible = true;

    public String getGroupId() {
        return groupIdFromWeb;
    }

    public boolean isRealNetWorkVisible() {
        return isRealNetWorkVisible;
    }

    public void setIsRealNetWorkVisible(boolean boo) {
        isRealNetWorkVisible = boo;
    }

    public int getMsgHasLoadSize() {
        return msgHasLoadSize;
    }

    public void setMsgHasLoadSize(int size) {
        msgHasLoadSize = size;
    }

    public boolean isNoHasMore() {
        return isNoHasMore;
    }

    public void setIsNoHasMore(boolean isNoHasMore) {
        this.isNoHasMore = isNoHasMore;
    }

    @Subscribe
    public void onNeedNewsPadding(NewsPaddingEvent npe) {
        if (npe != null) {
            NewsPaddingDomain domain = npe.getNewsPaddingDomain();
            //利用上一次的拉取信息拉取新消息
            remoteGetMessageListPadding(domain.getGroupId(), domain.getUserId(), domain.getMsgId(), domain.getType(),
                    domain.getCount(), domain.getLastUpdateTime(), domain.getGroup(), domain.getGetType(), null, null);
        }
    }

    public void setFirstFetch(FetchState fetchState) {
        this.fetchState = fetchState;
    }

    public FetchState getFirstFetch() {
        return fetchState;
    }

    /**
     * 新的获取消息方法
     *
     * @param groupId
     * @param userId
     * @param msgId
     * @param type
     * @param count
     * @param lastUpdateTime
     * @param group
     * @param biggerDirection
     * @param lastMessage
     * @param msgUnread
     * @return
     */
    public int remoteGetMessageListPadding(String groupId, String userId, String msgId,
                                           String type, int count, String lastUpdateTime, Group group,
                                           String biggerDirection, RecMessageItem lastMessage, Map<String, Integer> msgUnread) {
        //这里获取消息加了分页
        boolean isNeedRefreshUnread = false;
        // Only groups of type 1 have their unread counts rewritten after a "back" page.
        if (group != null && group.groupType == 1) {
            isNeedRefreshUnread = true;
        }
        MessageListRequest req = new MessageListRequest();
        req.setGroupId(groupId);
        req.setUserId(userId);
        req.setCount(count);
        req.setmType(type);
        req.setMsgId(msgId);
        MessageListResponse resp = new MessageListResponse();
        HttpRemoter.doRemote(req, resp);

        //更新groupId
        groupIdFromWeb = resp.getGroupId();
        if (resp.isSuccess()) {
            YZJLog.i("ChatActivity startFetcher()====>getMessagelistPadding loadmsg success...");
        } else {
            YZJLog.i("ChatActivity startFetcher()====>getMessagelistPadding loadmsg fail..." + resp.getError());
        }
        // The no-network case is excluded from the retry below, so it falls through and is treated
        // as success.
        if (resp.getError().equals(AndroidUtils.s(R.string.request_no_network))) {
            isRealNetWorkVisible = false;
        } else {
            isRealNetWorkVisible = true;
        }
        if (!resp.isSuccess() && !resp.getError().equals(AndroidUtils.s(R.string.request_no_network))) { //如果不是无网络的情况下，加载消息失败了
            if (fetchState == FetchState.REFETCH) {
                /**第二次请求*/
                fetchState = FetchState.FAILED;
                // The retry uses the group id from the failed reply. It runs with fetchState
                // already FAILED, so a second failure stops at SECOND_FAILED instead of recursing
                // again.
                remoteGetMessageListPadding(groupIdFromWeb, userId, msgId, type,
                        count, lastUpdateTime, group, biggerDirection, lastMessage, msgUnread);
                return 0;
            } else if (fetchState == FetchState.FAILED) {
                fetchState = FetchState.SECOND_FAILED;
                //通知消息为空UI该出现了
                BusProvider.postOnMain(new NoticeFetchFailedEvent());
                return 0;
            }
            /**如果没网的情况直接规为成功*/
        }
        /**只要有一次请求成功就规为成功*/
        fetchState = FetchState.SUCCESS;
        List<RecMessageItem> msgs = resp.getMessageList();
        if (msgs != null && msgs.size() > 0) {
            // The last element is taken as the newest message of the page. It is the anchor for
            // the next page and for the group's last-message sync.
            RecMessageItem lastMsg = msgs.get(msgs.size() - 1);
            //判断分页加载的方向
            if (biggerDirection.equals("back")) {
                String newesgMsgid = lastMsg.msgId;//返回的msgid最大的一个
                cacheMessageList(groupIdFromWeb, newesgMsgid, resp.getMessageList());
                // Accumulates across the recursive "back" calls. While the server reports more,
                // the method recurses from lastMsg with type "new", so the value returned is the
                // total over all pages.
                msgHasLoadSize += resp.getCount();
                if (isNeedRefreshUnread) {
                    List<String> msgIds = getUnReadMsgId(msgs);
                    // An empty list means every message in the page was sent by the current user,
                    // so there is nothing to reset.
                    if (msgIds.size() > 0) {
                        //修改未读消息数
                        resetUnReadCache(groupIdFromWeb, msgIds);
                        //通知红点刷新
                        BusProvider.postOnMain(new GetUnreadMsgChangedEvent());
                    }
                }
                //如果还有更多消息
                if (resp.isHasMore()) {
                    //再次获取分页数据，并更改分页方向
                    remoteGetMessageListPadding(groupIdFromWeb, lastMsg.fromUserId, lastMsg.msgId, "new",
                            count, lastMsg.sendTime, group, "back", lastMessage, msgUnread);
                } else {
                    //更新最后一条消息
                    syncGroupListLastMsg(groupIdFromWeb, lastMsg);
                }
            } else {
                String newesgMsgid;
                if (type.equals("new")) {
                    newesgMsgid = lastMsg.msgId;
                } else {
                    // For any type other than "new", the group's current newest cached id is
                    // passed instead of this page's last id. Only this branch can set isNoHasMore.
                    newesgMsgid = Cache.getNewestMsgIdInGroup(groupIdFromWeb);
                    if (!resp.isHasMore()) {
                        isNoHasMore = true;
                    }
                }
                cacheMessageList(groupIdFromWeb, newesgMsgid, resp.getMessageList());
            }
        }
        // The count is not reset here, so it keeps growing across calls until setMsgHasLoadSize is
        // used.
        return msgHasLoadSize;
    }

    //获取未读消息的msgIds
    private List<String> getUnReadMsgId(List<RecMessageItem> msgs) {
        List<String> msgIds = new ArrayList<>();
        //找到最后一条不是自己发的消息，从该条起到数组最后一条的msgId，都视为未读消息
        int lastIndex = -1;
        for (int index = msgs.size() - 1; index >= 0; index--) {
            // A message counts as the user's own if the sender matches either the user id or the
            // ext id.
            if (!(msgs.get(index)).fromUserId.equals(Me.get().id)
                    && !(msgs.get(index)).fromUserId.equals(Me.get().getExtId())) {
                lastIndex = index;
                break;
            }
        }
        if (lastIndex >= 0) {
            while (lastIndex < msgs.size()) {
                msgIds.add((msgs.get(lastIndex)).msgId);
                lastIndex++;
            }
        }
        return msgIds;
    }

    //修改未读消息数目
    private void resetUnReadCache(String groupId, List<String> msgIds) {
        MsgUnreadCacheItem.resetUnReadCount(groupId, msgIds);
        // Expired entries are pruned only after the counts have been reset.
        MsgUnreadCacheItem.cleanExpired();
    }

    /**
     * @param groupId        群组ID
     * @param lastUpdateTime 上一次更新时间
     * @param recMsg         接收的消息
     */
    public static void cacheMessageList(String groupId, String lastUpdateTime, List<RecMessageItem> recMsg) {
        // With an empty group id, or with insertEnable off, nothing is cached.
        if (!TextUtils.isEmpty(groupId)) {
            long beginTime = System.currentTimeMillis();
            if (DfineAction.insertEnable) {
                Cache.cacheMessages(groupId, lastUpdateTime, recMsg);
                YZJLog.i("EcLiteCache", "CACHE_MESSAGE_LIST use:"
                        + (System.currentTimeMillis() - beginTime));
            }
        }
    }

    /**
     * 更新使用的数据库
     *
     * @param groupId
     * @param recMsg
     */
    public void syncGroupListLastMsg(String groupId, RecMessageItem recMsg) {
        if (recMsg == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        XTMessageDataHelper mtMessageDataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, "");

        Group group = Cache.loadGroup(groupId);
        // Skips the write when the stored last message is already this one.
        if (group != null && !TextUtils.equals(group.lastMsgId, recMsg.msgId)) {
            group.groupId = groupId;
            // Replaces the stored message when either send time is missing, or when the stored
            // time is not later. Times are compared as strings, so the order is lexicographic.
            if (group.lastMsg == null || TextUtils.isEmpty(group.lastMsg.sendTime) ||
                    TextUtils.isEmpty(recMsg.sendTime) ||
                    group.lastMsg.sendTime.compareTo(recMsg.sendTime) <= 0) {
                group.lastMsg = recMsg;
                if (group.lastMsg != null) {
                    // The nickname is preferred. If neither a nickname nor a stored person is
                    // found, the previous lastMsgUserName is kept.
                    if (!TextUtils.isEmpty(group.lastMsg.nickname)) {
                        group.lastMsgUserName = group.lastMsg.nickname;
                    } else if (group.lastMsg.fromUserId != null) {
                        PersonDetail p = XTPersonDataHelper.getInstance()
                                .getPersonDetail(group.lastMsg.fromUserId);
                        if (p != null)
                            group.lastMsgUserName = p.name;

                    }
                }
                mtMessageDataHelper.updateLastMsg(group);
            }
        }
    }

    /**
     * @param publicId
     * @param groupId
     * @param userId
     * @param msgId          取得消息的MsgId
     * @param count          取得消息的count
     * @param lastUpdateTime
     * @param group          分页请求group
     * @param biggerDirection   获取消息的方向
     * @return 获取加载的历史消息的条数
     */
    //群分页获取公共消息
    public int remotePublicAccountPadding(String publicId, String groupId, String userId, String msgId,
                                          String type, int count, String lastUpdateTime, Group group, String biggerDirection) {
        //这里获取消息加了分页
        PublicMessageListRequest req = new PublicMessageListRequest();
        req.setPublicId(publicId);
        req.setGroupId(groupId);
        req.setUserId(userId);
        req.setCount(count);
        req.setmType(type);
        req.setMsgId(msgId);
        MessageListResponse resp = new MessageListResponse();
        // Unlike remoteGetMessageListPadding, this has no fetchState retry, no unread reset and no
        // last-message sync.
        HttpRemoter.doRemote(req, resp);

        //更新groupId
        groupIdFromWeb = resp.getGroupId();
        if (resp.isSuccess()) {
            YZJLog.i("ChatActivity startFetcher()====>getMessagelistPadding loadmsg success...");
        } else {
            YZJLog.i("ChatActivity startFetcher()====>getMessagelistPadding loadmsg fail..." + resp.getError());
        }
        if (resp.getError().equals(AndroidUtils.s(R.string.request_no_network))) {
            /**回复无网络提示*/
            isRealNetWorkVisible = false;
        } else {
            isRealNetWorkVisible = true;
        }
        List<RecMessageItem> msgs = resp.getMessageList();
        if (msgs != null && msgs.size() > 0) {
            RecMessageItem lastMsg = msgs.get(msgs.size() - 1);
            //判断分页加载的方向
            if (biggerDirection.equals("back")) {
                String newesgMsgid = lastMsg.msgId;
                // Caches under publicId as well as the group id.
                Cache.cacheMessages(publicId, groupIdFromWeb, newesgMsgid, resp.getMessageList());
                //并且本次加载的消息条数有所增加
                msgHasLoadSize += resp.getCount();
                //如果还有更多消息
                if (resp.isHasMore()) {
                    //再次获取分页数据，并更改分页方向
                    remotePublicAccountPadding(publicId, resp.getGroupId(), lastMsg.fromUserId, lastMsg.msgId,
                            "new", count, lastMsg.sendTime, group, "back");
                }
            } else {
                String newesgMsgid;
                if (type.equals("new")) {
                    newesgMsgid = lastMsg.msgId;
                } else {
                    newesgMsgid = Cache.getNewestMsgIdInGroup(groupIdFromWeb);
                    if (!resp.isHasMore()) {
                        isNoHasMore = true;
                    }
                }
                Cache.cacheMessages(publicId, groupIdFromWeb, newesgMsgid, resp.getMessageList());
            }
        }
        return msgHasLoadSize;
    }

}
