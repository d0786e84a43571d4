/*
 * Static front end that turns calls into EcLiteServiceMessage objects and posts them, optionally
 * delayed, to three lazily created worker threads: one for fetching, one for caching and one for
 * sending. Listeners for fetch-related types are registered with the GetMsgManager singleton,
 * while send listeners go to the send service. A shared destroy flag gates addListener,
 * removeListener and removeAllGetMsgMessage. destroy sets the flag and stops and drops the three
 * services, and init clears the flag again. The cache, delay and send methods do not check the
 * flag, so calling them after destroy recreates a service through the lazy getters.
 */
package com.dornemex.eas.eclite.service;

import com.melvenix.android.service.GetMsgManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.manager.SendMsgManager;
import com.galvonex.vvoip.audio.api.AgoraManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class EcLite {

    /**
     * Log tag shared by the service threads, which read it as EcLite.TAG.
     */
    final static String TAG = "EcLiteService";
    /**
     * Set by destroy and cleared by init; the null checks elsewhere recreate it if it is ever
     * null.
     */
    private static AtomicBoolean destroy = new AtomicBoolean(false);

    /**
     * Each service is a started thread, created on first use by its getter and set back to null by
     * destroy.
     */
    private static EcLiteCacheService cacheService;
    private static EcLiteGetMsgService getMsgService;
    private static EcLiteSendMsgService sendService;

    private static boolean isDestroy() {
        if (destroy == null) {
            destroy = new AtomicBoolean(false);
        }
        return destroy.get();
    }

    public static void init() {
        if (destroy == null) {
            destroy = new AtomicBoolean(false);
        } else {
            destroy.set(false);
        }
    }

    /**
     * Fetch-type listeners go to GetMsgManager, not to the fetch service thread. For SEND_MESSAGE
     * all earlier send listeners are removed first, so only the newest one is kept. Any other type
     * is ignored, and nothing is registered after destroy.
     */
    public static void addListener(EcLiteMessageCallback listener) {
        if (!isDestroy()) {
            switch (listener.getType()) {
                case EcLiteMessageWhat.NEED_UPDATE:
                case EcLiteMessageWhat.GET_GROUP_LIST:
                case EcLiteMessageWhat.GET_MESSAGE_LIST:
                case EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_GROUP_LIST:
                case EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_MESSAGE_LIST:
                case EcLiteMessageWhat.JS_CHAT_GETGROUPLIST:
                    GetMsgManager.getInstance().addListener(listener);
                    break;
                case EcLiteMessageWhat.SEND_MESSAGE:
                    getSendService().removeAllListener();
                    getSendService().addListener(listener);
                    break;
            }
        }
    }

    /**
     * Queues the groups of one public account for storage on the cache thread, with no delay.
     */
    public static void cache(String publicId, List<Group> groups) {
        EcLiteServiceMessage msg = new EcLiteServiceMessage();
        msg.what = EcLiteMessageWhat.CACHE_PUBLIC_ACCOUNT_GROUP_LIST;
        msg.putString("publicId", publicId);
        msg.put("groups", groups);
        getCacheService().sendMessage(msg, 0);
    }

    /**
     * Passes an empty publicId, which EcLiteCacheService treats as blank and stores through the
     * non-public-account cache path.
     */
    public static void cache(String groupId, String lastUpdateTime, List<RecMessageItem> recmsg) {
        cache("", groupId, lastUpdateTime, recmsg);
    }

    public static void cache(String publicId, String groupId, String lastUpdateTime, List<RecMessageItem> recmsg) {
        EcLiteServiceMessage msg = new EcLiteServiceMessage();
        msg.what = EcLiteMessageWhat.CACHE_MESSAGE_LIST;
        msg.putString("publicId", publicId);
        msg.putString("groupId", groupId);
        msg.putString("lastUpdateTime", lastUpdateTime);
        msg.put("msg", recmsg);
        getCacheService().sendMessage(msg, 0);
    }

    /**
     * Pending GET_GROUP_LIST messages are removed before posting, so repeated calls leave one
     * request. For example, calls with delays 5000 and then 1000 leave only the second, due 1000
     * ms later.
     */
    public static void delayGetGroupList(String lastUpdateTime, int delay) {
        EcLiteServiceMessage msg = new EcLiteServiceMessage();
        msg.what = EcLiteMessageWhat.GET_GROUP_LIST;
        msg.putString("lastUpdateTime", lastUpdateTime);
        getMsgService().removeMessage(EcLiteMessageWhat.GET_GROUP_LIST);
        getMsgService().sendMessage(msg, delay);
    }

    /**
     * Unlike the group list request, earlier pending message-list requests are not removed, so
     * several can queue up; removeAllGetMsgMessage clears them.
     */
    public static void delayGetMessageList(String groupId, String userId, String lastUpdateTime, int delay) {
        EcLiteServiceMessage msg = new EcLiteServiceMessage();
        msg.what = EcLiteMessageWhat.GET_MESSAGE_LIST;
        msg.putString("groupId", groupId);
        msg.putString("userId", userId);
        msg.putString("lastUpdateTime", lastUpdateTime);
        getMsgService().sendMessage(msg, delay);
    }

    public static void delayGetPublicAccountGroupList(String publicId, String lastUpdateTime, int delay) {
        EcLiteServiceMessage msg = new EcLiteServiceMessage();
        msg.what = EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_GROUP_LIST;
        msg.putString("publicId", publicId);
        msg.putString("lastUpdateTime", lastUpdateTime);
        getMsgService().sendMessage(msg, delay);
    }

    public static void delayGetPublicAccountMessageList(String groupId, String publicId, String lastUpdateTime, int delay) {
        EcLiteServiceMessage msg = new EcLiteServiceMessage();
        msg.what = EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_MESSAGE_LIST;
        msg.putString("groupId", groupId);
        msg.putString("publicId", publicId);
        msg.putString("lastUpdateTime", lastUpdateTime);
        getMsgService().sendMessage(msg, delay);
    }

    /**
     * Like delayGetGroupList, it replaces any pending NEED_UPDATE instead of adding a second one.
     */
    public static void delayNeedUpdate(int delay) {
        EcLiteServiceMessage msg = new EcLiteServiceMessage();
        msg.what = EcLiteMessageWhat.NEED_UPDATE;
        getMsgService().removeMessage(EcLiteMessageWhat.NEED_UPDATE);
        getMsgService().sendMessage(msg, delay);
    }

    /**
     * The flag is set first, so listener calls made meanwhile are ignored. Each service then has
     * its listeners cleared, gets its stop message and is dropped. Pending sends are cancelled and
     * GetMsgManager listeners are cleared last.
     */
    public static void destroy() {
        if (destroy == null) {
            destroy = new AtomicBoolean(true);
        } else {
            destroy.set(true);
        }

        if (getMsgService != null) {
            getMsgService.removeAllListener();
            getMsgService.destroyService();
            getMsgService = null;
        }

        if (cacheService != null) {
            cacheService.removeAllListener();
            cacheService.destroyService();
            cacheService = null;
        }

        if (sendService != null) {
            sendService.removeAllListener();
            sendService.destroyService();
            sendService = null;
        }
        SendMsgManager.getInstance().cancelAllSending();
        GetMsgManager.getInstance().removeAllListener();
    }

    /**
     * Because the EcLiteBaseService constructor starts the thread, each getter call after destroy
     * starts a new thread.
     */
    private static EcLiteCacheService getCacheService() {
        if (cacheService == null) {
            cacheService = new EcLiteCacheService();
        }
        return cacheService;
    }

    private static EcLiteGetMsgService getMsgService() {
        if (getMsgService == null) {
            getMsgService = new EcLiteGetMsgService();
        }
        return getMsgService;
    }

    private static EcLiteSendMsgService getSendService() {
        if (sendService == null) {
            sendService = new EcLiteSendMsgService();
        }
        return sendService;
    }

    /**
     * Reports false when no fetch service exists, without creating one.
     */
    public static boolean isPause() {
        return getMsgService == null ? false : getMsgService.isPause();
    }

    /**
     * Drops queued conversation-message fetches of both kinds; group list and update requests stay
     * queued.
     */
    public static void removeAllGetMsgMessage() {
        if (!isDestroy()) {
            getMsgService().removeMessage(EcLiteMessageWhat.GET_MESSAGE_LIST);
            getMsgService().removeMessage(EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_MESSAGE_LIST);
        }
    }

    /**
     * Logs out of AgoraManager and drops a pending NEED_UPDATE. Unlike the listener methods, it
     * runs even after destroy and then creates a fetch service.
     */
    public static void removeNeed() {
        AgoraManager.getInstance().logout();
        getMsgService().removeMessage(EcLiteMessageWhat.NEED_UPDATE);
    }

    /**
     * Uses the same routing as addListener; for SEND_MESSAGE only this listener is removed.
     */
    public static void removeListener(EcLiteMessageCallback linstener) {
        if (!isDestroy()) {
            switch (linstener.getType()) {
                case EcLiteMessageWhat.NEED_UPDATE:
                case EcLiteMessageWhat.GET_GROUP_LIST:
                case EcLiteMessageWhat.GET_MESSAGE_LIST:
                case EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_GROUP_LIST:
                case EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_MESSAGE_LIST:
                case EcLiteMessageWhat.JS_CHAT_GETGROUPLIST:
                    GetMsgManager.getInstance().removeListener(linstener);
                    break;
                case EcLiteMessageWhat.SEND_MESSAGE:
                    getSendService().removeListener(linstener);
                    break;
            }
        }
    }

    /**
     * Posts to the send thread with no delay, with the item under the key SendMsg.
     */
    public static void sendMsg(SendMessageItem msgItem) {
        EcLiteServiceMessage msg = new EcLiteServiceMessage();
        msg.what = EcLiteMessageWhat.SEND_MESSAGE;
        msg.put("SendMsg", msgItem);
        getSendService().sendMessage(msg, 0);
    }

    public static void setCurrentGroupId(String groupid) {
        GetMsgManager.getInstance().setCurGroupId(groupid);
    }

    /**
     * Forwards the flag to the fetch service, creating the service if needed.
     */
    public static void setSending(boolean b) {
        getMsgService().setIsSending(b);
    }

}
